package de.telberia.jfo.rtf;

/*
 * Encapsulate a Placeholder, that inserts some user value multiple times.
 * 
 * With 'getValue(index)' the resolver selects the value for the
 * container with the given index.
 */

abstract class RepeatedValuePlaceholder
{

	private static volatile long idCounter = 0;
	/**
	 * Ids come from a static counter and serve as the resolver's map key to tell placeholders
	 * apart.
	 */
	private final long id = nextId();
	private static synchronized long nextId() { return idCounter++; }
	
	public RepeatedValuePlaceholder()
	{
		super();
	}

	public final long getId()
	{
		return id;
	}

	public final Object getIdObject()
	{
		// A new Long is created on every call, so compare ids with equals, not ==.
		return new Long(id);
	}
	
	public abstract Object getValue(int index);
	
	public boolean isInRange(int index)
	{
		return (index >= 0) && (index < getMinValueCount());
	}
	public abstract int getMinValueCount();
	
	public String toString()
	{
		return new StringBuffer()
			.append("Repeated User Values [min. ")
			.append(getMinValueCount())
			.append(" elements]")
			.toString();
	}
	
}
