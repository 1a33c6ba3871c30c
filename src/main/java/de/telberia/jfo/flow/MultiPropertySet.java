package de.telberia.jfo.flow;

import java.util.List;

/**
 * This specifies one property set as a child element of a
 * {@link MultiProperties} object.
 */
public class MultiPropertySet extends FlowObject {
	
	public MultiPropertySet(){
		super("fo:multi-property-set");
	}

	public boolean addUnsafe(Object child){
		// Always rejects a child and leaves the object unchanged.
		return false; // We have no children by design.
	}

	public List getElements(){
		return null;
	}
}
