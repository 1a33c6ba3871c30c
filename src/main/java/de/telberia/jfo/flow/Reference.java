package de.telberia.jfo.flow;

import de.telberia.xml.Node;
import de.telberia.xml.NodeElement;
import de.telberia.xml.XMLWriter;

/**
 * A tree element whose text is computed from its place in the tree when it is written.
 */
public abstract class Reference implements NodeElement {

	private Node parent;

	public abstract void writeTo(XMLWriter writer);

	public void setParent(Node parent) { this.parent = parent; }

	public Node getParent() { return this.parent; }

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
