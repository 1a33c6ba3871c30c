/*
 * Holds the document-wide tables and defaults gathered from the RTF header: charset and codepage
 * with the derived encoding name, section defaults, tab size, the font, color and style tables,
 * document info and list tables. The lookup methods fall back instead of failing: fonts fall back
 * to the default font or a fresh FontInfo, colors to a default supplied by the caller, and
 * highlights to white. The header handlers write the public fields directly.
 */
package de.telberia.util.rtf;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Class, wrapping Font/Color/Style/List-Information of the RTF.
 * @todo mehr prüfen
 */
public class Definitions {

  /** charset */
  public static final int CHARSET_ANSI = 1;
  public static final int CHARSET_APPLE = 2;
  public static final int CHARSET_IBM_CP437 = 3;
  public static final int CHARSET_IBM_CP850 = 4;

  /**
   * Indexed by highlight number minus one, so getHighLight(1) gives black and getHighLight(16)
   * gives light gray.
   */
  private static Color[] highlights = new Color[]{
          Color.black, Color.blue, Color.cyan, Color.green,
          Color.magenta, Color.red, Color.yellow, Color.white,
          Color.blue.darker(), Color.cyan.darker(), Color.green.darker(),
          Color.magenta.darker(), Color.red.darker(), Color.yellow.darker(),
          Color.darkGray, Color.lightGray
  };

  public int charset = Definitions.CHARSET_ANSI;
  private int codepage = 1252;
  public int defaultFontNr     = 0;
  public SectionProperties sectionDefaults = new SectionProperties();
  public int footnoteCounter = 0;
  public int defaultTabSize    = 720; //twips

  /**
   * Starts with 64 slots; FontHandler grows it for higher font numbers. Numbers outside the table
   * fall back to the default font in getFont.
   */
  public FontInfo[] fontTable = new FontInfo[0x40];

  public ArrayList colorTable = new ArrayList();

  public DocInfo docInfo;

  public ListTable listTable;
  public ListOverrideTable listOverrideTable;
  private String encoding;

  public Style[] charStyles = new Style[256];
  public Style[] paraStyles = new Style[256];
  public Style[] sectStyles = new Style[256];

  public Definitions(){
      setCodepage(1252);
  }

  /** liefert initialisierte FontInfo-Objekte
   */
  public FontInfo getFont(int number){
    FontInfo fi = null;
    if (number>=0 && number<this.fontTable.length){
      fi = this.fontTable[number];
    }

    // An unset or out-of-range number uses the default font; for example, getFont(-1) returns
    // fontTable[defaultFontNr] when that slot is filled.
    if (fi == null && this.defaultFontNr >= 0 && this.defaultFontNr < this.fontTable.length){
      // ersatz mit default
      fi = this.fontTable[this.defaultFontNr];
    }

    // Keine Default??
    if (fi == null){
      fi = new  FontInfo();
    }

    return fi;
  }


  public java.awt.Color getColor(int idx, Color defaultValue){
    if (idx >= 0 && idx < this.colorTable.size() ){
     return (java.awt.Color) this.colorTable.get(idx);
    }
    return defaultValue;
  }


  /** liefert Highlight-Farben
   */
  public static Color getHighLight(int idx){
    // After the decrement, 0 and numbers above 16 fall outside the array and yield white.
    idx--;
    Color result = Color.white;
    if (idx  >= 0 && idx  < highlights.length){
      result = highlights[idx];
    }
    return result;
  }


  public void applyDefaultFontName(TextProperties tp){
    // Default-Font mit Namen versorgen
    FontInfo fi = getFont(this.defaultFontNr);
    tp.fontFamily = fi.family;
    tp.fontName = fi.name;
  }


  public String getDefaultEncoding() {
    return encoding;
  }
  
  void setCodepage(int codepage){
      this.codepage = codepage;
      // The name is "Cp" plus the number, so the constructor's 1252 yields "Cp1252".
      this.encoding = "Cp"+ codepage;
  }
}
