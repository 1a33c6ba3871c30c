/*
 * Bundles the document, section, paragraph, text and table-row properties in effect at one point
 * of a parsed RTF document, plus constants for underline, alignment, page number format and
 * writing mode. copy gives an object with its own paragraph and text but shares the other parts.
 * childProps gives the properties for a nested group: its text is a child of this text and the
 * other parts are shared. The static equals is the null-aware comparison used by the border
 * classes.
 */
package de.telberia.util.rtf;

public class RTFProperties implements Cloneable
{
	/**
	 * A three-valued flag where NONE means unset; getMetaBoolean maps a plain boolean to TRUE or
	 * FALSE.
	 */
	public static final byte META_BOOLEAN_NONE = 0;
	public static final byte META_BOOLEAN_TRUE = 1;
	public static final byte META_BOOLEAN_FALSE = 2;

	///////////////////////////////////////////////////////////////////////////

	public static final int UNDERLINE_NONE = 0;
	public static final int UNDERLINE_SIMPLE = 1;
	public static final int UNDERLINE_DOTT = 2;
	public static final int UNDERLINE_DASH = 3;
	public static final int UNDERLINE_DOT_DASH = 4;
	public static final int UNDERLINE_DOT_DOT_DASH = 5;
	public static final int UNDERLINE_DOUBLE = 6;
	public static final int UNDERLINE_THICK = 7;
	public static final int UNDERLINE_WORD = 8;
	public static final int UNDERLINE_WAVE = 9;

	///////////////////////////////////////////////////////////////////////////

	public static final int ALIGNMENT_LEFT = 0;
	public static final int ALIGNMENT_RIGHT = 1;
	public static final int ALIGNMENT_CENTER = 2;
	public static final int ALIGNMENT_JUSTIFY = 3;
	public static final int ALIGNMENT_TOP = 4;
	public static final int ALIGNMENT_BOTTOM = 5;

	///////////////////////////////////////////////////////////////////////////

	public static final int PAGE_NUMBER_FORMAT_DECIMAL = 0;
	public static final int PAGE_NUMBER_FORMAT_UPPER_ROMAN = 1;
	public static final int PAGE_NUMBER_FORMAT_LOWER_ROMAN = 2;
	public static final int PAGE_NUMBER_FORMAT_UPPER_LETTER = 3;
	public static final int PAGE_NUMBER_FORMAT_LOWER_LETTER = 4;

	///////////////////////////////////////////////////////////////////////////

	public static final int WRITING_MODE_LR_TB = 0;
	public static final int WRITING_MODE_TB_RL = 1;
	public static final int WRITING_MODE_BT_LR = 2;
	public static final int WRITING_MODE_LR_TB_VERTICAL = 3;
	public static final int WRITING_MODE_TB_RL_VERTICAL = 4;

	////////////////////////////////////////////////////////////////////////////

	public static byte getMetaBoolean(boolean bool)
	{
		return bool ? META_BOOLEAN_TRUE : META_BOOLEAN_FALSE;
	}

	public static String writingModeToString(int writingMode)
	{
		switch (writingMode)
		{
		case WRITING_MODE_LR_TB:
			return "lr-tb";
		case WRITING_MODE_TB_RL:
			return "tb-rl";
		case WRITING_MODE_BT_LR:
			return "bt-lr";
		case WRITING_MODE_LR_TB_VERTICAL:
			return "lr-tb-vertical";
		case WRITING_MODE_TB_RL_VERTICAL:
			return "tb-rl-vertical";
		default:
			// Any value other than the five WRITING_MODE_ constants is rejected.
			throw new IllegalArgumentException("Illegal writing mode :" + writingMode);
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public DocumentProperties document = new DocumentProperties();

	public SectionProperties section = new SectionProperties();

	/**
	 * Reached through getParagraph and setParagraph. cloneParagraph swaps in a copy, so later
	 * changes no longer reach other objects that still hold the old one.
	 */
	private ParagraphProperties paragraph = new ParagraphProperties();

	public TextProperties text = new TextProperties();

	public TableRowProperties tableRow = new TableRowProperties();

	///////////////////////////////////////////////////////////////////////////

	private RTFProperties childProps;

	///////////////////////////////////////////////////////////////////////////

	public RTFProperties()
	{
	}

	public final ParagraphProperties getParagraph()
	{
		return paragraph;
	}

	public final void setParagraph (ParagraphProperties paragraph)
	{
		this.paragraph = paragraph;
	}

	public final void cloneParagraph()
	{
		this.paragraph = paragraph.copy();
	}

	public RTFProperties copy()
	{
		try
		{
			RTFProperties newObject = (RTFProperties) super.clone();
			// Only paragraph and text are copied here; document, section and tableRow stay shared
			// through the shallow clone.
			newObject.paragraph = this.paragraph.copy();
			newObject.text = this.text.copy();
			return newObject;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	/**
	 * Returns the same cached object on every call, and clones it from this object only on the
	 * first call. Each call resets its text to a fresh child of this text and points the other
	 * parts at this object's own. A result kept from an earlier call therefore changes with the
	 * next call. If cloning fails, this object itself is returned.
	 */
	public RTFProperties childProps()
	{
		try
		{
			if (childProps == null)
			{
				childProps = (RTFProperties) clone();
			}
			childProps.text = this.text.child();
			childProps.paragraph = this.paragraph;
			childProps.section = this.section;
			childProps.document = this.document;
			childProps.tableRow = this.tableRow;
			return childProps;
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			return this;
		}
	}

	static final boolean equals (Object obj1, Object obj2)
	{
		// True when both are null, or when both are set and equal; one null and one set gives
		// false.
		return (obj1 == null && obj2 == null) || (obj1 != null && obj2 != null && obj1.equals(obj2));
	}
}
