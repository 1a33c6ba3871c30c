package de.telberia.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * Wrapps a String assuming to be an XML-tree to a NodeElement. This avoids the
 * espace of the data by xml-rules and integrades the xml like a xml-tree.<BR>
 * The data is not escaped while writing and will NOT be checked for xml
 * correctness.
 *
 */
public class PlainXMLNodeElement implements NodeElement {

	private String xmlData;
	private Node parent;

	public PlainXMLNodeElement (String data){
		// Rejecting null here keeps xmlData non-null for toString and writeTo.
		if (data == null) throw new NullPointerException();
		this.xmlData = data;
	}

	public String toString(){ return xmlData; }

	public void writeTo (XMLWriter w){
		Writer out = w.getOutputWriter();
		try {
			// Written verbatim, bypassing XMLWriter escaping, so the text must already be
			// well-formed. An IOException is rethrown unchecked to the caller.
			out.write(xmlData);
		} catch (IOException e){
			throw new RuntimeException(e);
		}
	}
	public void setParent (Node parent) { this.parent = parent; }
	public Node getParent () { return this.parent; }

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
