/*
 * Builds an fo:bidi-override element whose text, inline and block children all go through
 * ContentHolder's addElement, which rejects null and makes each NodeElement child point to this
 * holder as parent.
 */
package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.RelativePosition;

/**
 * Class for formatting object 'fo:bidi-override' for overrides to the Unicode
 * bidirectional algorithm.
 */
public class BidiOverride extends ContentHolder implements InlineGroupMember {

	public BidiOverride() {
		super("fo:bidi-override");
	}

	public void add(InlineGroupMember obj) {
		addElement(obj);
	}

	public void add(BlockGroupMember obj) {
		addElement(obj);
	}

	public void add(String text) {
		addElement(text);
	}

	/**
	 * Inserting at an index shifts later children right; an index beyond the current size throws
	 * IndexOutOfBoundsException.
	 */
	public void add(int index, InlineGroupMember obj) {
		addElement(index, obj);
	}

	public void add(int index, BlockGroupMember obj) {
		addElement(index, obj);
	}

	public void add(int index, String text) {
		addElement(index, text);
	}

	public RelativePosition getRelativePosition(){
		return super.getRelativePosition();
	}
	
	public void setRelativePosition(RelativePosition relPos){
		super.setRelativePosition(relPos);
	}
	
}
