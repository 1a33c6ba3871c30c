package de.telberia.jfo.flow;

/**
 * Marker objects can be copied from their position in the input document to
 * other positions in the layout result using {@link RetrieveMarker}
 * elements.
 */

public class Marker extends ContentHolder {

	public Marker(){
		super("fo:marker");
	}

	/**
	 * Markers accept inline members, block members and text. The positional overloads insert at an
	 * index of the content list.
	 */
	public void add(InlineGroupMember m){
		addElement(m);
	}
	public void add(BlockGroupMember m){
		addElement(m);
	}
	public void add(String s){
		addElement(s);
	}
	public void add(int pos, InlineGroupMember m){
		addElement(pos, m);
	}
	public void add(int pos, BlockGroupMember m){
		addElement(pos, m);
	}
	public void add(int pos, String s){
		addElement(pos, s);
	}
}
