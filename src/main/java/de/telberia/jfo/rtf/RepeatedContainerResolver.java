package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.xml.Node;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds one copy of a master container per value index. In each copy, every
 * RepeatedValuePlaceholder is replaced by its value for that index.
 */
class RepeatedContainerResolver
{
	
	private FormattingObject masterContainer, container;
	private Map id2values;
	private int containerIndex, elementCount;

	
	
	/**
	 * Both arguments are required. Placeholders are keyed by id, so an instance listed twice
	 * counts once.
	 */
	RepeatedContainerResolver(FormattingObject masterContainer, Collection uvPlaceholders)
	{
		if(uvPlaceholders == null)
			throw new NullPointerException();
		if(masterContainer == null)
			throw new NullPointerException();
		
		this.masterContainer = masterContainer;
		
		id2values = new HashMap();
		for(Iterator i = uvPlaceholders.iterator(); i.hasNext(); )
		{
			RepeatedValuePlaceholder uvp = (RepeatedValuePlaceholder)i.next();
			id2values.put(uvp.getIdObject(), uvp);
		}
	}

	
	//--------------------------------------------------------------------------------
	// Public Methoden
	//--------------------------------------------------------------------------------
	
	public FormattingObject[] resolve()
	{
		// The copy count is the largest getMinValueCount. With no placeholders, or none holding
		// values, the result is empty.
		calcElementCount();
		
		FormattingObject[] result = new FormattingObject[elementCount];
		
		for(int i = 0; i < elementCount; i++)
		{
			containerIndex = i;
			try
			{
				resolveCurrentIndex();
				result[containerIndex] = container;
			}
			catch (CloneNotSupportedException e)
			{
				// If cloning fails, the unresolved master fills that slot, so the same object can
				// appear at several indexes.
				e.printStackTrace();
				result[containerIndex] = masterContainer;
			}
		}
		return result;
	}
	
	
	//--------------------------------------------------------------------------------
	// Protected und private Methoden
	//--------------------------------------------------------------------------------

	protected boolean doResolve(RepeatedValuePlaceholder uvp, Object value, Node node, int child)
	{
		// false --> Wert wird auf dem Standardweg eingefügt
		return false;
	}
	
	protected int getContainerIndex()
	{
		return containerIndex;
	}

	/*
	 * Liefert den aktuell bearbeiteten Container
	 */
	protected FormattingObject getContainer()
	{
		return container;
	}

	/*
	 * Liefert die Anzahl an zu erzeugenden Containern
	 */
	protected int getElementCount()
	{
		return elementCount;
	}

	/*
	 * Erzeugt einen Container basierend auf den Master
	 */
	protected FormattingObject clonedContainer(FormattingObject masterContainer)
		throws CloneNotSupportedException
	{
		return (FormattingObject) masterContainer.clone();
	}
	
	protected void resolveCurrentIndex()
		throws CloneNotSupportedException
	{
		container = clonedContainer(masterContainer);
		resolveNode(container);
	}
	
	private final void resolveNode(Node node)
	{
		if(node.isEmpty())
			return;
		
		// Alle Elemente durchsuchen und ggf. Platzhalter ersetzen
		for(int childNr = 0; childNr < node.getElements().size(); childNr++)
		{
			Object elem = node.getElements().get(childNr);

			// Alles was ungleich 'null' ist
			if (elem == null)
				continue;

			// Wenn Node, dann rekursiv 'resolve'
			if (elem instanceof Node)
				resolveNode((Node) elem);

			// Platzhalter durch den Wert ersetzen
			if(elem instanceof RepeatedValuePlaceholder)
			{
				int sizeBefore = node.getElements().size();
				replaceUserValue((RepeatedValuePlaceholder) elem, node, childNr);
				// Nichts eingefügt: das nachrückende Element an derselben Stelle erneut prüfen
				if (node.getElements().size() < sizeBefore)
					childNr--;
			}
		}
		
		// If UnresolvedField, call resolve
		if(node instanceof UnresolvedField)
			((UnresolvedField)node).resolve();
	}

	private final void replaceUserValue(RepeatedValuePlaceholder uvp, Node parent, int childIndex)
	{
		Object value = uvp.getValue(containerIndex);
		
		// The placeholder is removed even when no value exists. A null value therefore just
		// deletes it.
		parent.removeElement(childIndex);
		
		// Keine Ersetzung
		if (value == null)
			return;

		if (doResolve(uvp, value, parent, childIndex))
			return;

		// Wert an der Stelle des Platzhalters einfügen
		new ResultInserter(parent, childIndex).autoInsertElement(value);
	}

	private void calcElementCount()
	{
		elementCount = 0;
		RepeatedValuePlaceholder value;
		for(Iterator i = id2values.values().iterator(); i.hasNext(); )
		{
			value = (RepeatedValuePlaceholder)i.next();
			elementCount = Math.max(elementCount, value.getMinValueCount());
		}
	}
	
}
