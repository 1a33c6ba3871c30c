/*
 * Holds the eight padding values of a formatting object as a keyed attribute set: four physical
 * sides and four relative directions. Every setter routes its value through getNullIfZero before
 * storing it, and the constructors and doSetAttribute write only through those setters. isDefined
 * reports whether any of the eight fields is non-null. doSetAttribute and getAttribute switch on
 * an index that is the position of the property name in KEY_SET. The getters return fields as
 * stored, so an unset value reads as null.
 */
package de.telberia.jfo.attributes;

import de.telberia.util.Measure;

/**
 * Class Padding
 */
public class Padding extends AttributeSubSet {

	/**
	 * The physical sides left, right, top and bottom are independent of the relative after,
	 * before, end and start fields; setting one never changes the other.
	 */
	private Measure left;
	private Measure right;
	private Measure top;
	private Measure bottom;
	private Measure after;
	private Measure before;
	private Measure end;
	private Measure start;

	// Key
	private static final String ATTR_left   = "padding-left";
	private static final String ATTR_right  = "padding-right";
	private static final String ATTR_top    = "padding-top";
	private static final String ATTR_bottom = "padding-bottom";
	private static final String ATTR_after  = "padding-after";
	private static final String ATTR_before = "padding-before";
	private static final String ATTR_start  = "padding-start";
	private static final String ATTR_end    = "padding-end";

	/**
	 * Order here is left, right, top, bottom, after, before, start, end, which differs from the
	 * order of the ATTR constants above. The IDX constants below follow this array.
	 */
	public final static String[] KEY_SET = {ATTR_left, ATTR_right, ATTR_top, ATTR_bottom,
		ATTR_after, ATTR_before, ATTR_start, ATTR_end};

	/**
	 * Each constant equals the position of its name in KEY_SET, for example KEY_SET[5] is
	 * "padding-before" and IDX_BEFORE is 5. Reordering KEY_SET requires renumbering these
	 * constants and both switches.
	 */
	private static final int IDX_LEFT = 0;
	private static final int IDX_RIGHT = 1;
	private static final int IDX_TOP = 2;
	private static final int IDX_BOTTOM = 3;
	private static final int IDX_AFTER = 4;
	private static final int IDX_BEFORE = 5;
	private static final int IDX_START = 6;
	private static final int IDX_END = 7;

	public Padding() {
		super();
	}

	/**
	 * Creates one point measure and applies it to all four physical sides. For example, new
	 * Padding(4) sets top, bottom, left and right from a single 4pt measure and leaves after,
	 * before, start and end unset.
	 */
	public Padding(int all) {
		this(Measure.Factory.create(Measure.POINTS, all));
	}

	/**
	 * Argument order is top, left, right, bottom, the same order as the Margin four-argument
	 * constructor.
	 */
	public Padding(int top, int left, int right, int bottom) {
		this(Measure.Factory.create(Measure.POINTS, top),
			 Measure.Factory.create(Measure.POINTS, left),
			 Measure.Factory.create(Measure.POINTS, right),
			 Measure.Factory.create(Measure.POINTS, bottom));
	}

	/**
	 * The same Measure instance is passed to all four side setters, while the relative directions
	 * stay unset.
	 */
	public Padding(Measure all) {
		super();
		setTop(all);
		setBottom(all);
		setLeft(all);
		setRight(all);
	}

	public Padding(Measure top, Measure left, Measure right, Measure bottom) {
		super();
		setTop(top);
		setBottom(bottom);
		setLeft(left);
		setRight(right);
	}

	// Property get

	/**
	 * Method getTop
	 *
	 * @return Measure
	 */
	public Measure getTop() {
		// Returns the field unchanged, so a side that was never set, or that getNullIfZero mapped
		// to null, reads as null.
		return this.top;
	}

	/**
	 * Method getStart
	 *
	 * @return Measure
	 */
	public Measure getStart() {
		return this.start;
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
	 * Method getEnd
	 *
	 * @return Measure
	 */
	public Measure getEnd() {
		return this.end;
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

	/**
	 * Method getBefore
	 *
	 * @return Measure
	 */
	public Measure getBefore() {
		return this.before;
	}

	/**
	 * Method getAfter
	 *
	 * @return Measure
	 */
	public Measure getAfter() {
		return this.after;
	}

	// Property Set

	/**
	 * Method setAfter
	 *
	 * @param padding Measure
	 */
	public void setAfter (Measure padding) {
		// Every setter stores getNullIfZero's result rather than the argument itself. Whatever
		// that method maps to null counts as unset for isDefined.
		this.after = getNullIfZero(padding);
	}

	/**
	 * Method setBefore
	 *
	 * @param padding Measure
	 */
	public void setBefore(Measure padding){
		this.before = getNullIfZero(padding);
	}

	/**
	 * Method setBottom
	 *
	 * @param padding Measure
	 */
	public void setBottom(Measure padding) {
		this.bottom = getNullIfZero(padding);
	}

	/**
	 * Method setEnd
	 *
	 * @param padding Measure
	 */
	public void setEnd(Measure padding) {
		this.end = getNullIfZero(padding);
	}

	/**
	 * Method setRight
	 *
	 * @param padding Measure
	 */
	public void setRight(Measure padding) {
		this.right = getNullIfZero(padding);
	}

	/**
	 * Method setLeft
	 *
	 * @param padding Measure
	 */
	public void setLeft(Measure padding) {
		this.left = getNullIfZero(padding);
	}

	/**
	 * Method setStart
	 *
	 * @param padding Measure
	 */
	public void setStart(Measure padding) {
		this.start = getNullIfZero(padding);
	}

	/**
	 * Method setTop
	 *
	 * @param padding Measure
	 */
	public void setTop(Measure padding) {
		this.top = getNullIfZero(padding);
	}

	/**
	 * True as soon as any one of the eight fields is non-null. A Padding built with the
	 * no-argument constructor, or whose values all became null through getNullIfZero, reports
	 * false.
	 */
	public boolean isDefined() {
		return (this.left != null ||
				this.right != null ||
				this.top != null ||
				this.bottom != null ||
				this.after != null ||
				this.before != null ||
				this.end != null ||
				this.start != null);
	}

	String[] keySet() {
		return KEY_SET;
	}

	/**
	 * Converts the value with getMeasure and stores it through the matching setter, so incoming
	 * values pass through getNullIfZero just like direct calls.
	 */
	void doSetAttribute(int idxAttributeKey, Object value) {
		switch(idxAttributeKey) {
			case IDX_LEFT: {
				this.setLeft(getMeasure(value));
				break;
			} case IDX_RIGHT: {
				this.setRight(getMeasure(value));
				break;
			} case IDX_TOP: {
				this.setTop(getMeasure(value));
				break;
			} case IDX_BOTTOM: {
				this.setBottom(getMeasure(value));
				break;
			} case IDX_AFTER: {
				this.setAfter(getMeasure(value));
				break;
			} case IDX_BEFORE: {
				this.setBefore(getMeasure(value));
				break;
			} case IDX_START: {
				this.setStart(getMeasure(value));
				break;
			} case IDX_END: {
				this.setEnd(getMeasure(value));
				break;
			} default: throw new RuntimeException("Invalid attribute key " + idxAttributeKey + " for " + this.getClass());
		}
	}

	/**
	 * Returns the stored field for the index, which is null for anything unset. Indices outside 0
	 * to 7 throw an unchecked exception.
	 */
	public Object getAttribute(int idxAttributeKey) {
		switch(idxAttributeKey) {
			case IDX_LEFT: {
				return this.left;
			} case IDX_RIGHT: {
				return this.right;
			} case IDX_TOP: {
				return this.top;
			} case IDX_BOTTOM: {
				return this.bottom;
			} case IDX_AFTER: {
				return this.after;
			} case IDX_BEFORE: {
				return this.before;
			} case IDX_START: {
				return this.start;
			} case IDX_END: {
				return this.end;
			} default: throw new RuntimeException("Invalid attribute key " + idxAttributeKey + " for " + this.getClass());
		}
	}
}
