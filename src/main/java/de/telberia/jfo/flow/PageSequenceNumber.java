package de.telberia.jfo.flow;

import de.telberia.jfo.pagination.PageSequence;
import de.telberia.xml.Node;
import de.telberia.xml.XMLWriter;

/**
 * Returns the number of the page sequence that encloses this number.
 */

public class PageSequenceNumber extends Reference {

	/**
	 * Uses {@link #toString()} to output the formatted text.
	 */
	public void writeTo(XMLWriter writer){
		// The number is computed when writing, so it reflects the node's position in the tree at
		// that moment.
		writer.writePCData(toString());
	}

	/**
	 * Returns the embracing {@link PageSequence}s index +1, or "-1" if there
	 * is none.
	 */
	public String toString(){
		Node parent = getParent();
		// Walks up to the nearest enclosing PageSequence; stops at the root if there is none.
		while(parent != null && !(parent instanceof PageSequence)){
			parent = parent.getParent();
		}
		// The index is zero-based, so index 0 gives "1". With no enclosing PageSequence the text
		// is "-1".
		return (parent == null)?("-1"):(String.valueOf(((PageSequence)parent).getIndex()+1));
	}
}
