/*
 * Builds a title whose content is a sequence of text strings and inline group members, appended or
 * inserted at an index through addElement; the other methods make the inherited border, padding,
 * background and accessibility accessors public.
 */
package de.telberia.jfo.pagination;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.flow.InlineGroupMember;

/**
 * <p>
 * 'title' Formatting Object.
 */

public class Title extends ContentHolder {

	
	public Title() {
		super("fo:title");
	}
	
		  
	  /**
	   * The overloads accept only inline members or plain text, which limits what a title may
	   * contain.
	   */
	  public void add(InlineGroupMember igm) {
	  	addElement(igm);
	  }
	  
	  
	  public void add(String text) {
	  	addElement(text);
	  }
	  
	  
	  /**
	   * Inserts at the given position instead of appending; the index is passed unchanged to
	   * addElement.
	   */
	  public void add(int index, InlineGroupMember igm) {
	  	addElement(index, igm);
	  }
	  
	  
	  public void add(int index, String text) {
	  	addElement(index, text);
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
		
		
		public Padding getPadding() {
			return super.getPadding();
		}
		
		
		public void setPadding(Padding padding) {
			super.setPadding(padding);
		}
		
		
		public Background getBackground() {
			return super.getBackground();
		}
		
		
		public void setBackground(Background background) {
			super.setBackground(background);
		}
		
		
		public void setAccessibility(Accessibility a) {
			super.setAccessibility(a);
		}
		
		public Accessibility getAccessibility() {
			return super.getAccessibility();
		}	
		
		
}
