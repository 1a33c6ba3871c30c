package de.telberia.jfo.renderer;

import de.telberia.config.InvalidConfigurationException;
import de.telberia.io.TemporaryStorage;
import de.telberia.jfo.Document;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.gui.RendererConfigurationPanel;
import de.telberia.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Base class for all renderers.
 */
public abstract class Renderer implements Configurable {

    /**
     * XML attribute name for configuration file.
     */
    public static final String XML_ATTR_CONFIG_FILE = "config-file";
    /**
     * XML attribute name for rendering priority.
     */
    static final String XML_ATTR_PRIORTIY = "priority";
    /**
     * xml attribute name for renderer class name
     */
    static final String XML_ATTR_CLASS = "class";
    /**
     * xml attribute name for ConfigurationEditor class name
     */
    static final String XML_ATTR_CONFIG_EDITOR = "configuration-editor";
    /**
     * name of configuration node that can configure a renderer
     */
    static final String XML_NODE_RENDERER = "renderer";

    /**
     * default priority
     */
    private static final int DEFAULT_PRIORITY = 1;

    /**
     * Holds the user defined priority. Used to determine the renderer to choose
     * among renderers supporting the same format.
     */
    int priority = DEFAULT_PRIORITY;

    /**
     * Constructor.
     */
    protected Renderer() {
        // Every renderer applies the configuration registered for its class while it is being
        // built. An overriding configure() therefore runs before the subclass's own field
        // initializers.
        try {
            ensureConfigured();
        } catch (ConfigurationException e) {
            // ConfigurationException is checked, so it is wrapped with its message and cause. A
            // bad registered configuration then makes construction itself fail.
            throw new RuntimeException(e.getMessage(), e);
        }

    }

    /**
     * Renders the document into the given format without an output stream.
     * Use this method when rendering into a non-file format.
     *
     * @param doc   the document to render.
     * @param fmt   the format to render into.
     * @throws Exception if rendering fails for any reason.
     */
    public final void render(final Document doc, final OutputFormat fmt)
        throws Exception {

        // Non-file formats get a null stream in doRender, so a file format would have nowhere to
        // write its output.
        if (fmt.isFileOutput()) {
            throw new IllegalArgumentException("Outputformat must not be a file format.");
        }

        // The cast selects the OutputStream overload; a bare null would be ambiguous with the File
        // overload.
        render(doc, (OutputStream) null, fmt);
    }

    /**
     * Renders the document into the given format and writes the output to the
     * given stream.
     *
     * @param doc   the document to render.
     * @param out   the target stream.
     * @param fmt   the format to render into.
     * @throws Exception if rendering fails for any reason.
     */
    public final void render(final Document doc,
                             final OutputStream out,
                             final OutputFormat fmt)
        throws Exception {

        // If this callback throws, nothing is logged or rendered, and afterRendering is not
        // called.
        beforeRendering();

        LogUtil.logInfo(JFOConfig.instance().getLogger(), "Rendering document into " + fmt.getDisplayName()
            + " using Renderer " + getDisplayName());
        long timestamp = System.currentTimeMillis();
        // out is null for non-file formats. Only a non-null stream that is not already buffered
        // gets wrapped, so the stream from the File overload is not buffered twice.
        OutputStream buffOut = out;
        if (buffOut != null && !(buffOut instanceof BufferedOutputStream)) {
            buffOut = new BufferedOutputStream(out, 8192);
        }
        doRender(doc, buffOut, fmt);
        // Flushing moves buffered bytes into the caller's stream. The stream is not closed here;
        // closing stays with whoever opened it.
        if (buffOut != null) {
            buffOut.flush();
        }
        // The measured time covers doRender and the flush, not the two callbacks.
        long renderTime = System.currentTimeMillis() - timestamp;
        LogUtil.logInfo(JFOConfig.instance().getLogger(), "Rendering done in " + renderTime + " ms using Renderer " + getDisplayName());

        // Reached only when doRender and the flush complete without an exception.
        afterRendering();

    }

    /**
     * Renders the document into the given format and writes the output to the
     * given stream.
     *
     * @param xml   the XML content to render.
     * @param out   the target stream.
     * @param fmt   the format to render into.
     * @throws Exception if rendering fails for any reason.
     */
    public final void render(final InputStream xml,
                             final OutputStream out,
                             final OutputFormat fmt)
        throws Exception {

        // Same sequence as the Document overload: callback, buffering of a non-null stream,
        // render, flush, callback.
        beforeRendering();

        LogUtil.logInfo(JFOConfig.instance().getLogger(), "Rendering document into " + fmt.getDisplayName()
                + " using Renderer " + getDisplayName());
        long timestamp = System.currentTimeMillis();
        OutputStream buffOut = out;
        if (buffOut != null && !(buffOut instanceof BufferedOutputStream)) {
            buffOut = new BufferedOutputStream(out, 8192);
        }
        doRender(xml, buffOut, fmt);
        if (buffOut != null) {
            buffOut.flush();
        }
        long renderTime = System.currentTimeMillis() - timestamp;
        LogUtil.logInfo(JFOConfig.instance().getLogger(), "Rendering done in " + renderTime + " ms using Renderer " + getDisplayName());

        afterRendering();

    }

    /**
     * Renders the document to the given file using the specified format.
     *
     * @param doc the document to render.
     * @param out the file to write the output to.
     * @param fmt the format to render into.
     * @throws Exception if rendering fails for any reason.
     */
    public final void render(final Document doc,
                             final File out,
                             final OutputFormat fmt)
        throws Exception {

        // This overload opens the file itself and so owns the stream. Because buffOut is already a
        // BufferedOutputStream, the stream overload does not wrap it again.
        FileOutputStream out2 = new FileOutputStream(out);
        OutputStream buffOut = new BufferedOutputStream(out2, 8192);
        try {
            render(doc, buffOut, fmt);
        } finally {
            // Closing the buffered stream also closes the underlying FileOutputStream.
            buffOut.close();
        }

    }

    /**
     * Returns a list of formats supported by this renderer.
     *
     * @return an array containing all supported output formats.
     * @see de.telberia.jfo.renderer.OutputFormat
     */
    public abstract OutputFormat[] getSupportedOutputFormats();

    /**
     * Checks if the current renderer supports the given format.
     *
     * @param format the format to check for.
     * @return true if the format is supported, false otherwise.
     */
    public boolean supportsFormat(final OutputFormat format) {
        // Expects a non-null array from getSupportedOutputFormats; canRender is the variant that
        // tolerates null.
        OutputFormat[] allSupported = getSupportedOutputFormats();
        for (int i = 0; i < allSupported.length; i++) {
            if (allSupported[i].equals(format)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the display name of the renderer, i.e. a human readable name.
     *
     * @return the displayed name.
     */
    public abstract String getDisplayName();

    /**
     * Checks if this renderer can render into the given format. Unlike
     * supportsFormat this tolerates a null format and a null or empty list of
     * supported formats.
     *
     * @param outFmt the format to check for.
     * @return true if the format is supported, false otherwise.
     */
    public boolean canRender(OutputFormat outFmt) {

        OutputFormat[] supportedFormats = this.getSupportedOutputFormats();
        if (outFmt == null) {
            return false;
        }

        if ((supportedFormats == null) || (supportedFormats.length == 0)) {
            return false;
        } else {
            for (int i = 0; i < supportedFormats.length; i++) {
                if (supportedFormats[i].equals(outFmt)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Configure the renderer using an Avalon Configuration.
     *
     * @param config the configuration to use.
     * @throws ConfigurationException if configuration fails for any reason.
     */
    public void configure(final Configuration config)
        throws ConfigurationException {

        // Only a <renderer> node is accepted. The priority falls back to 1 when the attribute is
        // absent.
        if (!config.getName().equals(XML_NODE_RENDERER)) {
            throw new InvalidConfigurationException(XML_NODE_RENDERER, config);
        }
        this.priority = config.getAttributeAsInteger(XML_ATTR_PRIORTIY, DEFAULT_PRIORITY);

    }

    /**
     * Checks if the renderer is ready to use. A renderer may not be ready if
     * there are dependencies that need to be satisfied like a DLL or an
     * external program. This default implementation returns always true.
     *
     * @return true if the renderer is available, false otherwise.
     */
    public boolean isReady() {
        return true;
    }

    /**
     * Returns the priority of this renderer.
     *
     * @return the priority.
     * @see #setPriority
     */
    public int getPriority() {
        return this.priority;
    }

    /**
     * Sets the priority of this renderer. This may be used in a composite
     * renderer environment to define the rendering order to determine the
     * renderer to choose. The higher the value is, the higher the priority
     * is.
     *
     * @param priority the priority to set.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Creates a new configuration editor panel if available. If no editor is
     * available this method returns null which is the default implementation.
     *
     * @return the editor panel.
     */
    public RendererConfigurationPanel createConfigEditor() {
        return null;
    }

    /**
     * Reconfigures the renderer using the configuration registered for its
     * class at the RendererFactory, if any.
     *
     * @throws ConfigurationException if reconfiguration fails for any reason.
     */
    public void reconfigure() throws ConfigurationException {

        // Passing false leaves a class without a registered configuration unchanged instead of
        // registering a new empty entry for it.
        Configuration conf = RendererFactory.instance().getConfiguration(getClass().getName(), false);
        if (conf != null) {
            configure(conf);
        }

    }

    /**
     * Renders the document to given stream using the given format.
     *
     * @param xml the content to render as a document.
     * @param out the stream to write the output to.
     * @param fmt the format to render into.
     * @throws Exception if rendering fails for any reason.
     */
    protected abstract void doRender(InputStream xml,
                                     OutputStream out,
                                     OutputFormat fmt)
        throws Exception;

    /**
     * This default implementation writes the document into temporary storage
     * and renders it from there as a stream. It may be overriden by renderers
     * that can process the document directly.
     *
     * @param doc the document to render.
     * @param out the stream to write the output to.
     * @param fmt the format to render into.
     * @throws Exception if rendering fails for any reason.
     */
    protected void doRender(Document doc,
                                final OutputStream out,
                                final OutputFormat fmt)
        throws Exception {

        // The whole document is spooled to temporary storage before the stream overload sees it.
        // dispose runs even when writing or rendering fails.
        final TemporaryStorage storage = new TemporaryStorage(1);
        try {
            doc.writeTo(storage.newOutputStream());
            doRender(storage.getInputStream(), out, fmt);
        } finally {
            storage.dispose();
        }

    }

    /**
     * Logs that the given format is not supported by this renderer using the
     * defined logger.
     *
     * @param fmt the unsupported format.
     */
    protected void logUnsupportedFormat(final OutputFormat fmt) {

        // Only logs; the caller decides whether to go on.
        JFOConfig.instance().getLogger().error("Rendering into " + fmt.getDisplayName()
            + " not supported by " + getDisplayName() + " "
            + this.getClass().getName());

    }

    /**
     * Callback that is called before rendering starts. This method can do
     * preparation tasks.
     *
     * @throws Exception if preparing fails for any reason.
     */
    protected void beforeRendering() throws Exception {
        //do nothing by default
    }

    /**
     * Callback that is called after rendering ends. This method can do
     * postrendering tasks.
     *
     * @throws Exception if postproccessing fails for any reason.
     */
    protected void afterRendering() throws Exception {
        //do nothing by default
    }

    /**
     * Applies the configuration registered for this renderer class at the
     * RendererFactory, if any.
     *
     * @throws ConfigurationException if the configuration is invalid.
     */
    private synchronized void ensureConfigured() throws ConfigurationException {
        // Looks up without creating, so constructing a renderer never adds its class to the
        // factory.
        Configuration conf = RendererFactory.instance().getConfiguration(getClass().getName(), false);
        if (conf != null) {
            configure(conf);
        }
    }
}
