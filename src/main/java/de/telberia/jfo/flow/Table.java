package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;
import de.telberia.util.Measure;

import java.util.ArrayList;
import java.util.List;

/**
 * Class represents the <code>fo:table</code> element.
 * Contains descriptions for columns, and the content
 * body and, optional, a header, footer.
 */
public class Table extends FlowObject implements BlockGroupMember{

  // ------------------------------------------------------------
  // --- [CONSTANTS]
  // ------------------------------------------------------------

  /**
   * Border collapse value: collapse.
   */
  public static String BORDER_COLLAPSE_COLLAPSE = "collapse";

  /**
   * Border collapse value: separate.
   */
  public static String BORDER_COLLAPSE_SEPARATE = "separate";

  /**
   * Border collapse value: collapse with precedence.
   */
  public static String BORDER_COLLAPSE_SEPARATE_WITH_PRECEDENCE = "collapse-with-precedence";




  // ------------------------------------------------------------
  // --- [FIELDS]
  // ------------------------------------------------------------

  /**
   * The header instance or null, if not used.
   */
  private TableHeader header = null;

  /**
   * The footer instance or null, if not used.
   */
  private TableFooter footer = null;

  /**
   * The body instance. (will neve be null)
   */
  private TableBody body = new TableBody(this);

  /**
   * List of defined columns.
   */
  private List columns = new ArrayList();




  // ------------------------------------------------------------
  // --- [CONSTRUCTORS]
  // ------------------------------------------------------------

  /**
   * Instantiates a new empty Table object,
   * default attribute values will set
   */
  public Table() {
    // Every table starts with table-layout "fixed" and border-collapse "collapse". Callers change
    // the collapse model afterwards with setBorderCollapse.
    super("fo:table");

    // set default values
    super.setAttribute("table-layout", "fixed");

    // set collapse model
    setBorderCollapse(BORDER_COLLAPSE_COLLAPSE);
  }




  /**
   * Instantiates a new empty Table object for the specified number
   * of columns. Any column will get the specified width.
   * @param columns list of all columns for this table.
   */
  public Table(Measure[] columns) {
    this();
    // A null column array leaves the table without columns but keeps the defaults set by this().
    if (columns == null) {
      return;
    }
    for(int i = 0; i < columns.length; i++) {
      // One column is created per array entry, in array order. Each gets this table as parent
      // through add.
      TableColumn column = new TableColumn(columns[i]);
      add(column);
    }
  }




  /**
   * Instantiates a new empty Table object and adds new rows 
   * columns. Any column will get the specified width.
   * @param columns list of all columns for this table.
   * @param rowData array of row data for the body
   */
  public Table(Measure[] columns, Object[][] rowData) {
    this(columns);
    // Columns are added first by this(columns). The rows then go to the body, which exists from
    // construction on.
    if (rowData == null) {
      return;
    }
    getBody().add(rowData);
  }






  /**
   * Instantiates a new Table object and adds two lists
   * of rows, one for the header, one for the body.
   * Any column will get the specified width.
   * @param columns list of all columns for this table.
   * @param body array of row data for the body
   * @param header array of row data for the header
   */
  public Table(Measure[] columns, Object[][] body, Object[][] header) {
    this(columns);
    if (body != null) {
      getBody().add(body);
    }
    // The header is created, through getHeader, only when header rows are given. For a null header
    // array hasHeader stays false.
    if (header != null) {
      getHeader().add(header);
    }
  }




  /**
   * Instantiates a new empty Table object and adds new rows
   * columns. Any column will get the specified width.
   * @param columns list of all columns for this table.
   * @param rows array of rows
   */
  public Table(Measure[] columns, TableRow[] rows) {
    this(columns);
    if (rows != null) {
      getBody().add(rows);
    }
  }

  /**
   * Instantiates a new Table object and adds two lists
   * of rows, one for the header, one for the body.
   * Any column will get the specified width.
   * @param columns list of all columns for this table.
   * @param body array of rows for the body
   * @param header array of rows for the header
   */
  public Table(Measure[] columns, TableRow[] body, TableRow[] header) {
    this(columns);
    if (body != null) {
      getBody().add(body);
    }
    if (header != null) {
      getHeader().add(header);
    }
  }




  // ------------------------------------------------------------
  // --- [TABLE ROWS (BODY) CONTENT ACCESS]
  // ------------------------------------------------------------


  /**
   * Convenient method to add a row with a number of values to
   * the table's body. A new TableRow object will be generated with
   * TableRow(Object[] rowData). The order of row adding (and the order
   * 'insertion' order) is equal to the calls of <code>addRowToBody</code>.
   * @param rowData data of the new row
   * @see #getBody
   * @see #addRowToBody(de.telberia.jfo.flow.TableRow)
   */
  public void addRowToBody(Object[] rowData) {
    // The values are wrapped in a new TableRow, which is appended after all rows added so far.
    TableRow row = new TableRow(rowData);
    addRowToBody(row);
  }


  /**
   * Convenient method to add a row to this table's body.
   * The order of row adding (and the order 'insertion' order)
   * is equal to the calls of <code>addRowToBody</code>.
   * @param row the new row
   * @see #getBody
   * @see #addRowToBody(java.lang.Object[])
   */
  public void addRowToBody(TableRow row) {
    getBody().add(row);
  }



  // ------------------------------------------------------------
  // --- [OVERWRITE METHODS]
  // ------------------------------------------------------------


  /**
   * Returns the list of content elements of this group -
   * including content, columns, header and footer.
   * @return list of elements.
   * @see de.telberia.jfo.FormattingObject#getElements
   */
  public List getElements() {
    // Capacity covers all columns plus header, footer and body. Elements come out in this order:
    // column declarations, header, footer, body.
    List elements = new ArrayList(columns.size() + 3);
    elements.addAll(columns);                    // add column declarations
    // A header or footer that exists but holds no rows is left out. Calling getHeader alone
    // therefore does not emit an empty header.
    if ( (header != null) && (!header.isEmpty()) ) {   // add header contents
      elements.add(header);
    }
    if ( (footer != null) && (!footer.isEmpty()) ) {
      elements.add(footer);                     // add footer if defined
    }
    // The body is always emitted, even when it has no rows.
    elements.add(body);                          // add body
    return elements;
  }




  // ------------------------------------------------------------
  // --- [HEADER ACCESS]
  // ------------------------------------------------------------


  /**
   * Sets a new {@link TableHeader} instance
   * to this table.
   * @param header  the new table header instance
   * @see #getHeader
   */
  public void setHeader(TableHeader header) {
    // Passing null removes the header. A non-null header is reparented to this table.
    this.header = header;
    if (header != null) {
      header.setParent(this);
    }
  }


  /**
   * Sets a new {@link TableFooter} instance
   * to this table.
   * @param footer  the new table footer instance
   * @see #getFooter
   */
  public void setFooter(TableFooter footer) {
    this.footer = footer;
    if (footer != null) {
      footer.setParent(this);
    }
  }


  /**
   * Returns, if this table has an table
   * header declaration instance.
   * @return  if this object has a table header.
   * @see #getHeader
   */
  public boolean hasHeader() {
    // This is true as soon as a header object exists, even if it has no rows.
    return header != null;
  }


  /**
   * Returns the table header of this table.
   * If not yet set, a {@link TableHeader} instance
   * will be created, assigned and returned.
   * @return the table header instance
   * @see #setHeader
   */
  public TableHeader getHeader() {
    if (header == null) {
      // Because the header is created lazily here, any call to getHeader makes hasHeader return
      // true from then on.
      setHeader(new TableHeader());       // no header installed, assign and
    }                                    // return a new object
    return header;
  }



  // ------------------------------------------------------------
  // --- [FOOTER ACCESS]
  // ------------------------------------------------------------


  /**
   * Returns, if this table has an table
   * footer declaration instance.
   * @return  if this object has a table footer.
   * @see #getFooter
   */
  public boolean hasFooter() {
    return footer != null;
  }


  /**
   * Returns the table footer of this table.
   * If not yet set, a {@link TableFooter} instance
   * will be created, assigned and returned.
   * @return the table footer instance
   * @see #setFooter
   */
  public TableFooter getFooter() {
    if (footer == null) {
      setFooter(new TableFooter());       // no footer installed, assign and
    }                                     // return a new object
    return footer;
  }


  // ------------------------------------------------------------
  // --- [BODY ACCESS]
  // ------------------------------------------------------------

  /**
   * Returns the table body instance with the table's content.
   * @return the table body
   * @see #addRowToBody
   * @see TableBody#add(de.telberia.jfo.flow.TableRow)
   * @see TableBody#add(java.lang.Object[][])
   */
  public TableBody getBody() {
    // The body is created with the table, so callers can add rows without a null check.
    return body;
  }


  // ------------------------------------------------------------
  // --- [TABLE COLUMN CONTENT ACCESS]
  // ------------------------------------------------------------


  /**
   * Adds the specified column to the list
   * of columns (column definitions) of this table.
   * The created and assigned relation (parent) will be
   * used for the resolver.
   * @param column  the new column instance
   * @see #getColumns
   * @see #addColumn
   */
  public void add(TableColumn column) {
    // A null column is ignored rather than stored.
    if (column == null) {
      return;
    }
    // The parent is set so that attribute resolution for the column can reach this table.
    columns.add(column);
    column.setParent(this);
  }


  /**
   * Adds a new column definition object to the list
   * of columns of this table. The column instance
   * will be created internal and added to the list
   * of columns.
   * @param width the new column width
   */
  public void addColumn(Measure width) {
    TableColumn col = new TableColumn(width);
    add(col);
  }


  /**
   * Adds the specified column to the list
   * of columns (column definitions) of this table at
   * the specified position.
   * The created and assigned relation (parent) will be
   * used for the resolver.
   * @param column  the new column instance
   * @param pos     the zero-based index position
   * @see #getColumns
   * @see #addColumn
   */
  public void add(int pos, TableColumn column) {
    if (column == null) {
      return;
    }
    // pos follows List.add: 0 inserts first and getColumnCount() appends. Other values throw
    // IndexOutOfBoundsException.
    columns.add(pos, column);
    column.setParent(this);
  }


  /**
   * Adds a new column definition object to the list
   * of columns of this table. The column instance
   * will be created internal and added to the list
   * of columns.
   * @param pos     the zero-based index position
   * @param width the new column width
   */
  public void addColumn(int pos, Measure width) {
    TableColumn col = new TableColumn(width);
    add(pos, col);
  }


  /**
   * Returns the list containing all
   * column definitions for this table.
   * @return all column definitions
   * @see #getColumn
   */
  public List getColumns() {
    // Returns the live list. Columns added through it bypass add and get no parent.
    return columns;
  }


  /**
   * Returns the column at the specified table index.
   * If no column with the specified <code>index</code>
   * exists, null is returned.
   * @param index index of the column (min. 0)
   * @return  the found column definition or null, if not exits
   */
  public TableColumn getColumn(int index) {
    // Indexes out of range, including negative ones, give null rather than an exception.
    if ( (index < 0) || (index >= getColumnCount()) ) {
      return null;
    }

    return (TableColumn)getColumns().get(index);
  }


  /**
   * Returns the current number of columns
   * of this table. (Shouldn't be less then 1.)
   * @return number of columns
   */
  public int getColumnCount() {
    // The count may be 0; nothing here enforces at least one column.
    return columns.size();
  }




  // ------------------------------------------------------------
  // --- [BREAK BEFORE/AFTER ATTRIBUTE ACCESS]
  // ------------------------------------------------------------


  /**
   * Sets the "break-before" attribute for this
   * table. There are some predefined constants available -
   * {@link Values#BREAK_AUTO},
   * {@link Values#BREAK_COLUMN},
   * {@link Values#BREAK_EVEN_PAGE},
   * {@link Values#BREAK_ODD_PAGE} and {@link Values#BREAK_PAGE}.
   * <p>
   * In effect, if a forced break occurs before the formatting
   * object, then break-before-priority is observed for the
   * resolution of pending break conditions of all ancestor
   * areas (qv). In addition a break is inserted immediately
   * before the first line, within the first ancestor block-level
   * area or absolutely positioned viewport of any inline area
   * created by the formatting object, even if it is in a different
   * block-level area.
   *
   * @param breakStyle the new style value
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
   * Sets the "break-after" attribute for this
   * table. There are some predefined constants available -
   * {@link Values#BREAK_AUTO},
   * {@link Values#BREAK_COLUMN},
   * {@link Values#BREAK_EVEN_PAGE},
   * {@link Values#BREAK_ODD_PAGE} and {@link Values#BREAK_PAGE}.
   * <p>
   * In effect, if a forced break occurs after the formatting
   * object, then break-after-priority is observed for the
   * resolution of pending break conditions of all ancestor
   * areas (qv). In addition a break is inserted immediately
   * after the last line, within the last ancestor block-level
   * area or absolutely positioned viewport of any inline area
   * created by the formatting object, even if it is in a different
   * block-level area.
   *
   * @param breakStyle the new style value
   * @see Values#BREAK_AUTO
   * @see Values#BREAK_COLUMN
   * @see Values#BREAK_EVEN_PAGE
   * @see Values#BREAK_ODD_PAGE
   * @see Values#BREAK_PAGE
   */
  public void setBreakAfter(Values.Break breakStyle) {
    setAttribute("break-after", breakStyle);
  }




  // ------------------------------------------------------------
  // --- [ACCESS ATTRIBUTE]
  // ------------------------------------------------------------

  public Margin getMargin() {
    return super.getMargin();
  }


  public void setMargin(Margin margin) {
    super.setMargin(margin);
  }


    /**
   * Returns the current set padding values.
   * @return the padding instance
   */
  public Padding getPadding() {
    return super.getPadding();
  }


  /**
   * Sets the padding object for this
   * FO.
   * @param padding the padding object
   */
  public void setPadding(Padding padding) {
    super.setPadding(padding);
  }

  /**
   * Returns, if this object has an border object.
   * @return if this object has an border object.
   */
  public boolean hasBorder() {
    return super.hasBorder();
  }


  /**
   * Returns the current set border values.
   * @return the border instance
   */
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
  // --- [CLONE]
  // ------------------------------------------------------------


  /**
   * Creates and returns a copy of this object. The header,
   * footer, columns and body are cloned and get the copy
   * as their parent.
   * @return a clone of this instance
   */
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies references only. Without the reassignments below, the copy would share
    // header, footer, column list and body with this table.
    Table table = (Table)super.clone();             // get simple clone

    // correct references
    table.header = (TableHeader)cloned(header, table);
    table.footer = (TableFooter)cloned(footer, table);
    // The copy gets its own column list, so adding a column to one table does not change the
    // other.
    table.columns = clonedList(columns, table);
    table.body = (TableBody)cloned(body, table);

    return table;
  }



// -- Setting border collapse --
  /**
   * Set the border-collapse method for adjacent table cells.
   * The defined constants
   * <ul>
   *  <li>{@link #BORDER_COLLAPSE_COLLAPSE}</li>
   *  <li>{@link #BORDER_COLLAPSE_SEPARATE}</li>
   *  <li> and {@link #BORDER_COLLAPSE_SEPARATE_WITH_PRECEDENCE}</li>
   * </ul>
   * @param value  the new border-collapse value
   * @see #BORDER_COLLAPSE_COLLAPSE
   * @see #BORDER_COLLAPSE_SEPARATE
   * @see #BORDER_COLLAPSE_SEPARATE_WITH_PRECEDENCE
   */
  public void setBorderCollapse(String value) {
    // The value is stored exactly as given. The BORDER_COLLAPSE constants are the expected values.
    super.setAttribute("border-collapse", value);
  }


  
  
  
  // ------------------------------------------------------------
  // --- [WRITING MODE ATTRIBUTE]
  // ------------------------------------------------------------


  /**
   * Returns the value for the writing mode attribute.
   * @return the current writing mode, default: lr-tb
   */
  public Values.WritingMode getWritingMode() {
    // Reads as Values.WRITING_MODE_LR_TB while the attribute is unset. The Class is loaded once
    // and cached in writingModeClass.
    return (Values.WritingMode)getObjectValue("writing-mode", false, writingModeClass == null ? writingModeClass = loadClass("de.telberia.jfo.attributes.Values$WritingMode") : writingModeClass, Values.WRITING_MODE_LR_TB);
  }

  /**
   * Sets the new writing mode value.
   * @param mode  the new mode value
   * @see Values#WRITING_MODE_LR_TB
   */
  public void setWritingMode(Values.WritingMode mode) {
    setAttribute("writing-mode", mode);
  }

  static Class writingModeClass;



  // ------------------------------------------------------------
  // --- [ADD UNSAFE]
  // ------------------------------------------------------------

  public boolean addUnsafe(Object o) {
    // Attaches a child by its type. Header, footer and body are stored directly, replacing any
    // earlier one, without setting their parent. Only columns go through add and get this table as
    // parent. Any other type, including null, gives false.
    if (o instanceof TableHeader) {
      header = (TableHeader)o;
      return true;
    }
    if (o instanceof TableFooter) {
      footer = (TableFooter)o;
      return true;
    }
    if (o instanceof TableBody) {
      body = (TableBody)o;
      return true;
    }
    if (o instanceof TableColumn) {
      add( (TableColumn)o);
      return true;
    }

    return false;
  }



  /**
   * Loads the class named by the argument and returns the
   * Class object representing this class.
   * @param name the name of the class, not null
   * @return class object for a class or an interface
   * with the specific name.
   * @throws NoClassDefFoundError if the class could not found
   */
  static Class loadClass(String name) {
    try {
      // ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so the getters
      // need no throws clause.
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
