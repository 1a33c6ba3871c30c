package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;
import de.telberia.util.Measure;

/**
 * An inline object holding foreign (non-FO) content.
 */

public class InstreamForeignObject extends ContentHolder implements InlineGroupMember {
	/**
	 * Only the element name is set here; display-align, height and width stay unset until their
	 * setters are called.
	 */
	public InstreamForeignObject(){
		super("fo:instream-foreign-object");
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
	 * Sets the display-align property.
	 */
	public void setDisplayAlign(Values.DisplayAlignment value){
		setAttribute("display-align", value);
	}
	/**
	 * Returns the display-align property. If not set, this returns
	 * {@link Values#DISPLAY_ALIGN_BEFORE}.
	 */
	public Values.DisplayAlignment getDisplayAlign(){
		// An unset display-align reads back as DISPLAY_ALIGN_BEFORE, never null. The false flag is
		// passed through to getObjectValue as the break getters do.
		return (Values.DisplayAlignment)getObjectValue("display-align", false, Values.DisplayAlignment.class,
			Values.DISPLAY_ALIGN_BEFORE);
	}

	/**
	 * Returns the height property.
	 */
	public Measure getHeight(){
		// Unlike Leader.getLength, this result does not go through Util.nonNull, so an unset
		// height comes back exactly as getMeasureValue returns it.
		return getMeasureValue("height");
	}
	
	/**
	 * Set the height property.
	 */
	public void setHeight(Measure height){
		// Height and width are separate attributes; setting one leaves the other unset.
		setAttribute("height", height);
	}
	
	/**
	 * Returns the width property.
	 */
	public Measure getWidth(){
		return getMeasureValue("width");
	}
	/**
	 * Sets the width property.
	 */
	public void setWidth(Measure width){
		setAttribute("width", width);
	}
}
