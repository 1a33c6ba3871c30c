package de.telberia.jfo.renderer;

import com.renderx.xep.FOTarget;
import com.renderx.xep.FormatterImpl;
import com.renderx.xep.lib.Logger;

import de.telberia.jfo.Document;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.gui.RendererConfigurationPanel;
import de.telberia.jfo.gui.renderer.XEP4ConfigurationPanel;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Renderer using the RenderX XEP rendering engine.
 */
public class XEP4Renderer extends Renderer {

    /**
     * The same array is returned to every caller.
     */
    private static final OutputFormat[] FORMATS;

    static {
        FORMATS = new OutputFormat[2];
        FORMATS[0] = OutputFormat.PDF;
        FORMATS[1] = OutputFormat.PS;
    }

    /**
     * Path to a user defined configuration file.
     */
    private String userConfigFile;

    /**
     * Logger provided by user.
     */
    private Logger logger;

    /**
     * Additionally a logger that follows the usual JFO style can be set.
     * This logger is forwarded when rendering.
     *
     * @param l the logger to set.
     */
    public void setLogger(Logger l) {
        logger = l;
    }

    /**
     * Returns the logger used for rendering.
     *
     * @return the logger.
     * @see #setLogger
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * Returns the supported output formats, which are PDF and PS.
     *
     * @return formats PDF and PS.
     */
    public OutputFormat[] getSupportedOutputFormats() {
        return FORMATS;
    }

    /**
     * Returns "XEP 4 by RenderX" as display name.
     */
    public String getDisplayName() {
        return "XEP 4 by RenderX";
    }

    /**
     * <code>configure</code> initializes the renderer with the given Avalon
     * configuration. This configuration may not be modified. The
     * configuration is partially also forwarded to XEP during rendering.
     *
     * @param config Avalon configuration
     * @throws org.apache.avalon.framework.configuration.ConfigurationException
     *          in case of an invalid
     *          configuration.
     */
    public void configure(Configuration config) throws ConfigurationException {

        super.configure(config);
        // The attribute is required, and a whitespace-only value counts as missing. A registered
        // XEP configuration without it makes construction throw, and the factory then marks the
        // class unavailable.
        userConfigFile = config.getAttribute(XML_ATTR_CONFIG_FILE, "").trim();


        if (userConfigFile.trim().length() == 0) {

            throw new ConfigurationException("No configuration file defined for XEP."
                    + " Running XEP without configuration is impossible.");
        }

    }

    public RendererConfigurationPanel createConfigEditor() {
        return new XEP4ConfigurationPanel();
    }

    /**
     * Generates FO data of the XML content of the given document and
     * forwards the data to XEP. The XML content is given as SAX events
     * meaning that the XML data is not parsed again but processed on the fly.
     *
     * @param doc       the document providing XML content to render.
     * @param target    the stream beeing the target for the rendering
     *                  output.
     * @param targetFmt output format the document is to render into.
     * @throws Exception if rendering fails for any reason.
     */
    protected void doRender(Document doc, OutputStream target, OutputFormat targetFmt) throws Exception {

        // This overload feeds SAX events directly to XEP and skips the temporary storage used by
        // the base class.
        FormatterImpl fmt = createFormatter();
        try {
            // The XEP output type is the upper-cased file suffix; for example, pdf becomes PDF.
            doc.fireSaxEvents(fmt.createContentHandler(doc.getSystemId(),
                    new FOTarget(target, targetFmt.getFileSuffix().toUpperCase())));
        } finally {
            // Runs even when rendering throws.
            fmt.cleanup();
        }
    }

    /**
     * Passes the FO document to XEP as data source for rendering.
     * The input stream is a XML file in form of FO data.
     *
     * @param xml       the content to render as a document.
     * @param target    the stream to write the output to.
     * @param targetFmt format the document is to render into.
     * @throws Exception if rendering fails for any reason.
     */
    protected void doRender(InputStream xml, OutputStream target, OutputFormat targetFmt) throws Exception {

        FormatterImpl fmt = createFormatter();
        try {
            fmt.render(new StreamSource(xml), new FOTarget(target, targetFmt.getFileSuffix().toUpperCase()));
        } finally {
            fmt.cleanup();
        }
    }

    /**
     * Creates and initializes the XEP Formatter with the current configuration.
     * The configuration file set for this renderer is only used if the
     * system property <code>com.renderx.xep.CONFIG</code> is not set.
     *
     * @return the initialized formatter instance.
     * @throws com.renderx.xep.lib.ConfigurationException
     *          if the Formatter couldn't be built
     *          because of a wrong configuration.
     */
    private FormatterImpl createFormatter() throws com.renderx.xep.lib.ConfigurationException {

        // use system props as fallback of RendererFactory config
        Properties usrProps = new Properties();
        // A com.renderx.xep.CONFIG system property takes precedence over the configured file.
        // userConfigFile is null only if configure was never called.
        if (System.getProperty("com.renderx.xep.CONFIG") == null // user defined system prop
                && userConfigFile != null) {

            usrProps.setProperty("CONFIG", userConfigFile);

        }

        // user provided logger takes precedence
        FormatterImpl result = null;
        // Precedence is the explicit logger first, then forwarding to JFO, then XEP's own default
        // logging.
        if (logger != null) {
            result = new FormatterImpl(usrProps, logger);
        } else {
            // no logger set - check if default JFO logging is used
            if (RendererFactory.instance().isUseJFOLogging()) {
                result = new FormatterImpl(usrProps, new DefaultLogger());
            } else {
                result = new FormatterImpl(usrProps);
            }
        }

        return result;

    }

    /**
     * Forwards XEP logging to the JFO (Avalon) logger.
     */
    private class DefaultLogger implements Logger {

        /**
         * org.apache.avalon...logger
         */
        org.apache.avalon.framework.logger.Logger logger
                = JFOConfig.instance().getLogger().getChildLogger("XEP");

        /**
         * Number of indentations.
         */
        int indent = 0;

        /**
         * Receives notification of the document opening.
         * This method is called once at the beginning of the processing to
         * indicate that a document is processed.
         */
        public void openDocument() {
            logIndentedDebug("Open document");
            // Each open raises the nesting depth used for indenting debug lines.
            indent++;
        }

        /**
         * Receives notification of the document closing.
         * This method is called once at the end of the processing to
         * indicate the end of document.
         */
        public void closeDocument() {
            // The depth is lowered before logging, so the close line lines up with its matching
            // open line.
            indent--;
            logIndentedDebug("Close document");
        }

        /**
         * Receives notification of a processing event.
         * This method is called for XEP internal events in order to
         * signal presence of some internal processing cases.
         */
        public void event(String key, String val) {
            logIndentedDebug("Event " + key + "=" + val);
        }

        /**
         * Receives notification of a processing enter.
         * called when a named processing phase is started.
         */
        public void openState(String state) {
            logIndentedDebug("Open state " + state);
            // States nest inside the document, so their lines are indented one level deeper.
            indent++;
        }

        /**
         * Receives notification of a processing leave.
         * called when a named processing phase is finished.
         */
        public void closeState(String state) {
            indent--;
            logIndentedDebug("Close state " + state);
        }

        /**
         * Receives notification of a informational message.
         * This is a arbitrary message that does not warrant any
         * errors and does not change the validity of the processing
         * but may help developers to track the processing.
         */
        public void info(String str) {
            logger.info(str);
        }

        /**
         * Receives notification of a warning message.
         * this is used for detectable processing errors that don't prevent
         * continuation of the processing but are unusual enough to log and
         * consider.
         */
        public void warning(String str) {
            logger.warn(str);
        }

        /**
         * Receives notification of an error message.
         * this is used for detectable processing errors that prevent
         * continuation of the processing successfully.
         */
        public void error(String str) {
            logger.error(str);
        }

        /**
         * Receives notification of an exception message.
         * this is used for catching unexpected exceptions in the software
         * robustness strategy. The message is going to be augmented with
         * the string representation of the exception.
         */
        public void exception(String str, Exception e) {
            // Exceptions reported by XEP are logged at the fatal level together with the
            // exception.
            logger.fatalError(str, e);
        }

        /**
         * Helper that indents messages with (n times) 2 white spaces,
         * where n is the current nesting depth of documents and states.
         *
         * @param str the string to write to debug.
         */
        private void logIndentedDebug(String str) {

            // The early return skips building the string when debug output is off.
            if (!logger.isDebugEnabled()) {
                // don't waste time to perform unneeded operations below
                return;
            }

            StringBuffer buf = new StringBuffer(str.length() + indent << 2);

            // Each level adds two spaces; for example, depth 3 gives a prefix of six spaces.
            for (int i = 0; i < indent; i++) {
                buf.append("  ");
            }

            buf.append(str);
            logger.debug(buf.toString());
        }
    }

}
