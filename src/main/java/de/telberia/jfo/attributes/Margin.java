/*
 * Holds the margin, space and indent settings of a formatting object as a keyed attribute set.
 * Values arrive either through the typed constructors and setters, or by index through
 * doSetAttribute, where each index is the position of a property name in KEY_SET. Margins and
 * spaces are stored as Measure. Start and end indents are stored as MeasureFunction, so each can
 * hold either a fixed measure or an expression string. The public margin and space getters pass
 * the stored field through Util.nonNull, while getAttribute returns fields exactly as stored.
 */
package de.telberia.jfo.attributes;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.util.Util;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;

public class Margin extends AttributeSubSet {

	// Configured objects

	private Measure 		 marginTop;
	private Measure 		 marginBottom;
	private Measure 		 marginLeft;
	private Measure 		 marginRight;

	private Measure 		 spaceBefore;
	private Measure 		 spaceAfter;
	private Measure 		 spaceEnd;
	private Measure 		 spaceStart;

	/**
	 * Indents are the only values kept as MeasureFunction, so they can carry an unparsed
	 * expression string instead of a Measure.
	 */
	private MeasureFunction startIndent;
	private MeasureFunction endIndent;

	// Key
	public static final String[] KEY_SET = {
		// Margin
		"margin-top",
		"margin-bottom",
		"margin-left",
		"margin-right",
		// Space
		"space-before",
		"space-after",
		"space-end",
		"space-start",
		// Indent
		"start-indent",
		"end-indent"
	};

	/**
	 * Each constant equals the position of its property name in KEY_SET, for example KEY_SET[4] is
	 * "space-before" and IDX_SPACE_BEFORE is 4. Reordering KEY_SET therefore requires renumbering
	 * these constants and both switches.
	 */
	private static final int IDX_MARGIN_TOP         = 0;
	private static final int IDX_MARGIN_BOTTOM      = 1;
	private static final int IDX_MARGIN_LEFT        = 2;
	private static final int IDX_MARGIN_RIGHT       = 3;
	private static final int IDX_SPACE_BEFORE       = 4;
	private static final int IDX_SPACE_AFTER        = 5;
	private static final int IDX_SPACE_END          = 6;
	private static final int IDX_SPACE_START        = 7;
	private static final int IDX_START_INDENT       = 8;
	private static final int IDX_END_INDENT         = 9;

	public Margin() {
		super();
	}

	/**
	 * Integer arguments become point measures. For example, new Margin(10, 20) sets left to 10pt
	 * and right to 20pt and leaves top, bottom, spaces and indents unset.
	 */
	public Margin(int left, int right) {
		this(Measure.Factory.create(Measure.POINTS, left),
			 Measure.Factory.create(Measure.POINTS, right));
	}

	public Margin(Measure left, Measure right) {
		super();
		setMarginLeft (left);
		setMarginRight(right);
	}

	/**
	 * Argument order is top, left, right, bottom. This differs from the clockwise top, right,
	 * bottom, left order, so callers must pass the sides in this sequence.
	 */
	public Margin(int top, int left, int right, int bottom) {
		this(Measure.Factory.create(Measure.POINTS, top),
			 Measure.Factory.create(Measure.POINTS, left),
			 Measure.Factory.create(Measure.POINTS, right),
			 Measure.Factory.create(Measure.POINTS, bottom));
	}

	public Margin(Measure top, Measure left, Measure right, Measure bottom) {
		super();
		setMarginLeft (left);
		setMarginRight(right);
		setMarginTop  (top);
		setMarginBottom(bottom);
	}


	/**
	 * If clone throws, the fatal error is logged and this same instance is returned. Callers
	 * therefore cannot rely on receiving a distinct object that they may change independently.
	 */
	public Margin copy() {
		try {
			return (Margin) this.clone();
		} catch(CloneNotSupportedException e) {
			LogUtil.logFatalError(JFOConfig.instance().getLogger(), e.toString(), e);
			return this;
		}
	}

	/**
	 * Swaps the left and right margins
	 */
	public void flipLeftAndRight() {
		// Swaps the raw fields, so an unset side is swapped as null, and the getters still apply
		// Util.nonNull afterwards.
		Measure tmp = marginLeft;
		marginLeft = marginRight;
		marginRight = tmp;
	}

	/**
	 * Swaps the top and bottom margins
	 */
	public void flipTopAndBottom() {
		Measure tmp = marginTop;
		marginTop = marginBottom;
		marginBottom = tmp;
	}


	/**
	 * Method getEndIndent
	 *
	 * @return MeasureFunction
	 */
	public MeasureFunction getEndIndent() {
		return this.endIndent;
	}

	/**
	 * Method getStartIndent
	 *
	 * @return MeasureFunction
	 */
	public MeasureFunction getStartIndent() {
		return this.startIndent;
	}

	/**
	 * Method getMarginBottom
	 *
	 * @return Measure
	 */
	public Measure getMarginBottom() {
		// Returns the field through Util.nonNull, whereas getAttribute(IDX_MARGIN_BOTTOM) hands
		// back the raw field, so the two can differ when the margin is unset.
		return Util.nonNull(this.marginBottom);
	}

	/**
	 * Method getMarginLeft
	 *
	 * @return Measure
	 */
	public Measure getMarginLeft() {
		return Util.nonNull(this.marginLeft);
	}

	/**
	 * Method getMarginRight
	 *
	 * @return Measure
	 */
	public Measure getMarginRight() {
		return Util.nonNull(this.marginRight);
	}

	/**
	 * Method getMarginTop
	 *
	 * @return Measure
	 */
	public Measure getMarginTop() {
		return Util.nonNull(this.marginTop);
	}

	/**
	 * Method getSpaceAfter
	 *
	 * @return Measure
	 */
	public Measure getSpaceAfter() {
		return Util.nonNull(this.spaceAfter);
	}

	/**
	 * Method getSpaceBefore
	 *
	 * @return Measure
	 */
	public Measure getSpaceBefore() {
		return Util.nonNull(this.spaceBefore);
	}

	/**
	 * Method getSpaceEnd
	 *
	 * @return Measure
	 */
	public Measure getSpaceEnd() {
		return Util.nonNull(this.spaceEnd);
	}

	/**
	 * Method getSpaceStart
	 *
	 * @return Measure
	 */
	public Measure getSpaceStart() {
		return Util.nonNull(this.spaceStart);
	}

	/**
	 * Method setStartIndent
	 *
	 * @param startIndent MeasureFunction
	 */
	public void setStartIndent(MeasureFunction startIndent) {
		this.startIndent = startIndent;
	}

	/**
	 * A null Measure still produces a MeasureFunction object, but one whose isMeasure and
	 * isFunction are both false. The indent is then non-null yet reports isDefined as false.
	 */
	public void setStartIndent(Measure startIndent) {
		this.setStartIndent(new MeasureFunction(startIndent));
	}
	/**
	 * Method setSpaceEnd
	 *
	 * @param spaceEnd Measure
	 */
	public void setSpaceEnd(Measure spaceEnd) {
		this.spaceEnd = spaceEnd;
	}

	/**
	 * Method setSpaceBefore
	 *
	 * @param spaceBefore Measure
	 */
	public void setSpaceBefore(Measure spaceBefore) {
		this.spaceBefore = spaceBefore;
	}

	/**
	 * Method setSpaceAfter
	 *
	 * @param spaceAfter Measure
	 */
	public void setSpaceAfter(Measure spaceAfter) {
		this.spaceAfter = spaceAfter;
	}

	/**
	 * Method setMarginRight
	 *
	 * @param marginRight Measure
	 */
	public void setMarginRight(Measure marginRight) {
		this.marginRight = marginRight;
	}

	/**
	 * Method setMarginTop
	 *
	 * @param marginTop Measure
	 */
	public void setMarginTop(Measure marginTop) {
		this.marginTop = marginTop;
	}

	/**
	 * Method setMarginLeft
	 *
	 * @param marginLeft Measure
	 */
	public void setMarginLeft(Measure marginLeft) {
		this.marginLeft = marginLeft;
	}

	/**
	 * Method setEndIndent
	 *
	 * @param endIndent MeasureFunction
	 */
	public void setEndIndent(MeasureFunction endIndent) {
		this.endIndent = endIndent;
	}

	public void setEndIndent(Measure endIndent) {
		this.setEndIndent(new MeasureFunction(endIndent));
	}
	/**
	 * Method setMarginBottom
	 *
	 * @param marginBottom Measure
	 */
	public void setMarginBottom(Measure marginBottom) {
		this.marginBottom = marginBottom;
	}

	/**
	 * Method setSpaceStart
	 *
	 * @param spaceStart Measure
	 */
	public void setSpaceStart(Measure spaceStart) {
		this.spaceStart = spaceStart;
	}

	String[] keySet() {
		return KEY_SET;
	}

	/**
	 * Converts the incoming value with getMeasure for margins and spaces, and with
	 * getMeasureFunction for the two indents. It then stores the result through the matching
	 * public setter, so any logic added to a setter also applies here.
	 */
	void doSetAttribute(int idxAttributeKey, Object value) {
		switch(idxAttributeKey) {
			case IDX_MARGIN_TOP: {
				this.setMarginTop(getMeasure(value));
				break;
			}
			case IDX_MARGIN_BOTTOM: {
				this.setMarginBottom(getMeasure(value));
				break;
			}
			case IDX_MARGIN_LEFT: {
				this.setMarginLeft(getMeasure(value));
				break;
			}
			case IDX_MARGIN_RIGHT: {
				this.setMarginRight(getMeasure(value));
				break;
			}

			case IDX_SPACE_BEFORE: {
				this.setSpaceBefore(getMeasure(value));
				break;
			}
			case IDX_SPACE_AFTER: {
				this.setSpaceAfter(getMeasure(value));
				break;
			}
			case IDX_SPACE_END: {
				this.setSpaceEnd(getMeasure(value));
				break;
			}
			case IDX_SPACE_START: {
				this.setSpaceStart(getMeasure(value));
				break;
			}

			case IDX_START_INDENT: {
				this.setStartIndent(getMeasureFunction(value));
				break;
			}
			case IDX_END_INDENT: {
				this.setEndIndent(getMeasureFunction(value));
				break;
			}
			// Any index outside 0 to 9, the range of KEY_SET, is rejected with an unchecked
			// exception naming the index and class.
			default: throw new RuntimeException("Invalid attribute key " + idxAttributeKey + " for " + this.getClass());
		}
	}

	/**
	 * Reads fields directly, bypassing Util.nonNull, so unset values come back exactly as stored.
	 * The indices match those used by doSetAttribute.
	 */
	public Object getAttribute(int idxAttributeKey) {
		switch(idxAttributeKey) {
			case IDX_MARGIN_TOP: {
				return this.marginTop;
			}
			case IDX_MARGIN_BOTTOM: {
				return this.marginBottom;
			}
			case IDX_MARGIN_LEFT: {
				return this.marginLeft;
			}
			case IDX_MARGIN_RIGHT: {
				return this.marginRight;
			}

			case IDX_SPACE_BEFORE: {
				return this.spaceBefore;
			}
			case IDX_SPACE_AFTER: {
				return this.spaceAfter;
			}
			case IDX_SPACE_END: {
				return this.spaceEnd;
			}
			case IDX_SPACE_START: {
				return this.spaceStart;
			}

			case IDX_START_INDENT: {
				return this.startIndent;
			}
			case IDX_END_INDENT: {
				return this.endIndent;
			}
			default: throw new RuntimeException("Invalid attribute key " + idxAttributeKey + " for " + this.getClass());
		}
	}
}
