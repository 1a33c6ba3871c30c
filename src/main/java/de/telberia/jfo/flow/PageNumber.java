package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;

import java.util.List;

/**
 * The page number is an inline object showing the number of the current page.
 */

public class PageNumber extends FlowObject implements InlineGroupMember {

	public PageNumber(){
		// A page number has no content; the number shown comes from the page it lands on.
		super("fo:page-number");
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

	public boolean addUnsafe(Object child){
		// Every child is rejected; false tells the caller that nothing was added.
		return false; // We have no children by design.
	}
}
