/*
 * Declares a cursor over one level of a tree: moving and reading by index, editing at the cursor,
 * and stepping into children or out to the parent while reporting the path.
 */
package de.telberia.util.tree;

public interface TreeWalker
{
	public boolean selectNext();

	public boolean selectPrevious();

	public boolean hasNext();

	public boolean hasPrevious();

	public int getIndex();

	public Object getObject();

	public int[] getIndexPath();

	public Object[] getObjectPath();

	public boolean stepInto();

	public boolean stepOut();

	public void setIndex(int index);

	public Object setObject(Object obj);

	public int size();

	public void insertBefore(Object obj);

	public void insertAfter(Object obj);

	public Object remove();

	public boolean hasParent();
}
