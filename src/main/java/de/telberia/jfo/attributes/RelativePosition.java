package de.telberia.jfo.attributes;

import de.telberia.util.Measure;
import de.telberia.util.ValueFactory;

/**
 * Handles the relative position values, determined by "bottom", "top",
 * "left" and "right".
 */
public class RelativePosition extends AttributeSubSet {

	// Configured objects

	private Measure 			bottom;
	private Measure 			top;
	private Measure 			left;
	private Measure 			right;
	/**
	 * The default is static. The static constant is already initialised when any instance is
	 * created, even though it is declared further down.
	 */
	private PositionType 		type = POSITION_STATIC;

	// Sub types
	public static final PositionType POSITION_STATIC  	= new PositionType("static");
	public static final PositionType POSITION_RELATIVE	= new PositionType("relative");

	// Key
	public static final String[] KEY_SET = {
		// relative Position extension
		"bottom",
		"top",
		"left",
		"right",
		"relative-position",
	};

	/**
	 * Each index equals the position of its name in KEY_SET. The last name, "relative-position",
	 * maps to the type.
	 */
	private static final int IDX_BOTTOM 			= 0;
	private static final int IDX_TOP					= 1;
	private static final int IDX_LEFT					= 2;
	private static final int IDX_RIGHT				= 3;
	private static final int IDX_TYPE				= 4;

	/**
	 * Default Constructor RelativePosition
	 */
	public RelativePosition() {
		super();
	}

	/**
	 * Constructor RelativePosition
	 *
	 * @param top - Distance from top, null if not used
	 * @param right - Distance from right, null if not used
	 * @param bottom - Distance from bottom, null if not used
	 * @param left - Distance from left, null if not used
	 */
	public RelativePosition(Measure top, Measure right, Measure bottom, Measure left) {
		// Any side may be null. Passing sides always switches the type to relative, even if all
		// four are null.
		super();
		this.setType(POSITION_RELATIVE);
		this.setBottom(bottom);
		this.setLeft  (left);
		this.setRight (right);
		this.setTop   (top);
	}

	// ------------------------------------------------------------------------ Property get

	/**
	 * Method getType
	 *
	 * @return PositionType
	 */
	public PositionType getType() {
		return this.type;
	}

	/**
	 * Method getTop
	 *
	 * @return Measure
	 */
	public Measure getTop() {
		return this.top;
	}

	/**
	 * Method getRight
	 *
	 * @return Measure
	 */
	public Measure getRight() {
		return this.right;
	}

	/**
	 * Method getLeft
	 *
	 * @return Measure
	 */
	public Measure getLeft() {
		return this.left;
	}

	/**
	 * Method getBottom
	 *
	 * @return Measure
	 */
	public Measure getBottom() {
		return this.bottom;
	}

	// ------------------------------------------------------------------------ Property setters

	/**
	 * Method setBottom
	 *
	 * @param bottom Measure
	 */
	public void setBottom(Measure bottom) {
		this.bottom = bottom;
	}


	/**
	 * Method setLeft
	 *
	 * @param left Measure
	 */
	public void setLeft(Measure left) {
		this.left = left;
	}


	/**
	 * Method setRight
	 *
	 * @param right Measure
	 */
	public void setRight(Measure right) {
		this.right = right;
	}

	/**
	 * Method setTop
	 *
	 * @param top Measure
	 */
	public void setTop(Measure top) {
		this.top = top;
	}

	/**
	 * Method setType
	 *
	 * @param type PositionType
	 */
	public void setType(PositionType type) {
		this.type = type;
	}

	String[] keySet() {
		return KEY_SET;
	}

	/**
	 * A null value for "relative-position" sets the type to null, not back to static.
	 */
	void doSetAttribute(int idxAttributeKey, Object value) {
		switch(idxAttributeKey) {
			case IDX_BOTTOM: {
				this.setBottom(getMeasure(value));
				break;
			}
			case IDX_TOP: {
				this.setTop(getMeasure(value));
				break;
			}
			case IDX_LEFT: {
				this.setLeft(getMeasure(value));
				break;
			}
			case IDX_RIGHT: {
				this.setRight(getMeasure(value));
				break;
			}
			case IDX_TYPE: {
				this.setType(getType(value));
				break;
			}
			default: throw new RuntimeException("Invalid attribute key " + idxAttributeKey + " for " + this.getClass());
		}
	}

	public Object getAttribute(int idxAttributeKey) {
		switch(idxAttributeKey) {
			case IDX_BOTTOM: {
				return this.bottom;
			}
			case IDX_TOP: {
				return this.top;
			}
			case IDX_LEFT: {
				return this.left;
			}
			case IDX_RIGHT: {
				return this.right;
			}
			case IDX_TYPE: {
				return this.type;
			}
			default: throw new RuntimeException("Invalid attribute key " + idxAttributeKey + " for " + this.getClass());
		}
	}

	/**
	 * PositionType values pass through unchanged. Anything else is turned into its String.valueOf
	 * text and resolved by ValueFactory against the PositionType class, and the result is cast to
	 * PositionType.
	 */
	private PositionType getType(Object value) {
		if(value == null) {
			return null;
		}
		if(value instanceof PositionType) {
			return ((PositionType) value);
		}
		return ((PositionType) ValueFactory.instance().createValue(
			(positionTypeClass == null ? (positionTypeClass = loadClass("de.telberia.jfo.attributes.RelativePosition$PositionType")) : positionTypeClass), String.valueOf(value)));
	}


	// ------------------------------------------------------------------------ Subclass PositionType

	/**
	 * Class PositionType
	 */
	public static final class PositionType extends AbstractValue {
		private PositionType(String name) {
			super(name);
		}
	}

	/**
	 * The class is loaded on first use and cached without locking. Two threads may both load it,
	 * but Class.forName returns the same Class object.
	 */
	static Class positionTypeClass;
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			// This rethrows as an Error, so a catch of Exception in callers will not intercept it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
