/*
 * Stores the role and source-document attributes as strings in an attribute sub-set read and
 * written by index. Index 0 is "source-document" and index 1 is "role", matching KEY_SET, so the
 * switches in doSetAttribute and getAttribute must follow that order. Any value is stored in its
 * String.valueOf form, null clears the field, and any other index throws.
 */
package de.telberia.jfo.attributes;

public class Accessibility extends AttributeSubSet {
	private String role;
	private String source;
	
	public static final String[] KEY_SET = {
		"source-document",
		"role"
	};
	
	private static final int IDX_SOURCE = 0;
	private static final int IDX_ROLE = 1;
	
	public Accessibility() {}
	
	/**
	 * The arguments come role first, then source document, the reverse of the key order.
	 */
	public Accessibility(String role, String sourceDocument) {
		setRole(role);
		setSourceDocument(sourceDocument);
	}

	public String getRole() {
		return role;
	}
	
	public void setRole(String role) {
		this.role = role;
	}
	
	public String getSourceDocument() {
		return source;
	}
	
	public void setSourceDocument(String source) {
		this.source = source;
	}

	// -------------------------------------------------------
	// attribute setting by index


	String[] keySet() {
		return KEY_SET;
	}



	void doSetAttribute(int index, Object value) {
		switch(index) {
			case IDX_SOURCE:
				setSourceDocument(getString(value));
				break;
			case IDX_ROLE:
				setRole(getString(value));
				break;
			default:
				throw new RuntimeException("Invalid attribute key " + index + " for " + getClass());
		}
	}
	
	// -------------------------------------------------------
	// attribute getting by index

	public Object getAttribute(int index) {
		switch(index) {
			case IDX_SOURCE:
				return source;
			case IDX_ROLE:
				return role;
			default:
				throw new RuntimeException("Invalid attribute key " + index + " for " + getClass());
		}
	}
}
