/*
 * Turns an XML stream into a graph of arbitrary objects by acting as its own SAX handler. On each
 * start tag the registered factories are asked in set iteration order to build an object, falling
 * back to DefaultObjectFactory. The object is attached to the innermost open object and stays on a
 * stack until its end tag. Text is buffered and handed to the open object's factory whenever a tag
 * starts or ends. parse resets this shared state first and returns the objects that had no open
 * parent, so an instance handles one parse at a time.
 */
package de.telberia.xml;

import de.telberia.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.avalon.framework.logger.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XML2ObjectTransformer extends DefaultHandler {

	/**
	 * Collects text between tags; null means nothing is pending. SAX may split one run of text
	 * over several characters calls.
	 */
	private StringBuffer characterBuffer = null;
	private Logger logger;
	/**
	 * Entries for elements whose end tag has not arrived yet; the top entry is the current parent.
	 */
	private Stack openObjects = new Stack();
	private ArrayList roots = new ArrayList();
	private Set factories = new HashSet();
	private DefaultObjectFactory defFac = new DefaultObjectFactory();

	public XML2ObjectTransformer(){}
	public XML2ObjectTransformer(Logger logger){
		this.logger = logger;
	}

	public Object[] parse (InputStream in) throws IOException, SAXException{
		this.openObjects.clear();
		roots.clear();
		characterBuffer = null;
		startParsing(in);
		// If the parser cannot be configured, the error is only logged and an empty array is
		// returned.
		return this.roots.toArray();
	}

	public void startElement (String namespURI, String localName, String qName, Attributes attrs) throws SAXException {
		// Text seen before this tag belongs to the enclosing element, so it is handed over before
		// the new element is created.
		flushBuffer();

		final String elementName = qName;

		final Map attrCol = new HashMap();
		if (attrs.getLength() > 0)
			for (int i=0; i < attrs.getLength(); i++){
				// Keyed by qualified name. With the namespace-prefixes feature on, xmlns
				// declarations arrive here as ordinary attributes.
				attrCol.put(attrs.getQName(i), attrs.getValue(i));
			}

		// Null here means a factory threw, because create catches every exception.
		final Entry newEntry = create(elementName, attrCol);
		if (newEntry == null)
			throw new SAXException("Couldn't create object for element " + elementName);

		if (openObjects.isEmpty())
			roots.add(newEntry.obj);
		else {
			final Entry parent = (Entry) this.openObjects.peek();
			// The child is attached through the factory that built the parent, not through the one
			// that built the child.
			parent.factory.addChild(parent.obj, newEntry.obj);
			// The parent link is set only when both objects are tree types.
			if (parent.obj instanceof Node && newEntry.obj instanceof NodeElement)
				((NodeElement) newEntry.obj).setParent((Node) parent.obj);
		}

		this.openObjects.push(newEntry);
	}

	public void characters (char[] ch, int offset, int length) throws SAXException {
		if (characterBuffer == null)
			characterBuffer = new StringBuffer();
		characterBuffer.append(new String(ch, offset, length));
	}

	public void endElement (String uri, String localname, String qName) throws SAXException{
		flushBuffer();
		// The flush runs before the pop, so trailing text goes to the element being closed.
		this.openObjects.pop();
	}

	public void register (XMLObjectFactory fac){
		this.factories.add(fac);
	}

	protected void flushBuffer() throws SAXException {
		final int arrSize = characterBuffer == null?-1:characterBuffer.length();
		if (arrSize < 1) return;
		getCurrentEntry().factory.addPCData(getCurrentEntry().obj, characterBuffer.toString());

		characterBuffer = null;
	}

	private Entry create (String elementName, Map attrCol){
		try {
			// At the top level the parent is null, because getCurrentEntry returns an empty Entry
			// when the stack is empty.
			final Object parent = getCurrentEntry().obj;

			// search the factory which understands this element ;-)
			Object obj = null;
			XMLObjectFactory fac = null;
			final Iterator iter = factories.iterator();
			// The first factory that returns a non-null object wins; the rest are not asked.
			while (iter.hasNext() && obj == null){
				fac = (XMLObjectFactory) iter.next();
				obj = fac.create(elementName, attrCol, parent);
			}

			// no factory could create the Object?
			// -> use the default factory which does the stringy stuff...
			if (obj == null){
				obj = this.defFac.create(elementName, attrCol, parent);
				fac = defFac;
			}

			return new Entry(obj, fac);

		} catch (Exception e){
			// Any exception is printed and reported as null, which startElement turns into a
			// SAXException naming the element.
			e.printStackTrace ();
			return null;
		}
	}

	private Entry getCurrentEntry(){
		return (this.openObjects.isEmpty()?new Entry(null, null):(Entry) this.openObjects.peek());
	}
	private void startParsing (InputStream in) throws IOException, SAXException{
		final SAXParserFactory spf = createParserFactory();
		SAXParser parser;
		try {
			parser = spf.newSAXParser();
			parser.parse(in, this);
		} catch (ParserConfigurationException e) {
			// A configuration failure is logged, not rethrown, so parse returns normally.
			if (logger == null) e.printStackTrace();
			else LogUtil.logError (logger, "Couldn't create SAX-Parser", e);
		}
	}
	// create a default parser-factory...
	private static SAXParserFactory createParserFactory(){
		final SAXParserFactory spf = SAXParserFactory.newInstance();
		// Namespace awareness is on, so qualified names and URIs are both reported to
		// startElement.
		spf.setNamespaceAware(true);
		spf.setValidating(false);
		// don't resolve external entities or DTDs
		try {
			// A parser that lacks one of these features throws, and parsing still goes ahead
			// without it.
			// Namespace declarations are reported as xmlns: attributes, so the objects keep them
			// and write them again.
			spf.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// feature not supported by the parser
		}
		return spf;
	}

	/**
	 * Pairs a created object with the factory that made it, so that object's children and text go
	 * back to the same factory.
	 */
	private class Entry{
		Object  obj;
		XMLObjectFactory factory;
		Entry (Object obj, XMLObjectFactory fac) { this.obj = obj; this.factory = fac;}
	}
}
