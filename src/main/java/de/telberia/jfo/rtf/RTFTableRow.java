/*
 * Finishes an RTF table row in place: row properties set its height and keep-together and can move
 * it into the table header, cell properties are applied to the cells in order, and the left indent
 * is recomputed from the row alignment with every cell boundary shifted to match. Cells flagged
 * for horizontal merging are then folded into their left neighbours. If the container context
 * holds repeated-value placeholders, the row is replaced in its TableContent by the rows
 * RepeatedTRowResolver builds from it. addAllBoundaries collects right boundaries into a set, and
 * setColumnSpanning maps an ascending boundary array onto column spans.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.Table;
import de.telberia.jfo.flow.TableContent;
import de.telberia.jfo.flow.TableRow;
import de.telberia.util.Measure;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.TableCellProperties;
import de.telberia.util.rtf.TableRowProperties;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

class RTFTableRow extends TableRow
{
	
	
	/**
	 * Starts as the row properties' indent, and applyCellOffsetForAlign replaces it for right or
	 * centered rows.
	 */
	int leftIndent = 0;
	boolean hasColSpans = false;

	
	void finish(RTFProperties rtfProp)
	{
		applyRowProperties(rtfProp);
		applyCellProperties(rtfProp);
		applyCellOffsetForAlign(rtfProp);
		if(hasColSpans)
			mergeHorizontal();
		
		// jetzt alle ::rows bearbeiten
		Collection rowPlaceholders =
			ImporterContext
				.instance()
				.documentBuilder
				.getContainerContext()
				.getRepeatedValuePlaceholders();

		if (!rowPlaceholders.isEmpty())
		{
			// The resolver yields one clone of this row per value index. Because removeLast drops
			// the final element of the parent, this row must still be that last element when
			// finish runs.
			FormattingObject[] rows = new RepeatedTRowResolver(this, rowPlaceholders).resolve();
			TableContent tc = (TableContent)getParent();
			tc.removeLast();
			tc.addElements(rows);
		}
	}
	
	void addAllBoundaries(Set result)
	{
		for(Iterator i = getElements().iterator(); i.hasNext();)
		{
			RTFTableCell tc = (RTFTableCell)i.next();
			result.add(new Integer(tc.rightBoundary));
		}
	}
	
	void setColumnSpanning(int[] boundaries)
	{
		if(boundaries.length < 1)
			return;
		
		int index = 0;
		int last = 0;
		RTFTableCell emptyCell = null;
		
		// Worked case: with boundaries {0,1000,2000,3000} and leftIndent 1000, index stops at 1,
		// so a spacer cell spanning one column fills the gap before the first real cell.
		if(leftIndent > boundaries[0])
		{
			while(leftIndent > boundaries[index])
				++index;
			
			emptyCell = new RTFTableCell();
			emptyCell.add(new Block());
			emptyCell.setColumnsSpanned(index);
		}
		
		last = index;
		int orgIndex = 0;
		while(orgIndex < elementCount() && orgIndex < elementCount())
		{
			RTFTableCell tc = (RTFTableCell)getCell(orgIndex++);

			// Aktuellen rechten Rand suchen
			while(boundaries[index] < tc.rightBoundary)
				++index;

			// A cell's span is how many boundary positions it advances past the previous cell's
			// right edge. With cells ending at 1000 and 3000 and last = 0, the spans come out as 1
			// and 2.
			tc.setColumnsSpanned(index - last);
			last = index;
		}

		// The spacer is inserted after the loop, so getCell indices inside the loop still refer
		// only to the original cells.
		if(emptyCell != null)
			super.add(0, emptyCell);
	}

	

	private void applyRowProperties(RTFProperties rtfProp)
	{
		// A negative height counts by its magnitude, and a height of zero leaves the row height
		// unset.
		TableRowProperties trProp = rtfProp.tableRow;
		
		// Höhe setzen (auch negativ möglich)
		if(trProp.height != 0)
			setHeight(getMeasure(Math.abs(trProp.height)));
		
		// keep-together (nicht über Seiten brechen)
		if(trProp.keepTogether)
			setAttribute(
					ImporterContext.instance().propertyMapper.getKeepTogetherAttribute(rtfProp),
					"always");
		
		// Bei header nach oben in die TableHeader-Section verschieben
		if(trProp.isHeader)
		{
			// A header row is detached from the body and appended to the table's header section,
			// so later getParent calls return the header.
			TableContent tc = (TableContent)getParent();
			Table table = (Table)tc.getParent();
			tc.remove(this);
			table.getHeader().add(this);
		}
	}
	
	private void applyCellProperties(RTFProperties rtfProp)
	{
		TableRowProperties trProp = rtfProp.tableRow;
		
		RTFTableCell lastCell = null;
		RTFTableCell cell = null;
		TableCellProperties cellProp = null;
		
		// Cells and cell property sets are paired by position, and the loop stops at the shorter
		// list, so extra cells are left unchanged.
		for(Iterator ic = getElements().iterator(), ip = trProp.cellProps.iterator();
			ic.hasNext()&& ip.hasNext();)
		{
			cell = (RTFTableCell)ic.next();
			
			cellProp = (TableCellProperties)ip.next();
			cell.applyCellProperties(cellProp, trProp);

			// Auto-Textfarbe anwenden
			cell.applyAutoTextColor();
		}
	}
	
	private void applyCellOffsetForAlign(RTFProperties rtfProp)
	{
		TableRowProperties trProp = rtfProp.tableRow;
		
		leftIndent = trProp.leftIndent;
		// Example: page width 12000 with margins of 1000 each gives 10000. With a last boundary of
		// 6000 and a half spacing of 100, a right-aligned row gets 4100 and a centered row gets
		// 2000.
		int totalPageWidth = rtfProp.section.pageWidth
			- rtfProp.section.pageMarginLeft
			- rtfProp.section.pageMarginRight;
			
		if (totalPageWidth > 0)
		{
			int rightBoundary = trProp.getLastCellProperties().rightBoundary;
			switch (trProp.alignment)
			{
				case RTFProperties.ALIGNMENT_RIGHT:
				{
					// rechtsbündig: eine halbe Zellenpolsterung zur Position dazuaddieren
					leftIndent = (totalPageWidth - rightBoundary)+ trProp.halfSpaceBetweenCells;
					break;
				}
				case RTFProperties.ALIGNMENT_CENTER:
				{
					// zentriert
					leftIndent = (totalPageWidth - rightBoundary) / 2;
					break;
				}
			}
		}

		// Wenn sich der MarginLeft dadurch verändert, müssen alle Cell-Boundaries verschoben werden.
		int dif = leftIndent - trProp.leftIndent;
		// The indent change is added to every cell's right boundary, so boundaries collected later
		// include the alignment shift. Left alignment or a non-positive usable width gives a
		// difference of 0.
		if(dif != 0)
		{
			RTFTableCell cell = null;
			for(Iterator i = getElements().iterator(); i.hasNext();)
			{
				cell = (RTFTableCell)i.next();
				cell.rightBoundary += dif;
			}
		}
	}



	private void mergeHorizontal()
	{
		int i = elementCount() - 1;
		RTFTableCell cell = (RTFTableCell)getCell(i);
		RTFTableCell prev = null;
		
		// The walk runs from the last cell down to the second. Removing cell i leaves the
		// unvisited lower indices unchanged, and a run of flagged cells passes its rightmost
		// boundary step by step into the first unflagged cell.
		while(i > 0)
		{
			prev = (RTFTableCell)getCell(i - 1);
			if(cell.mergeHorizontalWithPrev)
			{
				remove(i);
				prev.rightBoundary = cell.rightBoundary;
				prev.copyAttributes(cell);
			}
	
			--i;
			cell = prev;
		}
	}
	
	
	//--------------------------------------------------------------------------------
	// Hilfsmethoden
	//--------------------------------------------------------------------------------

	private Measure getMeasure(int val)
	{
		// Row heights from the RTF properties are interpreted as twips.
		return Measure.Factory.create(Measure.TWIPS, val);
	}


}
