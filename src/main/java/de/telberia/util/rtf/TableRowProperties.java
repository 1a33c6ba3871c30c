/*
 * Collects a row's layout and its cells. Cell settings accumulate in a pending cell until
 * nextCell() appends it to cellProps and starts a fresh pending cell from defaultCell.
 */
package de.telberia.util.rtf;

import java.util.ArrayList;
import java.util.List;

public class TableRowProperties implements Cloneable {

  public int leftIndent = 0;

  /**
   * Half the space between the cells of the row, 70 by default
   **/
  public int halfSpaceBetweenCells = 70;

  public boolean isHeader = false;
  public boolean keepTogether = false;

  /**
   * 0 by default
   **/
  public int alignment = 0;

  /**
   * 0 = auto
   **/
  public int height = 0;

  /**
   * a list of TableCellProperties
   **/
  public List cellProps = new ArrayList(8);
  TableCellProperties uncommitedCell = new TableCellProperties();
  TableCellProperties defaultCell = new TableCellProperties();


  /**
   * Field-level clone: the duplicate shares cellProps and both cell objects with the original.
   */
  public TableRowProperties copy() {
    try {
      return (TableRowProperties) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  void nextCell() {
    this.cellProps.add(uncommitedCell);
    uncommitedCell = defaultCell.copy();
  }

  /**
   * Throws IndexOutOfBoundsException when no cell has been committed yet.
   */
  public TableCellProperties getLastCellProperties() {
    return (TableCellProperties) this.cellProps.get(this.cellProps.size() - 1);
  }
}
