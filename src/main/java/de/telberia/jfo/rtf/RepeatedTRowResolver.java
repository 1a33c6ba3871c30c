/*
 * Fills each clone of a master table row with placeholder values. When a value is a TableCell, it
 * replaces the content and attributes of the enclosing cell and can swallow the following cells to
 * realise a column span. Any other value falls back to the base class insertion. After each row is
 * resolved, a configured data-row border policy rewrites every cell border according to whether
 * the row is the first or last generated row.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.env.RTF2FOConfig;
import de.telberia.jfo.flow.TableCell;
import de.telberia.jfo.util.Util;
import de.telberia.xml.Node;
import de.telberia.xml.NodeUtilities;

import java.util.Collection;
import java.util.Iterator;

class RepeatedTRowResolver extends RepeatedContainerResolver
{
	
	RepeatedTRowResolver(FormattingObject masterContainer, Collection uvPlaceholders)
	{
		super(masterContainer, uvPlaceholders);
	}

	
	//--------------------------------------------------------------------------------
	// Overwrite des RepeatedContainerResolver
	//--------------------------------------------------------------------------------
	
	protected boolean doResolve(RepeatedValuePlaceholder uvp, Object value, Node changeNode, int nodeIndex)
	{
		// The base class has already removed the placeholder from changeNode before this call, and
		// innerTC is the cell that held it.
		boolean resolved = true;

		// TableCell innerhalb des FOs
		RTFTableCell innerTC = (RTFTableCell) NodeUtilities.getParentOrSelf(changeNode, RTFTableCell.class);

		// Handelt es sich um ein ::rows Element, so wird die Zelle ersetzt
		if(value instanceof TableCell)
		{
			TableCell valNode = (TableCell) value;

			// The cell index and cell count are captured before any cells are removed from the
			// row.
			RTFTableRow row = (RTFTableRow) NodeUtilities.getParent(innerTC, RTFTableRow.class);
			int cellIndex = innerTC.getIndex();
			int cellCount = row.elementCount();
			innerTC.removeAll();

			// Inhalt verschieben
			if(!valNode.isEmpty())
				innerTC.addElements(valNode.getElements());

			// Attribute kopieren
			innerTC.copyAttributes(valNode);

			// colspan anwenden
			int minusSpan = valNode.getColumnsSpanned() - 1;
			// The span is clamped to the cells actually to the right. Example: cellIndex 3 of 5
			// cells with a value spanning 4 gives minusSpan 3, which is cut to 1.
			if(cellIndex + minusSpan >= cellCount)
				minusSpan = cellCount - cellIndex - 1;

			if(minusSpan > 0)
			{
				// The merged cell takes over the right edge of the last absorbed cell. Each
				// removal at cellIndex + 1 shifts the next neighbour into that slot.
				innerTC.rightBoundary = ((RTFTableCell)row.getCell(cellIndex + minusSpan)).rightBoundary;
				for(int i = 0; i < minusSpan; i++)
					row.remove(cellIndex + 1);
			}
		}
		else
			resolved = false;

		return resolved;
	}
	
	protected void resolveCurrentIndex() throws CloneNotSupportedException
	{
		super.resolveCurrentIndex();
		
		// Rahmen-Policy für Datenzeilen anwenden
		int policy = ImporterContext.instance().configuration.getDataRowBorderPolicy();
		// Under the automatic policy the borders stay exactly as cloned from the master row.
		if(policy == RTF2FOConfig.DATA_ROW_BORDER_POLICY_AUTO)
			return;
		
		RTFTableRow tr = (RTFTableRow)getContainer();
		TableCell tc = null;
		for(Iterator i = tr.getElements().iterator(); i.hasNext();)
		{
			tc = (TableCell)Util.deepSearchNode((Node)i.next(), TableCell.class);
			applyBorderPolicy(tc, policy);
		}
	}
	
	private void applyBorderPolicy(TableCell cell, int policy)
	{
		// The border is replaced by a copy before it is edited, so the changes go to that copy.
		Border border = cell.getBorder().copy();
		cell.setBorder(border);
		
		// With a single generated row both flags are true, so no policy changes any edge.
		boolean isLastRow = getContainerIndex() +1 == getElementCount();
		boolean isFirstRow = getContainerIndex() == 0;
		
		switch(policy)
		{
			// Nur die erste Zeile behält den oberen, nur die letzte den unteren Rahmen.
			case RTF2FOConfig.DATA_ROW_BORDER_POLICY_NO_BORDER:
				if(! isLastRow)
					border.setBottomStyle(Border.STYLE_NONE);
	
				if(! isFirstRow)
					border.setTopStyle(Border.STYLE_NONE);
				break;
			case RTF2FOConfig.DATA_ROW_BORDER_POLICY_TOP_BORDER:
				// Außer bei der letzten Zeile übernimmt der untere Rahmen den oberen.
				if(! isLastRow)
				{
					border.setBottomStyle(border.getTopStyle());
					border.setBottomColor(border.getTopColor());
					border.setBottomWidth(border.getTopWidth());
				}
				break;
			case RTF2FOConfig.DATA_ROW_BORDER_POLICY_BOTTOM_BORDER:
				// Außer bei der ersten Zeile übernimmt der obere Rahmen den unteren.
				if(! isFirstRow)
				{
					border.setTopStyle(border.getBottomStyle());
					border.setTopColor(border.getBottomColor());
					border.setTopWidth(border.getBottomWidth());
				}
				break;
		}
		border.optimize();
	}
	
	
}
