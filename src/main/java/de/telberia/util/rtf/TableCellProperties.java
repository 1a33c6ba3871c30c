/*
 * Describes one table cell: right boundary, four optional borders, padding with per-side ignore
 * flags, merge flags, shading and vertical alignment. TableRowProperties uses copy() to start each
 * new cell from its template.
 */
package de.telberia.util.rtf;

import java.awt.Color;

public class TableCellProperties implements Cloneable {
  public int rightBoundary = 0;
  public RTFBorderProperties borderLeft, borderRight, borderTop, borderBottom;

  public int verticalAlign = 4;
  public int paddingLeft = 0,
    paddingRight = 0,
    paddingTop = 0,
    paddingBottom = 0;

  public boolean
    ignorePaddingLeft = true,
    ignorePaddingRight = true,
    ignorePaddingTop = true,
    ignorePaddingBottom = true;

  public boolean mergeVertrical = false;

  public Color shadingForeground = null,
               shadingBackground = null;
  public double shading = 0;

  public boolean mergeHorizontalFirst = false;
  public boolean mergeHorizontal = false;

  public int writingMode = 0;

  /**
   * Borders are copied, so editing the duplicate's borders leaves the original intact; Color
   * fields are shared because Color is immutable.
   */
  public TableCellProperties copy() {
    try {
      TableCellProperties retval = (TableCellProperties) super.clone();
      retval.borderLeft   = borderLeft   == null ? null : borderLeft.copy();
      retval.borderRight  = borderRight  == null ? null : borderRight.copy();
      retval.borderTop    = borderTop    == null ? null : borderTop.copy();
      retval.borderBottom = borderBottom == null ? null : borderBottom.copy();
      return retval;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
