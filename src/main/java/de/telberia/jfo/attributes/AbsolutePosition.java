/*
 * Holds the four edge offsets and the positioning mode of an element as an attribute sub-set that
 * the AttributeSubSet base reads and writes by index. Each index is the position of its key in
 * KEY_SET, so index 0 is "bottom" and index 4 is "absolute-position", and the switches in
 * doSetAttribute and getAttribute must keep that mapping. Raw values are turned into Measure or
 * PositionType objects, with strings resolved through ValueFactory against the PositionType
 * constants, which register themselves when created.
 */
package de.telberia.jfo.attributes;

import de.telberia.util.Measure;
import de.telberia.util.ValueFactory;

public class AbsolutePosition extends AttributeSubSet {
	private Measure	left;
	private Measure	right;
	private Measure	top;
	private Measure	bottom;
	/**
	 * Defaults to auto, so a sub-set made with the no-argument constructor still reports a
	 * non-null type, and applyAttributes writes "absolute-position" even when no edge is set.
	 */
	private PositionType type = POSITION_AUTO;
	/**
	 * Creating each constant files it under its XML name in the PositionType mapper, which is what
	 * lets getType(Object) turn a string such as "fixed" back into this instance.
	 */
	public static final PositionType POSITION_AUTO = new PositionType("auto");
	public static final PositionType POSITION_ABSOLUTE = new PositionType("absolute");
	public static final PositionType POSITION_FIXED= new PositionType("fixed");
	
	public static final String[] KEY_SET = {
		"bottom",
		"top",
		"left",
		"right",
		"absolute-position"
	};

	/**
	 * Each value must equal the position of its key in KEY_SET; changing one without the other
	 * makes applyAttributes publish a value under the wrong name.
	 */
	private static final int IDX_BOTTOM = 0;
	private static final int IDX_TOP = 1;
	private static final int IDX_LEFT = 2;
	private static final int IDX_RIGHT = 3;
	private static final int IDX_TYPE = 4;
	
	public AbsolutePosition() {}
	
	public AbsolutePosition(Measure top, Measure right, Measure bottom, Measure left) {
		// Edges are taken in the order top, right, bottom, left, and the type becomes absolute
		// rather than the auto left by the no-argument constructor.
		this(top, right, bottom, left, POSITION_ABSOLUTE);
	}
	
	public AbsolutePosition(Measure top, Measure right, Measure bottom, Measure left, PositionType type) {
		setType(type);
		setBottom(bottom);
		setLeft(left);
		setRight(right);
		setTop(top);
	}
	
	public PositionType getType() {
		return type;
	}
	
	public Measure getTop() {
		return top;
	}
	public Measure getRight() {
		return right;
	}
	
	public Measure getLeft() {
		return left;
	}
	
	public Measure getBottom() {
		return bottom;
	}

	public void setBottom(Measure bottom) {
		this.bottom = bottom;
	}

	public void setLeft(Measure left) {
		this.left = left;
	}

	public void setRight(Measure right) {
		this.right = right;
	}

	public void setTop(Measure top) {
		this.top = top;
	}
	
	public void setType(PositionType type) {
		this.type = type;
	}

	// -------------------------------------------------------
	// attribute setting by index


	void doSetAttribute(int index, Object value) {
		// setAttribute runs the mutability check before this is reached; a null value clears the
		// field because getMeasure and getType return null for it, and an index outside 0 to 4
		// throws.
		switch(index) {
			case IDX_BOTTOM:
				setBottom(getMeasure(value));
				break;
			case IDX_TOP:
				setTop(getMeasure(value));
				break;
			case IDX_LEFT:
				setLeft(getMeasure(value));
				break;
			case IDX_RIGHT:
				setRight(getMeasure(value));
				break;
			case IDX_TYPE:
				setType(getType(value));
				break;
			default:
				throw new RuntimeException("Invalid attribute key " + index + " for " + getClass());
		}
	}

	String[] keySet() {
		return KEY_SET;
	}

	// -------------------------------------------------------
	// attribute getting by index

	public Object getAttribute(int index) {
		// Fields are returned as stored, including null, which applyAttributes and
		// addDefinedAttributes treat as undefined and skip.
		switch(index) {
			case IDX_BOTTOM:
				return bottom;
			case IDX_TOP:
				return top;
			case IDX_LEFT:
				return left;
			case IDX_RIGHT:
				return right;
			case IDX_TYPE:
				return type;
			default:
				throw new RuntimeException("Invalid attribute key " + index + " for " + getClass());
		}
	}
	


	private PositionType getType(Object o) {
		if (o == null) {
			return null;
		}

		// A PositionType passes through unchanged; anything else is reduced to its string form and
		// handed to ValueFactory with the PositionType class, for which AbstractValue registered
		// the mapper holding the three constants.
		if (o instanceof PositionType) {
			return (PositionType)o;
		} else {
			// The class object is looked up once by name and cached in positionTypeClass by the
			// assignment inside the condition.
			return (PositionType) ValueFactory.instance()
				.createValue(
					positionTypeClass == null
						? positionTypeClass = classForName("de.telberia.jfo.attributes.AbsolutePosition$PositionType")
						: positionTypeClass
					, String.valueOf(o));
		}
	}
	
	/*package*/ static Class positionTypeClass = null;
	
	/*package*/ static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// The checked exception is rethrown as an unchecked error, so callers need no throws
			// clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public final static class PositionType extends AbstractValue {
		/**
		 * Private, so the only PositionType values are the three constants declared in this class.
		 */
		private PositionType(String xmlProp) {
			super(xmlProp);
		}
	}
}
