/*
 * Holds border attributes for a formatting object. There is a shared style, color and width, and
 * each of the left, right, top and bottom sides can override them. Side getters fall back to the
 * shared value when the side is unset, and equality is judged on those resolved side values. Named
 * keys in KEY_SET map by position to the IDX constants. doSetAttribute converts raw values through
 * those constants, and getAttribute reads the unresolved fields. optimize folds four equal side
 * values into the shared one, and the resolved sides stay the same.
 */
package de.telberia.jfo.attributes;

import de.telberia.jfo.util.Util;
import de.telberia.util.Measure;
import de.telberia.util.ValueFactory;

import java.awt.Color;

public class Border extends AttributeSubSet {
	public static final Style STYLE_NONE = new Style( "none" );
	public static final Style STYLE_HIDDEN = new Style( "hidden" );
	public static final Style STYLE_DOTTED = new Style( "dotted" );
	public static final Style STYLE_DASHED = new Style( "dashed" );
	public static final Style STYLE_DOUBLE = new Style( "double" );
	public static final Style STYLE_GROOVE = new Style( "groove" );
	public static final Style STYLE_RIDGE = new Style( "ridge" );
	public static final Style STYLE_INSET = new Style( "inset" );
	public static final Style STYLE_OUTSET = new Style( "outset" );
	public static final Style STYLE_SOLID = new Style( "solid" );

	/**
	 * Shared values apply to every side whose own field is null; the side fields hold overrides
	 * only.
	 */
	private Style style, leftStyle, rightStyle, topStyle, bottomStyle;
	private Color color, leftColor, rightColor, topColor, bottomColor;
	private Measure width, leftWidth, rightWidth, topWidth, bottomWidth;
	private static final String ATTR_style = "border-style";
	private static final String ATTR_color = "border-color";
	private static final String ATTR_width = "border-width";
	private static final String ATTR_leftStyle = "border-left-style";
	private static final String ATTR_leftColor = "border-left-color";
	private static final String ATTR_leftWidth = "border-left-width";
	private static final String ATTR_rightStyle = "border-right-style";
	private static final String ATTR_rightColor = "border-right-color";
	private static final String ATTR_rightWidth = "border-right-width";
	private static final String ATTR_topStyle = "border-top-style";
	private static final String ATTR_topColor = "border-top-color";
	private static final String ATTR_topWidth = "border-top-width";
	private static final String ATTR_bottomStyle = "border-bottom-style";
	private static final String ATTR_bottomColor = "border-bottom-color";
	private static final String ATTR_bottomWidth = "border-bottom-width";
	/**
	 * Order is a contract: a key's index in this array is the IDX constant that doSetAttribute and
	 * getAttribute switch on, so reordering or inserting here means renumbering those constants.
	 */
	public static final String[] KEY_SET = { ATTR_style, ATTR_color, ATTR_width, 
		ATTR_leftStyle, ATTR_leftColor, ATTR_leftWidth, ATTR_rightStyle, ATTR_rightColor, ATTR_rightWidth, 
		ATTR_topStyle, ATTR_topColor, ATTR_topWidth, ATTR_bottomStyle, ATTR_bottomColor, ATTR_bottomWidth };
	private static final int IDX_STYLE = 0;
	private static final int IDX_COLOR = 1;
	private static final int IDX_WIDTH = 2;
	private static final int IDX_LEFT_STYLE = 3;
	private static final int IDX_LEFT_COLOR = 4;
	private static final int IDX_LEFT_WIDTH = 5;
	private static final int IDX_RIGHT_STYLE = 6;
	private static final int IDX_RIGHT_COLOR = 7;
	private static final int IDX_RIGHT_WIDTH = 8;
	private static final int IDX_TOP_STYLE = 9;
	private static final int IDX_TOP_COLOR = 10;
	private static final int IDX_TOP_WIDTH = 11;
	private static final int IDX_BOTTOM_STYLE = 12;
	private static final int IDX_BOTTOM_COLOR = 13;
	private static final int IDX_BOTTOM_WIDTH = 14;

	public Border() {}
	
	/**
	 * Width is an integer count of points and the style defaults to solid. For example, Border(1,
	 * Color.BLACK) sets only the shared fields, so all four sides resolve to a 1 pt solid black
	 * line.
	 */
	public Border( int lineWidth, Color c ) {
		setWidth( Measure.Factory.create( Measure.POINTS, lineWidth ) );
		setColor( c );
		setStyle( Border.STYLE_SOLID );
	}
	
	public Border( int lineWidth, Color c, Style s ) {
		setWidth( Measure.Factory.create( Measure.POINTS, lineWidth ) );
		setColor( c );
		setStyle( s );
	}

	/**
	 * Each setter calls checkMutable before assigning. Passing null clears the value, and for a
	 * side setter that brings back fallback to the shared value.
	 */
	public void setStyle( Style s ) { checkMutable(); style = s; }
	public void setWidth( Measure m ) { checkMutable(); width = m; }
	public void setColor( Color c ) { checkMutable(); color = c; }
	public void setLeftStyle( Style s ) { checkMutable(); leftStyle = s; }
	public void setLeftWidth( Measure m ) { checkMutable(); leftWidth = m; }
	public void setLeftColor( Color c ) { checkMutable(); leftColor = c; }
	public void setRightStyle( Style s ) { checkMutable(); rightStyle = s; }
	public void setRightWidth( Measure m ) { checkMutable(); rightWidth = m; }
	public void setRightColor( Color c ) { checkMutable(); rightColor = c; }
	public void setTopStyle( Style s ) { checkMutable(); topStyle = s; }
	public void setTopWidth( Measure m ) { checkMutable(); topWidth = m; }
	public void setTopColor( Color c ) { checkMutable(); topColor = c; }
	public void setBottomStyle( Style s ) { checkMutable(); bottomStyle = s; }
	public void setBottomWidth( Measure m ) { checkMutable(); bottomWidth = m; }
	public void setBottomColor( Color c ) { checkMutable(); bottomColor = c; }

	public Color getColor() { return color; }
	public Style getStyle() { return style; }
	public Measure getWidth() { return width; }
	/**
	 * Side getters resolve an unset side to the shared value. With color red and leftColor null,
	 * getLeftColor returns red; after setLeftColor(blue) it returns blue whatever color holds.
	 */
	public Color getLeftColor() { return leftColor == null ? color : leftColor; }
	public Style getLeftStyle() { return leftStyle == null ? style : leftStyle; }
	public Measure getLeftWidth() { return leftWidth == null ? width : leftWidth; }
	public Color getRightColor() { return rightColor == null ? color : rightColor; }
	public Style getRightStyle() { return rightStyle == null ? style : rightStyle; }
	public Measure getRightWidth() { return rightWidth == null ? width : rightWidth; }
	public Color getTopColor() { return topColor == null ? color : topColor; }
	public Style getTopStyle() { return topStyle == null ? style : topStyle; }
	public Measure getTopWidth() { return topWidth == null ? width : topWidth; }
	public Color getBottomColor() { return bottomColor == null ? color : bottomColor; }
	public Style getBottomStyle() { return bottomStyle == null ? style : bottomStyle; }
	public Measure getBottomWidth() { return bottomWidth == null ? width : bottomWidth; }
	
	/**
	 * Collapses only when all four sides are set and equal. Four red side colors become color =
	 * red with the side fields nulled, and the side getters still return red. Three red sides and
	 * one unset side leave everything as it is. An earlier shared value is overwritten, and color,
	 * width and style are checked independently.
	 */
	public void optimize() {
		if ( areEqual( leftColor, rightColor, topColor, bottomColor ) ) {
			color = leftColor;
			leftColor = rightColor = topColor = bottomColor = null;
		}
		if ( areEqual( leftWidth, rightWidth, topWidth, bottomWidth ) ) {
			width = leftWidth;
			leftWidth = rightWidth = topWidth = bottomWidth = null;
		}
		if ( areEqual( leftStyle, rightStyle, topStyle, bottomStyle ) ) {
			style = leftStyle;
			leftStyle = rightStyle = topStyle = bottomStyle = null;
		}
	}

	/**
	 * True if any of the fifteen fields, shared or per side, is non-null.
	 */
	public boolean isDefined() {
		return leftColor != null || leftStyle != null || leftWidth != null ||
			rightColor != null || rightStyle != null || rightWidth != null ||
			topColor != null || topStyle != null || topWidth != null ||
			bottomColor != null || bottomStyle != null || bottomWidth != null ||
			color != null || style != null || width != null;
	}
	
	/**
	 * Compares the twelve resolved side values, so a border with shared color red equals one with
	 * four red side colors; the shared fields count only through the fallback. A null argument
	 * raises NullPointerException at the first getter called on it, and a non-Border raises
	 * ClassCastException; both become false.
	 */
	public boolean equals( Object o ) {
		try {
			Border border = (Border)o;
			return Util.equals( getBottomStyle(), border.getBottomStyle() ) && 
				Util.equals( getTopStyle(), border.getTopStyle() ) && 
				Util.equals( getLeftStyle(), border.getLeftStyle() ) &&
				Util.equals( getRightStyle(), border.getRightStyle() ) && 
				Util.equals( getBottomColor(), border.getBottomColor() ) && 
				Util.equals( getTopColor(), border.getTopColor() ) && 
				Util.equals( getLeftColor(), border.getLeftColor() ) && 
				Util.equals( getRightColor(), border.getRightColor() ) && 
				Util.equals( getBottomWidth(), border.getBottomWidth() ) && 
				Util.equals( getTopWidth(), border.getTopWidth() ) && 
				Util.equals( getLeftWidth(), border.getLeftWidth() ) &&
				Util.equals( getRightWidth(), border.getRightWidth() );
		} catch (NullPointerException npe) {
			return false;
		} catch (ClassCastException cce) {
			return false;
		}
	}
	
	/**
	 * Delegates to super.clone and reports CloneNotSupportedException as IllegalStateException.
	 */
	public Border copy() {
		try { return (Border)super.clone(); } 
		catch (CloneNotSupportedException re) { throw new IllegalStateException(); }
	}
	
	String[] keySet() { return KEY_SET; }
	
	/**
	 * The key is a position in KEY_SET. The value is converted to the field's type (getStyle here,
	 * getColor and getMeasure from the superclass) and stored through the public setter, so
	 * checkMutable runs as well. Unknown keys throw.
	 */
	void doSetAttribute( int key, Object value ) {
		switch (key) {
			case IDX_STYLE: setStyle( getStyle( value ) ); break;
			case IDX_COLOR: setColor( getColor( value ) ); break;
			case IDX_WIDTH: setWidth( getMeasure( value ) ); break;
			case IDX_LEFT_STYLE: setLeftStyle( getStyle( value ) ); break;
			case IDX_LEFT_COLOR: setLeftColor( getColor( value ) ); break;
			case IDX_LEFT_WIDTH: setLeftWidth( getMeasure( value ) ); break;
			case IDX_RIGHT_STYLE: setRightStyle( getStyle( value ) ); break;
			case IDX_RIGHT_COLOR: setRightColor( getColor( value ) ); break;
			case IDX_RIGHT_WIDTH: setRightWidth( getMeasure( value ) ); break;
			case IDX_TOP_STYLE: setTopStyle( getStyle( value ) ); break;
			case IDX_TOP_COLOR: setTopColor( getColor( value ) ); break;
			case IDX_TOP_WIDTH: setTopWidth( getMeasure( value ) ); break;
			case IDX_BOTTOM_STYLE: setBottomStyle( getStyle( value ) ); break;
			case IDX_BOTTOM_COLOR: setBottomColor( getColor( value ) ); break;
			case IDX_BOTTOM_WIDTH: setBottomWidth( getMeasure( value ) ); break;
			default: throw new RuntimeException( "Invalid attribute key " + key + " for " + getClass() );
		}
	}
	
	/**
	 * Returns the raw field without side fallback: with only color set, IDX_LEFT_COLOR yields null
	 * while getLeftColor yields the color.
	 */
	public Object getAttribute( int key ) {
		switch (key) {
			case IDX_STYLE: return style; 
			case IDX_COLOR: return color; 
			case IDX_WIDTH: return width; 
			case IDX_LEFT_STYLE: return leftStyle;
			case IDX_LEFT_COLOR: return leftColor;
			case IDX_LEFT_WIDTH: return leftWidth;
			case IDX_RIGHT_STYLE: return rightStyle;
			case IDX_RIGHT_COLOR: return rightColor;
			case IDX_RIGHT_WIDTH: return rightWidth;
			case IDX_TOP_STYLE: return topStyle;
			case IDX_TOP_COLOR: return topColor;
			case IDX_TOP_WIDTH: return topWidth;
			case IDX_BOTTOM_STYLE: return bottomStyle;
			case IDX_BOTTOM_COLOR: return bottomColor;
			case IDX_BOTTOM_WIDTH: return bottomWidth;
			default: throw new RuntimeException( "Invalid attribute key " + key + " for " + getClass() );
		}
	}
	
	/**
	 * Null stays null and a Style passes through. Any other value is turned into its string form
	 * and built by ValueFactory as a Border.Style. The Class object is looked up by name on first
	 * use and then kept in styleClass.
	 */
	Style getStyle( Object value ) {
		if (value == null) return null;
		else if (value instanceof Style) return (Style)value;
		else return (Style)ValueFactory.instance().createValue( styleClass == null ? styleClass = classForName( "de.telberia.jfo.attributes.Border$Style" ) : styleClass, String.valueOf( value ) );
	}
	
	/**
	 * True only when all four are non-null and the first equals each of the others.
	 */
	private boolean areEqual( Object o1, Object o2, Object o3, Object o4 ) {
		return o1 != null && o2 != null && o3 != null && o4 != null &&
			o1.equals( o2 ) && o1.equals( o3 ) & o1.equals( o4 );
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * checked exception handling.
	 */
	static Class classForName( String name ) {
		try { return Class.forName( name ); } catch ( ClassNotFoundException e ) { throw new NoClassDefFoundError( e.getMessage() ); }
	}

	/**
	 * The constructor is private, so code outside Border cannot create a Style with new.
	 */
	public static final class Style extends AbstractValue {
		private Style( String name ) { super( name ); }
	}
	
	/**
	 * Filled lazily by getStyle(Object) and shared by all Border instances.
	 */
	static Class styleClass;
}
