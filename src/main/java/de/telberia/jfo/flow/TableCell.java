package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;

/**
 * Implementation of "fo:table-cell"; represents
 * one cell in a {@link TableContent} instance.
 * Model: (marker*,%block;+)
 */
public class TableCell extends ContentHolder {

  /**
   * Initializes a empty  {@link TableCell} instance.
   */
  public TableCell() {
    // The cell starts without content. The other constructors add one Block or element after this.
    super("fo:table-cell");
  }

  /**
   * Instantiates a new TableCell instance and adds
   * the specified block-level element to this cell.
   * @param element the first block-level element for this cell
   */
  public TableCell(BlockGroupMember element) {
    this();
    add(element);
  }


  /**
   * Instantiates a new TableCell instance and adds
   * the text string of the specified argument to this cell.
   * (Or better, add a new {@link Block} instance with the
   * passed text.) 
   * @param text the text for this cell
   */
  public TableCell(String text) {
    this();
    // Text is never added bare; it always goes into a new Block.
    add(new Block(text));
  }


  /**
   * Instantiates a new TableCell instance and adds
   * the text string of the specified argument to this cell.
   * The new block gets the specified white-space-collapse option.
   * @param text the text for this cell
   * @param whiteSpaceCollapse the white-space-collapse option of the block
   * @see #TableCell(java.lang.String)
   */
  public TableCell(String text, boolean whiteSpaceCollapse) {
    this();
    Block block = new Block(text);
    // The collapse option is set on this cell's block before the block is added.
    block.setWhiteSpaceCollapse(whiteSpaceCollapse);
    add(block);
  }

  
  
  /**
   * Instantiates a new TableCell instance and sets
   * the attributes for spanning number of columns. The
   * results are (obviously) same as using the public method {@link #setColumnsSpanned}. 
   * @param element the first block element, not null.
   * @param columnsSpanned  the columns number
   * @see #TableCell(de.telberia.jfo.flow.BlockGroupMember, int, int)
   * @see #setColumnsSpanned
   * @see #setRowsSpanned
   */
  public TableCell(BlockGroupMember element, int columnsSpanned) {
    // Passes 1 for rows, which setRowsSpanned turns into no attribute at all.
    this(element, columnsSpanned, 1);
  }


  /**
   * Instantiates a new TableCell instance and sets
   * the attributes for spanning number of columns and rows. The
   * results are (obviously) same as using the public method {@link #setColumnsSpanned}. 
   * @param element the first block element, not null.
   * @param columnsSpanned  the columns number
   * @param rowsSpanned  the rows number
   * @see #setColumnsSpanned
   * @see #setRowsSpanned
   */
  public TableCell(BlockGroupMember element, int columnsSpanned, int rowsSpanned) {
    // Spans are applied after the content is added. Values below 2 leave the span attributes
    // unset.
    this(element);
    setColumnsSpanned(columnsSpanned);
    setRowsSpanned(rowsSpanned);
  }


  public TableCell(String text, int columnsSpanned, int rowsSpanned) {
    this(text);
    setColumnsSpanned(columnsSpanned);
    setRowsSpanned(rowsSpanned);
  }


  public TableCell(String text, int columnsSpanned) {
    this(text);
    // The rows span is left unset here, so it reads as 1.
    setColumnsSpanned(columnsSpanned);
  }




  
  public TableCell(InlineGroupMember element) {
    this();
    // Inline content goes through add(InlineGroupMember), which wraps it in a Block.
    add(element);
  }



  /**
   * Adds a block-level element (block, table, ...) to the
   * list of elements of this holder. The new element will
   * be added after its predecessor (end of list).
   * @param element the new element.
   */
  public void add(BlockGroupMember element) {
    addElement(element);
  }


  /**
   * Adds a block-level element to the list of elements
   * of this holder. The new element will be published
   * at the given position.
   * @param pos     zero-based insertion position of new element
   * @param element the new element.
   */
  public void add(int pos, BlockGroupMember element) {
    addElement(pos, element);
  }



  /**
   * Adds a new inline element to the list of elements of this holder.
   * The passed element will be wrapped in a new Block instance.
   * @param element the element for the new block
   */
  public void add(InlineGroupMember element) {
    add(new Block(element));
  }


 /**
  * Adds a new text string to the list of elements of this holder.
  * The string will be wrapped in a new Block instance.
  * @param text the text for the new block
  */
  public void add(String text) {
    add(new Block(text));
  }




  // ------------------------------------------------------------
  // --- [METHODS WITH TABLE SPECIFY ACCESS]
  // ------------------------------------------------------------

  /**
   * Returns the table row instance of this cell.
   * (Obviously) the return value is the 'parent' object.
   */
  public TableRow getTableRow() {
    // This is null while the cell has no parent. It throws ClassCastException if the parent is not
    // a TableRow.
    return (TableRow)getParent();
  }



  // ------------------------------------------------------------
  // --- [ATTRIBUTE ACCESS] -- number-columns-spanned
  // ------------------------------------------------------------


  /**
   * Sets the attribute "number-columns-spanned" of this table cell
   * to the specified value. The attribute is used to determine
   * the column for this cell - joined or usual. Note, that
   * values less than 2 remove the attribute, so the default
   * of 1 applies. See {@link #getColumnsSpanned}
   * @param columns number of spanned columns
   */
  public void setColumnsSpanned(int columns) {
    // Values of 1 or less clear the attribute instead of storing it, so 1, 0 and negative values
    // all read back as the default 1.
    if (columns > 1) {
      setAttribute("number-columns-spanned", columns);
    } else {
      clearValue("number-columns-spanned");
    }
  }

  /**
   * Returns the attribute "number-columns-spanned" of this table cell.
   * The attribute value must not be defined, default value is 1.
   * @return number of joined columns
   */
  public int getColumnsSpanned() {
    // Unset, unparsable or values below 2 all give 1. For example, "3" gives 3, while "0", "-2"
    // and "abc" give 1.
    String value = getAttrAsString("number-columns-spanned");
    if (value == null) {
      return 1;
    }
    try {
      int ret = Integer.parseInt(value);
      return (ret > 1) ? ret : 1;
    } catch (NumberFormatException e) {
      return 1;
    }
  }



  // ------------------------------------------------------------
  // --- [ATTRIBUTE ACCESS] -- number-rows-spanned 
  // ------------------------------------------------------------

  /**
   * Sets the attribute "number-rows-spanned" of this table cell
   * to the specified value. See {@link #getColumnsSpanned}.
   * @param rows    number of spanned rows
   */
  public void setRowsSpanned(int rows) {
    // Same rule as setColumnsSpanned: only values above 1 are stored.
    if (rows > 1) {
      setAttribute("number-rows-spanned", rows);
    } else {
      clearValue("number-rows-spanned");
    }
  }

  /**
   * Returns the attribute "number-rows-spanned" for this table cell.
   * The attribute value must not be defined, default value is 1.
   * @return number of spanned rows for this cell
   */
  public int getRowsSpanned() {
    // Same parsing as getColumnsSpanned: anything missing, unparsable or below 2 yields 1.
    String value = getAttrAsString("number-rows-spanned");
    if (value == null) {
      return 1;
    }
    try {
      int ret = Integer.parseInt(value);
      return (ret > 1) ? ret : 1;
    } catch (NumberFormatException e) {
      return 1;
    }
  }




  // ------------------------------------------------------------
  // --- [ATTR ACCESS]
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
  // --- [DISPLAY ALIGN ATTRIBUTE]
  // ------------------------------------------------------------
  
  
  public void setDisplayAlign(Values.DisplayAlignment alignment) {
    setAttribute(ATTR_dispAlign, alignment);
  }
  
  public Values.DisplayAlignment getDisplayAlign() {
    // An unset display-align reads as Values.DISPLAY_ALIGN_BEFORE. The Class is cached in
    // displayAlignClass after the first call.
    return (Values.DisplayAlignment)getObjectValue(ATTR_dispAlign, false, displayAlignClass == null ? displayAlignClass = loadClass("de.telberia.jfo.attributes.Values$DisplayAlignment") : displayAlignClass, Values.DISPLAY_ALIGN_BEFORE);
  }
  private static final String ATTR_dispAlign = "display-align";
  static Class displayAlignClass;



  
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
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
