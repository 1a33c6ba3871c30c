package de.telberia.jfo.flow;

import java.util.List;

/**
 * See {@link Marker}.
 */

public class RetrieveMarker extends FlowObject {

	public RetrieveMarker(){
		super("fo:retrieve-marker");
	}

	public List getElements(){
		// Returns null, not an empty list, so callers must check before iterating.
		return null;
	}

	public boolean addUnsafe(Object child){
		// Every child is rejected; false tells the caller that nothing was added.
		return false; // We have no children by design.
	}
}
