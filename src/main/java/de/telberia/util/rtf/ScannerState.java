package de.telberia.util.rtf;

/**
 * Nesting state of the Scanner; one instance per brace level, linked to its parent.
 */
public class ScannerState implements Cloneable
{
	public int level = 0;
	int skipAfterUnicode = 1;

	public ScannerState parentState;
	private ScannerState childState;

	///////////////////////////////////////////////////////////////////////////

	public ScannerState()
	{
	}

	/**
	 * One child per state, reused on every '{' at this level. Level and skipAfterUnicode are
	 * copied from this state each time, so the child's values from an earlier group do not carry
	 * over.
	 */
	public ScannerState childState()
	{
		if (childState == null)
		{
			try
			{
				// Cloned while childState is still null, so the new child has no child of its own
				// yet.
				childState = (ScannerState) super.clone();
				childState.parentState = this;
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
		childState.level = level + 1;
		childState.skipAfterUnicode = this.skipAfterUnicode;
		return childState;
	}

	protected void leave()
	{
		// no reset. Values are overwritten within childState().
	};
}
