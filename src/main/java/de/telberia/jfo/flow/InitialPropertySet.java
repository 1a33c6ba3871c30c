package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;

import java.util.List;

/**
 * <h3>Description</h3> 
 *  The initial-property-set formatting object holds formatting properties that apply to a first-line-start point, which is a 
 * location immediately following the start of a paragraph, which is the first-line-start object itself.  Because of this 
 * relationship, the initial-property-set formatting object may be applied to block or inline areas. Most properties are 
 * available, including dimension, margin and padding properties. Note that properties which govern the box itself, applied 
 * to one of these properties, may be interpreted differently because of the location of the first-line-start object. For 
 * example, the space-before property may be ignored because the first-line-start is not itself at the start of a full 
 * independent block area.
 *
 */
public class InitialPropertySet extends FlowObject {
    
    /**
     * Constructs a fo:initial-property-set.
     */
    public InitialPropertySet() {
        // No properties or children are set here; everything is applied later through the setters.
        super("fo:initial-property-set");
    }


    // do nothing!
    public List getElements() {
        // This object carries only properties, so it has no child list. Callers get null, not an
        // empty list, and must check for it.
        return null;
    }


    // main properties


    /**
     * The padding properties specify the size of any padding between the 
     * subsequent content and the surrounding borders, if any.
     */
    public Padding getPadding() {
        return super.getPadding();
    }


    /**
     * The padding properties specify the size of any padding between the 
     * subsequent content and the surrounding borders, if any.
     */
    public void setPadding(final Padding padding) {
        // The value is passed to the base class unchanged, including null.
        super.setPadding(padding);
    }
    
    
    /**
     * Does this object has specified a border.
     */
    public boolean hasBorder() {
        // Delegates to the base class, like the other property accessors here.
        return super.hasBorder();
    }


    /**
     * Get the border.
     */
    public Border getBorder() {
        return super.getBorder();
    }


    /**
     * Set's the border.
     */
    public void setBorder(final Border border) {
        super.setBorder(border);
    }


    /**
     * Gets the background properties specify the background of the line-start object and the area inside its border.  
     */
    public Background getBackground() {
        return super.getBackground();
    }


    /**
     *  The background properties specify the background of the 
     *  first-line-start object and the area inside its border.
     */
    public void setBackground(final Background bg) {
        super.setBackground(bg);
    }


    /**
     * The accessibility properties provide accessible text which can be provided in addition to the subsequent content.
     */
    public Accessibility getAccessibility() {
        return super.getAccessibility();
    }
    
    
    /**
     * The accessibility properties provide accessible text which can be 
     * provided in addition to the subsequent content.
     */
    public void setAccessibility(final Accessibility a) {
        super.setAccessibility(a);
    }



    /**
     * The relative-position property specifies whether a box should be shifted from its normal position.  
     */
    public RelativePosition getRelativePosition() {
        return super.getRelativePosition();
    }


    /**
     * The relative-position property specifies whether a box should be shifted from its normal position.  
     */
    public void setRelativePosition(final RelativePosition pos) {
        super.setRelativePosition(pos);
    }


    public boolean addUnsafe(Object element) {
        // Every add is refused, which matches getElements returning null.
        return false; // always
    }

}
