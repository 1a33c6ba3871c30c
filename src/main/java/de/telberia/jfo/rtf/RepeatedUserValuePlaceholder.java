/*
 * Supplies one user value per generated container: getValue returns the array element at that
 * index, or null outside the array. The array length is the count reported to the resolver, and it
 * is 0 until setRepeatedValues has been called.
 */
package de.telberia.jfo.rtf;

class RepeatedUserValuePlaceholder extends RepeatedValuePlaceholder
{

	private Object[] userValues;

	public void setRepeatedValues(Object[] values)
	{
		userValues = values;
	}
	
	/*
	 * @see de.telberia.jfo.rtf.RepeatedValuePlaceholder#getValue(int)
	 */
	public Object getValue(int index)
	{
		return isInRange(index)? userValues[index] : null;
	}

	/*
	 * @see de.telberia.jfo.rtf.RepeatedValuePlaceholder#getMinValueCount()
	 */
	public int getMinValueCount()
	{
		return (userValues == null)? 0 : userValues.length;
	}

	public String toString()
	{
		return new StringBuffer()
			.append("Repeated User Values [")
			.append(getMinValueCount())
			.append(" elements]")
			.toString();
	}
	
}
