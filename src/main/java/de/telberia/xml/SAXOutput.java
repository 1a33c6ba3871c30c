/*
 * Replays a Node tree as SAX events into one ContentHandler. run wraps a depth-first walk in
 * startDocument and endDocument. For each node the walk opens the prefix mappings the node
 * declares, fires startElement, recurses over its children, and then ends the element and those
 * mappings. Declarations are kept on a stack of per-node prefix maps that the whole recursion
 * shares, and a prefix resolves to the innermost node that declares it.
 */
package de.telberia.xml;

import de.telberia.util.ValueFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

public class SAXOutput {

	private EntityResolver entityResolver;
	private DTDHandler dtdHandler;
	private ContentHandler contentHandler;
	private ErrorHandler errorHandler;
	// element: map<prefix> -> <namespace uri>
	private final LinkedList nsPrefixStack = new LinkedList();

	public SAXOutput(ContentHandler cHandler) {
		this.contentHandler = cHandler;
	}

	public void run (Node root) throws SAXException{
		if (root == null)
			throw new NullPointerException("Root node must not be null.");
		this.contentHandler.startDocument();
		fireEvtNode(root);
		this.contentHandler.endDocument();
	}

	/**
	 * Searches from the last map pushed down to the first, so an inner redeclaration wins: prefix
	 * x bound to u1 on the root and to u2 on a child resolves to u2 inside that child.
	 */
	protected String getNsUri(String p) throws SAXException {
		// default prefix?
		if (p.length() == 0) return "";
		String uri;
		// go down the prefix-stack from top to buttom (to find the new-declared)
		int i = this.nsPrefixStack.size()-1;
		while (i>=0){
			uri = (String) ((Map)nsPrefixStack.get(i--)).get(p);
			if (uri!=null) return uri;
		}
		// A non-empty prefix that no enclosing node declares aborts the whole output.
		throw new SAXException("URI for namespace-prefix "+ p +" not declared.");
	}
	protected void fireEvtNode (Node n) throws SAXException{
		// Only declarations made on this node itself; those of its ancestors are already on the
		// stack.
		final Set nsPrefixes = n.getNamespacePrefixes(false); // no inherit!
		if (!nsPrefixes.isEmpty()){
			// new namespaces have been declared!
			final Map prefixMap = new HashMap();
			for (final Iterator iter = nsPrefixes.iterator(); iter.hasNext(); ){
				final String pref = (String) iter.next();
				final String uri = n.getNamespaceURI(pref, false);
				contentHandler.startPrefixMapping(pref, uri);
				prefixMap.put(pref, uri);
			}

			// Pushed before the getNsUri call below, so an element can use a prefix it declares on
			// itself.
			this.nsPrefixStack.add(prefixMap);
		}
		final String uri = getNsUri(n.getNamespacePrefix());
		final String lName = n.getLocalName();
		final String qName = n.getQName();
		// Attributes are copied into arrays once, before startElement is fired.
		final Attributes attrs = new NodeAttributes(n);

		this.contentHandler.startElement(uri, lName, qName, attrs);
		fireEvtElements (n.getElements());
		this.contentHandler.endElement(uri, lName, qName);

		// end all stared namespace-prefixes:
		if (!nsPrefixes.isEmpty()){
			for (final Iterator iter = nsPrefixes.iterator(); iter.hasNext(); )
				contentHandler.endPrefixMapping((String)iter.next());

			// Pops exactly the map this node pushed, because the push and the pop share the same
			// non-empty condition.
			nsPrefixStack.removeLast();
		}
	}
	protected void fireEvtElements(List ce) throws SAXException{
		if (ce == null) return;
		for (final Object o : ce){
			// Null children are skipped, and anything that is not a Node is sent as character data
			// through toString.
			if (o == null) continue;
			if (o instanceof Node)
				fireEvtNode ((Node) o);
			else
				fireEvtChars(o.toString());
		}
	}
	protected void fireEvtChars(String chars) throws SAXException {
		this.contentHandler.characters(chars.toCharArray(), 0, chars.length());
	}

	/**
	 * Exposes a node's attribute map through the SAX Attributes interface. Null values are
	 * dropped, so size can be smaller than the arrays, and every value is turned into a string
	 * through ValueFactory. Every attribute reports type CDATA and an empty namespace URI.
	 */
	private class NodeAttributes implements Attributes {
		private String[] keys;
		private String[] values;
		private int size=0;

		private NodeAttributes (Node n){
			final Map attrMap = n.getAttributeMap();
			this.size = 0;
			keys = new String[attrMap.size()];
			values = new String[attrMap.size()];
			for (Iterator iter = attrMap.keySet().iterator(); iter.hasNext();){
				final String key = iter.next().toString();
				final Object value = attrMap.get(key);
				if (value != null){
					keys [size] = key;
					values [size] = ValueFactory.instance().createStringForced(value);
					size++;
				}
			}
		}
		public int getLength() { return size;}
		// namespaces not supported at the moment!
		public String getURI(int i) { return "";}
		public String getLocalName(int i) { return keys[i];}
		public String getQName(int i) { return keys[i];}
		public String getType(int i) { return "CDATA";}
		public String getValue(int i) { return values[i];}
		/**
		 * A non-empty first argument is joined to the local name with a colon: ("x", "id") looks
		 * up "x:id". Otherwise only the local name is looked up.
		 */
		public int getIndex(String name, String localName) {
			return getIndex (
				(name==null||name.length()==0?localName:
					new StringBuffer()
						.append(name).append(":").append(localName).toString()
					));
		}
		/**
		 * Scans down from the last filled slot, so the unused array tail is never read; -1 when no
		 * key matches.
		 */
		public int getIndex (String qName){
			int len = size;
			while (len>0){
				if (keys[--len].equals(qName)) return len;
			}
			return -1;
		}
		public String getType (String name, String localName){ return "CDATA";}
		public String getType (String qName){ return "CDATA";}
		public String getValue(String name, String localName) {
			final int index = getIndex(name, localName);
			return (index>=0?values[index]:null);
		}
		public String getValue (String qName){
			final int index = getIndex(qName);
			return (index>=0?values[index]:null);
		}
	}

}
