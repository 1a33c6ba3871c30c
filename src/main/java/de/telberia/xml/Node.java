/*
 * Contract for an element of a mutable document tree. It has an ordered child list that holds
 * nested nodes and other content, a map of named attributes, and namespace prefix declarations;
 * attributes and prefixes are queried with an inherit flag. A node is written as XML text through
 * NodeElement and can also be replayed as SAX events. Because Node extends NodeElement, a node can
 * itself be the child of another node.
 */
package de.telberia.xml;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public interface Node extends NodeElement {

	/**
	 * Callers in this package test for null or isEmpty before walking the returned list.
	 */
	public List getElements();
	public void addElement (Object obj);
	public void addElement (int i, Object obj);
	public Object setElement (int i, Object obj);
	public boolean removeElement(Object o);
	public Object removeElement (int i);
	public boolean replaceElement (Object oldO, Object newO);

	public Node getRoot();

	// attributes
	public Map getAttributeMap ();
	public Set getDefinedAttributes (boolean inherit);
	public String getQName ();
	public String getLocalName ();
	public int indexOf (Object o);
	public Object lastElement();
	public Object firstElement();
	public Object getAttribute (String name);
	public String getAttrAsString (String key);
	public String getAttrAsString (String key, boolean inherit);
	/**
	 * ReferenceRebuilder passes inherit false here when reading the reference attributes it may
	 * rewrite.
	 */
	public Object getAttribute (String name, boolean inherit);
	public String getContentText (boolean recursive);
	public String getNamespaceURI (String pref, boolean inherit);
	public Set getNamespacePrefixes (boolean inherit);
	public void setNamespace (String prefix, String uri);
	public String getNamespacePrefix();
	public boolean isEmpty();
	public void clearInheratedAttributes();
	public boolean clearInheratedAttribute (String key);
	public boolean contains (Node n, boolean recursive);
	public void clearValue(String key);
	public boolean setAttribute (String name, Object value);
	public void setAttributes (Map map);
	public List getElements (String localname, boolean recursive);

	public void fireSaxEvents (ContentHandler cHandler) throws SAXException;

	public void addAttributeChangeListener (AttributeChangeListener l);
	public void removeAttributeChangeListener (AttributeChangeListener l);
}
