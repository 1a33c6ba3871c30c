/*
 * Adapts a Node tree to AbstractTreeWalker by holding one current node and mapping the walker's
 * index-based hooks onto that node's child list. Stepping into a child makes it the current node.
 * Stepping out moves to the parent and reports the index of the child just left.
 */
package de.telberia.xml;

import de.telberia.util.tree.AbstractTreeWalker;

import java.util.Collections;
import java.util.Stack;

/**
 * Iterates a tree structure and provides access to a moving node (index).
 */
public class NodeTreeWalker extends AbstractTreeWalker{

	private Node node;

	public NodeTreeWalker (Node root){ super();this.node = root;}
	public int size(){ return (this.node.isEmpty()?0:node.getElements().size());}
	public boolean hasParent(){ return (this.node.getParent()!=null); }
	public Node getNode(){ return node;}
	protected Object doSetObject (int i, Object obj){ return node.setElement(i, obj); }
	protected Object doGetObject (int i) { return (this.node.isEmpty()?null:node.getElements().get(i)); }
	protected Object doRemove (int i) { return this.node.removeElement(i); }
	protected void doInsertObject (int i, Object obj) { this.node.addElement(i, obj);}
	protected Stack buildParentObjectPath() {
		// run to the most-top node of the tree
		Stack parents = new Stack();
		Node n = this.node;
		while (n.getParent() != null){
			n = n.getParent();
			parents.push(n);
		} Collections.reverse(parents);
		return parents;
	}

	protected Stack buildParentIndexPath() {
		Stack parents = new Stack();
		Node lastN = this.node;
		Node n = lastN.getParent();
		while (n != null){
			// Each entry is the position of the path's child within its parent, so after the
			// reverse the indices run root-first, like the object path.
			parents.push(new Integer(n.indexOf(lastN)));
			lastN = n;
			n = lastN.getParent();
		} Collections.reverse(parents);
		return parents;
	}

	protected boolean doStepInto (int i){
		Object o = node.getElements().get(i);
		// Text or any other non-Node child cannot be entered, so the walker stays where it is.
		if (o==null || !(o instanceof Node)) return false;
		this.node = (Node) o;
		return true;
	}

	protected int doStepOut (){
		Node parent = node.getParent();
		// -1 signals that the current node is the root and nothing changed.
		if (parent == null) { return -1; }
		Node prevNode = this.node;
		this.node = parent;
		return parent.indexOf(prevNode);
	}
}
