/*
 * Writes a document unchanged as XSL-FO, or wraps it in a minimal XSLT stylesheet. The stream path
 * can only pass FO through, because wrapping needs a Document tree; the Document path handles both
 * formats.
 */
package de.telberia.jfo.renderer;

import de.telberia.io.StreamUtil;
import de.telberia.jfo.Document;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;
import de.telberia.xml.DefaultNode;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A renderer that writes the document unchanged as XSL-FO or wraps it
 * into an XSL stylesheet.
 * <p>
 * Direct output is only supported here!
 */
public class PlainRenderer extends Renderer {

	/**
	 * @see Renderer#doRender(InputStream, OutputStream, OutputFormat)
	 */
	protected void doRender(InputStream is, OutputStream os, OutputFormat format)
		throws Exception {

		if (OutputFormat.XSL_FO.equals(format)) {
			// no conversion needed ....
			StreamUtil.pipe(is, os);
		} else if (OutputFormat.XSL_STYLESHEET.equals(format)) {
			// Nothing is written to os and the method returns normally; the new Throwable only
			// adds a stack trace to the log.
			LogUtil.logError(
				JFOConfig.instance().getLogger(), 
				"use render(Document doc, OutputStream so, Format f) to render into xsl.", 
				new Throwable() );
		} else {
			// An unsupported format is only logged through the base class and nothing is written.
			super.logUnsupportedFormat(format);
		}	
		
	}
	
	/**
	 * @see de.telberia.jfo.renderer.Renderer#doRender(Document, OutputStream, OutputFormat) 
	 */
	protected void doRender(
		Document doc,
		OutputStream os,
		OutputFormat format)
		throws Exception {

		if (OutputFormat.XSL_FO.equals(format)) {
			doc.writeTo(os);
		} else if (OutputFormat.XSL_STYLESHEET.equals(format)) {
			// The result is xsl:stylesheet containing an xsl:template with match="/" around the
			// document, so under XSLT the document is emitted as literal output for any input
			// root.
			DefaultNode xsltSet = new DefaultNode("xsl:stylesheet");
			xsltSet.setAttribute("xmlns:xsl","http://www.w3.org/1999/XSL/Transform");
			xsltSet.setAttribute("version", "1.0");
			
			DefaultNode template = new DefaultNode("xsl:template");
			template.setAttribute("match","/");
			xsltSet.addElement(template);
			template.addElement(doc);
			
			xsltSet.writeTo(os);
		} else {
			super.logUnsupportedFormat(format);
		}			
	}

	/**
	 * @see Renderer#getSupportedOutputFormats()
	 */
	public OutputFormat[] getSupportedOutputFormats() {
		OutputFormat[] formats =
			{ OutputFormat.XSL_FO, OutputFormat.XSL_STYLESHEET };
		return formats;
	}

	/**
	 * @see Renderer#getDisplayName()
	 */
	public String getDisplayName() {
		return "Plain (internal)";
	}
}
