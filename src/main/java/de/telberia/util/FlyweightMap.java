package de.telberia.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A map that saves memory: its entries are kept in one array of keys and values, and keys and
 * immutable values (strings, numbers, booleans) are shared through
 * {@link FlyweightFactory#getDefaultInstance()}. Lookups are linear, which suits the few
 * attributes of a node.
 */
public class FlyweightMap extends AbstractMap implements Cloneable {

	/** Keys at even, values at odd indices. */
	private Object[] entries = new Object[0];

	public FlyweightMap() {
	}

	public int size() {
		return entries.length / 2;
	}

	public Object get(Object key) {
		int i = indexOf(key);
		return (i < 0) ? null : entries[i + 1];
	}

	public boolean containsKey(Object key) {
		return indexOf(key) >= 0;
	}

	public Object put(Object key, Object value) {
		FlyweightFactory factory = FlyweightFactory.getDefaultInstance();
		if (value instanceof String || value instanceof Number || value instanceof Boolean)
			value = factory.sharedObject(value);
		int i = indexOf(key);
		if (i >= 0) {
			Object old = entries[i + 1];
			entries[i + 1] = value;
			return old;
		}
		Object[] grown = new Object[entries.length + 2];
		System.arraycopy(entries, 0, grown, 0, entries.length);
		grown[entries.length] = factory.sharedObject(key);
		grown[entries.length + 1] = value;
		entries = grown;
		return null;
	}

	public Object remove(Object key) {
		int i = indexOf(key);
		if (i < 0)
			return null;
		Object old = entries[i + 1];
		removeAt(i);
		return old;
	}

	public void clear() {
		entries = new Object[0];
	}

	/**
	 * Returns an independent copy: changes to the copy don't show in this map.
	 */
	public Object clone() {
		try {
			FlyweightMap copy = (FlyweightMap) super.clone();
			copy.entries = entries.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public Set entrySet() {
		return new AbstractSet() {
			public int size() {
				return FlyweightMap.this.size();
			}

			public Iterator iterator() {
				return new Iterator() {
					private int next = 0;

					public boolean hasNext() {
						return next < entries.length;
					}

					public Object next() {
						if (!hasNext())
							throw new NoSuchElementException();
						next += 2;
						return new SimpleImmutableEntry(entries[next - 2], entries[next - 1]);
					}

					public void remove() {
						if (next == 0)
							throw new IllegalStateException();
						next -= 2;
						removeAt(next);
					}
				};
			}
		};
	}

	private int indexOf(Object key) {
		for (int i = 0; i < entries.length; i += 2) {
			if (key == null ? entries[i] == null : key.equals(entries[i]))
				return i;
		}
		return -1;
	}

	private void removeAt(int i) {
		Object[] shrunk = new Object[entries.length - 2];
		System.arraycopy(entries, 0, shrunk, 0, i);
		System.arraycopy(entries, i + 2, shrunk, i, entries.length - i - 2);
		entries = shrunk;
	}
}
