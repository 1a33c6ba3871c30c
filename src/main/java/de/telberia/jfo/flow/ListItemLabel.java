package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;

/**
 * The label for one list item.
 */

public class ListItemLabel extends ContentHolder {
	ListItemLabel(ListItem parent){
		// Used by ListItem so that the label knows its owning item from the start.
		super("fo:list-item-label", parent);
	}
	
	public ListItemLabel(){
		// The cast selects the package constructor; a bare null would be ambiguous with the
		// block-member overload.
		this((ListItem)null);
	}

	public ListItemLabel(BlockGroupMember content){
		this();
		add(content);
	}
	
	/**
	 * If set, this takes {@code end-indent} value of the list item label end.
	 * @see ListItem
	 * @see ListItemBody
	 */
	public void setEndIndentIsLabelEnd(boolean enabled){
		if(enabled){
			// label-end() is the XSL-FO function for the end of the label area.
			setAttribute("end-indent", "label-end()");
		} else {
			clearValue("end-indent");
		}
	}
	/**
	 * If set, this takes {@code end-indent} value of the list item body start.
	 * @see ListItem
	 * @see ListItemBody
	 */
	public void setEndIndentAsBodyStart(){
		// ListBlock.add calls this. It overwrites any end-indent set before.
		setAttribute("end-indent", "body-start()");
	}
	/**
	 * If set, this takes {@code end-indent} value of the list item label end.
	 * @see ListItem
	 * @see ListItemBody
	 */
	public void setEndIndentAsLabelEnd(){
		setAttribute("end-indent", "label-end()");
	}
	/**
	 * Clears the {@code end-indent} property of this label.
	 * @see #setEndIndentIsLabelEnd
	 * @see #setEndIndentAsBodyStart
	 */
	public void clearEndIndent(){
		// Same effect as setEndIndentIsLabelEnd(false).
		clearValue("end-indent");
	}

	public void add(BlockGroupMember m){
		addElement(m);
	}
	public void add(int pos, BlockGroupMember m){
		addElement(pos, m);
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
