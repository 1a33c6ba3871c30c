package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a table with an optional caption for fo:table-and-caption. When present, the caption is
 * emitted before the table.
 */
public class TableAndCaption extends FlowObject {

  private Table table;

  private TableCaption caption;


  public TableAndCaption(Table table) {
    super("fo:table-and-caption");
    setTable(table);
  }


  TableAndCaption() {
    // This package-level constructor creates the object without a table. The table is filled in
    // later through setTable or addUnsafe.
    this(null);
  }


  // ------------------------------------------------------------
  // --- [TABLE ACCESS]
  // ------------------------------------------------------------

  
  /**
   * Sets the internal table instance to the
   * specified <code>table</code> argument.
   * @param table the table, may be null
   * @see #getTable
   */
  public void setTable(Table table) {
    this.table = table;
    // Only a non-null table is reparented. Passing null just clears the reference.
    if (table != null) {
      table.setParent(this);
    }
  }


  /**
   * Returns the table instance for this object.
   * The table can get set with the constuctor or
   * the method {@link #setTable}.
   * @return the current set table instance
   * @see #setTable
   */
  public Table getTable() {
    return table;
  }
  
  
  
  // ------------------------------------------------------------
  // --- [TABLE CAPTION ACCESS]
  // ------------------------------------------------------------

  public void setTableCaption(TableCaption tableCaption) {
    this.caption = tableCaption;
    // Same rule as setTable: a null caption clears the reference without any parent change.
    if (tableCaption != null) {
      tableCaption.setParent(this);
    }
  }
  
  public TableCaption getTableCaption() {
    return caption;
  }
  
  
  
  // ------------------------------------------------------------
  // --- [ATTRIBUTE ACCESS]
  // ------------------------------------------------------------
  
  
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
  
  
  
  // ------------------------------------------------------------
  // --- [OVERRIDDEN METHODS]
  // ------------------------------------------------------------  
  
  public List getElements() {
    // Capacity is 2: the optional caption, then the table. The table entry is added even when it
    // is null, so the list always has at least one entry.
    List elements = new ArrayList(2);
    if (caption != null) {
      elements.add(caption);
    }
    elements.add(table);
    return elements;
  }




  // ------------------------------------------------------------
  // --- [BREAK BEFORE/AFTER ATTRIBUTE ACCESS]
  // ------------------------------------------------------------
  
  
    /**
   * Sets the "break-before" attribute for this
   * area. There are some predefined constants available -
   * {@link Values#BREAK_AUTO},
   * {@link Values#BREAK_COLUMN},
   * {@link Values#BREAK_EVEN_PAGE},
   * {@link Values#BREAK_ODD_PAGE} and {@link Values#BREAK_PAGE}.
   * <p>
   * In effect, if a forced break occurs before the formatting
   * object, then break-before-priority is observed for the
   * resolution of pending break conditions of all ancestor
   * areas (qv). In addition a break is inserted immediately
   * before the first line, within the first ancestor area
   * or absolutely positioned viewport of any inline area
   * created by the formatting object, even if it is in a different
   * area.
   *
   * @param breakStyle the new style value
   * @see #getBreakBefore
   * @see Values#BREAK_AUTO
   * @see Values#BREAK_COLUMN
   * @see Values#BREAK_EVEN_PAGE
   * @see Values#BREAK_ODD_PAGE
   * @see Values#BREAK_PAGE
   */
  public void setBreakBefore(Values.Break breakStyle) {
    setAttribute("break-before", breakStyle);
  }
  
  /**
   * Returns the "break-before" attribute value. See {@link #setBreakBefore}
   * for details.
   * @return current style value
   * @see #setBreakBefore
   */
  public Values.Break getBreakBefore() {
    // An unset break-before reads as Values.BREAK_AUTO. breakClass is shared with getBreakAfter,
    // so whichever getter runs first loads the Class.
    return (Values.Break)getObjectValue("break-before", false, breakClass == null ? breakClass = loadClass("de.telberia.jfo.attributes.Values$Break") : breakClass, Values.BREAK_AUTO);
  }
  
  /**
   * Sets the "break-after" attribute for this
   * area. There are some predefined constants available -
   * {@link Values#BREAK_AUTO},
   * {@link Values#BREAK_COLUMN},
   * {@link Values#BREAK_EVEN_PAGE},
   * {@link Values#BREAK_ODD_PAGE} and {@link Values#BREAK_PAGE}.
   * <p>
   * In effect, if a forced break occurs after the formatting
   * object, then break-after-priority is observed for the
   * resolution of pending break conditions of all ancestor
   * areas (qv). In addition a break is inserted immediately
   * after the last line, within the last ancestor area
   * or absolutely positioned viewport of any inline area
   * created by the formatting object, even if it is in a different
   * area.
   *
   * @param breakStyle the new style value
   * @see #getBreakAfter
   * @see Values#BREAK_AUTO
   * @see Values#BREAK_COLUMN
   * @see Values#BREAK_EVEN_PAGE
   * @see Values#BREAK_ODD_PAGE
   * @see Values#BREAK_PAGE
   */
  public void setBreakAfter(Values.Break breakStyle) {
    setAttribute("break-after", breakStyle);
  }
  
  /**
   * Returns the "break-after" attribute value. See {@link #setBreakAfter}
   * for details.
   * @return current value
   * @see #setBreakAfter
   */
  public Values.Break getBreakAfter() {
    // An unset break-after also reads as Values.BREAK_AUTO.
    return (Values.Break)getObjectValue("break-after", false, breakClass == null ? breakClass = loadClass("de.telberia.jfo.attributes.Values$Break") : breakClass, Values.BREAK_AUTO);
  }
  static Class breakClass;




  public boolean addUnsafe(Object o) {
    // A Table or TableCaption is stored directly, replacing any earlier one, without setting its
    // parent. Every other object, including null, is refused with false.
    if (o instanceof Table) {
      table = (Table)o;
      return true;
    }
    if (o instanceof TableCaption) {
      caption = (TableCaption)o;
      return true;
    }
    return false;
  }
  
  static Class loadClass(String name) {
    try {
      // The checked exception becomes NoClassDefFoundError, so the break getters need no throws
      // clause.
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
