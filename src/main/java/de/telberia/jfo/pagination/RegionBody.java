/*
 * Models the body region of a simple page master. It stores column count, column gap, display
 * alignment and writing mode as attributes, with defaults when unset, and exposes border, padding,
 * margin and background through public accessors. It accepts no child elements.
 */
package de.telberia.jfo.pagination;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.util.Util;
import de.telberia.util.Measure;

import java.util.List;

public class RegionBody extends FormattingObject {

  private static final String ATTR_columns = "column-count";
  private static final String ATTR_gapSize = "column-gap";
  private static final String ATTR_dispAlign = "display-align";


  RegionBody(SimplePageMaster simplePageMaster) {
    super("fo:region-body", simplePageMaster);
  }

  RegionBody() {
    this(null);
  }

  /**
   * The body region has no child list and returns null rather than an empty list.
   */
  public List getElements() {
    return null;
  }

  public boolean hasBorder() {
    return super.hasBorder();
  }

  public Border getBorder() {
    return super.getBorder();
  }

  public void setBorder(Border b) {
    super.setBorder(b);
  }

  public Padding getPadding() {
    return super.getPadding();
  }

  public void setPadding(Padding padding) {
    super.setPadding(padding);
  }

  public Margin getMargin() {
    return super.getMargin();
  }

  public void setMargin(Margin margin) {
    super.setMargin(margin);
  }

  public Background getBackground() {
    return super.getBackground();
  }

  public void setBackground(Background background) {
    super.setBackground(background);
  }

  /**
   * Attribute column-count. at least 1
   */
  public void setColumns(int c) {
    // Values below 1 are clamped, so setColumns(0) or setColumns(-3) stores 1.
    if (c < 1) c = 1;
    super.setAttribute(ATTR_columns, c);
  }

  /**
   * Attribute column-count. at least 1
   */
  public int getColumns() {
    // An unset column-count reads as 1, so callers always get at least one column.
    return ((Integer) super.getObjectValue(ATTR_columns, Integer.class, new Integer(1)))
        .intValue();
  }

  public void setGapSize(Measure ms) {
    setAttribute(ATTR_gapSize, ms);
  }

  public Measure getGapSize() {
    return Util.nonNull(getMeasureValue(ATTR_gapSize));
  }

  public void setDisplayAlign(Values.DisplayAlignment da) {
    setAttribute(ATTR_dispAlign, da);
  }

  public Values.DisplayAlignment getDisplayAlign() {
    // Falls back to before-alignment when no display-align is set.
    return (Values.DisplayAlignment) getObjectValue(ATTR_dispAlign, false, Values.DisplayAlignment.class, Values.DISPLAY_ALIGN_BEFORE);
  }

  public Values.WritingMode getWritingMode() {
    // Falls back to left-to-right, top-to-bottom writing mode when none is set.
    return (Values.WritingMode) getObjectValue("writing-mode", false, Values.WritingMode.class, Values.WRITING_MODE_LR_TB);
  }

  public void setWritingMode(Values.WritingMode wm) {
    setAttribute("writing-mode", wm);
  }

  /**
   * Rejects every object, since a body region holds no children.
   */
  public boolean addUnsafe(Object o) {
    return false;
  }

  // Loads the class with the given name.
  static Class loadClass(String name) {
    // Wraps ClassNotFoundException as NoClassDefFoundError, so there is no throws clause.
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
