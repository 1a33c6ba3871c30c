package de.telberia.jfo.util;

import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.BlockContainer;
import de.telberia.jfo.flow.Flow;
import de.telberia.jfo.flow.ListItemBody;
import de.telberia.jfo.flow.StaticContent;
import de.telberia.jfo.flow.TableCell;
import de.telberia.util.tree.DecoratedTreeWalker;
import de.telberia.xml.Node;
import de.telberia.xml.NodeTreeWalker;

/**
 * Special tree walker for traversing a node tree of the format object
 * chain.
 */
public class FOTreeWalker extends DecoratedTreeWalker {
	public FOTreeWalker(Node rootNode) {
		super(new NodeTreeWalker(rootNode));
	}

	public Node getNode() {
		return ((NodeTreeWalker)getTreeWalker()).getNode();
	}

	/**
	 * Climbs upwards until the first container is found.
	 * If no container is found, the walker stops at the root node.
	 */
	public void stepOutToContainer() {
		// The current node counts: if it is a container the walker does not move.
		if (isContainerObject(getNode())) {
			return;
		}
		if (getNode().getParent() != null) {
			stepOut();
			stepOutToContainer();
		}
	}

	public void stepOutToBlock() {
		// The Block class is looked up by name once and cached in the static field.
		stepOutToNodeType(blockClass == null? blockClass = lookupClass("de.telberia.jfo.flow.Block") : blockClass);
	}

	public void stepOutToNodeType(Class nc) {
		if (nc.isInstance(getNode())) {
			return;
		}
		if (getNode().getParent() != null) {
			stepOut();
			stepOutToNodeType(nc);
		}
	}


	/**
	 * Null is never a container.
	 */
	static boolean isContainerObject(Object o) {
		if (o == null) {
			return false;
		}
		return (o instanceof Flow)
				|| (o instanceof StaticContent)
				|| (o instanceof TableCell)
				|| (o instanceof ListItemBody)
				|| (o instanceof BlockContainer)
				;
	}

	/**
	 * Specialized version of last() -- has to locate infinitely deep
	 * until the last potential block instance.
	 */
	public boolean seekLastBlock() {
		if (getNode() instanceof Block) {
			return true;
		}
		// We must go the complete way down, includes
		// full size tree traverse op.
		setIndex(size());
		while (hasPrevious()) {
			selectPrevious();
			stepInto();
			if (seekLastBlock()) {
				return true;
			} else {
				stepOut();
			}
		}
		return false;
	}

	static Class blockClass;
	static Class lookupClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an unchecked error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
