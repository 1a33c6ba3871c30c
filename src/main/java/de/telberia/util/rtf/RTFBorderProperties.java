/*
 * Describes one border side with a line style from the BORDER_ constants, a width, a spacing and a
 * color. copy is a field-by-field clone, so the copy shares the same Color object. equals and
 * hashCode use the same four fields.
 */
package de.telberia.util.rtf;

import java.awt.Color;

public class RTFBorderProperties implements Cloneable
{
	public final static int BORDER_NONE = 0;
	public final static int BORDER_SIMPLE = 1;
	public final static int BORDER_DOUBLE_THICKNESS = 2;
	public final static int BORDER_SHADOWED = 3;
	public final static int BORDER_DOUBLE_LINE = 4; 
	public final static int BORDER_DOTTED = 5;
	public final static int BORDER_DASHED = 6;
	public final static int BORDER_HAIRLINE = 7;
	public final static int BORDER_SMALL_DASH = 8;
	public final static int BORDER_DOT_DASH = 9;
	public final static int BORDER_DOT_DOT_DASH = 10;
	public final static int BORDER_TRIPLE_LINE = 11;
	public final static int BORDER_WAVY = 12;
	public final static int BORDER_DOUBLE_WAVY = 13;
	public final static int BORDER_STRIPED = 14;
	public final static int BORDER_EMBOSS = 15;
	public final static int BORDER_ENGRAVE = 16;

	/**
	 * A new side starts with no line, width 15, no spacing and black.
	 */
	public int type = BORDER_NONE;
	public int width = 15;
	public int space = 0;		
	public Color color = Color.black;

	///////////////////////////////////////////////////////////////////////////////

	public RTFBorderProperties ()
	{
	}

	public RTFBorderProperties copy()
	{
		try
		{
			return (RTFBorderProperties) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}       
	}

	public boolean equals (Object obj)
	{
		try
		{
			// A null argument throws NullPointerException on the field reads and another class
			// fails the cast; both cases end in false.
			RTFBorderProperties b = (RTFBorderProperties) obj;
			if (b.type == type &&  b.space == space && b.width == width && RTFProperties.equals(b.color, color))
				return true;
		}
		catch (ClassCastException e)
		{
		}
		catch (NullPointerException e)
		{
		}
		return false;
	}

	public int hashCode()
	{
		// The class hash adds the same offset to every instance, so equal sides still get equal
		// hash codes.
		return getClass().hashCode() + type + space + width + (color == null ? 0 : color.hashCode());
	}    
}
