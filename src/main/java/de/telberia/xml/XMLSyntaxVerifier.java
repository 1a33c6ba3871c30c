package de.telberia.xml;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Checks the syntax of an xml-source.<br>
 * This is accomplished by parsing with the sax-parser and finding all
 * all syntax errors.<br>
 * The object can be reused for every source ind should be use the method
 * verify(String xmlSource) or verify(Reader xmlSource).
 *
 */
public class XMLSyntaxVerifier {

	/**
	 * One factory is shared by all instances, and each verify call creates a fresh parser from it.
	 */
	private static final SAXParserFactory FACTORY = createFactory();

	public XMLSyntaxVerifier(){}

	public void verify (String xml) throws SAXException, IOException, ParserConfigurationException{
		verify (new CharArrayReader(xml.toCharArray()));
	}

	public void verify (Reader source) throws ParserConfigurationException, IOException, SAXException{
		final SAXParser parser = FACTORY.newSAXParser();
		final InputSource inputSource = new InputSource(source);
		// The empty handler ignores content. Its default fatalError throws, so the first
		// well-formedness error ends verify with a SAXException.
		parser.parse(inputSource, new DefaultHandler(){});
	}

	private static SAXParserFactory createFactory(){
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespaces off, prefixes are not checked against declarations. Only well-formedness
		// is tested.
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		// don't resolve external entities or DTDs
		try {
			// External entities and DTDs are not fetched while checking. A parser lacking a
			// feature is still used.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// feature not supported by the parser
		}
		return factory;
	}
}
