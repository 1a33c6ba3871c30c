package de.telberia.util;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * This class provides a lightweight object caching mechanism. If a method is
 * called for an object that has already been cached, the cached object is returned. This
 * implementation relies on the
 * <code>hashCode</code> and <code>equals</code> methods of the cached objects to work correctly.
 * Weak references are used to point to the cached objects. So entries will be removed from cache,
 * if there is no reference to an object anymore.
 */
public class FlyweightFactory {

	/** The default Flyweight instance that can be accessed globally. */
	static private FlyweightFactory defaultInstance = new FlyweightFactory();
	
	/** 
	 * Returns a global default instance for flyweight sharing of objects.
	 */
	static public FlyweightFactory getDefaultInstance() {
		return defaultInstance;
	}
	
	/** common list to hold references to shared objects. */
	private WeakHashMap sharedObjects = new WeakHashMap();

	/**
	 * Clears the cache.
	 */
	public synchronized void clear() {
		sharedObjects.clear();
	}

	/**
	 * Returns the number of entries in the cache map.
	 */
	public synchronized int countSharedEntries() {
		return sharedObjects.size();
	}

	/**
	 * This method fetches globally shared instances for objects.
	 * 
	 * @param object
	 *            the object to manage
	 */
	public synchronized Object sharedObject(Object object) {
		// Callers must not change a cached object afterwards, because its hashCode and equals form
		// the lookup key. An equal but distinct argument gets the cached instance back.
		if (object == null)
			return object;

		WeakReference ref = (WeakReference) sharedObjects.get(object);
		Object objectHit = null;
		// The map entry can outlive its referent for a while. A cleared reference counts as a miss
		// and is replaced below.
		if (ref != null) {
			objectHit = ref.get();
		}
		if (objectHit == null) {
			// The value is a weak reference because a map value that held its key strongly would
			// keep the entry from ever being removed.
			sharedObjects.put(object, new WeakReference(object));
			return object;
		} else {
			return objectHit;
		}
	}

}
