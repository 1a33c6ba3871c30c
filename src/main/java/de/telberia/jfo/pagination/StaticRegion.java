/*
 * Abstract base for page regions that store their settings (extent, display alignment, region
 * name, writing mode) as named attributes on the formatting object and accept no child objects.
 * Enum-valued getters load their attribute class by reflection once and cache it in a static
 * field.
 */
package de.telberia.jfo.pagination;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.Values;
import de.telberia.util.Measure;

import java.util.List;

abstract class StaticRegion extends FormattingObject {

	StaticRegion(String name, FormattingObject parent) {
		super(name, parent);
	}
	
	/**
	 * Sets the extent attribute.
	 */
	public void setExtent(Measure extent) {
		// SimplePageMaster's setRegionBefore, setRegionAfter, setRegionStart and setRegionEnd call
		// this after reserving the extent plus spacing as the region-body margin on the same side.
		setAttribute("extent", extent);
	}

	/**
	 * Returns the extent attribute.
	 */
	public Measure getExtent() {
		return getMeasureValue("extent");
	}
	
	public Padding getPadding() {
		return super.getPadding();
	}
	
	public void setPadding(Padding padding) {
		super.setPadding(padding);
	}
	
	
	public boolean hasBorder() {
		return super.hasBorder();
	}
	
	
	public Border getBorder() {
		return super.getBorder();
	}
	
	
	public void setBorder(Border border) {
		super.setBorder(border);
	}
	
	
	public Background getBackground() {
		return super.getBackground();
	}

	
	public void setBackground(Background background) {
		super.setBackground(background);
	}
	

	/**
	 * Regions hold no child elements here, so null is returned instead of a list.
	 */
	public List getElements() {
		return null;
	}
	
	
	static Class displayAlignmentClass;
	
	public void setDisplayAlign(Values.DisplayAlignment da) {
		setAttribute("display-align", da);
	}


	public Values.DisplayAlignment getDisplayAlign() {
		// The class is loaded on the first call and then reused; concurrent first calls may each
		// run the lookup, which only repeats the same result.
		return (Values.DisplayAlignment) getObjectValue("display-align", false, 
				(displayAlignmentClass == null) ? (displayAlignmentClass = classForName("de.telberia.jfo.attributes.Values$DisplayAlignment")) : displayAlignmentClass, 
				Values.DISPLAY_ALIGN_BEFORE);
	}

	
	/**
	 * Every object is rejected, unlike SimplePageMaster.addUnsafe, which stores regions.
	 */
	public boolean addUnsafe(Object FO) {
		return false;
	}
	
	
	public String getRegionName() {
		return (String) getAttribute("region-name");
	}
	
	
	public void setRegionName(String regionName) {
		setAttribute("region-name", regionName);
	}
	
	
	static Class writingModeClass;

	public Values.WritingMode getWritingMode() {
		return (Values.WritingMode) getObjectValue("writing-mode", false, 
				(writingModeClass == null) ? (writingModeClass = classForName("de.telberia.jfo.attributes.Values$WritingMode")) : writingModeClass, 
				Values.WRITING_MODE_LR_TB);
	}

	
	public void setWritingMode(Values.WritingMode wm) {
		setAttribute("writing-mode", wm);
	}

	
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked lookup failure into an unchecked error so the getters need no
			// throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
