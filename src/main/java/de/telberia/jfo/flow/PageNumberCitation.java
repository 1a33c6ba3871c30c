package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;

import java.util.List;

/**
 * An inline object showing the page number of the element referenced by
 * its {@code ref-id}.
 */

public class PageNumberCitation extends FlowObject implements InlineGroupMember {

	public PageNumberCitation(){
		super("fo:page-number-citation");
	}

	/**
	 * Calls {@link #PageNumberCitation()} and subsequently
	 * {@link #setReference(String)} using the given String.
	 */
	public PageNumberCitation(String refID){
		this();
		// The reference is stored as the ref-id attribute.
		setReference(refID);
	}

	/**
	 * Calls {@link #PageNumberCitation()} and subsequently
	 * {@link #setReference(String)} using the given FlowObject's identifier.
	 */
	public PageNumberCitation(FlowObject ref){
		this();
		// ref must be non-null.
		setReference(ref);
	}

	public List getElements(){
		// Returns null, not an empty list, so callers must check before iterating.
		return null;
	}

	/**
	 * Returns the {@link Padding}.
	 * @see #setPadding(Padding)
	 */
	public Padding getPadding(){
		return super.getPadding();
	}	
	/**
	 * Sets the {@link Padding}.
	 */
	public void setPadding(Padding padding){
		super.setPadding(padding);
	}

	/**
	 * Tests, if this FlowObject has any border property set.
	 * @return true, if at least one of the border properties has setBorder set. 
	 */
	public boolean hasBorder(){
		return super.hasBorder();
	}	
	/**
	 * Returns the {@link Border}.
	 */
	public Border getBorder(){
		return super.getBorder();
	}
	/**
	 * Sets the {@link Border}.
	 */
	public void setBorder(Border border){
		super.setBorder(border);
	}
	/**
	 * Returns the {@link Background}.
	 */
	public Background getBackground(){
		return super.getBackground();
	}
	/**
	 * Sets the {@link Background}.
	 */
	public void setBackground(Background bg){
		super.setBackground(bg);
	}

	public Accessibility getAccessibility(){
		return super.getAccessibility();
	}
	public void setAccessibility(Accessibility a){
		super.setAccessibility(a);
	}

	public RelativePosition getRelativePosition(){
		return super.getRelativePosition();
	}
	public void setRelativePosition(RelativePosition p){
		super.setRelativePosition(p);
	}

	/**
	 * Sets the reference ID to that of the given {@link FlowObject}.
	 * @param ref the FlowObject that is to be referred to.
	 * @see #setReference(String)
	 */
	public void setReference(FlowObject ref){
		// ref must be non-null. Its ID is read only once, here, so it should be set before this
		// call.
		setReference(ref.getID());
	}

	/**
	 * Sets the reference ID to the given. Make sure, that the referenced object
	 * has an ID unique in the document.
	 */
	public void setReference(String id){
		// The ID must be unique in the document for the citation to resolve to a single element.
		super.setAttribute("ref-id", id);
	}

	public boolean addUnsafe(Object child){
		// Every child is rejected; false tells the caller that nothing was added.
		return false; // We have no children by design.
	}
}
