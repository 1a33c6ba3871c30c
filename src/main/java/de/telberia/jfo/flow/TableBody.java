package de.telberia.jfo.flow;

/**
 * Holds, pretty obvious, the body of a table
 * - this is, all needed the content for a table.
 */
public class TableBody extends TableContent {

  /**
   * Creates a body for the specified parent table.
   * @param table the parent table
   */
  protected TableBody(Table table) {
    // The constructor is protected, so a body is normally created by Table with that table as
    // parent.
    super("fo:table-body", table);
  }


  /**
   * Creates a body without a parent table.
   */
  TableBody() {
    this(null);
  }


  /**
   * Returns, if this body has any rows.
   * @return does this body has any rows
   * @see #isEmpty
   */
  public boolean hasRows() {
    // Simply the negation of isEmpty().
    return !isEmpty();
  }
}
