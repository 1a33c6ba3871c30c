package de.telberia.util;

import de.telberia.io.FileObjectStorage;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * SwappingList.
 * An implementation of {@link java.util.List} that stores
 * objects to memory until a given amount of objects is reached.  
 * Then the complete or part of the list will be stored to disc (swapped) while adding objects. 
 * 
 * 
 * <h4>Example 1: Plain usage</h4>
 * In this basic example we will add 100 objects to list. Whenever 10 objects are held in memory and
 * another one is added, all but the latest 5 objects in memory are swapped to disc.<br>
 * After this the first Object added to list is not kept in memory anymore.
 *
 * <pre class="code">
 * SwappingList sl = new SwappingList();
 * sl.setMaxMemoryEntries( 10 );
 * sl.setKeepMemoryEntries( 5 );
 *
 * for ( int i=0; i < 100; i++ )
 *      sl.add( new Integer( i ) );
 * <br>
 * sl.get( 0 ); // read from the page file
 * </pre>
 * 
 * <h4>Example 2: Print out objects</h4>
 * The following example is exactly the same as in Example 1 but the Objects stored are printed out using System.out.
 * 
 * 
 * <pre class="code">
 * SwappingList sl = new SwappingList();
 * sl.setMaxMemoryEntries( 10 );
 * sl.setKeepMemoryEntries( 5 );
 * <br>
 * for ( int i=0; i < 100; i++ ) {
 *	  sl.add( new Integer( i ) );
 *	 System.out.print( i +":\t" );
 *		Iterator it = sl.iterator();
 *		while ( it.hasNext() ) {
 *			System.out.print( it.next() +"," );
 *		}
 *		System.out.println();
 * }
 * <br>
 * sl.add( new Integer( 1000 ) );
 * <br>
 * // swap all objects in memory to disc
 * sl.swapAll(); 
 * <br>
 * // read from the page file
 * sl.get( 0 ); 
 * </pre>
 * 
 */
public class SwappingList implements List {

	private LinkedList 			memoryList = null;
	private FileObjectStorage 	fileStorage = null;
	
	/**
	 * Number of oldest entries moved to fileStorage. List index i lives on disc when i <
	 * idxMemEntries, otherwise at memoryList[i - idxMemEntries].
	 */
	private int idxMemEntries = 0;
	
	/**
	 * Zero or less means add never swaps.
	 */
	private int maxMemEntries = 0;
	
	private int keepMemEntries = 0;

	/**
	 * Running hash over the swapped entries, seeded with 1 like List.hashCode. hashCode continues
	 * it over the memory entries, so swapping leaves the result unchanged.
	 */
	private int hashCodeFileEntries = 1;
	

	public SwappingList() {
		super();
	}
	
	public SwappingList(int maxMemoryEntries, int keepMemoryEntries) {
		super();

		setMaxMemoryEntries( maxMemoryEntries );
		setKeepMemoryEntries( keepMemoryEntries );
		
	}

	/** 
	 * @return Number of entries swapped to disc; all objects in memory have a list index >= {@link #getMemoryIndex()}
	 */
	public int getMemoryIndex() {
		return idxMemEntries;
	}
	
	public void setMaxMemoryEntries(int maxMemoryEntries) {
		this.maxMemEntries = maxMemoryEntries;
	
		if (maxMemoryEntries <= 0)
			return;
			
		// keep is clamped to max for this swap and then to max - 1, leaving room for the next add.
		// With max 10 and keep 12, the swap keeps 10 and keep becomes 9.
		if (keepMemEntries >= maxMemoryEntries)
			keepMemEntries = maxMemoryEntries;
		
		// memory holds more entries than allowed, so swap
		if ( memoryList != null && memoryList.size() > maxMemoryEntries ) {
			swapMemoryToDisc(keepMemEntries);
		}
			
		if (keepMemEntries >= maxMemoryEntries)
			keepMemEntries = maxMemoryEntries - 1;
	}

	public int getMaxMemoryEntries() {
		return this.maxMemEntries;
	}

	public void setKeepMemoryEntries( int keepMemoryEntries ) {
		// keep must be in 0..max-1 once max is positive. While max is zero or less, any
		// non-negative value is accepted.
		if ( keepMemoryEntries < 0 || (maxMemEntries > 0 && keepMemoryEntries >= maxMemEntries) )
			throw new IllegalArgumentException( "Minimumu must be between [0..." + (maxMemEntries - 1) +  "]");
		this.keepMemEntries = keepMemoryEntries;
	}

	public int getKeepMemoryEntries() {
		return this.keepMemEntries;
	}

	public File getPageFile() {
	    return fileStorage == null ? null : fileStorage.getStorageFile();			
	}
	
	public void swapAll() {	    
		swapMemoryToDisc(0);
	}
	
	public int size() {
		return idxMemEntries + (memoryList != null ? memoryList.size() : 0);
	}

	public boolean isEmpty() {
		return idxMemEntries == 0 && (memoryList == null || memoryList.isEmpty());
	}

	public boolean contains(Object o) {
		checkNoPageFile();
		return memoryList != null && memoryList.contains( o );
	}

	public Iterator iterator() {
	    return new SwappingIterator();
	}

	
	private class SwappingIterator implements Iterator {
	    private Iterator fileIterator;
	    private Iterator memIterator;
	    
        private SwappingIterator() {
            super();
            try {

                if ( fileStorage != null )
                    fileIterator = fileStorage.getIterator();

                if ( memoryList != null )
                    memIterator = memoryList.iterator();
                
            } catch (Exception e) { e.printStackTrace(); }
        }

		public boolean hasNext() {
		    // Disc entries come first, then memory entries, which matches list index order.
		    return ((fileIterator != null && fileIterator.hasNext()) || (memIterator != null && memIterator.hasNext()));
		}

		public Object next() {
		    if ( fileIterator != null && fileIterator.hasNext() )
		        return fileIterator.next();
		    else if ( memIterator != null && memIterator.hasNext() )
		        return memIterator.next();
		    
		    throw new NoSuchElementException();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
	
	public Object[] toArray() {
		checkNoPageFile();
		if ( memoryList == null )
			return new Object[ 0 ];

		return memoryList.toArray();
	}

	public Object[] toArray(Object[] a) {
		checkNoPageFile();
		if ( memoryList == null )
			return a;
		
		return memoryList.toArray(a);
	}

	public boolean add(Object o) {
		if ( memoryList == null ) {
			memoryList = new LinkedList();
			return memoryList.add( o );
		}
		
		// The swap happens before the add. With max 10 and keep 5, the 11th add moves entries 0..4
		// to disc and leaves 6 in memory.
		if (maxMemEntries > 0 && memoryList.size() >= maxMemEntries) {
			swapMemoryToDisc( this.keepMemEntries );
		}
	
		return memoryList.add( o );
	}

	public boolean remove(Object o) {
		checkNoPageFile();
		return memoryList != null && memoryList.remove( o );
	}

	public boolean containsAll(Collection c) {
		checkNoPageFile();
		if ( memoryList == null )
			return false;
		
		return memoryList.containsAll(c);
	}

	public boolean addAll(Collection coll) {
		if ( coll == null )
			return false;
		
        for ( Iterator it = coll.iterator(); it.hasNext(); ) {
            // Each element goes through add, so the swap rules apply. The indexed addAll below
            // never swaps.
            add(it.next()); // may lead to paging etc..
        }
        
		return true;
	}

	public boolean addAll(int index, Collection coll) {
		// Indexed inserts are limited to the in-memory range idxMemEntries..size().
		checkMemoryIndex(index);
		if ( memoryList == null )
			memoryList = new LinkedList();
		
		return memoryList.addAll(index - idxMemEntries, coll);
	}

	public boolean removeAll(Collection coll) {
		checkNoPageFile();
		return memoryList != null && memoryList.removeAll( coll );
	}

	public boolean retainAll(Collection coll) {
		checkNoPageFile();
		return memoryList != null && memoryList.retainAll( coll );
	}

	public void clear() {
        if ( fileStorage != null )
            fileStorage.clear();
        memoryList = null;	
        idxMemEntries = 0;
        hashCodeFileEntries = 1;
	}

	public boolean equals(Object o) {
	    if (!(o instanceof List && ((List)o).size() == size() && o.hashCode() == hashCode()))
	        return false;
	    // Equal hash codes do not prove equal lists, so the elements are compared in order.
	    Iterator other = ((List)o).iterator();
	    for (Iterator it = iterator(); it.hasNext(); ) {
	        Object e = it.next(), f = other.next();
	        if (e == null ? f != null : !e.equals(f))
	            return false;
	    }
	    return true;
	}

	public int hashCode() {
	    int result = hashCodeFileEntries;
	    
	    if ( memoryList == null )
	        return result;
	    
	    Iterator it = memoryList.iterator();
	    while ( it.hasNext() ) {
	        Object e = it.next();
	        // Same formula as in swapMemoryToDisc, so disc and memory entries chain into one hash.
	        result = 31*result + (e==null ? 0 : e.hashCode());
	    }
	    
	    return result;
	}

	public Object get(int index) {
		checkIndex(index);
		
		// objects in storage
		if ( index < idxMemEntries ) {
		      // Indexes below idxMemEntries are read back from the page file by position.
		      return fileStorage.getObject( index );
		}

		// objects in memory
		return ensureMemoryList().get( index - idxMemEntries );
	}

	public Object set(int index, Object element) {
	    checkMemoryIndex(index);
		return ensureMemoryList().set( index - idxMemEntries, element );
	}

	public void add(int index, Object element) {
		// Appending at size() is allowed even after everything was swapped, and it goes through
		// add, so it may swap.
		if (index == size()) {
		    add( element );
		    return;
		}
		
		checkMemoryIndex(index);
		ensureMemoryList().add( index - idxMemEntries, element );
	}

	public Object remove(int index) {
		checkMemoryIndex(index);
		return ensureMemoryList().remove( index - idxMemEntries );
	}

	public int indexOf(Object o) {
		checkNoPageFile();
		return memoryList == null ? -1 : memoryList.indexOf(o);
	}

	public int lastIndexOf(Object o) {
		checkNoPageFile();
		return this.memoryList == null ? -1 : this.memoryList.lastIndexOf( o );

	}

	public ListIterator listIterator() {
		checkNoPageFile();
		return ensureMemoryList().listIterator();
	}

	public ListIterator listIterator(int index) {
		checkNoPageFile();
		return ensureMemoryList().listIterator( index );
	}

	public List subList(int fromIndex, int toIndex) {
		checkNoPageFile();
		return ensureMemoryList().subList( fromIndex, toIndex );
	}

	private void checkMemoryIndex(int index) {
		if (index < idxMemEntries || index > size())
		    throw new IndexOutOfBoundsException("Index out of bounds [" + idxMemEntries +  "..." + size()+ "]");
	}
	
	private void checkIndex(int index) {
	    if (index < 0 || index > size())
	        throw new IndexOutOfBoundsException("Index out of bounds [0..." + size()+ "]");
	}
	
	private void checkNoPageFile() {
		// These operations only consult memoryList, which holds the whole list only while nothing
		// is on disc.
		if ( this.idxMemEntries > 0 )
			throw new UnsupportedOperationException("Is only supported if no objects are paged to disc.");
	}
	
	private List ensureMemoryList() {
		if (memoryList == null)		
			memoryList = new LinkedList();

		return memoryList;
	}
	
	private void createFileStorage() {
		try {
			this.fileStorage = new FileObjectStorage();
		}catch (IOException ex) {
			// List methods cannot throw checked exceptions, so the IOException is rethrown
			// unchecked.
			throw new RuntimeException("Couldn't create page file for " + getClass().getName());
		}
	}
	
	private void swapMemoryToDisc(int keepEntries) {
	    
	    // Swapping an empty memory list creates no page file.
	    if (memoryList == null || memoryList.size() < 1)
	        return;
	    
	    if (fileStorage == null)
	        createFileStorage();
	    
		try {
		    // The oldest entries go first, so the disc order matches the list order. A keepEntries
		    // of 0 empties memory.
		    while (!memoryList.isEmpty() && memoryList.size() > keepEntries) {
		    		Object o = memoryList.getFirst();
		    		
		    		// Count and hash advance only once the entry is written, so a failed write
		    		// leaves it in memory at its position.
		    		fileStorage.appendObject( o );
		    		this.idxMemEntries++;
		    		
		    		// The hash is extended in the same order the entries are written.
		    		hashCodeFileEntries = hashCodeFileEntries * 31 + (o == null ? 0 : o.hashCode());  
		    		
		            memoryList.removeFirst();
		    }
			} catch (Exception e) {
				e.printStackTrace();
			}	
	}
}
