/*
 * Turns strings into typed values and back by registering converters with the shared ValueFactory:
 * one for java.awt.Color, one for Measure and one for MeasureFunction. The color converter reads
 * either a '#' hex triple or a name from a built-in table of named colors. When writing, it uses
 * the table name if the color has one and a hex triple otherwise. The two lookup tables are static
 * and are built together on first use by either lookup direction, then reused for every later
 * conversion. Nothing here is registered until registerAll runs.
 */
package de.telberia.jfo.attributes;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.util.Util;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;
import de.telberia.util.ValueFactory;
import de.telberia.util.ValueManufacturer;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manufacturers used by the library.
 */
public class ValueManufacturers {

  /**
   * Registers three converters on ValueFactory.instance(). Each one pairs createObject for parsing
   * with createString for formatting, and getCreatingClass names the type it handles. Each call
   * registers fresh converter instances.
   */
  public static void registerAll() {

    ValueFactory.instance().register( new ColorManufacturer() );
    // Measure converter: parsing is left entirely to the Measure string constructor, and
    // formatting picks the unit from the measure itself.
    ValueFactory.instance().register( new ValueManufacturer() {
      public Object createObject( String str ) {
        return new Measure( str );
      }
      public String createString( Object i ) {
        // Casts without a check, so any object that is not a Measure fails here with a
        // ClassCastException.
        Measure measure = (Measure)i;
        // Relative measures are written as a percentage. Absolute ones are written in centimetres
        // only if that is their preferred unit, and in points otherwise. For example, a measure
        // preferring CM goes out through toString(Measure.CM, 6), while one preferring any other
        // unit goes through toString(Measure.POINTS, 4).
        if ( measure.isRelativ() ) {
          return measure.toString(Measure.PERCENTAGE);
        } else if ( measure.getPreferredUnit() == Measure.CM ) {
          return measure.toString( Measure.CM, 6 );
        } else {
          return measure.toString( Measure.POINTS, 4 );
        }
      }
      public Class getCreatingClass() {
        return Measure.class;
      }
    });
    // MeasureFunction converter: both directions delegate to the class itself, the string
    // constructor for parsing and toString for writing, so those two must stay inverse for a value
    // to survive a round trip.
    ValueFactory.instance().register( new ValueManufacturer() {
      public String createString( Object i ) {
        return ((MeasureFunction)i).toString();
      }
      public Object createObject( String str ) {
        return new MeasureFunction( str );
      }
      public Class getCreatingClass() {
        return MeasureFunction.class;
      }
    });
  }

  // -----------------------------------------------------------------------
  // Colorvalue
  // -----------------------------------------------------------------------

  private static class ColorManufacturer implements ValueManufacturer {

    /**
     * Parses a color string and never returns null: any input that neither the hex nor the name
     * lookup understands is logged as an error and replaced by black. A null str fails at
     * startsWith with a NullPointerException.
     */
    public Object createObject( String str ) {
      // enable a color specification like #ff0000 as well.
      Color color = null;
      // The hex form needs '#' plus at least six more characters. Shorter forms such as "#f00"
      // fail this test and fall through to the name lookup, which does not know them, so they end
      // up black. Characters after the sixth hex digit are ignored by hexToColor, so "#ff0000ff"
      // reads as red.
      if ( str.startsWith("#") && str.length() > 6 ) {
        color = hexToColor( str.substring(1) );
      } else {
        // The name lookup ignores case, so "Red" and "RED" both find the table entry for red.
        color = ValueManufacturers.getFromColorTable( str );
      }
      if ( color != null ) {
        return color;
      } else {
        // The error goes only to the logger from JFOConfig.instance(); the caller gets black back
        // like any regular result and cannot tell a fallback happened.
        LogUtil.logError(
          JFOConfig.instance().getLogger(),
          "Unknown color-description \"" + str + "\" Black is used."
        );
        return Color.black;
      }
    }

    /**
     * Formats a color as its table name when the exact color is in the table, and as '#' plus hex
     * digits otherwise.
     */
    public String createString( Object i ) {
      Color color = (Color)i;
      String str = ValueManufacturers.getFromColorTable( color );
      // Only a color equal to a table entry gets a name, and Color equality includes alpha, so a
      // translucent red is not matched. The mask 0xffffff keeps the low 24 RGB bits and drops
      // alpha. For example, Color(255, 128, 0) gives 0xff8000, is not a table entry, and is
      // written from those bits with 6 passed to Util.toHexString. Alpha is therefore lost on the
      // way out.
      return
        str != null ?
          str :
          "#" + Util.toHexString( color.getRGB() & 0xffffff, 6 );
    }

    public Class getCreatingClass() {
      return Color.class;
    }

  }

  /**
   * Maps names to colors, with every key in lower case; it is built lazily by createColorTable
   * together with colorToColorName.
   */
  private static Map colorNameToColor;  // str|Color
  /**
   * Reverse of colorNameToColor. Where several names share one color, it holds only one of them.
   */
  private static Map colorToColorName;  // Color|str

  /**
   * Looks up a color by name after lower-casing it and returns null for unknown names. Either
   * lookup builds both tables if its own map is still null.
   */
  private static Color getFromColorTable( String color ) {
    if ( colorNameToColor == null ) createColorTable();
    return (Color)colorNameToColor.get( color.toLowerCase() );
  }

  /**
   * Reverse lookup used for writing; it returns null when the color is not in the table.
   */
  private static String getFromColorTable( Color color ) {
    if ( colorToColorName == null ) createColorTable();
    return (String)colorToColorName.get( color );
  }

  /**
   * Reads the first six characters as three two-digit hex fields for red, green and blue; for
   * example, "ff8000" gives 255, 128, 0. Returns null when fewer than six characters are given or
   * a field does not parse, and characters after the sixth are never looked at.
   */
  private static Color hexToColor( String rgbHex ) {
    if ( rgbHex.length() < 6 ) return null;
    // The catch covers both a NumberFormatException from a bad digit and an
    // IllegalArgumentException from Color when a field such as "-1" parses to a value outside 0 to
    // 255.
    try {
      return new Color(
        Integer.parseInt( rgbHex.substring( 0, 2 ), 16 ),
        Integer.parseInt( rgbHex.substring( 2, 4 ), 16 ),
        Integer.parseInt( rgbHex.substring( 4, 6 ), 16 )
      );
    } catch ( Exception e ) {
      return null;
    }
  }

  /**
   * Fills both maps from scratch, so a repeated call only replaces them with equal contents.
   * Several names share one color, for instance aqua and cyan, fuchsia and magenta, and every
   * gray/grey spelling pair.
   */
  private static void createColorTable() {
    colorNameToColor = new HashMap();
    colorNameToColor.put( "aliceblue", new Color( 240, 248, 255 ) );
    colorNameToColor.put( "antiquewhite", new Color( 250, 235, 215 ) );
    colorNameToColor.put( "aqua", new Color(   0, 255, 255 ) );
    colorNameToColor.put( "aquamarine", new Color( 127, 255, 212 ) );
    colorNameToColor.put( "azure", new Color( 240, 255, 255 ) );
    colorNameToColor.put( "beige", new Color( 245, 245, 220 ) );
    colorNameToColor.put( "bisque", new Color( 255, 228, 196 ) );
    colorNameToColor.put( "black", new Color(   0,   0,   0 ) );
    colorNameToColor.put( "blanchedalmond", new Color( 255, 235, 205 ) );
    colorNameToColor.put( "blue", new Color(   0,   0, 255 ) );
    colorNameToColor.put( "blueviolet", new Color( 138, 43, 226 ) );
    colorNameToColor.put( "brown", new Color( 165, 42, 42 ) );
    colorNameToColor.put( "burlywood", new Color( 222, 184, 135 ) );
    colorNameToColor.put( "cadetblue", new Color(  95, 158, 160 ) );
    colorNameToColor.put( "chartreuse", new Color( 127, 255,   0 ) );
    colorNameToColor.put( "chocolate", new Color( 210, 105,  30 ) );
    colorNameToColor.put( "coral", new Color( 255, 127,  80 ) );
    colorNameToColor.put( "cornflowerblue", new Color( 100, 149, 237 ) );
    colorNameToColor.put( "cornsilk", new Color( 255, 248, 220 ) );
    colorNameToColor.put( "crimson", new Color( 220,  20,  60 ) );
    colorNameToColor.put( "cyan", new Color(   0, 255, 255 ) );
    colorNameToColor.put( "darkblue", new Color(   0,   0, 139 ) );
    colorNameToColor.put( "darkcyan", new Color(   0, 139, 139 ) );
    colorNameToColor.put( "darkgoldenrod", new Color( 184, 134,  11 ) );
    colorNameToColor.put( "darkgray", new Color( 169, 169, 169 ) );
    colorNameToColor.put( "darkgreen", new Color(   0, 100,   0 ) );
    colorNameToColor.put( "darkgrey", new Color( 169, 169, 169 ) );
    colorNameToColor.put( "darkkhaki", new Color( 189, 183, 107 ) );
    colorNameToColor.put( "darkmagenta", new Color( 139,   0, 139 ) );
    colorNameToColor.put( "darkolivegreen", new Color(  85, 107,  47 ) );
    colorNameToColor.put( "darkorange", new Color( 255, 140,   0 ) );
    colorNameToColor.put( "darkorchid", new Color( 153,  50, 204 ) );
    colorNameToColor.put( "darkred", new Color( 139,   0,   0 ) );
    colorNameToColor.put( "darksalmon", new Color( 233, 150, 122 ) );
    colorNameToColor.put( "darkseagreen", new Color( 143, 188, 143 ) );
    colorNameToColor.put( "darkslateblue", new Color(  72,  61, 139 ) );
    colorNameToColor.put( "darkslategray", new Color(  47,  79,  79 ) );
    colorNameToColor.put( "darkslategrey", new Color(  47,  79,  79 ) ); 
    colorNameToColor.put( "darkturquoise", new Color(   0, 206, 209 ) );
    colorNameToColor.put( "darkviolet", new Color( 148,   0, 211 ) );
    colorNameToColor.put( "deeppink", new Color( 255,  20, 147 ) );
    colorNameToColor.put( "deepskyblue", new Color(   0, 191, 255 ) );
    colorNameToColor.put( "dimgray", new Color( 105, 105, 105 ) );
    colorNameToColor.put( "dimgrey", new Color( 105, 105, 105 ) );
    colorNameToColor.put( "dodgerblue", new Color(  30, 144, 255 ) );
    colorNameToColor.put( "firebrick", new Color( 178, 34,  34 ) );
    colorNameToColor.put( "floralwhite", new Color( 255, 250, 240 ) );
    colorNameToColor.put( "forestgreen", new Color(  34, 139,  34 ) );
    colorNameToColor.put( "fuchsia", new Color( 255,   0, 255 ) );
    colorNameToColor.put( "gainsboro", new Color( 220, 220, 220 ) );
    colorNameToColor.put( "lightpink", new Color( 255, 182, 193 ) );
    colorNameToColor.put( "lightsalmon", new Color( 255, 160, 122 ) );
    colorNameToColor.put( "lightseagreen", new Color(  32, 178, 170 ) );
    colorNameToColor.put( "lightskyblue", new Color( 135, 206, 250 ) );
    colorNameToColor.put( "lightslategray", new Color( 119, 136, 153 ) );
    colorNameToColor.put( "lightslategrey", new Color( 119, 136, 153 ) ); 
    colorNameToColor.put( "lightsteelblue", new Color( 176, 196, 222 ) );
    colorNameToColor.put( "lightyellow", new Color( 255, 255, 224 ) );
    colorNameToColor.put( "lime", new Color(  0, 255,   0 ) );
    colorNameToColor.put( "limegreen", new Color(  50, 205,  50 ) );
    colorNameToColor.put( "linen", new Color( 250, 240, 230 ) );
    colorNameToColor.put( "magenta", new Color( 255,   0, 255 ) );
    colorNameToColor.put( "maroon", new Color( 128,   0,   0 ) );
    colorNameToColor.put( "mediumaquamarine", new Color( 102, 205, 170 ) );
    colorNameToColor.put( "mediumblue", new Color(   0,   0, 205 ) );
    colorNameToColor.put( "mediumorchid", new Color( 186,  85, 211 ) );
    colorNameToColor.put( "mediumpurple", new Color( 147, 112, 219 ) );
    colorNameToColor.put( "mediumseagreen", new Color(  60, 179, 113 ) );
    colorNameToColor.put( "mediumslateblue", new Color( 123, 104, 238 ) );
    colorNameToColor.put( "mediumspringgreen", new Color(  0, 250, 154 ) );
    colorNameToColor.put( "mediumturquoise", new Color(  72, 209, 204 ) );
    colorNameToColor.put( "mediumvioletred", new Color( 199,  21, 133 ) );
    colorNameToColor.put( "midnightblue", new Color(  25,  25, 112 ) );
    colorNameToColor.put( "mintcream", new Color( 245, 255, 250 ) );
    colorNameToColor.put( "mistyrose", new Color( 255, 228, 225 ) );
    colorNameToColor.put( "moccasin", new Color( 255, 228, 181 ) );
    colorNameToColor.put( "navajowhite", new Color( 255, 222, 173 ) );
    colorNameToColor.put( "navy", new Color(   0,   0, 128 ) );
    colorNameToColor.put( "oldlace", new Color( 253, 245, 230 ) );
    colorNameToColor.put( "olive", new Color( 128, 128,   0 ) );
    colorNameToColor.put( "olivedrab", new Color( 107, 142,  35 ) );
    colorNameToColor.put( "orange", new Color( 255, 165,   0 ) );
    colorNameToColor.put( "orangered", new Color( 255,  69,   0 ) );
    colorNameToColor.put( "orchid", new Color( 218, 112, 214 ) );
    colorNameToColor.put( "palegoldenrod", new Color( 238, 232, 170 ) );
    colorNameToColor.put( "palegreen", new Color( 152, 251, 152 ) );
    colorNameToColor.put( "paleturquoise", new Color( 175, 238, 238 ) );
    colorNameToColor.put( "palevioletred", new Color( 219, 112, 147 ) );
    colorNameToColor.put( "papayawhip", new Color( 255, 239, 213 ) );
    colorNameToColor.put( "peachpuff", new Color( 255, 218, 185 ) );
    colorNameToColor.put( "peru", new Color( 205, 133,  63 ) );
    colorNameToColor.put( "pink", new Color( 255, 192, 203 ) );
    colorNameToColor.put( "plum", new Color( 221, 160, 221 ) );
    colorNameToColor.put( "powderblue", new Color( 176, 224, 230 ) );
    colorNameToColor.put( "purple", new Color( 128,   0, 128 ) );
    colorNameToColor.put( "red", new Color( 255,   0,   0 ) );
    colorNameToColor.put( "rosybrown", new Color( 188, 143, 143 ) );
    colorNameToColor.put( "royalblue", new Color(  65, 105, 225 ) );
    colorNameToColor.put( "saddlebrown", new Color( 139,  69,  19 ) );
    colorNameToColor.put( "salmon", new Color( 250, 128, 114 ) );
    colorNameToColor.put( "ghostwhite", new Color( 248, 248, 255 ) );
    colorNameToColor.put( "gold", new Color( 255, 215, 0 ) );
    colorNameToColor.put( "goldenrod", new Color( 218, 165, 32 ) );
    colorNameToColor.put( "gray", new Color( 128, 128, 128 ) );
    colorNameToColor.put( "grey", new Color( 128, 128, 128 ) );
    colorNameToColor.put( "green", new Color(   0, 128,   0 ) );
    colorNameToColor.put( "greenyellow", new Color( 173, 255,  47 ) );
    colorNameToColor.put( "honeydew", new Color( 240, 255, 240 ) );
    colorNameToColor.put( "hotpink", new Color( 255, 105, 180 ) );
    colorNameToColor.put( "indianred", new Color( 205,  92,  92 ) );
    colorNameToColor.put( "indigo", new Color(  75,   0, 130 ) );
    colorNameToColor.put( "ivory", new Color( 255, 255, 240 ) );
    colorNameToColor.put( "khaki", new Color( 240, 230, 140 ) );
    colorNameToColor.put( "lavender", new Color( 230, 230, 250 ) );
    colorNameToColor.put( "lavenderblush", new Color( 255, 240, 245 ) );
    colorNameToColor.put( "lawngreen", new Color( 124, 252,   0 ) );
    colorNameToColor.put( "lemonchiffon", new Color( 255, 250, 205 ) );
    colorNameToColor.put( "lightblue", new Color( 173, 216, 230 ) );
    colorNameToColor.put( "lightcoral", new Color( 240, 128, 128 ) );
    colorNameToColor.put( "lightcyan", new Color( 224, 255, 255 ) );
    colorNameToColor.put( "lightgoldenrodyellow", new Color( 250, 250, 210 ) );
    colorNameToColor.put( "lightgray", new Color( 211, 211, 211 ) );
    colorNameToColor.put( "lightgreen", new Color( 144, 238, 144 ) );
    colorNameToColor.put( "lightgrey", new Color( 211, 211, 211 ) );
    colorNameToColor.put( "sandybrown", new Color( 244, 164,  96 ) );
    colorNameToColor.put( "seagreen", new Color(  46, 139,  87 ) );
    colorNameToColor.put( "seashell", new Color( 255, 245, 238 ) );
    colorNameToColor.put( "sienna", new Color( 160,  82,  45 ) );
    colorNameToColor.put( "silver", new Color( 192, 192, 192 ) );
    colorNameToColor.put( "skyblue", new Color( 135, 206, 235 ) );
    colorNameToColor.put( "slateblue", new Color( 106,  90, 205 ) );
    colorNameToColor.put( "slategray", new Color( 112, 128, 144 ) );
    colorNameToColor.put( "slategrey", new Color( 112, 128, 144 ) ); 
    colorNameToColor.put( "snow", new Color( 255, 250, 250 ) );
    colorNameToColor.put( "springgreen", new Color(   0, 255, 127 ) );
    colorNameToColor.put( "steelblue", new Color(  70, 130, 180 ) );
    colorNameToColor.put( "tan", new Color( 210, 180, 140 ) );
    colorNameToColor.put( "teal", new Color(   0, 128, 128 ) );
    colorNameToColor.put( "thistle", new Color( 216, 191, 216 ) );
    colorNameToColor.put( "tomato", new Color( 255,  99,  71 ) );
    colorNameToColor.put( "turquoise", new Color(  64, 224, 208 ) );
    colorNameToColor.put( "violet", new Color( 238, 130, 238 ) );
    colorNameToColor.put( "wheat", new Color( 245, 222, 179 ) );
    colorNameToColor.put( "white", new Color( 255, 255, 255 ) );
    colorNameToColor.put( "whitesmoke", new Color( 245, 245, 245 ) );
    colorNameToColor.put( "yellow", new Color( 255, 255,  0 ) );
    colorNameToColor.put( "yellowgreen", new Color( 154, 205,  50 ) );

    colorToColorName = new HashMap();
    String key;
    // Inverts the name map by walking its key set, and a later name for the same color overwrites
    // an earlier one. HashMap iteration order is unspecified, so which shared name createString
    // writes (cyan or aqua, gray or grey) is not fixed by the order of the put calls above.
    // Parsing is unaffected, because every name still maps to the same color.
    for ( Iterator iter = colorNameToColor.keySet().iterator(); iter.hasNext(); ) {
      key = (String)iter.next();
      Color color = (Color)colorNameToColor.get( key );
      colorToColorName.put( color, key );
    }
  }

}
