/*
 * Turns the rows collected from RTF into a finished table layout. finish builds the columns from
 * every distinct cell boundary and left indent across body and header rows. It then tells each row
 * how many columns its cells span, folds vertically merged cells into the cell above through
 * mergeRows and increaseRowSpan, and deals with tables that have no body rows or no columns. The
 * finished flag limits this work to one run per table. The merge pass depends on hasRowSpans,
 * which cells set as they receive their properties, and top-level tables can trade their left
 * margin for a leading padding column.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.SwappingFObj;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.ContentHolder;
import de.telberia.jfo.flow.Table;
import de.telberia.jfo.flow.TableCell;
import de.telberia.jfo.flow.TableColumn;
import de.telberia.jfo.flow.TableContent;
import de.telberia.jfo.flow.TableRow;
import de.telberia.jfo.util.Util;
import de.telberia.util.Measure;
import de.telberia.xml.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * RTF table.
 */
class RTFTable extends Table{

	/**
	 * Set by RTFTableCell.applyCellProperties when any cell is vertically merged; finish runs the
	 * merge pass only when this is true.
	 */
	boolean hasRowSpans = false;	
	boolean finished = false;
	
	/**
	 * Nesting level given at construction; only level 1 tables get the left dummy column in
	 * finish.
	 */
	private int level;
	
	
	public RTFTable(int level){
		
		this.level = level;
	}
	
	
	void finish(boolean insertLeftDummyCells){
		// Makes repeated calls harmless, since a second run would add the derived columns to the
		// table again.
		if( finished ) return;
		// Nested tables never get padding cells, whatever the caller passes.
		insertLeftDummyCells &= level==1;
		
		List<Node> rows = new ArrayList<Node>(getBody().elementCount() + getHeader().elementCount());
		if(!getBody().isEmpty())
			rows.addAll(getBody().getElements());
		if(!getHeader().isEmpty())
			rows.addAll(getHeader().getElements());
		
		Iterator<Node> i = rows.iterator();
		Set<Integer> columnBoundarySet = new HashSet<Integer>();
		// Every row adds its cell boundaries plus its left indent, so the set holds each distinct
		// horizontal position exactly once across body and header.
		while(i.hasNext()){
			RTFTableRow row = findRow(i.next());
			row.addAllBoundaries(columnBoundarySet);
			columnBoundarySet.add(new Integer(row.leftIndent));
		}	
		
		int[] columnBoundaries = new int[columnBoundarySet.size()];
		int pos = 0;
		Iterator<Integer> ci = columnBoundarySet.iterator();
		while(ci.hasNext()){
			columnBoundaries[pos++] = ci.next().intValue();
		}
		// Example: a left indent of 100 and cell boundaries 1100 and 2600 give the sorted array
		// {100,1100,2600}, so the loop below adds columns of 1000 and 1500 twips.
		Arrays.sort(columnBoundaries);
		
		if(columnBoundaries.length > 0){
		int lastBoundary = columnBoundaries[0];
		pos=1;
		while(pos<columnBoundaries.length){
			int boundary = columnBoundaries[pos++];
			add(new TableColumn(new Measure(Measure.TWIPS,boundary-lastBoundary)));
			lastBoundary = boundary;
		}
		
		// The smallest boundary becomes the left margin and its negation the right margin, so the
		// example gives 100 and -100 twips.
		getMargin().setMarginLeft(Measure.Factory.create(Measure.TWIPS,columnBoundaries[0]));
		getMargin().setMarginRight(Measure.Factory.create(Measure.TWIPS,-columnBoundaries[0]));
		}
		
		if(!getBody().isEmpty()){
			Iterator<Node> i2 = getBody().getElements().iterator();
			while(i2.hasNext()){
				RTFTableRow row = findRow(i2.next());
				// Each row maps its cells onto the sorted boundaries to get column spans; this
				// must happen before mergeRows, which locates cells by accumulating those spans.
				row.setColumnSpanning(columnBoundaries);
			}
		}
		
		if(!getHeader().isEmpty()){
			Iterator<Node> i2 = getHeader().getElements().iterator();
			while(i2.hasNext()){
				RTFTableRow row = findRow(i2.next());
				row.setColumnSpanning(columnBoundaries);
			}
		}
		
		if( hasRowSpans ) {
		    mergeRows( getBody() );
		    mergeRows( getHeader() );
		}
		
		// A table without body rows or without columns is not kept as it is: header rows move into
		// the body when columns exist, otherwise the table is taken out of its parent.
		if( ( getBody().elementCount() == 0 || getColumns().size() == 0 )) {
		    if( getHeader().elementCount() > 0 && getColumns().size() > 0 ) {
		        getBody().addElements( getHeader().getElements() );
		        setHeader( null );
		    } else {
                //Table is empty, remove from parent
                if( this.getParent() instanceof SwappingFObj ) {
                    ((SwappingFObj)this.getParent()).removeLast();
                } else if( this.getParent() instanceof ContentHolder ) {
                    ((ContentHolder)this.getParent()).removeLast();
                }
                
                //Replace the table by an empty line.
		        Block block = new Block( "\n" );
		        // The replacement block keeps its newline, so a dropped table still leaves one
		        // empty line behind.
		        block.setLinefeedTreatment( Values.LINEFEET_TREATMENT_PRESERVE );
		        getParent().addElement( block );
		    }
		}
		
		if( insertLeftDummyCells ) {
		    insertLeftDummyCells();
		}
		finished = true;
	}
	

	private void insertLeftDummyCells() {
	    Measure marginLeft = getMargin().getMarginLeft();   //this will be our left page boundary
        // With no left margin or one at or below zero there is nothing to pad, and the margins
        // stay as they are.
        if( marginLeft == null || marginLeft.getValue( Measure.POINTS ) <= 0 ) return;
        
        //Add dummy cells
        insertPaddingCells( getBody() );
        if( hasHeader() ) {
            insertPaddingCells( getHeader() );
        }
        if( hasFooter() ) {
            insertPaddingCells( getFooter() );
        }
        
        //Add dummy column
        add( 0, new TableColumn( marginLeft ) );
        // The indent now lives in the dummy column, so both margins are cleared to keep the table
        // from being shifted twice.
        getMargin().setMarginLeft( null );
        getMargin().setMarginRight( null );
    }
	
	
	/**
	 * Inserts a padding cell into a TableContent (i.e. body, header or footer).
	 */
	private void insertPaddingCells( TableContent tableContent ) {
	    if( tableContent == null || tableContent.getElements() == null ) return;
	    java.util.List<TableRow> rows = tableContent.getElements();

	    for( TableRow row : rows ) {
	        // Every row gets an empty block cell at position 0, which lines up with the dummy
	        // column inserted at index 0 afterwards.
	        row.add( 0, new TableCell( new Block() ) );
	    }
	}
	
	
	/**
	 * Merge vertically joined table cells.
	 * This method searches for vertical merged cells and fixes them.
	 * 
	 * @param tableContent TableContent to process
	 */
    void mergeRows( TableContent tableContent ) {
        final int rowCount = tableContent.elementCount();
        // With fewer than two rows there is no row above to merge into.
        if( rowCount < 2 ) return;
        Set<RTFTableCell> mergedCells = new HashSet<RTFTableCell>();
        
        // Rows are walked bottom-up so that spans add up. For three rows whose column-0 cells in
        // rows 1 and 2 are flagged, and assuming each starts with a span of 1, row 1's cell first
        // grows to 2. Row 0's cell then grows by that 2 to 3, and the flagged cells are removed
        // only after the loop so indexes stay valid.
        for( int i = rowCount-1; i > 0; i-- ) {
            RTFTableRow row = (RTFTableRow)tableContent.getRow( i );
            for( int j = 0, col = 0; j < row.elementCount(); j++ ) {
                RTFTableCell cell = (RTFTableCell)row.getCell( j );
                
                if( cell.verticalMergeWithPrev ) {
                    increaseRowSpan( tableContent, i-1, col, cell.getRowsSpanned(), cell );
                    mergedCells.add( cell );
                }
                // col holds the starting column of each cell, so the cell above is found by column
                // position rather than by its index in the row.
                col += cell.getColumnsSpanned();
            }
        }
        
        //Delete unused cells
        for( RTFTableCell remove: mergedCells ) {
            ((TableRow)remove.getParent()).remove( remove );
        }
    }
    
    
    /**
     * This method searches for the cell that belongs to column columnIndex in tableContent 
     * and increases the rowSpanned count.
     * 
     * @param tableContent TableContent to process
     * @param row row in tableContent
     * @param columnIndex number of column
     * @param rowsSpan number of rows to increase row span by
     */
    void increaseRowSpan( TableContent tableContent, final int row, int columnIndex, final int rowsSpan, TableCell lastCell ) {
        RTFTableRow rtfTableRow = (RTFTableRow)tableContent.getRow( row );
        
        // Cells are matched by their starting column; if no cell in the row above starts exactly
        // at columnIndex, nothing changes.
        for( int index = 0, col = 0; index < rtfTableRow.elementCount(); ) {
            RTFTableCell rtfTableCell = (RTFTableCell)rtfTableRow.getCell( index++ );
            if( col == columnIndex ) {
                rtfTableCell.setRowsSpanned( rtfTableCell.getRowsSpanned() + rowsSpan );
                // The grown cell takes over the bottom border of the merged cell below, whose
                // bottom edge it now reaches.
                rtfTableCell.getBorder().setBottomColor( lastCell.getBorder().getBottomColor() );
                rtfTableCell.getBorder().setBottomStyle( lastCell.getBorder().getBottomStyle() );
                rtfTableCell.getBorder().setBottomWidth( lastCell.getBorder().getBottomWidth() );
                return;
            }
            
            col += rtfTableCell.getColumnsSpanned();
        }
    }
	
	
	int getLevel(){
		return level;
	}
	
	
	private RTFTableRow findRow(Node parent){
		// The row may sit below the given node, so it is looked up by a deep search for the row
		// class.
		return (RTFTableRow) Util.deepSearchNode(parent,RTFTableRow.class);
	}
	
}
