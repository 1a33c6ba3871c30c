package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;

/**
 * A multi-case holds one alternative content and is used in
 * a {@link MultiSwitch} with only one of them active at the time.
 */
public class MultiCase extends ContentHolder {

	/**
	 * Which case is active is left to the enclosing MultiSwitch; nothing here marks it.
	 */
	public MultiCase(){
		super("fo:multi-case");
	}

	/**
	 * Accepts inline members, block members and text, so a case can hold either kind of content.
	 */
	public void add(InlineGroupMember m){
		addElement(m);
	}
	public void add(BlockGroupMember m){
		addElement(m);
	}
	public void add(String s){
		addElement(s);
	}
	public void add(int pos, InlineGroupMember m){
		addElement(pos, m);
	}
	public void add(int pos, BlockGroupMember m){
		addElement(pos, m);
	}
	public void add(int pos, String s){
		addElement(pos, s);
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
