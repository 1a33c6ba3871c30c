package de.telberia.jfo.renderer;

import com.lunasil.xf.XincFormatter;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.avalon.CommonLogAdapter;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.xml.sax.InputSource;

/**
 * Renderer based on Xinc.
 *
 */
public class XincRenderer
    extends Renderer {

    /**
     * Never assigned in this class, so rendering uses either the JFO route or Xinc's own default.
     */
    private Log logger = null;

    /**
     * Returns PDF.
     */
    public OutputFormat[] getSupportedOutputFormats() {
        return new OutputFormat[]{OutputFormat.PDF};
    }

    /**
     * Returns "Xinc by Lunasil" as display name.
     */
    public String getDisplayName() {
        return "Xinc by Lunasil";
    }

    /**
     * Implements the rendering and logging setting.
     *
     * @param xml       the content to render as a document.
     * @param target    the stream to write the output to.
     * @param targetFmt the format to render into.
     * @throws Exception if rendering fails for any reason.
     */
    protected void doRender(InputStream xml, OutputStream target,
                            OutputFormat targetFmt) throws Exception {

        XincFormatter formatter = new XincFormatter();

        if (logger != null) {
            // setLogger is static, so the logger is set for Xinc as a whole and not only for this
            // formatter.
            XincFormatter.setLogger(logger);
        } else {
            // route Xinc logging into the JFO logger if configured
            if (RendererFactory.instance().isUseJFOLogging()) {
                // When JFO logging is off, nothing is set, and whatever logger Xinc already holds
                // remains in use.
                XincFormatter.setLogger(new CommonLogAdapter(
                    JFOConfig.instance().getLogger().getChildLogger("xinc")));
            }
        }

        // Output goes to target; flushing it is left to the base class render method.
        formatter.format(new InputSource(xml), target);
    }

}
