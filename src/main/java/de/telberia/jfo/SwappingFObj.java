package de.telberia.jfo;

import de.telberia.jfo.flow.MultiSwitch;
import de.telberia.util.SwappingList;
import de.telberia.xml.NodeElement;

import java.util.Iterator;
import java.util.List;

/**
 * Base class of any FormattingObject that supports swapping of
 * its contained elements.
 * 
 */
public abstract class SwappingFObj extends FormattingObject {

	/**
	 * This is never null. isEmpty() also treats null as empty.
	 */
	private SwappingList elements;

	/**
	 * Create a new FormattingObjecct instance. Target is the kind of the new
	 * instance, i.e. NormalFO=block, text, etc.
	 * 
	 * @param target
	 */
	public SwappingFObj(String target) {
		super(target);
		elements = new SwappingList();
	}

	public SwappingFObj(String target, FormattingObject source) {
		super(target, source);
		this.elements = new SwappingList();
	}

	/**
	 * Add a {@link MultiSwitch} instance to this list of fo's.
	 */
	public void add(MultiSwitch sw) {
		addElement(sw);
	}

	/**
	 * Add sw to this instance before i.
	 */
	public void add(int i, MultiSwitch sw) {
		addElement(i, sw);
	}

	/**
	 * Return the last element of this instance.
	 * 
	 * @return the last element of this instance.
	 */
	public Object lastElement() {
		if (isEmpty()) {
			return null;
		}
		return elements.get(elements.size() - 1);
	}
	
	/**
	 * Return the first element of this instance.
	 *
	 * @return the first element of this instance.
	 */
	public Object firstElement() {
		if (isEmpty()) {
			return null;
		}
		return elements.get(0);
	}

	/**
	 * Removes given element.
	 */
	public boolean remove(int i) {
		// For an empty list or an index at or past the end, this returns false instead of
		// throwing.
		if (isEmpty() || i >= elements.size())
			return false;
		elements.remove(i);
		return true;
	}

	/**
	 * Removes given element.
	 */
	public boolean remove(Object o) {
		if (isEmpty())
			return false;
		return elements.remove(o);
	}

	/**
	 * Removes the last element and return true. Return false, if this instance
	 * has no elements (is empty).
	 * 
	 * @return true, if this instance has at least one element and has been
	 *         removed.
	 */
	public boolean removeLast() {
		if (isEmpty()) {
			return false;
		}
		return remove(elements.size() - 1);
	}

	/** Remove (potential) storage of all elements. */
	public void removeAll() {
		// The list is dropped and replaced by a new empty one. Afterwards isEmpty() is true.
		this.elements = new SwappingList();
	}

	/**
	 * This overloads addUnsafe(int, Object) rather than overriding it. A call whose argument has
	 * static type Object still reaches the base version, which throws.
	 */
	public void addUnsafe(int i, NodeElement element) {
		addElement(i, element);
	}

	// ------------------------------------------------------------
	// Cloneable implementation.

	public Object clone() throws CloneNotSupportedException {
		// super.clone() copies the elements reference, so the field must be replaced here or both
		// objects would share one list.
		SwappingFObj clone = (SwappingFObj) super.clone();
		// An empty source yields a clone with a new empty list. A non-empty source
		// gets a new list with the same swap limits. NodeElements are cloned and re-parented to
		// the clone, while other entries are shared.
		if (isEmpty()) {
			clone.elements = new SwappingList();
		} else {
			clone.elements = new SwappingList(
				elements.getMaxMemoryEntries(), 
				elements.getKeepMemoryEntries()
			);
			for (Iterator it = elements.iterator(); it.hasNext();) {
				Object o = it.next();
				if (o instanceof NodeElement) {
					o = ((NodeElement) o).clone();
					((NodeElement) o).setParent(clone);
				}
				clone.elements.add(o);
			}
		}
		return clone;
	}

	// ------------------------------------------------------------
	// Node implementation

	public boolean isEmpty() {
		return elements == null || elements.isEmpty();
	}

	public List getElements() {
		return elements;
	}

	// ------------------------------------------------------------
	// Element swapping support

	public void setAutoSwapping(int maxElemsInMemory, 
			int swapSizeOnMaxElements) {
		elements.setMaxMemoryEntries(maxElemsInMemory);
		elements.setKeepMemoryEntries(swapSizeOnMaxElements);
	}

	/**
	 * Disables element swapping.
	 */
	public void disableAutoSwapping() {
		// Zero for both limits is the setting that disables swapping.
		setAutoSwapping(0, 0);
	}

	/**
	 * Swaps all contained elements into temporary storage.
	 */
	public void swapAll() {
		elements.swapAll();
	}

	public void addElement(Object e) {
		if (e == null) {
			throw new NullPointerException("Element must not be null.");
		}
		// The parent is set before the add, so it is already this even if the add throws.
		if (e instanceof NodeElement) {
			((NodeElement) e).setParent(this);
		}
		elements.add(e);
	}

	public void addElement(int i, Object e) {
		if (e == null) {
			throw new NullPointerException("Element must not be null.");
		}
		if (e instanceof NodeElement) {
			((NodeElement) e).setParent(this);
		}
		elements.add(i, e);
	}

	public Object setElement(int index, Object e) {
		if (e == null) {
			throw new NullPointerException("Element must not be null.");
		}
		if (e instanceof NodeElement) {
			((NodeElement) e).setParent(this);
		}
		return elements.set(index, e);
	}

	public boolean removeElement(Object obj) {
		return elements.remove(obj);
	}

	public Object removeElement(int index) {
		return getElements().remove(index);
	}
	
	// ------------------------------------------------------------
	// Reference capable methods.

	/**
	 * For internal usage only!
	 * 
	 * @return the element list.
	 */
	protected SwappingList getElementList() {
		return elements;
	}

	/**
	 * This returns true because every failure in addElement throws.
	 */
	public boolean addUnsafe(Object e) {
		addElement(e);
		return true;
	}
}
