/*
 * Turns an XSL-FO stream into output through the Ibex FODocument API, and PDF is the only format
 * it advertises. configure copies the "config-file" attribute into the "ibexconfig" system
 * property only when that property is unset, so a value set beforehand, or by an earlier
 * configured instance, wins. Before each stream render, checkLogging routes Ibex log records into
 * the JFO logger, but only if the factory asks for JFO logging.
 */
package de.telberia.jfo.renderer;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.gui.RendererConfigurationPanel;
import de.telberia.jfo.gui.renderer.Ibex3ConfigurationPanel;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.logger.Logger;

import xslfo.FODocument;

/**
 * A fo renderer using the IBEX XSL-FO Java API.
 *
 * @see de.telberia.jfo.renderer.Renderer
 * @see de.telberia.jfo.renderer.RendererFactory
 */
public class Ibex3Renderer extends Renderer {

	private String configFile;

	/**
	 * The JFO logger that the Ibex handler was last bound to; it is static and only touched inside
	 * the synchronized checkLogging, so all instances share one handler.
	 */
	private static Logger jfoRootLogger = null;

	/**
	 * @see Renderer#getSupportedOutputFormats()
	 */
	public OutputFormat[] getSupportedOutputFormats() {
		OutputFormat[] formats = { OutputFormat.PDF };
		return formats;
	}
	/**
	 * @see Renderer#getDisplayName()
	 */
	public String getDisplayName() {
		return "Ibex 3 by Visual Programming Ltd.";
	}

	/**
	 * @see de.telberia.jfo.renderer.Renderer#createConfigEditor()
	 */
	public RendererConfigurationPanel createConfigEditor() {
		return new Ibex3ConfigurationPanel();
	}

	public void configure(Configuration config) throws ConfigurationException {
		super.configure(config);

		configFile =
		       	config.getAttribute("config-file", null);

		if (configFile != null
		    && configFile.trim().length() >0
		    && System.getProperty("ibexconfig") == null) {
		    // config file will only be used if not set
		    System.setProperty("ibexconfig", configFile);
		}
	}

	/**
	 * @see de.telberia.jfo.renderer.Renderer#doRender(InputStream, OutputStream, OutputFormat)
	 */
	protected void doRender(
		InputStream is, 
		OutputStream os, 
		OutputFormat format)
		throws Exception {

		// Must run before generate so that messages from this run reach the handler bound to the
		// current JFO logger.
		checkLogging();		
		// The format argument is not consulted; every call produces whatever FODocument.generate
		// writes.
		new FODocument().generate(is, os);
	}

	//========================================================================
	// LOGGING (PRIVATE)
	//========================================================================

	private static synchronized void checkLogging() {
		if (!RendererFactory.instance().isUseJFOLogging())
		{
			return;
		}

		// Reference comparison: the handler is rebuilt only when JFOConfig returns a different
		// logger object.
		if (jfoRootLogger == JFOConfig.instance().getLogger()) {
            
			// logger not updated 
			return;
		}

		// route Ibex log records into the "ibex" child of the JFO logger
		jfoRootLogger = JFOConfig.instance().getLogger();
		// Clearing first keeps an older handler from publishing every record a second time after
		// the logger changes.
		xmlpdf.logging.Logger.getLogger().clearHandlers();
		
		final org.apache.avalon.framework.logger.Logger 
				childLogger = JFOConfig.instance().getLogger().getChildLogger("ibex");

		xmlpdf.logging.Logger.getLogger().addHandler(new xmlpdf.logging.Handler() {
			public void close() {
				// nothing to release
			}
            
			public void publish(xmlpdf.logging.LogRecord record){
				String mesg = record.getMessage();
                
				// Levels 1 to 3 go to debug, 5 to info, 6 to warn and 7 to error; any other value,
				// 4 included, is dropped without output.
				switch (record.getLevel()) {
					case 1 :
					case 2 :
					case 3 :
						childLogger.debug(mesg);
						break;
					case 5 :
						childLogger.info(mesg);
						break;
					case 6 :
						childLogger.warn(mesg);
						break;
					case 7 :
						childLogger.error(mesg);
						break;
					}
			}
        });
	}
}
