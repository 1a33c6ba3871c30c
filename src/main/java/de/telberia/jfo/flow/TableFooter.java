package de.telberia.jfo.flow;

/**
 * Implementation of XSL-FO table footer.
 */
public class TableFooter extends TableContent {


  public TableFooter() {
    // The element name is fixed; rows and formatting helpers come from TableContent.
    super("fo:table-footer");
  }

}
