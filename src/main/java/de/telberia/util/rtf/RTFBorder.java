/*
 * Holds the optional border of each of the four sides of an element, where a null side means no
 * border on that side. copy makes a deep copy of the sides that are set. equals compares the
 * borders side by side and treats two null sides as equal.
 */
package de.telberia.util.rtf;

public class RTFBorder implements Cloneable
{
	public RTFBorderProperties left;
	public RTFBorderProperties right;
	public RTFBorderProperties top;
	public RTFBorderProperties bottom;

	///////////////////////////////////////////////////////////////////////////////

	public RTFBorder ()
	{		
	}

	public RTFBorder copy()
	{
		try
		{
			// super.clone copies only the side references, so each set side is replaced by its own
			// copy to keep the two borders independent.
			RTFBorder newBorder = (RTFBorder) super.clone();
			if (newBorder.left != null) newBorder.left = newBorder.left.copy();
			if (newBorder.right != null)newBorder.right = newBorder.right.copy();
			if (newBorder.top != null) newBorder.top = newBorder.top.copy();
			if (newBorder.bottom != null) newBorder. bottom = newBorder. bottom.copy();
			return newBorder;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}       
	} 

	public boolean equals (Object obj)
	{
		if (obj == null) return false;
		try
		{
			// An argument of any other class fails the cast and falls through to false.
			RTFBorder b = (RTFBorder) obj;
			if (RTFProperties.equals(left, b.left) && 
				RTFProperties.equals(right, b.right) && 
				RTFProperties.equals(top, b.top) && 
				RTFProperties.equals(bottom, b.bottom))
				return true;
		}
		catch (ClassCastException e)
		{
		}    
		return false;
	}

	/**
	 * Built only from which sides are set, so borders that are equal always share a hash code.
	 */
	public int hashCode()
	{
		return (left != null ? 1 : 0) | (right != null ? 2 : 0) | (top != null ? 4 : 0) | (bottom != null ? 8 : 0);
	}

	public boolean hasBorders()
	{
		return (left != null || right != null || top != null || bottom != null);
	}
}
