/*
 * Builds a Swing tree model from SAX events. startElement adds a node, labelled with the tag and
 * its attributes, under the current node and descends into it. endElement climbs back to the
 * parent. Non-blank text and skipped entities become leaves. The root is an unlabelled node made
 * with the model, so the tree fills in as parsing goes on. Prefix mappings are kept from URI to
 * prefix for getNSPrefix and getNSNode.
 */
package de.telberia.xml.swing;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class JTreeContentHandler implements ContentHandler {
	private Locator locator;
	private Map nsMap = new HashMap();
	/**
	 * The node new children attach to; it starts at the root.
	 */
	private DefaultMutableTreeNode current = new DefaultMutableTreeNode();
	private DefaultTreeModel model = new DefaultTreeModel(current);

	public DefaultTreeModel getModel() {
		return (model);
	}

	public void startDocument() {
	}

	public void endDocument() {
	}

	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	public void processingInstruction(String target, String data) {
	}

	public void startPrefixMapping(String prefix, String uri)
	throws SAXException {
		// Keyed by URI, so a second prefix for the same URI replaces the first.
		nsMap.put(uri, prefix);
	}

	public void endPrefixMapping(String prefix)
	throws SAXException {
		String uri;
		Set s = nsMap.keySet();

		// A linear search by value that removes only the first URI found mapped to this prefix.
		for (Iterator i = s.iterator(); i.hasNext(); ) {
			uri = (String) i.next();
			if (prefix.equals((String) nsMap.get(uri))) {
				nsMap.remove(uri);
				break;
			}
		}
	}

	public void startElement(
	String uri,
	String localName,
	String qName,
	Attributes atts)
	throws SAXException {
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(qName);
		// Joins attributes with commas: a with x=1 and y=2 gives the label <a x="1", y="2">.
		for (int iAtt = 0; iAtt < atts.getLength(); iAtt++) {
			sb.append(
			" "
			+ atts.getLocalName(iAtt)
			+ "=\""
			+ atts.getValue(iAtt)
			+ "\"");
			if ((iAtt + 1) < atts.getLength())
				sb.append(',');
		}
		sb.append(">");
		DefaultMutableTreeNode c =
			new DefaultMutableTreeNode(sb.toString());
		current.add(c);
		current = c;
	}

	public void endElement(String uri, String localName, String qName)
	throws SAXException {
		// Relies on balanced start and end events to climb back to the right node.
		current = (DefaultMutableTreeNode) current.getParent();
	}

	public void characters(char[] ch, int start, int length)
	throws SAXException {
		// Whitespace-only runs are dropped. Text delivered in several calls becomes several nodes.
		String s = (new String(ch, start, length)).trim();
		if (s.length() == 0)
			return;

		DefaultMutableTreeNode c = new DefaultMutableTreeNode(s);
		current.add(c);
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
	throws SAXException {
	}

	public void skippedEntity(String name)
	throws SAXException {
		DefaultMutableTreeNode c =
			new DefaultMutableTreeNode("Skipped entity: " + name);
		current.add(c);
	}

	protected String getNSPrefix(String uri) {
		String out = (String) nsMap.get(uri);
		// A URI never mapped gives null here, and length() then throws NullPointerException. The
		// empty default prefix is shown as [none].
		if (out.length() == 0)
			out = "[none]";

		return out;
	}

	protected MutableTreeNode getNSNode(String uri) {
		return new DefaultMutableTreeNode(
		"ns:" + getNSPrefix(uri) + "=\"" + uri + "\"");
	}
}
