/*
 * Forwards every TreeWalker call unchanged to a walker given at construction, so subclasses can
 * override chosen methods while the rest keep the wrapped behaviour. The wrapped walker's own
 * internal calls do not see these overrides. For example, AbstractTreeWalker.selectNext calls its
 * own hasNext, not the wrapper's.
 */
package de.telberia.util.tree;

public class TreeWalkerWrapper
		implements TreeWalker
{
	/**
	 * There is no null check, so a null walker fails at the first forwarded call.
	 */
	private TreeWalker treeWalker;

	public TreeWalkerWrapper(TreeWalker treeWalker)
	{
		this.treeWalker = treeWalker;
	}

	public boolean selectNext()
	{
		return this.treeWalker.selectNext();
	}

	public boolean selectPrevious()
	{
		return this.treeWalker.selectPrevious();
	}

	public boolean hasNext()
	{
		return this.treeWalker.hasNext();
	}

	public boolean hasPrevious()
	{
		return this.treeWalker.hasPrevious();
	}

	public int getIndex()
	{
		return this.treeWalker.getIndex();
	}

	public Object getObject()
	{
		return this.treeWalker.getObject();
	}

	public int[] getIndexPath()
	{
		return this.treeWalker.getIndexPath();
	}

	public Object[] getObjectPath()
	{
		return this.treeWalker.getObjectPath();
	}

	public boolean stepInto()
	{
		return this.treeWalker.stepInto();
	}

	public boolean stepOut()
	{
		return this.treeWalker.stepOut();
	}

	public void setIndex(int i)
	{
		this.treeWalker.setIndex(i);
	}

	public Object setObject(Object obj)
	{
		return this.treeWalker.setObject(obj);
	}

	public int size()
	{
		return this.treeWalker.size();
	}

	public void insertBefore(Object obj)
	{
		this.treeWalker.insertBefore(obj);
	}

	public void insertAfter(Object obj)
	{
		this.treeWalker.insertAfter(obj);
	}

	public Object remove()
	{
		return this.treeWalker.remove();
	}

	public boolean hasParent()
	{
		return this.treeWalker.hasParent();
	}

	/**
	 * Gives subclasses direct access to the wrapped walker, bypassing any overrides in the
	 * wrapper.
	 */
	protected TreeWalker getTreeWalker()
	{
		return this.treeWalker;
	}
}
