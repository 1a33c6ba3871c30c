package de.telberia.xml;

public class NodeUtilities {

	private NodeUtilities(){}

	/**
	 * Iterates through all parents till a Node of the specific type has been
	 * found.<BR>
	 * The method does NOT return itself (node) even if the passed node is of
	 * the type.
	 *
	 * @param node The node from which it should be looking for the parent node.
	 * @param type the kind of parent node we're looking for.
	 * @return a node of the type searched for or null.
	 */
	public static Node getParent (Node node, Class type){
		// Starting one level up is what keeps the passed node itself out of the result.
		return getParentOrSelf(node.getParent(), type);
	}

	/**
	 * Iterates through all parents till a Node of the specific type has been
	 * found.<BR>
	 * The method returns itself (node) if the passed node is of the requested
	 * type.
	 *
	 * @param node The node from which it should be looking for the parent node.
	 * @param type the kind of parent node we're looking for.
	 * @return the node itself or its a node of the type searched for or null.
	 */
	public static Node getParentOrSelf (Node node, Class type){
		Node p = node;
		while (p != null){
			// isInstance also matches subclasses and implementors of type. Running past the root
			// yields null.
			if (type.isInstance(p))
				return p;
			p = p.getParent();
		}
		return null;
	}
}
