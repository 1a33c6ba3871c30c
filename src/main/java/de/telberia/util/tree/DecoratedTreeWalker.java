/*
 * Adds convenience operations to any TreeWalker: inserting and removing at either end of the
 * current level, and jumping to boundary positions. Each one is built from the wrapped walker's
 * setIndex, insertAfter and remove.
 */
package de.telberia.util.tree;

public class DecoratedTreeWalker
		extends TreeWalkerWrapper
{
	public DecoratedTreeWalker(TreeWalker treeWalker)
	{
		super(treeWalker);
	}

	public void insertAtStart(Object obj)
	{
		// Selecting -1 first makes insertAfter target index 0.
		this.selectBeforeFirstElement();
		this.insertAfter(obj);
	}

	public void insertAtEnd(Object obj)
	{
		// On an empty level selectLastElement sets -1, so insertAfter targets index 0, just as
		// insertAtStart does.
		this.selectLastElement();
		this.insertAfter(obj);
	}

	public Object removeLast()
	{
		// The empty check comes first, so remove is never reached on an empty level.
		if (this.isEmpty())
			return null;
		this.selectLastElement();
		return this.remove();
	}

	public Object removeFirst()
	{
		if (this.isEmpty())
			return null;
		this.selectFirstElement();
		return this.remove();
	}

	public boolean isEmpty()
	{
		return this.size() == 0;
	}

	public void selectBeforeFirstElement()
	{
		this.setIndex(-1);
	}

	public void selectAfterLastElement()
	{
		this.setIndex(this.size());
	}

	public void selectFirstElement()
	{
		this.setIndex(this.isEmpty() ? -1 : 0);
	}

	public void selectLastElement()
	{
		this.setIndex(this.isEmpty() ? -1 : this.size() - 1);
	}
}
