/*
 * Implements the cursor logic of TreeWalker for one tree level: the index, its bounds, stepping
 * and path building. Storage and level changes are left to the do and build hooks that a subclass
 * supplies. The index starts at -1, meaning before the first element, and is clamped to -1 through
 * size(). After a successful stepInto it becomes 0, and after stepOut it becomes the index that
 * doStepOut reports. size() and hasParent() come from TreeWalker and are left to subclasses.
 */
package de.telberia.util.tree;

import java.util.ArrayList;
import java.util.Stack;

public abstract class AbstractTreeWalker
		implements TreeWalker
{
	/**
	 * -1 means no element is selected yet.
	 */
	private int index = -1;

	public boolean selectNext()
	{
		if (this.hasNext())
		{
			this.setIndex(this.getIndex() + 1);
			return true;
		}
		return false;
	}

	public boolean selectPrevious()
	{
		if (this.hasPrevious())
		{
			this.setIndex(this.getIndex() - 1);
			return true;
		}
		return false;
	}

	public boolean hasNext()
	{
		return this.getIndex() + 1 < this.size();
	}

	public boolean hasPrevious()
	{
		// At index 0 there is no previous element, so selectPrevious never moves the cursor back
		// to -1.
		return this.getIndex() > 0;
	}

	public int getIndex()
	{
		return this.index;
	}

	public void setIndex(int i)
	{
		// Clamps out-of-range values. With size 3, setIndex(-5) gives -1 and setIndex(9) gives 3,
		// one past the last element.
		if (i < 0)
			i = -1;
		if (i > this.size())
			i = this.size();
		this.index = i;
	}

	public Object setObject(Object obj)
	{
		return this.doSetObject(this.getIndex(), obj);
	}

	public void insertBefore(Object obj)
	{
		// Inserts at the current index without moving the cursor.
		this.doInsertObject(this.getIndex(), obj);
	}

	public void insertAfter(Object obj)
	{
		// From -1 this inserts at 0, and the cursor then moves to the new position.
		int newIndex = this.getIndex() + 1;
		this.doInsertObject(newIndex, obj);
		this.setIndex(newIndex);
	}

	public Object getObject()
	{
		return this.doGetObject(this.getIndex());
	}

	public int[] getIndexPath()
	{
		// Returns the parent indexes in stack order followed by the current index, so parents
		// [2,0] and index 1 give {2,0,1}.
		Stack indexStack = this.buildParentIndexPath();
		int[] ret = new int[indexStack.size() + 1];
		for (int i = 0; i < indexStack.size(); i++)
			ret[i] = ((Number)indexStack.get(i)).intValue();
		ret[indexStack.size()] = this.getIndex();
		return ret;
	}

	public Object[] getObjectPath()
	{
		Stack objectStack = this.buildParentObjectPath();
		ArrayList list = new ArrayList(objectStack.size() + 1);
		list.addAll(objectStack);
		list.add(this.getObject());
		return list.toArray();
	}

	public Object remove()
	{
		// An empty level returns null without calling doRemove. The index is not adjusted after a
		// removal.
		if (this.size() == 0)
			return null;
		return this.doRemove(this.getIndex());
	}

	public boolean stepInto()
	{
		if (this.size() == 0)
			return false;
		// The cursor moves to the first child at 0 only when doStepInto succeeds.
		boolean result = this.doStepInto(this.getIndex());
		if (result)
			this.setIndex(0);
		return result;
	}

	public boolean stepOut()
	{
		if (!this.hasParent())
			return false;
		// A negative result from doStepOut counts as failure and leaves the index unchanged.
		int newIndex = this.doStepOut();
		if (newIndex >= 0)
		{
			this.setIndex(newIndex);
			return true;
		}
		return false;
	}

	protected abstract Object doSetObject(int index, Object obj);

	protected abstract Object doGetObject(int index);

	protected abstract Object doRemove(int index);

	protected abstract void doInsertObject(int index, Object obj);

	protected abstract Stack buildParentObjectPath();

	protected abstract Stack buildParentIndexPath();

	protected abstract boolean doStepInto(int index);

	protected abstract int doStepOut();
}
