package de.telberia.swing;

import java.awt.Component;
import java.awt.TextComponent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * This class can be used if an arbitrary number of <code>TextComponents</code>
 * must be validated and the input of one of them should lock all
 * other components. If a component contains a string with length greater
 * than 0 all other components cannot be edited. In order to
 * free one component to input just delete the whole text of all other
 * components and let the user input the string for one component.
 * <p>
 * Example:
 * <code>
 *    TextComponentGroup group = new TextComponentGroup();
 *    group.add(textField1);
 *    group.add(textField2);
 *    group.add(textArea);
 * </code>
 * </p>
 */
public class TextComponentGroup
implements TextListener, DocumentListener
{
	private List components;

	public TextComponentGroup()
	{
		components = new ArrayList();
	}

	/**
	 * A component is registered only once. Adding re-evaluates editability at once, so a component
	 * that already holds text locks the others.
	 */
	public void add(TextComponent component)
	{
		if (components.contains(component))
			return;

		components.add(component);
		component.addTextListener(this);
		updateComponents();
	}

	public void add(JTextComponent component)
	{
		if (components.contains(component))
			return;

		components.add(component);
		component.getDocument().addDocumentListener(this);
		updateComponents();
	}

	public void remove(TextComponent component)
	{
		if (components.remove(component)) {
			component.removeTextListener(this);
			component.setEditable(true);
		}

		// Editability is re-evaluated even when the component was not in the group.
		updateComponents();
	}

	public void remove(JTextComponent component)
	{
		if (components.remove(component)) {
			component.getDocument().removeDocumentListener(this);
			component.setEditable(true);
		}

		updateComponents();
	}

	public void textValueChanged(TextEvent e)
	{
		updateComponents();
	}

	public void insertUpdate(DocumentEvent e)
	{
		// Only the change from empty to non-empty matters here, so other inserts skip the
		// re-check.
		if (e.getDocument().getLength() == e.getLength())
			updateComponents();
	}

	public void removeUpdate(DocumentEvent e)
	{
		// Only the change to an empty document can free the other components.
		if (e.getDocument().getLength() == 0)
			updateComponents();
	}

	public void changedUpdate(DocumentEvent e)
	{
		updateComponents();
	}

	/**
	 * The first component in insertion order that holds text stays editable, and all others are
	 * locked. If none has text, all are editable. For example, with A, B and C where only B has
	 * text, only B is editable.
	 */
	protected void updateComponents()
	{
		Component freeComponent = null;
		for (Iterator comps=components.iterator(); comps.hasNext() && (freeComponent == null);) {
			Component comp = (Component) comps.next();
			if (hasText(comp))
				freeComponent = comp;
		}

		for (Iterator comps=components.iterator(); comps.hasNext();) {
			Component comp = (Component) comps.next();
			setEditable(comp, ((freeComponent == null) || (freeComponent == comp)));
		}
	}

	/**
	 * Components of other types count as empty.
	 */
	private boolean hasText(Component component)
	{
		if (component instanceof TextComponent)
			return ((TextComponent) component).getText().length() > 0;
		else if (component instanceof JTextComponent)
			return ((JTextComponent) component).getText().length() > 0;
		else
			return false;
	}

	private void setEditable(Component component, boolean editable)
	{
		if (component instanceof TextComponent)
			((TextComponent) component).setEditable(editable);
		else if (component instanceof JTextComponent)
			((JTextComponent) component).setEditable(editable);
	}
}
