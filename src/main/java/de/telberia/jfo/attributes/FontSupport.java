/*
 * Holds font attributes for a formatting object: style, weight, size, family and stretch. They can
 * be set through typed setters or through string-keyed attributes, where doSetAttribute maps each
 * KEY_SET position to its setter after converting the raw value. The three enumerated kinds accept
 * either their own constant or a string that ValueFactory turns into one. Size is a Measure, and
 * the numeric setter creates it in points. cloned gives a copy that does not share a mutable size.
 */
package de.telberia.jfo.attributes;

import de.telberia.util.Measure;
import de.telberia.util.ValueFactory;

public class FontSupport extends AttributeSubSet {

	public static final FontStretch FONT_STRETCH_ULTRA_CONDENSED = new FontStretch( "ultra-condensed" );
	public static final FontStretch FONT_STRETCH_EXTRA_CONDENSED = new FontStretch( "extra-condensed" );
	public static final FontStretch FONT_STRETCH_CONDENSED = new FontStretch( "condensed" );
	public static final FontStretch FONT_STRETCH_SEMI_CONDENSED = new FontStretch( "semi-condensed" );
	public static final FontStretch FONT_STRETCH_NORMAL = new FontStretch( "normal" );
	public static final FontStretch FONT_STRETCH_SEMI_EXPANDED = new FontStretch( "semi-expanded" );
	public static final FontStretch FONT_STRETCH_EXPANDED = new FontStretch( "expanded" );
	public static final FontStretch FONT_STRETCH_EXTRA_EXPANDED = new FontStretch( "extra-expanded" );
	public static final FontStretch FONT_STRETCH_ULTRA_EXPANDED = new FontStretch( "ultra-expanded" );
	
	public static final Style STYLE_NORMAL = new Style( "normal" );
	public static final Style STYLE_ITALIC = new Style( "italic" );
	public static final Style STYLE_OBLIQUE = new Style( "oblique" );

	public static final Weight WEIGHT_NORMAL = new Weight( "normal" );
	public static final Weight WEIGHT_BOLD = new Weight( "bold" );
	public static final Weight WEIGHT_BOLDER = new Weight( "bolder" );
	public static final Weight WEIGHT_LIGHTER = new Weight( "lighter" );

	public static final String ATTR_STYLE = "font-style";
	public static final String ATTR_WEIGHT = "font-weight";
	public static final String ATTR_SIZE = "font-size";
	public static final String ATTR_FAMILY = "font-family";
	public static final String ATTR_STRETCH = "font-stretch";

	/**
	 * Positions must match the IDX constants below, because doSetAttribute and getAttribute use
	 * the index, not the name.
	 */
	public static final String[] KEY_SET = {
			ATTR_STYLE, ATTR_WEIGHT, ATTR_SIZE, ATTR_FAMILY, ATTR_STRETCH
	};

	private static final int IDX_STYLE = 0;
	private static final int IDX_WEIGHT = 1;
	private static final int IDX_SIZE = 2;
	private static final int IDX_FAMILY = 3;
	private static final int IDX_STRETCH = 4;

	private Measure size;
	private String family;
	private Style style;
	private Weight weight;
	private FontStretch stretch;

	public FontSupport() {}
	
	public FontSupport( String family ) {
		setFamily( family );
	}
	
	/**
	 * Weight and style stay null here, and no constructor sets stretch.
	 */
	public FontSupport( String family, int size ) {
		this( family, size, null, null );
	}
	
	public FontSupport( String family, int size, Weight weight ) {
		this( family, size, weight, null );
	}
	
	/**
	 * The int size widens to double and goes to setSize(double), so 12 becomes a 12-point Measure.
	 */
	public FontSupport( String family, int size, Weight weight, Style style ) {
		setFamily( family );
		setSize( size );
		setStyle( style );
		setWeight( weight );
	}
	
	public String getFamily() { return family; }
	public Measure getSize() { return size; }
	public Style getStyle() { return style; }
	public Weight getWeight() { return weight; }

	public void setWeight( Weight weight ) { this.weight = weight; }
	public void setStyle( Style style ) { this.style = style; }
	public void setSize( Measure size ) { this.size = size; }
	public void setFamily( String fontName ) { family = fontName; }
	
    /**
     * Wraps the number as a Measure in points, so 10.5 gives a 10.5 pt size.
     */
    public void setSize( double points ) {
        setSize( Measure.Factory.create( Measure.POINTS, points ) );
    }

	public void setFontStretch( FontStretch stretch ) { this.stretch = stretch; }
	public FontStretch getFontStretch() { return stretch; }
	
	/**
	 * After super.clone, a size whose Measure reports itself mutable is replaced by its own copy,
	 * so changing one object's size does not reach the other. Immutable sizes stay shared. If
	 * cloning is unsupported, the stack trace is printed and this object itself is returned.
	 */
	public FontSupport cloned() {
		try {
			FontSupport n = (FontSupport)super.clone();
			if ( n.size != null && n.size.isMutable() ) 
				n.size = n.size.cloned();
			return n;
		} catch ( CloneNotSupportedException e ) { e.printStackTrace(); return this; }
	}
	
	String[] keySet() { return KEY_SET; }

	/**
	 * The key is a KEY_SET position. Family goes through getString and size through getMeasure,
	 * both inherited, and the other three go through the converters below. Unknown keys throw.
	 */
	void doSetAttribute( int key, Object value ) {
		switch (key) {
			case IDX_STYLE: setStyle( getStyle( value ) ); break;
			case IDX_WEIGHT: setWeight( getWeight( value ) ); break;
			case IDX_SIZE: setSize( getMeasure( value ) ); break;
			case IDX_FAMILY: setFamily( getString( value ) ); break;
			case IDX_STRETCH: setFontStretch( getStretch( value ) ); break;
			default: throw new RuntimeException( "Invalid attribute key " + key + " for " + getClass() );
		}
	}
	public Object getAttribute( int key ) {
		switch (key) {
			case IDX_STYLE: return style;
			case IDX_WEIGHT: return weight;
			case IDX_SIZE: return size;
			case IDX_FAMILY: return family;
			case IDX_STRETCH: return stretch;
			default: throw new RuntimeException( "Invalid attribute key " + key + " for " + getClass() );
		} 
	}

	/**
	 * Null stays null and an existing Style passes through. Any other value is converted to a
	 * string and built by ValueFactory, with the class object looked up once and kept in
	 * styleClass. getWeight and getStretch follow the same pattern with their own cached class.
	 */
	Style getStyle( Object value ) {
		if (value == null) return null;
		else if (value instanceof Style) return (Style)value;
		else return (Style) ValueFactory.instance().createValue( styleClass == null ? (styleClass = classForName( "de.telberia.jfo.attributes.FontSupport$Style" )) : styleClass, String.valueOf( value ) );
	}

	Weight getWeight( Object value ) {
		if (value == null) return null;
		else if (value instanceof Weight) return (Weight)value;
		else return (Weight) ValueFactory.instance().createValue( weightClass == null ? (weightClass = classForName( "de.telberia.jfo.attributes.FontSupport$Weight" )) : weightClass, String.valueOf( value ) );
	}

	FontStretch getStretch( Object value ) {
		if (value == null) return null;
		else if (value instanceof FontStretch) return (FontStretch)value;
		else return (FontStretch)ValueFactory.instance().createValue( fontStretchClass == null ? (fontStretchClass = classForName( "de.telberia.jfo.attributes.FontSupport$FontStretch" )) : fontStretchClass, String.valueOf( value ) );
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError so the lazy lookups need no checked
	 * exception handling.
	 */
	static Class classForName( String name ) {
		try { return Class.forName( name ); } catch ( ClassNotFoundException e ) { throw new NoClassDefFoundError( e.getMessage() ); }
	}

	/**
	 * Each value kind has a private constructor, so code outside FontSupport cannot create
	 * instances with new.
	 */
	public static class FontStretch extends AbstractValue {
		private FontStretch( String name ) { super( name ); }
	}
	public static class Weight extends AbstractValue {
		private Weight( String name ) { super( name ); }
	}
	public static class Style extends AbstractValue {
		private Style( String name ) { super( name ); }
	}
	
	/**
	 * Class objects cached on the first conversion of each kind and shared by all instances.
	 */
	static Class styleClass, weightClass, fontStretchClass;
}
