/*
 * Any child of a node: it writes itself to an XMLWriter and tracks its parent node.
 */
package de.telberia.xml;

import java.io.Serializable;

public interface NodeElement extends Cloneable, Serializable {

	public void writeTo (XMLWriter w);
	public void setParent (Node parent);
	public Node getParent();
	public Object clone() throws CloneNotSupportedException;
}
