/*
 * Records one attribute change: the attribute name, its new and old value, and optionally the node
 * holding it.
 */
package de.telberia.xml;

public class ValueChangeEvent {

	private Node container = null;
	private String attributeName;
	private Object oldValue;
	private Object newValue;

	public ValueChangeEvent(String attribName, Object newValue) {
		this (null, attribName, newValue, null);
	}
	/**
	 * The new value comes before the old value, in this form and in the four-argument form.
	 */
	public ValueChangeEvent (String attribName, Object newValue, Object oldValue) {
		this (null, attribName, newValue, oldValue);
	}
	public ValueChangeEvent (Node container, String attribName, Object newValue, Object oldValue){
		this.container = container;
		this.attributeName = attribName;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public Node getContainer() { return container; }
	public String getAttributeName(){ return attributeName;}
	public Object getOldValue() { return this.oldValue; }
	public Object getNewValue() { return this.newValue; }
	/**
	 * Returns null, not the text "null", when there is no new value.
	 */
	public String getNewValueAsString() { return (newValue == null?null:String.valueOf(newValue)); }
}
