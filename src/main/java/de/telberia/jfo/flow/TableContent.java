package de.telberia.jfo.flow;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.util.Measure;

import java.awt.Color;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for table body, header and footer.
 */
public abstract class TableContent extends ContentHolder {


  public TableContent(String elementName) {
    super(elementName);
  }

  protected TableContent(String elementName, FormattingObject parent) {
    super(elementName, parent);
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


  public Accessibility getAccessibility() {
    return super.getAccessibility();
  }

  public void setAccessibility(Accessibility a) {
    super.setAccessibility(a);
  }


  public RelativePosition getRelativePosition() {
    return super.getRelativePosition();
  }

  public void setRelativePosition(RelativePosition r) {
    super.setRelativePosition(r);
  }


  public TableCell getCell(int row, int col) {
    TableRow tr = getRow(row);
    // Gives null when the row lookup gives null; otherwise the row resolves col.
    return (tr == null) ? null : tr.getCell(col);
  }


  /**
   * Adds a table row (TableRow) object to the
   * internal list of rows of this object.
   * @param row the new row
   * @see #add(java.lang.Object[][])
   * @see #getRow
   * @see #add(int, de.telberia.jfo.flow.TableRow)
   */
  public void add(TableRow row) {
    addElement(row);
  }

  /**
   * Adds a table row (TableRow) object to the
   * internal list of rows of this object at the
   * specified position in the dection order.
   * @param pos zero based position
   * @param row the new row
   * @see #add(de.telberia.jfo.flow.TableRow)
   * @see #add(java.lang.Object[][])
   * @see #getRow
   */
  public void add(int pos, TableRow row) {
    // pos is the zero-based index among the rows already present.
    addElement(pos, row);
  }




  /**
   * Adds an array of table row (TableRow) objects to the
   * internal list of rows of this object.
   * @param rows the new rows
   * @see #add(java.lang.Object[][])
   * @see #getRow
   */
  public void add(TableRow[] rows) {
    // Null or zero-length arrays add nothing. Arrays.asList wraps the array without copying it.
    if ( (rows == null) || (rows.length < 1) ) {
      return;
    }
    List list = Arrays.asList(rows);          // generate list wrapper
    addAllImpl(list);                         // append to list
  }




  /**
   * Adds a 2-dim array of row objects as
   * List of row objects. Each row array is wrapped
   * in a new TableRow; a null row becomes an empty row.
   * @param rows table body data array
   * @see #getRow
   * @see #add(de.telberia.jfo.flow.TableRow[])
   * @see #add(de.telberia.jfo.flow.TableRow)
   */
  public void add(Object[][] rows) {
    if ( (rows == null) || (rows.length < 1) ) {
      return;
    }
    // A null row becomes an empty TableRow, so the number of rows added always equals rows.length.
    for(int n = 0; n < rows.length; n++) {
      Object[] row = rows[n];
      if (row == null) {
        add(new TableRow());
      } else {
        add(new TableRow(row));
      }
    }
  }


  /**
   * Returns the table row (TableRow) object
   * at the specified position.
   * @param index zero-based position of row
   * @return the found row
   * @see #add(int, de.telberia.jfo.flow.TableRow)
   * @see #add(java.lang.Object[][])
   * @see #add(de.telberia.jfo.flow.TableRow)
   */
  public TableRow getRow(int index) {
    return (TableRow)get(index);
  }






  // ------------------------------------------------------------
  // --- [FORMATTING UTILITIES]
  // ------------------------------------------------------------


  /**
   * Utility method: defines the a cell border
   * for any cell of this body or header.
   * Defines a solid border for any cell.
   * @param width the border width
   */
  public void setCellBorders(Measure width) {
    setCellBorders(width, Color.black, Border.STYLE_SOLID);
  }

  /**
   * Utility method: defines the a cell border
   * for any cell of this body or header.
   * Defines a solid border for any cell.
   * @param widthInPt the border with in pt
   */
  public void setCellBorders(int widthInPt) {
    // The int is taken as points. For example, 1 gives a 1pt solid black border around every cell.
    setCellBorders(Measure.Factory.create(Measure.POINTS, widthInPt));
  }

  /**
   * Utility method: defines the a cell border
   * for any cell of this body or header.
   * Defines a solid border for any cell.
   * @param width the border width
   * @param style the border style
   */
  public void setCellBorders(Measure width, Border.Style style) {
    setCellBorders(width, Color.black, style);
  }

  public void setCellBorders(Measure width, Color color, Border.Style style) {
    // Inner edges get half the width on each side, so two neighbouring cells together draw one
    // full line. For example, width 2pt gives 2pt outer edges and 1pt + 1pt between cells.
    Measure halfWid = width.scaled(0.5);    // width for neibour cell
    boolean isFirstRow = true;
    boolean isLastRow;
    boolean isFirstCell;
    boolean isLastCell;

    if (isEmpty()) {
      return;
    }

    // count the rows that have cells
    int filledRows = 0;
    Iterator iterCount = getElements().iterator();
    while (iterCount.hasNext()) {
      if (!((TableRow)iterCount.next()).isEmpty()) {
        filledRows++;
      }
    }

    // Rows and cells are cast directly. A child that is not a TableRow or TableCell throws
    // ClassCastException.
    Iterator iterRows = getElements().iterator();
    while (iterRows.hasNext()) {

      // get next row an check status
      TableRow row = (TableRow)iterRows.next();
      // The last row is the last one that has cells; rows without cells are not counted.
      isLastRow = (row.isEmpty() ? false : (--filledRows == 0));
      isFirstCell = true;

      // no cells in row, next loop
      if (row.isEmpty()) {
        // Empty rows are skipped before isFirstRow is cleared, so the first row with cells still
        // gets the full top width.
        continue;
      }

      // iterate over all cells of the row
      Iterator iterCells = row.getElements().iterator();
      while (iterCells.hasNext()) {

        // get next cell instance and check status
        TableCell cell = (TableCell)iterCells.next();
        isLastCell = (iterCells.hasNext() ? false : true);

        // get border of cell
        Border border = cell.getBorder();

        // always set the border style and color, the neibours don't
        // have to set this values!
        border.setStyle(style);
        // Style and color go on every cell, because each cell draws its own part of a shared edge.
        border.setColor(color);

        // set border width for horizontal directions, outer-most
        // borderlines get the full width, the borderlines between
        // cells get half of it
        border.setLeftWidth(isFirstCell ? width : halfWid);
        border.setRightWidth(isLastCell ? width : halfWid);
        border.setTopWidth(isFirstRow ? width : halfWid);
        border.setBottomWidth(isLastRow ? width : halfWid);

        isFirstCell = false;
      }

      isFirstRow = false;
    }

  }



  /**
   * Utility method: defines the a horizontal
   * padding for the cells of this body or header.
   * @param width margin
   */
  public void setSpaceAroundCells(Measure width) {
    // Sets left and right padding only; top and bottom stay as they were.
    setHorizontalPadding(width);
  }


  public void setHorizontalPadding(Measure width) {
    if (isEmpty()) {
      return;
    }

    // iterate over all rows, than over all cells
    Iterator iterRows = getElements().iterator();
    while (iterRows.hasNext()) {

      // get next row instance
      TableRow row = (TableRow)iterRows.next();   // get next row

      // no cells in row, next loop
      if (row.isEmpty()) {
        continue;
      }

      // iterate over all cells of the row
      Iterator iterCells = row.getElements().iterator();
      while (iterCells.hasNext()) {

        // get next cell instance and padding
        TableCell cell = (TableCell)iterCells.next();
        Padding padding = cell.getPadding();
        // Overwrites left and right on each cell's padding object and keeps its top and bottom
        // values.
        padding.setLeft(width);
        padding.setRight(width);
      }
    }
  }




  /**
   * Utility method: defines the a vertical
   * padding for the cells of this body or header.
   * @param width margin
   */
  public void setVerticalPadding(Measure width) {
    if (isEmpty()) {
      return;
    }

    // iterate over all rows, than over all cells
    Iterator iterRows = getElements().iterator();
    while (iterRows.hasNext()) {

      // get next row instance
      TableRow row = (TableRow)iterRows.next();   // get next row

      // no cells in row, next loop
      if (row.isEmpty()) {
        continue;
      }

      // iterate over all cells of the row
      Iterator iterCells = row.getElements().iterator();
      while (iterCells.hasNext()) {

        // get next cell instance and padding
        TableCell cell = (TableCell)iterCells.next();
        Padding padding = cell.getPadding();
        // Overwrites top and bottom and keeps each cell's left and right padding.
        padding.setTop(width);
        padding.setBottom(width);
      }
    }
  }

}
