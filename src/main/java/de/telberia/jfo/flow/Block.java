package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.FontSupport;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.util.Util;
import de.telberia.util.Measure;

/**
 * Class for formatting object 'fo:block'.
 */
public class Block extends ContentHolder implements BlockGroupMember {

	/**
	 * All constructors chain here so the element name is set before any content or alignment.
	 */
	public Block() {
		super("fo:block");
	}

	public Block(BlockGroupMember obj) {
		this();
		add(obj);
	}

	public Block(InlineGroupMember obj) {
		this();
		add(obj);
	}

	public Block(String text) {
		this();
		add(text);
	}

	public Block(BlockGroupMember obj, Values.Alignment textAlign) {
		this();
		add(obj);
		setTextAlignment(textAlign);
	}

	public Block(InlineGroupMember obj, Values.Alignment textAlign) {
		this();
		add(obj);
		setTextAlignment(textAlign);
	}

	public Block(String text, Values.Alignment textAlign) {
		this();
		add(text);
		setTextAlignment(textAlign);
	}

	/**
	 * Send a new line symbol to block. It adds a '\n' character into flow.
	 * Block turned to preserve LineFeeds. If block is empty, the block will be
	 * initialized with a space before the line feed.
	 */
	public void newLine() {
		// An empty block gets " \n" rather than "\n", so the first line holds a character before
		// the break. Both branches then turn whitespace collapse off and switch linefeeds to
		// preserve. Without that, the default linefeed treatment (space, see getLinefeedTreatment)
		// would turn the inserted break into a space.
		if (this.isEmpty()) {
			addElement(" \n");
			setWhiteSpaceCollapse(false);
			setLinefeedTreatment(Values.LINEFEET_TREATMENT_PRESERVE);
		} else {
			addElement("\n");
			setWhiteSpaceCollapse(false);
			setLinefeedTreatment(Values.LINEFEET_TREATMENT_PRESERVE);
		}
	}

	public void add(InlineGroupMember value) {
		addElement(value);
	}

	public void add(BlockGroupMember value) {
		addElement(value);
	}

	public void add(Footnote footnote) {
		addElement(footnote);
	}

	public void add(String text) {
		addElement(text);
	}

	public void add(int index, InlineGroupMember value) {
		addElement(index, value);
	}

	public void add(int index, BlockGroupMember value) {
		addElement(index, value);
	}

	public void add(int index, String text) {
		addElement(index, text);
	}

	/**
	 * Lazily filled on the first getter call and then reused. It is shared by all instances.
	 */
	static Class alignmentClass;

	/**
	 * Convenient for setTextAlignment.
	 */
	public void setAlignment(Values.Alignment textAlign) {
		setTextAlignment(textAlign);
	}

	/**
	 * @param textAlign
	 */
	public void setTextAlignment(Values.Alignment textAlign) {
		super.setAttribute("text-align", textAlign);
	}

	/**
	 * Inherited attribute.
	 * 
	 * @return Alignment.
	 */
	public Values.Alignment getTextAlignment() {
		if (alignmentClass == null) {
			alignmentClass = classForName("de.telberia.jfo.attributes.Values$Alignment");
		}
		// Falls back to ALIGNMENT_LEFT when no value is found.
		return (Values.Alignment) getObjectValue("text-align", true, alignmentClass,
				Values.ALIGNMENT_LEFT);
	}

	/**
	 * Sets justification for last line. Only the values start, end, left, right
	 * and center are allowed.
	 * 
	 * @param textAlignLast
	 *            Valid values are start, end, left, right, center. Any other
	 *            value will be ignored by formatter.
	 */
	public void setTextAlignmentLast(Values.Alignment textAlignLast) {
		super.setAttribute("text-align-last", textAlignLast);
	}

	static Class alignmentClass2;

	/**
	 * Inherited attribute. Note: This property has no default value. If not
	 * set, null is returned.
	 * 
	 * @see setTextAlignmentLast
	 * 
	 * @return textAlignmentLast Valid values are start, end, left, right,
	 *         center or null. Any other value will be ignored by formatter.
	 */
	public Values.Alignment getTextAlignmentLast() {
		if (alignmentClass2 == null) {
			alignmentClass2 = classForName("de.telberia.jfo.attributes.Values$Alignment");
		}
		// Unlike getTextAlignment the fallback is null, so callers must handle a missing value.
		return (Values.Alignment) getObjectValue("text-align-last", true,
				alignmentClass2, null);
	}

	public Margin getMargin() {
		return super.getMargin();
	}

	public void setMargin(Margin margin) {
		super.setMargin(margin);
	}

	/**
	 * Set a new padding to Block. Padding is defined by
	 * de.telberia.jfo.attributes.Padding and holds for every edge
	 * padding-before, padding-after, padding-start, padding-end a valid Measure
	 * instance (default no padding).
	 * 
	 * @param padding
	 *            a valid Padding instance
	 */
	public void setPadding(Padding padding) {
		super.setPadding(padding);
	}

	public Padding getPadding() {
		return super.getPadding();
	}

	public boolean hasBorder() {
		return super.hasBorder();
	}

	public Border getBorder() {
		return super.getBorder();
	}

	public void setBorder(Border border) {
		super.setBorder(border);
	}

	public Background getBackground() {
		return super.getBackground();
	}

	public void setBackground(Background background) {
		super.setBackground(background);
	}

	/**
	 * Set font attributes for block element.
	 * 
	 * @param fontAttributes
	 *            FontSupport instance.
	 */
	public void setFont(FontSupport fontAttributes) {
		super.setFont(fontAttributes);
	}

	/**
	 * @return FontSupport instance
	 */
	public FontSupport getFont() {
		return super.getFont();
	}

	public Accessibility getAccessibility() {
		return super.getAccessibility();
	}

	public void setAccessibility(Accessibility accessibility) {
		super.setAccessibility(accessibility);
	}

	public RelativePosition getRelativePosition() {
		return super.getRelativePosition();
	}

	public void setRelativePosition(RelativePosition relPos) {
		super.setRelativePosition(relPos);
	}

	/**
	 * This property specifies the amount of indent to adjust the start edge of
	 * the first line-area that is generated by the associated formatting object
	 * when it is formatted.
	 * 
	 * @param measure
	 *            amount of indentation.
	 */
	public void setTextIndent(Measure measure) {
		super.setAttribute("text-indent", measure);
	}

	/**
	 * @return amount of indentation.
	 */
	public Measure getTextIndent() {
		return Util.nonNull(super.getMeasureValue("text-indent"));
	}

	static Class breakClass;

	/**
	 * Set break rule before.
	 * 
	 * @param breakBefore
	 *            Break type
	 */
	public void setBreakBefore(Values.Break breakBefore) {
		super.setAttribute("break-before", breakBefore);
	}

	/**
	 * @return Break type
	 */
	public Values.Break getBreakBefore() {
		if (breakClass == null) {
			breakClass = classForName("de.telberia.jfo.attributes.Values$Break");
		}
		return (Values.Break) getObjectValue("break-before", false, breakClass,
				Values.BREAK_AUTO);
	}

	/**
	 * Set break rule behind block element.
	 * 
	 * @param breakAfter
	 *            Break type
	 */
	public void setBreakAfter(Values.Break breakAfter) {
		super.setAttribute("break-after", breakAfter);
	}

	static Class breakClass2;

	/**
	 * @return Break type
	 */
	public Values.Break getBreakAfter() {
		if (breakClass2 == null) {
			breakClass2 = classForName("de.telberia.jfo.attributes.Values$Break");
		}
		return (Values.Break) getObjectValue("break-after", false, breakClass2,
				Values.BREAK_AUTO);
	}

	/**
	 * If part of the XML instance has xml:space 'preserve', and the LineFeed
	 * code (Unicode 00A) occurs, that code is mapped to the Unicode space
	 * character 20. Each sequence of space characters in the resulting document
	 * will be collapsed to a single space character.
	 * 
	 * @param collapse
	 *            default is true
	 */
	public void setWhiteSpaceCollapse(boolean collapse) {
		super.setAttribute("white-space-collapse", collapse);
	}

	/**
	 * @return true if white-space-collapse is set on
	 */
	public boolean isWhiteSpaceCollapse() {
		// Only a present value whose trimmed text is "false", in any case, counts as off. Any
		// other text counts as on, and an unset attribute yields the default true.
		String value = (String) super.getAttribute("white-space-collapse", true);
		return (value == null || !value.trim().equalsIgnoreCase("false"));
	}

	/**
	 * Number of lines in a block container that must be left at the bottom of
	 * the page.
	 * 
	 * @param orphans
	 *            default = 2
	 */
	public void setOrphans(int orphans) {
		// Values of 1 or less remove the attribute instead of storing it, so the getter then
		// reports the default. For example, setOrphans(1) reads back as 2, while setOrphans(3)
		// reads back as 3.
		if (orphans <= 1) {
			super.clearValue("orphans");
		} else {
			super.setAttribute("orphans", orphans);
		}
	}

	/**
	 * @return Number of lines in a block container that must be left at the
	 *         bottom of the page. Default is 2.
	 */
	public int getOrphans() {
		return super.getAttrAsInteger("orphans", 2);
	}

	/**
	 * Number of lines in a block container that must be left at the top of the
	 * next page.
	 * 
	 * @param widows
	 *            default = 2
	 */
	public void setWidows(int widows) {
		// Same rule as setOrphans: setWidows(0) or setWidows(1) reads back as 2.
		if (widows <= 1) {
			super.clearValue("widows");
		} else {
			super.setAttribute("widows", widows);
		}
	}

	/**
	 * @return Number of lines in a block container that must be left at the top
	 *         of the page. Default is 2.
	 */
	public int getWidows() {
		return super.getAttrAsInteger("widows", 2);
	}

	/**
	 * Specifies the treatment of linefeed characters.
	 * 
	 * @param setting
	 *            default is Values.LINEFEET_TREATMENT_SPACE
	 * @see de.telberia.jfo.attributes.Values
	 */
	public void setLinefeedTreatment(Values.LinefeedTreatment setting) {
		super.setAttribute("linefeed-treatment", setting);
	}

	static Class linefeedTreatmentClass;

	/**
	 * Specifies the treatment of linefeed characters.
	 * 
	 * @return Values.LINEFEET_TREATMENT_SPACE
	 * @see de.telberia.jfo.attributes.Values
	 */
	public Values.LinefeedTreatment getLinefeedTreatment() {
		if (linefeedTreatmentClass == null) {
			linefeedTreatmentClass = classForName("de.telberia.jfo.attributes.Values$LinefeedTreatment");
		}
		return (Values.LinefeedTreatment) getObjectValue("linefeed-treatment",
				false, linefeedTreatmentClass, Values.LINEFEET_TREATMENT_SPACE);
	}

	/**
	 * Indicates whether or not a white-space character is ignored before or
	 * after a linefeed.
	 * 
	 * @param setting
	 *            default is
	 *            Values.WHITE_SPACE_TREATMENT_IGNORE_SURROUNDING_LF
	 * @see de.telberia.jfo.attributes.Values
	 */
	public void setWhiteSpaceTreatment(Values.WhiteSpaceTreatment setting) {
		super.setAttribute("white-space-treatment", setting);
	}

	static Class whiteSpaceTreatmentClass;

	/**
	 * Indicates whether or not a white-space character is ignored before or
	 * after a linefeed character.
	 * 
	 * @return Values.WHITE_SPACE_TREATMENT_IGNORE_SURROUNDING_LF
	 */
	public Values.WhiteSpaceTreatment getWhiteSpaceTreatment() {
		if (whiteSpaceTreatmentClass == null) {
			whiteSpaceTreatmentClass = classForName("de.telberia.jfo.attributes.Values$WhiteSpaceTreatment");
		}
		return (Values.WhiteSpaceTreatment) getObjectValue(
				"white-space-treatment", false, whiteSpaceTreatmentClass,
				Values.WHITE_SPACE_TREATMENT_IGNORE_SURROUNDING_LF);
	}

	/**
	 * Used in conjunction with the display-align property to determine the
	 * minimum distance from the before edge to the first baseline in the block.
	 * Its effect is to keep the first line of a block away from the
	 * before-edge.
	 * 
	 * @return the measure value of line-height property.
	 */
	public Measure getLineHeightLength() {
		return super.getMeasureValue("line-height");
	}

	/**
	 * Set specified measure value for line-height property.
	 * 
	 * @param aMeasure
	 */
	public void setLineHeight(Measure aMeasure) {
		super.setAttribute("line-height", aMeasure);
	}

	/**
	 * Converts a given name of class to his .class derivative that is used on
	 * class loader method. A ClassNotFoundException is wrapped in
	 * NoClassDefFoundError.
	 * 
	 * @param className
	 * @return the loaded class
	 */
	static Class classForName(String className) {
		// Resolves through this class's loader. A missing class becomes an Error, so the getters
		// need not declare a checked exception.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}// class
