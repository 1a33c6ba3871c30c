package de.telberia.jfo.pagination;

import de.telberia.jfo.FormattingObject;
import de.telberia.xml.NodeElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A ContentHolder can save instances of Object or FOs of type Object.
 * <p>
 * More complex constructions must be handled by the sub-classes themselves
 * using addUnsafe(Element/Node/Object).
 * 
 * @see FormattingObject
 */
abstract class ContentHolder extends FormattingObject {

    /**
     * Created lazily by the first add. It is null until then and again after removeAll, so
     * getElements() may return null.
     */
    private List content = null;

    ContentHolder(String fo_name) {
        super(fo_name);
    }

    ContentHolder(String fo_name, FormattingObject parent) {
        super(fo_name, parent);
    }

    /**
     * @return A list containing the list-objects if existing; otherwise null.
     */
    public List getElements() {
        // Returns the internal list itself. Changes made through it skip the null check and parent
        // assignment of addElement.
        return content;
    }

    /**
     * @return The last saved object or null.
     */
    public Object lastElement() {
        if (isEmpty())
            return null;
        return content.get(content.size() - 1);
    }

    /**
     * @return The first saved object or null.
     */
    public Object firstElement() {
        if (isEmpty())
            return null;
        return content.get(0);
    }

    public boolean remove(int index) {
        // The size check covers only the upper bound.
        if (isEmpty() || index >= content.size())
            return false;
        content.remove(index);
        return true;
    }

    public boolean remove(Object o) {
        if (isEmpty())
            return false;
        return content.remove(o);
    }

    public boolean removeLast() {
        if (isEmpty())
            return false;
        // The list is non-empty here, so size()-1 is a valid index.
        return remove(content.size() - 1);
    }

    /**
     * Clears the content-list of *this* formatting-object.
     */
    public void removeAll() {
        // Only the list is dropped; the parent references of the former children are not reset
        // here.
        content = null;
    }

    public void addUnsafe(NodeElement node) {
        addElement(node);
    }

    public void addUnsafe(int index, NodeElement node) {
        addElement(index, node);
    }

    /**
     * NodeElement children are cloned and re-parented to the clone; any other object is shared by
     * both lists.
     */
    public Object clone() throws CloneNotSupportedException {
        ContentHolder clone = (ContentHolder) super.clone();

        // super.clone() copied the field, so the clone gets null instead of sharing the original's
        // list.
        if (isEmpty()) {
            clone.content = null;
        } else {
            clone.content = new ArrayList(content.size());
            for (Object item : content) {
                if (item instanceof NodeElement) {
                    NodeElement child = (NodeElement) item;
                    child = (NodeElement) child.clone();
                    child.setParent(clone);
                    item = child;
                }
                clone.content.add(item);
            }
        }
        return clone;
    }

    /**
     * @return true, if *this* formatting-object does not have child-elements
     *         stored.
     */
    public boolean isEmpty() {
        return content == null || content.isEmpty();
    }

    /**
     * Saves the given object. If the element is a NodeElement instance, *this* object
     * will be set as parent.
     * @param element
     */
    public void addElement(Object element) {
        // Null is refused, although the underlying ArrayList would accept it.
        if (element == null)
            throw new NullPointerException("Element must not be null.");

        if (element instanceof NodeElement) {
            NodeElement childNode = (NodeElement) element;
            childNode.setParent(this);
        }
        ensureContentList();
        content.add(element);
    }

    /**
     * Saves the given object. If the element is a NodeElement instance, *this* object
     * will be set as parent.
     * @param index
     * @param element
     */
    public void addElement(int index, Object element) {
        if (element == null)
            throw new NullPointerException("Element must not be null.");

        if (element instanceof NodeElement) {
            NodeElement childNode = (NodeElement) element;
            childNode.setParent(this);
        }
        ensureContentList();
        content.add(index, element);
    }

    /**
     * Saves the given object. If the element is a NodeElement instance, *this* object
     * will be set as parent. Same behavior als method:<br>
     *  {@link java.util.List#set(int, Object)}
     * @param index
     * @param element
     * @return The old saved object
     * @throws NullPointerException if element is null
     * @throws IndexOutOfBoundsException if the index is out of range (index < 0 || index >= list.size())
     */
    public Object setElement(int index, Object element) {
        if (element == null)
            throw new NullPointerException("Element must not be null.");

        if (element instanceof NodeElement) {
            NodeElement childNode = (NodeElement) element;
            childNode.setParent(this);
        }
        ensureContentList();
        // On an empty holder a fresh empty list is created, so set throws
        // IndexOutOfBoundsException rather than NullPointerException.
        return content.set(index, element);
    }

    /**
     * Replaces the first occurrence of *oldElement* with *newElement*. Does nothing
     * and returns false, if there is no *oldElement*.
     * @param oldElement
     * @param newElement
     * @return True on success; false otherwise
     */
    public boolean replaceElement(Object oldElement, Object newElement) {
        if (content == null)
            return false; // no elements

        // indexOf compares with equals(); only the first match is replaced.
        int index = content.indexOf(oldElement);
        if (index < 0)
            return false;

        // A null newElement makes setElement throw NullPointerException.
        setElement(index, newElement);

        return true;
    }

    /**
     * Removes the object (@see {@link java.util.List#remove(Object)})
     * @param element
     * @return True on success; false if the element is not part of the list
     */
    public boolean removeElement(Object element) {
        if (content == null)
            return false;
        return content.remove(element);
    }

    /**
     * Removes the object at the given index
     * @param index
     * @return The removed object
     * @throws IndexOutOfBoundsException
     *             if the index is out of range (index < 0 || index >= list.size())
     */
    public Object removeElement(int index) {
        ensureContentList();
        return getElements().remove(index);
    }

    /**
     * Saves the given object at the end of the content-list.
     * @param o
     * @return Always true
     */
    public boolean addUnsafe(Object o) {
        addElement(o);
        return true;
    }

    /**
     * Ensures the node-list is there.
     */
    private void ensureContentList() {
        if (content == null) {
            content = new ArrayList(1);
        }
    }
}
