/*
 * Holds an element's background settings, namely attachment, color, image reference, repeat mode
 * and a horizontal and vertical position, as an attribute sub-set read and written by index. The
 * index constants follow KEY_SET, whose order differs from the field order, so index 2 is the
 * horizontal position and index 4 is the image. doSetAttribute converts raw values to each field's
 * type: Color and Measure through the base helpers, Attachment and Repeat through ValueFactory
 * lookups of the constants registered below, and the image as a plain string.
 */
package de.telberia.jfo.attributes;

import de.telberia.util.Measure;
import de.telberia.util.ValueFactory;

import java.awt.Color;

public class Background extends AttributeSubSet {

	/* Background =
		background-attachment
		background-color
		background-image
		background-repeat
		background-position-horizontal
		background-position-vertical
	*/

	private Attachment attachment;
	private Color bgColor;
	private String image;
	private Repeat repeat;
	private Measure posHor;
	private Measure posVer;
	
	/**
	 * Creating each constant files it under its XML name for its own class, which is what
	 * getAttachment and getRepeat rely on to resolve strings such as "repeat-x".
	 */
	public final static Attachment ATTACHMENT_SCROLL = new Attachment("scroll");
	public final static Attachment ATTACHMENT_FIXED = new Attachment("fixed");
	public final static Repeat REPEAT_X_AND_Y = new Repeat("repeat");
	public final static Repeat REPEAT_ONLY_X = new Repeat("repeat-x");
	public final static Repeat REPEAT_ONLY_y = new Repeat("repeat-y");
	public final static Repeat REPEAT_NONE = new Repeat("no-repeat");
	
	public static final String[] KEY_SET = {
		"background-attachment",
		"background-color",
		"background-position-horizontal",
		"background-position-vertical",
		"background-image",
		"background-repeat"
	};

	/**
	 * Each value must equal the position of its key in KEY_SET; changing either alone makes
	 * applyAttributes publish a value under the wrong name.
	 */
	private static final int IDX_ATTACHMENT = 0;
	private static final int IDX_BG_COLOR = 1;
	private static final int IDX_POS_HOR = 2;
	private static final int IDX_POS_VER = 3;
	private static final int IDX_IMAGE = 4;
	private static final int IDX_REPEAT = 5;

	public Background() {}
	
	/**
	 * Attachment, color and repeat stay null, so applyAttributes adds only the image and whichever
	 * positions are non-null.
	 */
	public Background(String image, Measure horizontalPos, Measure verticalPos) {
		setImage(image);
		setHorizontalPos(horizontalPos);
		setVerticalPos(verticalPos);
	}
	
	public void setAttachment(final Attachment attachment) {
		this.attachment = attachment;
	}
	
	public Attachment getAttachment() {
		return attachment;
	}
	
	public void setColor(final Color color) {
		this.bgColor = color;
	}
	
	public Color getColor() {
		return this.bgColor;
	}

	public void setImage(final String image) {
		this.image = image;
	}

	public String getImage() {
		return this.image;
	}

	public void setRepeatMode(final Repeat mode) {
		this.repeat = mode;
	}

	public Repeat getRepeatMode() {
		return this.repeat;
	}

	public void setHorizontalPos(final Measure horizontalPos) {
		this.posHor = horizontalPos;
	}

	public Measure getHorizontalPos() {
		return this.posHor;
	}

	public void setVerticalPos(final Measure verticalPos) {
		this.posVer = verticalPos;
	}

	public Measure getVerticalPos() {
		return this.posVer;
	}

	// -------------------------------------------------------
	// attribute setting by index


	String[] keySet() {
		return KEY_SET;
	}

	void doSetAttribute(int index, Object value) {
		// A null value clears the field, since every converter used here returns null for it; an
		// index below 0 or above 5 throws.
		switch(index) {
			case IDX_ATTACHMENT:
				setAttachment(getAttachment(value));
				break;
			case IDX_BG_COLOR:
				setColor(getColor(value));
				break;
			case IDX_POS_HOR:
				setHorizontalPos(getMeasure(value));
				break;
			case IDX_POS_VER:
				setVerticalPos(getMeasure(value));
				break;
			case IDX_IMAGE:
				setImage(getString(value));
				break;
			case IDX_REPEAT:
				setRepeatMode(getRepeat(value));
				break;
			default:
				throw new RuntimeException("Invalid attribute key " + index + " for " + getClass());
		}
	}

	// -------------------------------------------------------
	// attribute getting by index

	public Object getAttribute(int index) {
		// Fields are returned as stored, including null, which the base class treats as undefined.
		switch(index) {
			case IDX_ATTACHMENT:
				return this.attachment;
			case IDX_BG_COLOR:
				return this.bgColor;
			case IDX_POS_HOR:
				return this.posHor;
			case IDX_POS_VER:
				return this.posVer;
			case IDX_IMAGE:
				return this.image;
			case IDX_REPEAT:
				return this.repeat;
			default:
				throw new RuntimeException("Invalid attribute key " + index + " for " + getClass());
		}
	}

	Repeat getRepeat(Object o) {
		if (o == null) {
			return null;
		}

		// A Repeat passes through; anything else is reduced to its string form and handed to
		// ValueFactory with the Repeat class, whose mapper holds the four constants above. The
		// class object is looked up once and cached in repeatClass.
		if (o instanceof Repeat) {
			return (Repeat)o;
		} else {
			return (Repeat) ValueFactory.instance()
				.createValue(
					repeatClass == null
						? repeatClass = classForName("de.telberia.jfo.attributes.Background$Repeat")
						: repeatClass
					, String.valueOf(o));
		}
	}
	
	/*package*/ static Class repeatClass = null;

	Attachment getAttachment(Object o) {
		if (o == null) {
			return null;
		}
		// Resolved the same way as getRepeat, against the two Attachment constants, with the class
		// cached in attachmentClass.
		if (o instanceof Attachment) {
			return (Attachment)o;
		} else {
			return (Attachment) ValueFactory.instance()
				.createValue(
					attachmentClass == null
						? attachmentClass = classForName("de.telberia.jfo.attributes.Background$Attachment")
						: attachmentClass
					, String.valueOf(o));
		}
	}
	/*package*/ static  Class attachmentClass = null;
	
	/*package*/ static Class classForName(String name) {
		// A missing class is rethrown as NoClassDefFoundError, an unchecked error, so the getters
		// need no throws clause.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public final static class Repeat extends AbstractValue {
		/**
		 * Private, so the only Repeat values are the four constants of this class.
		 */
		private Repeat(String xmlProp) {
			super(xmlProp);
		}
	}
	
	public final static class Attachment extends AbstractValue {
		/**
		 * Private, so the only Attachment values are the two constants of this class.
		 */
		private Attachment(String xmlProp) {
			super(xmlProp);
		}
	}
}
