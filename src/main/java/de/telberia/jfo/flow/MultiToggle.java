package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;

/**
 * A multi toggle is an inline element whose content switches between the
 * cases of a {@link MultiSwitch}.
 */

public class MultiToggle extends ContentHolder implements InlineGroupMember {

	public MultiToggle(){
		super("fo:multi-toggle");
	}

	/**
	 * Accepts inline members, block members and text, although the toggle itself is an inline
	 * group member.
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
