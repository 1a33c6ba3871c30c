package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.util.Measure;

import java.util.List;

/**
 * Class represents a column description (declaration) of a table.
 * Implementation of the element fo:table-column.
 * Only the padding, border and background
 * attributes are used.
 */
public class TableColumn extends FlowObject {


  public TableColumn() {
    super("fo:table-column");
  }


  public TableColumn(Measure width) {
    this();
    setWidth(width);
  }


  /**
   * Table columns cannot have nested elements.
   * @see de.telberia.jfo.FormattingObject#getElements
   */
  public List getElements() {
    // Returns null, not an empty list, so callers walking child elements must check for null.
    return null;
  }

  public void setWidth(Measure width) {
    // width must not be null. It is stored as a points string and read back through
    // getMeasureValue.
    setAttribute("column-width", width.toString(Measure.POINTS, 5));
  }

  public Measure getWidth() {
    return getMeasureValue("column-width");
  }




  public Padding getPadding() {
    return super.getPadding();
  }

  public void setPadding(Padding padding) {
    super.setPadding(padding);
  }


  public boolean hasBorder() {
    return super.hasBorder();
  }

  public Border getBorder() {
    return super.getBorder();
  }

  public void setBorder(Border border) {
    super.setBorder(border);
  }


  public Background getBackground() {
    return super.getBackground();
  }

  public void setBackground(Background background) {
    super.setBackground(background);
  }


  public boolean addUnsafe(Object o) {
    // Always refuses children, matching getElements.
    return false;
  }

}
