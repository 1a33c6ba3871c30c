package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;

/**
 * This can have several multi-property-sets as content elements.
 * To add, call {@link #add(MultiPropertySet)}.
 */

public class MultiProperties extends ContentHolder {

	public MultiProperties(){
		super("fo:multi-properties");
	}

	/**
	 * Accepts property sets and Wrapper elements. Their number and order are not checked here.
	 */
	public void add(MultiPropertySet m){
		addElement(m);
	}
	public void add(Wrapper m){
		addElement(m);
	}

	// ############################## properties ############################## //

	/**
	 * Returns the accessibility properties.
	 */
	public Accessibility getAccessibility(){
		return super.getAccessibility();
	}
	/**
	 * Sets the accessibility properties.
	 */
	public void setAccessibility(Accessibility a){
		super.setAccessibility(a);
	}
}
