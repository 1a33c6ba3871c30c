/*
 * Builds a formatting-object tree by appending styled text, paragraphs and tables to whichever
 * container sits on top of a stack. The stack starts with the flow, block or block container given
 * to the constructor. Text goes into the last Block of that container, and newParagraph creates
 * one when needed; consecutive text with identical attributes is merged into one Inline. The
 * convenience overloads change the shared FlowStyle, so a size, weight, style, alignment or
 * spacing stays in force for every later write and paragraph until it is changed again. startTable
 * pushes a table cell that receives all writes, nextTableCell and nextTableRow swap that cell, and
 * endTable pops it, so calls must be balanced.
 */
package de.telberia.jfo.writing;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.FontSupport;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.BlockContainer;
import de.telberia.jfo.flow.BlockGroupMember;
import de.telberia.jfo.flow.Flow;
import de.telberia.jfo.flow.Inline;
import de.telberia.jfo.flow.InlineGroupMember;
import de.telberia.jfo.flow.Table;
import de.telberia.jfo.flow.TableCell;
import de.telberia.jfo.flow.TableContent;
import de.telberia.jfo.flow.TableFooter;
import de.telberia.jfo.flow.TableHeader;
import de.telberia.jfo.flow.TableRow;
import de.telberia.util.Measure;
import de.telberia.xml.NodeElement;

import java.awt.Color;
import java.util.Stack;

/**
 * A class to write to a flow object very easily
 * 
 *
 */
public class FlowWriter {
    
    /**
     * The top entry receives new blocks and tables; the constructor's root sits at the bottom, and
     * each open table adds one TableCell above it.
     */
    private Stack containerStack = new Stack();
    
    /**
     * Applied to every new Inline, Block and Table, and its values persist from one call to the
     * next.
     */
    private FlowStyle flowStyle = new FlowStyle();
    
    /**
     * Applied to each new TableCell by newTableCell.
     */
    private CellStyle cellStyle = new CellStyle();
    
    public FlowWriter( Flow flow ) {
        pushContainer(flow);
    }
    
    public FlowWriter( Block block ) {
        pushContainer(block);
    }
    
    public FlowWriter( BlockContainer blockContainer ) {
        pushContainer(blockContainer);
    }
    
    public FlowStyle getFlowStyle() {
        return flowStyle;
    }
    
    public void setFlowStyle(FlowStyle flowStyle) {
        // A null argument installs a fresh default FlowStyle, keeping the field non-null for write
        // and newParagraph.
        if (flowStyle == null) flowStyle = new FlowStyle();
        this.flowStyle = flowStyle;
    }
    
    public CellStyle getCellStyle() {
        return cellStyle;
    }
    
    public void setCellStyle(CellStyle cellStyle) {
        // A null argument installs a fresh default CellStyle, keeping the field non-null for
        // newTableCell.
        if (cellStyle == null) cellStyle = new CellStyle();
        this.cellStyle = cellStyle;
    }
    
    public void write( String text ) {
        Inline newInline = new Inline(text);
        Block currentBlock = getCurrentBlock();
        // The style is applied before the comparison below so that the attribute map reflects the
        // current FlowStyle.
        flowStyle.applyStyle(newInline);
        // A new Inline is added when the block is empty, when it ends with something other than an
        // Inline, or when the last Inline's attributes differ; otherwise the text is appended to
        // that Inline, so writing "a" then "b" in the same style yields one Inline holding both.
        if (currentBlock.isEmpty() || !(currentBlock.lastElement() instanceof Inline) || !newInline.getAttributeMap().equals(((Inline)currentBlock.lastElement()).getAttributeMap())) {
            currentBlock.add(newInline);
        } else {
            ((Inline)currentBlock.lastElement()).add(text);
        }
    }
    
    public void write( String text, int points ) {
        // The size is stored in the shared FlowStyle, so write("x", 14) leaves later plain writes
        // at 14 points too.
        getFlowStyle().setFontSize(points);
        write(text);
    }
    
    public void write( String text, FontSupport.Weight weight ) {
        getFlowStyle().setFontWeight(weight);
        write(text);
    }

    public void write( String text, FontSupport.Style style ) {
        getFlowStyle().setFontStyle(style);
        write(text);
    }

    public void write( String text, int points, FontSupport.Weight weight ) {
        getFlowStyle().setFontSize(points);
        getFlowStyle().setFontWeight(weight);
        write(text);
    }

    public void write( String text, int points, FontSupport.Style style ) {
        getFlowStyle().setFontSize(points);
        getFlowStyle().setFontStyle(style);
        write(text);
    }

    public void write( String text, int points, FontSupport.Weight weight, FontSupport.Style style ) {
        getFlowStyle().setFontSize(points);
        getFlowStyle().setFontStyle(style);
        getFlowStyle().setFontWeight(weight);
        write(text);
    }
    
    
    public void write( InlineGroupMember member ) {
        // Goes into the current Block, and a paragraph is created first if the container does not
        // end with one.
        getCurrentBlock().add(member);
    }
    
    public void write( BlockGroupMember member ) {
        // Added straight to the container, after addToContainer has padded a trailing empty Block.
        addToContainer(member);
    }
    
    public void newParagraph() {
        
        Object lastObject = currentContainer().lastElement();
        // An empty previous paragraph gets a newLine, so consecutive newParagraph calls leave a
        // line break in each empty paragraph rather than a bare empty Block.
        if (lastObject instanceof Block && ((Block)lastObject).isEmpty()) {
            ((Block)lastObject).newLine();
        }
        
        Block newBlock = new Block();
        // The new Block takes alignment and spacing from FlowStyle at this moment, so the setters
        // must run before newParagraph to affect it.
        flowStyle.applyStyle(newBlock);
        addToContainer( newBlock );
    }
    
    public void newParagraph( Values.Alignment textAlignment ) {
        getFlowStyle().setTextAlignment(textAlignment);
        newParagraph();
    }
    
    public void pageBreak() {
        // getCurrentBlock may first create a paragraph if none exists, so the break is set on a
        // Block before the next paragraph begins.
        getCurrentBlock().setBreakAfter(Values.BREAK_PAGE);
        newParagraph();
    }
    
    public void newParagraph( int spaceBefore )  {
        // An int is taken as points; for example, 12 becomes a 12-point space-before that stays in
        // FlowStyle for later paragraphs.
        newParagraph( Measure.Factory.create( Measure.POINTS, spaceBefore ) );
    }
    
    public void newParagraph( int spaceBefore, Values.Alignment textAlignment )  {
        getFlowStyle().setTextAlignment(textAlignment);
        newParagraph( Measure.Factory.create( Measure.POINTS, spaceBefore ) );
    }
    
    public void newParagraph( Measure spaceBefore )  {
        getFlowStyle().setSpaceBefore(spaceBefore);
        newParagraph();
    }
    
    public void newParagraph( Measure spaceBefore, Measure spaceAfter )  {
        getFlowStyle().setSpaceBefore(spaceBefore);
        getFlowStyle().setSpaceAfter(spaceAfter);
        newParagraph();
    }
    
    /**
     * starts a table.
     * writes are all directed to the cells of this table, untill{@link #endTable()}
     * is called
     * 
     * @param   columnWidths    the column widths
     * @param   header          an optional header or null
     */
    public void startTable( Measure[] columnWidths, TableHeader header ) {
        startTable(columnWidths,header,null);
    }

    public void startTable( Measure[] columnWidths, String[] columnHeaders, int points ) {
        startTable( columnWidths, columnHeaders, points, Color.black );
    }

    public void startTable( Measure[] columnWidths, String[] columnHeaders, int points, Color color ) {
        startTable( columnWidths, new TableHeader(columnHeaders,points,color) );
    }

    public void startTable( Measure[] columnWidths, TableFooter footer ) {
        startTable(columnWidths,null,footer);
    }

    public void startTable( Measure[] columnWidths, TableHeader header, TableFooter footer ) {
        Table table = new Table(columnWidths);
        // The table takes the flow style, while the cells are styled from CellStyle through
        // newTableCell.
        getFlowStyle().applyStyle(table);
        // One body row with one cell is created at once so that writes after startTable have a
        // cell to go to.
        TableRow tableRow = new TableRow();
        table.addRowToBody(tableRow);
        TableCell tableCell = newTableCell();
        tableRow.add(tableCell);
        // The table is added to the enclosing container before the cell is pushed, so the table
        // lands outside itself.
        addToContainer(table);
        pushContainer(tableCell);
        if (header != null) table.setHeader(header);
        if (footer != null) table.setFooter(footer);
        
    }
    
    public void startTable( Measure[] columnWidths ) {
        startTable(columnWidths,null,null);
    }
    
    public void endTable() {
        // This is only valid while a table cell is on top of the stack; otherwise a
        // RuntimeException is thrown.
        if (!(currentContainer() instanceof TableCell) ) throw new RuntimeException("Current container is not a table");
        TableCell currentCell = getCurrentTableCell();
        TableRow currentRow = (TableRow)currentCell.getParent();
        // A row holding only one empty cell, such as one opened by nextTableRow just before
        // endTable, is removed from its table section before the cell is popped.
        if (currentRow.elementCount() == 1 && currentCell.isEmpty()) {
            ((TableContent)currentRow.getParent()).removeLast();
        }
        // Only the cell is popped, so the container holding the table becomes current again; this
        // lets tables nest inside cells.
        popContainer();
    }
    
    public void nextTableCell() {
        if (!(currentContainer() instanceof TableCell) ) throw new RuntimeException("Current container is not a table");
        TableRow currentRow = (TableRow)(((TableCell)currentContainer()).getParent());
        TableCell newCell = newTableCell();
        // The new cell joins the same row and then replaces the old cell on top of the stack, so
        // the stack depth stays the same.
        currentRow.add(newCell);
        popContainer();
        pushContainer(newCell);
    }
    
    public void nextTableRow() {
        if (!(currentContainer() instanceof TableCell) ) throw new RuntimeException("Current container is not a table");
        TableRow currentRow = (TableRow)(((TableCell)currentContainer()).getParent());
        // The new row goes into whatever section holds the current row, which for rows started by
        // startTable is the body.
        TableContent currentTableContent = (TableContent)currentRow.getParent();
        TableRow newRow = new TableRow();
        currentTableContent.add(newRow);
        TableCell newCell = newTableCell();
        newRow.add(newCell);
        popContainer();
        pushContainer(newCell);
    }
    
    public TableCell getCurrentTableCell() {
        if (!(currentContainer() instanceof TableCell) ) throw new RuntimeException("Current container is not a table");
        return (TableCell)currentContainer();
    }
    
    private TableCell newTableCell() {
        TableCell newTableCell = new TableCell();
        cellStyle.applyTo(newTableCell);
        return newTableCell;
    }
    
    
    private void pushContainer( FormattingObject container ) {
        containerStack.push(container);
    }
    
    private void popContainer() {
        containerStack.pop();
    }
    
    private Block getCurrentBlock() {
        Object lastElement = currentContainer().lastElement();
        // A container that is empty or ends with something other than a Block, such as a table,
        // gets a new paragraph, whose Block is then the last element.
        if (lastElement == null || !(lastElement instanceof Block)) {
            newParagraph();
            return (Block)currentContainer().lastElement();
        } else {
            return (Block)lastElement;
        }
    }
    
    private void addToContainer( NodeElement newElement ) {
        Object lastObject = currentContainer().lastElement();
        // A trailing empty Block gets a single space with whitespace collapse turned off, so it
        // still holds content once another element follows it.
        if (lastObject != null && lastObject instanceof Block) {
            if (((Block)lastObject).isEmpty()) {
                ((Block)lastObject).add(" ");
                ((Block)lastObject).setWhiteSpaceCollapse(false);
            }
        }
        currentContainer().addElement(newElement);
    }
    
    private FormattingObject currentContainer() {
        return (FormattingObject)containerStack.peek();
    }
}
