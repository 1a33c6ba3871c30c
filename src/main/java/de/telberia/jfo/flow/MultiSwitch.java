package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;

/**
 * A multi switch
 * contains several {@link MultiCase} elements. Only one of the cases is active.
 */
public class MultiSwitch extends ContentHolder {

	public MultiSwitch(){
		super("fo:multi-switch");
	}

	/**
	 * Only MultiCase children can be added through this API.
	 */
	public void add(MultiCase m){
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
