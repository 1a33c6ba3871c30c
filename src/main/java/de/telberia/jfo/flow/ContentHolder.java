package de.telberia.jfo.flow;

import de.telberia.jfo.FormattingObject;
import de.telberia.xml.NodeElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Content holder can hold a collection of elements. Is it useful to derive from
 * content holder for containers in FO object structure (like blocks and inline
 * groups).
 */
public class ContentHolder extends FlowObject {

	/**
	 * Created on the first add and reset to null by removeAll. Both null and an empty list mean
	 * "no children", so test with isEmpty().
	 */
	private List content = null;

	ContentHolder(String type) {
		super(type);
	}

	ContentHolder(String type, FormattingObject parent) {
		super(type, parent);
	}

	/**
	 * @return List containing all elements in order or null if holder is empty.
	 *         Elements are of type string or object.
	 * @see #isEmpty()
	 */
	public List getElements() {
		// Returns the live internal list, not a copy. Elements added through it bypass the null
		// check and the parent update.
		return content;
	}

	/**
	 * Appends specified element to the end of this content holder, updates
	 * parent reference in element, if element is derived from NodeElement.
	 * 
	 * @param o
	 */
	public void addElement(Object o) {
		// Null is rejected before anything changes, so a failed call leaves the list and the
		// element untouched.
		if (o == null) {
			throw new NullPointerException("Element must not be null.");
		}
		if (o instanceof NodeElement) {
			((NodeElement) o).setParent(this);
		}
		ensureContentList();
		content.add(o);
	}

	/**
	 * Inserts specified element at specified position in this content holder.
	 * Updates parent reference in element, if element is derived from
	 * NodeElement.
	 * 
	 * @param index
	 * @param o
	 */
	public void addElement(int index, Object o) {
		if (o == null) {
			throw new NullPointerException("Element must not be null.");
		}
		if (o instanceof NodeElement) {
			((NodeElement) o).setParent(this);
		}
		ensureContentList();
		content.add(index, o);
	}

	/**
	 * Appends all of children given collection to this content holders
	 * children. Updates parent references in collection elements derived from
	 * NodeElement. If collection is empty or null, there is no append
	 * operation.
	 * 
	 * @param c
	 */
	public void addElements(Collection c) {
		// Members are added as given, without the null check that addElement applies.
		if (c == null || c.isEmpty()) {
			return;
		}
		ensureContentList();
		// All members are added first; parent references are set afterwards in a second pass.
		content.addAll(c);
		Iterator it = c.iterator();
		while (it.hasNext()) {
			Object elem = it.next();
			if (elem instanceof NodeElement) {
				((NodeElement) elem).setParent(this);
			}
		}
	}

	/**
	 * Appends all of children given array to this content holders
	 * children. Updates parent references in array elements derived from
	 * NodeElement. In case of array is null or empty, nothing to do.
	 * 
	 * @param array
	 */
	public void addElements(Object[] array) {
		if (array == null || array.length == 0) {
			return;
		}
		ensureContentList();
		content.addAll(Arrays.asList(array));
		for (int i = 0; i < array.length; i++) {
			if (array[i] instanceof NodeElement) {
				((NodeElement) array[i]).setParent(this);
			}
		}
	}

	/**
	 * Set specified element on specified position, if position already has an
	 * element, it will replaced by specified one. Updates parent reference, if
	 * element is derived from NodeElement.
	 * 
	 * @param index
	 * @param o
	 * @return old instance or null
	 */
	public Object setElement(int index, Object o) {
		if (o == null) {
			throw new NullPointerException("Element must not be null.");
		}
		if (o instanceof NodeElement) {
			((NodeElement) o).setParent(this);
		}
		ensureContentList();
		return content.set(index, o);
	}

	/**
	 * Replaces the element with new instance.
	 * 
	 * @param original
	 *            Old element, must exists. Instance, not it content.
	 * @param replacement
	 *            New instance.
	 * @return true, if replace operation was successfully.
	 */
	public boolean replaceElement(Object original, Object replacement) {
		if (content == null) {
			return false;
		}
		// List.indexOf compares with equals, so the first equal element is replaced, which need
		// not be the same instance.
		int i = content.indexOf(original);
		if (i >= 0) {
			// A null replacement throws NullPointerException from setElement, even though the
			// original was found.
			setElement(i, replacement);
			return true;
		}
		return false;
	}

	/**
	 * Removes specified element from this content holder if present.
	 * 
	 * @param o
	 * @return true, if specified element existed in
	 */
	public boolean removeElement(Object o) {
		if (content == null) {
			return false;
		}
		// Removes only the first equal element. Its parent reference is left as it was.
		return content.remove(o);
	}

	/**
	 * Removes the element in specified index position and return it instance.
	 * 
	 * @param index
	 */
	public Object removeElement(int index) {
		ensureContentList();
		return getElements().remove(index);
	}

	public void add(MultiSwitch myswitch) {
		addElement(myswitch);
	}

	public void add(int index, MultiSwitch myswitch) {
		addElement(index, myswitch);
	}

	public void add(Wrapper wrapper) {
		addElement(wrapper);
	}

	public void add(int index, Wrapper wrapper) {
		addElement(index, wrapper);
	}

	/**
	 * @return Object of last element or null if the holder is empty.
	 */
	public Object lastElement() {
		if (this.isEmpty()) {
			return null;
		} else {
			return content.get(content.size() - 1);
		}
	}

	/**
	 * @return Object of first element or null if the holder is empty.
	 */
	public Object firstElement() {
		if (this.isEmpty()) {
			return null;
		} else {
			return content.get(0);
		}
	}

	/**
	 * Remove a child at specified position.
	 * 
	 * @param index
	 *            valid index number >= 0
	 * @return true if operation was successfully else false
	 */
	public boolean remove(int index) {
		// An index at or past the end returns false instead of throwing.
		if (this.isEmpty() || index >= this.content.size()) {
			return false;
		} else {
			this.content.remove(index);
			return true;
		}
	}

	/**
	 * Remove a specified child instance.
	 * 
	 * @param child
	 *            valid instance
	 * @return true if operation was successfully else false
	 */
	public boolean remove(Object child) {
		if (this.isEmpty()) {
			return false;
		} else {
			return this.content.remove(child);
		}
	}

	/**
	 * Remove last child if exists.
	 * 
	 * @return true if operation was successfully else false
	 */
	public boolean removeLast() {
		if (this.isEmpty()) {
			return false;
		} else {
			return remove(this.content.size() - 1);
		}
	}

	/**
	 * Remove all children from this element.
	 */
	public void removeAll() {
		// Drops the list only. The removed children keep their parent references.
		this.content = null;
	}

	/**
	 * Equivalent to addElement, always returns true.
	 * 
	 */
	public boolean addUnsafe(Object child) {
		addElement(child);
		return true;
	}

	/**
	 * Equivalent to addElement, always returns true.
	 * 
	 */
	public boolean addUnsafe(int index, Object child) {
		addElement(index, child);
		return true;
	}

	/**
	 * Adds each member through addElement. An empty collection adds nothing; a
	 * null collection throws NullPointerException.
	 */
	public void addAllUnsafe(Collection collection) {
		super.addElements(collection);
	}

	public void addAllUnsafe(Object[] array) {
		super.addElements(array);
	}

	public Object clone() throws CloneNotSupportedException {
		ContentHolder copy = (ContentHolder) super.clone();
		// super.clone() copies the field reference, so content must be replaced, or the original
		// and the copy would share one list.
		if (isEmpty()) {
			copy.content = null;
		} else {
			copy.content = clonedList(this.content, copy);
		}
		return copy;
	}

	public boolean isEmpty() {
		return (this.content == null || this.content.isEmpty());
	}

	/**
	 * Appends all elements of the given list.
	 */
	protected final void addAllImpl(List list) {
		addElements(list);
	}

	private void ensureContentList() {
		if (this.content == null) {
			// Initial capacity 1, since many holders carry a single child.
			this.content = new ArrayList(1);
		}
	}

}// class
