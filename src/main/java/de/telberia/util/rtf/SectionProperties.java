/*
 * Holds one RTF section's page geometry, margins, header and footer offsets, column layout and
 * break type as public mutable fields with fixed defaults. copy() gives an independent duplicate,
 * reset() clears the break type and two page flags, and applyDefaults() pulls the page layout from
 * another instance while restoring a page break.
 */
package de.telberia.util.rtf;

public class SectionProperties implements Cloneable {
  public static final int SECTION_BREAK_NONE = 0;
  public static final int SECTION_BREAK_COLUMN = 1;
  public static final int SECTION_BREAK_PAGE = 2;
  public static final int SECTION_BREAK_EVEN = 3;
  public static final int SECTION_BREAK_ODD = 4;

  public int pageHeight = 15840;
  public int pageWidth = 12240;

  public int pageMarginLeft = 1800;
  public int pageMarginRight = 1800;
  public int pageMarginTop = 1440;
  public int pageMarginBottom = 1440;

  public int headerOffset = 720;
  public int footerOffset = 720;

  public Integer restartPageNumber = null;
  public boolean titlePage = false;
  public boolean facingPages = false;
  public boolean marginMirror = false;
  public boolean endnotesIncluded = true;

  public int verticalAlignment = 4;

  public int columns = 1;
  public int spaceBetweenColumns = 720;

  public int breakType = SECTION_BREAK_PAGE;

  /**
   * Field-by-field clone; every field is a primitive or an Integer, so the duplicate shares
   * nothing mutable. The catch cannot trigger while the class implements Cloneable.
   */
  public SectionProperties copy() {
    try {
      return (SectionProperties)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  public void reset() {
    breakType = SECTION_BREAK_PAGE;
    titlePage = false;
    facingPages = false;
  }

  /**
   * With the defaults this is 12240 - 1800 - 1800 = 8640; nothing stops the result going negative
   * when the margins exceed the width.
   */
  public int getContentWidth() {
    return pageWidth - pageMarginLeft - pageMarginRight;
  }

  public int getContentHeight() {
    return pageHeight - pageMarginTop - pageMarginBottom;
  }

  public void applyDefaults(SectionProperties updated) {
    this.pageHeight          = updated.pageHeight;
    this.pageWidth           = updated.pageWidth;
    this.pageMarginBottom    = updated.pageMarginBottom;
    this.pageMarginLeft      = updated.pageMarginLeft;
    this.pageMarginRight     = updated.pageMarginRight;
    this.pageMarginTop       = updated.pageMarginTop;
    this.columns             = updated.columns;
    this.spaceBetweenColumns = updated.spaceBetweenColumns;
    this.verticalAlignment   = updated.verticalAlignment;


    // new section attributes
    breakType = SECTION_BREAK_PAGE;
  }


}
