package de.telberia.jfo.rtf;

import de.telberia.jfo.flow.BlockGroupMember;
import de.telberia.jfo.util.FOTreeWalker;
import de.telberia.xml.Node;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**     
 *
 * Fügt aufgelöste Werte an der Stelle eines Platzhalters ein
 */

class ResultInserter
{
	private FOTreeWalker treeWalker;
	
	/**
	 * Positions the walker on the element before the replaced one; that is -1 when the placeholder
	 * was first. insertAfter then puts the value at the placeholder's former index.
	 */
	public ResultInserter(Node targetChange, int targetIndex)
	{
		// Position vor dem ersetzten Element
		treeWalker = new FOTreeWalker(targetChange);
		treeWalker.setIndex(targetIndex - 1);
		treeWalker.stepOutToBlock();
	}

	/**
	 * Fügt das spezifizierte Element ein.
	 * 
	 * Ist das Element ein BlockGroup-Element, so werden die nachfolgenden Elemente
	 * entfernt, das Element hinter dem umgebenden Block eingefügt und die
	 * entfernten Elemente an dessen letzten Block angehängt.
	 */
	public void autoInsertElement(Object element)
	{
		// BlockGroup-Elemente
		if (isBlockGroupElement(element))
		{
			// Retten
			List tmp = new LinkedList();
			// Siblings after the insertion point are moved into the inserted group's last block,
			// so the text keeps its order around it.
			while (treeWalker.hasNext())
			{
				treeWalker.selectNext();
				tmp.add(treeWalker.remove());
			}

			// einfügen
			treeWalker.stepOutToBlock();
			treeWalker.stepOut();
			treeWalker.insertAfter(element);
			treeWalker.stepInto();
			treeWalker.seekLastBlock();

			// alles Restliche im Element
			int children = treeWalker.size();
			for (Iterator i = tmp.iterator(); i.hasNext();)
				treeWalker.insertAtEnd(i.next());

			// Index zurücksetzen
			treeWalker.setIndex(children - 1);
		}
		// sonst einfach einfügen
		else
			treeWalker.insertAfter(element);
	}
	
	/**
	 * @see #autoInsertElement(Object)
	 */
	public void autoInsertElements(List l)
	{
		autoInsertElements(l.toArray());
	}

	/**
	 * @see #autoInsertElement(Object)
	 */
	public void autoInsertElements(Object[] arr)
	{
		if (arr == null || arr.length == 0)
			return;

		for (int i = 0; i < arr.length; i++)
			autoInsertElement(arr[i]);
	}
	
	
	//--------------------------------------------------------------------------------
	// Helper
	//------------------------------------------------------------------------------
	
	private boolean isBlockGroupElement(Object o)
	{
		return (o instanceof BlockGroupMember);
	}
	
}
