/*
 * Stand-in for RenderX XEP's FormatterImpl, which can't be had here: it hands the FO on to
 * FOP 0.20.5 (org.apache.fop.apps.Driver), which renders it to PDF or PostScript, and passes FOP's
 * messages to the XEP Logger. Like XEP it needs a configuration file (property CONFIG or system
 * property com.renderx.xep.CONFIG), which it does not read. Only the members the project calls.
 */
package com.renderx.xep;

import com.renderx.xep.lib.ConfigurationException;
import com.renderx.xep.lib.Logger;

import java.io.File;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.xml.sax.ContentHandler;

import standin.FOPHandOff;

public class FormatterImpl {

    /**
     * The logger for FOP's messages.
     */
    private org.apache.avalon.framework.logger.Logger log =
        new ConsoleLogger(ConsoleLogger.LEVEL_INFO);

    public FormatterImpl(Properties props) throws ConfigurationException {
        String config = props.getProperty("CONFIG", System.getProperty("com.renderx.xep.CONFIG"));
        if (config == null || !new File(config).isFile()) {
            throw new ConfigurationException("XEP configuration file not found: " + config);
        }
    }

    public FormatterImpl(Properties props, final Logger logger) throws ConfigurationException {
        this(props);
        log = new FOPHandOff() {
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.SEVERE) {
                    logger.error(record.getMessage());
                } else if (record.getLevel() == Level.WARNING) {
                    logger.warning(record.getMessage());
                } else {
                    logger.info(record.getMessage());
                }
            }
        }.logger();
    }

    /**
     * Returns the handler that renders the FO it gets as SAX events.
     */
    public ContentHandler createContentHandler(String systemId, FOTarget target) {
        return FOPHandOff.driver(null, target.out, target.renderer, log).getContentHandler();
    }

    /**
     * Renders the FO read from the source.
     */
    public void render(Source source, FOTarget target) throws Exception {
        FOPHandOff.driver(SAXSource.sourceToInputSource(source), target.out, target.renderer, log)
            .run();
    }

    /**
     * Nothing to clean up.
     */
    public void cleanup() {
    }
}
