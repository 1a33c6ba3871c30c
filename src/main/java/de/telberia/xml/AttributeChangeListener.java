package de.telberia.xml;

/**
 * A listener for attribute value changes.
 *
 */
public interface AttributeChangeListener {

    /**
     * Invoked when the value of the specified attribute value of a node was changed.
     *
     * @param event information about the value change
     */
    public void valueChange(ValueChangeEvent event);
}
