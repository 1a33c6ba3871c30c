/*
 * A concrete node that keeps its children in one ArrayList. Children may be NodeElements or other
 * objects such as strings. Adding or setting a NodeElement child sets its parent to this node.
 * Removing or replacing a child leaves the old child's parent unchanged. Cloning copies the
 * attributes and clones every NodeElement child into the copy, while other children are shared
 * with the original.
 */
package de.telberia.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultNode extends AbstractNodeWithAttributes {

    /**
     * getElements returns this live list, so callers that change the returned list change this
     * node's content.
     */
    private List content = new ArrayList(1);

    public DefaultNode(final String name) {
        super(name);
    }

    protected DefaultNode(final String qName, final Node parent) {
        super(qName, parent);
    }

    //********************************************************************
    // Public methods
    //********************************************************************

    public void addElement(Object newElement) {
        if (newElement == null) {
            throw new NullPointerException("Element must not be null.");
        }

        // Only the new parent is set here: the child stays in the element list of any former
        // parent.
        if (newElement instanceof NodeElement) {
            ((NodeElement) newElement).setParent(this);
        }
        getElements().add(newElement);

    }

    public void addElement(int pos, Object newElement) {
        if (newElement == null) {
            throw new NullPointerException("Element must not be null.");
        }

        if (newElement instanceof NodeElement) {
            ((NodeElement) newElement).setParent(this);
        }

        // pos may range from 0 to the current size, and the list rejects other positions.
        getElements().add(pos, newElement);
    }

    public Object setElement(int pos, Object newElement) {
        if (newElement == null) {
            throw new NullPointerException("Element must not be null.");
        }

        if (newElement instanceof NodeElement) {
            ((NodeElement) newElement).setParent(this);
        }
        // Returns the element that was at pos. Its parent still points to this node.
        return getElements().set(pos, newElement);
    }

    public boolean removeElement(Object elementToRemove) {
        // Matches by equals and removes only the first match.
        return getElements().remove(elementToRemove);
    }

    public Object removeElement(int pos) {
        return getElements().remove(pos);
    }

    public boolean replaceElement(Object oldElement, Object newElement) {
        // Only the first equal occurrence is replaced: in [a, b, a], replacing a changes index 0.
        final int pos = getElements().indexOf(oldElement);
        if (pos < 0) {
            return false;
        }
        setElement(pos, newElement);
        return true;
    }

    public void add(NodeElement newElement) {
        addElement(newElement);
    }

    public void add(int pos, NodeElement newElement) {
        addElement(pos, newElement);
        return;
    }

    public void remove(NodeElement elementToRemove) {
        removeElement(elementToRemove);
    }


    /**
     * When cloning this node return the the instance DefaultNode.
     * All subelements that are of type NodeElement will cloned
     * as well. All other elements are just
     * referenced.
     */
    public Object clone() throws CloneNotSupportedException {

        // The shallow clone still shares the content list with this node, so it is replaced before
        // any child is added to the copy.
        final DefaultNode result = (DefaultNode) super.clone();

        result.content = new ArrayList(content.size());

        for (Iterator iter = content.iterator(); iter.hasNext();) {
            final Object element = iter.next();

            // NodeElements are cloned, all other elements are shared
            if (element instanceof NodeElement) {
                final NodeElement node = (NodeElement) element;
                // addElement sets the parent of the cloned child to the copy, not to this node.
                result.addElement(node.clone());
            } else {
                // Non-node children go straight into the list, so the original and the copy share
                // these objects.
                result.content.add(element);
            }
        }

        return result;
    }

    /**
     * @see AbstractNode#getElements()
     */
    public List getElements() {
        return content;
    }

    /**
     * Create node with the specified local name and add the new node to this subnodes.
     *
     * @param lname  local name of the subnode
     * @return the new added subnode.
     */
    public DefaultNode createAndAddChild(String lname) {
        // The child starts with no parent, and addElement then sets its parent to this node.
        DefaultNode result = new DefaultNode(lname);
        addElement(result);

        return result;
    }

}
