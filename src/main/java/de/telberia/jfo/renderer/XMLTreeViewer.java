package de.telberia.jfo.renderer;

import de.telberia.jfo.Document;
import de.telberia.xml.SAXOutput;
import de.telberia.xml.swing.JTreeContentHandler;
import de.telberia.xml.swing.JTreeSaxViewer;

import java.io.InputStream;
import java.io.OutputStream;

import org.xml.sax.InputSource;

/**
 * Simple renderer that only displays the content of a document in form of a
 * JTree. This renderer is only handy to inspect raw XML data.
 *
 */
public class XMLTreeViewer
    extends Renderer {

    /**
     * All stuff supported by this renderer.
     */
    private static final OutputFormat[] formats = {OutputFormat.XSL_FO_TREE_VIEWER};

    /**
     * Returns a human readable name for this renderer.
     *
     * @return the name of this renderer
     */
    public String getDisplayName() {
        return "XML Tree Viewer";
    }

    /**
     * Reports supported output stuff.
     *
     * @return the supported formats
     */
    public OutputFormat[] getSupportedOutputFormats() {
        return formats;
    }

    /**
     * Creates a tree viewer visualizing the document's content.
     *
     * @param doc       the document to render.
     * @param target    not used.
     * @param targetFmt not used.
     * @throws Exception if rendering fails for any reason.
     */
    protected void doRender(final Document doc,
                            final OutputStream target,
                            final OutputFormat targetFmt)
        throws Exception {

        // target and targetFmt are ignored. The result is a Swing window, so nothing reaches the
        // output stream.
        JTreeContentHandler tree = new JTreeContentHandler();
        // The tree is built from the document's SAX events without going through temporary
        // storage.
        new SAXOutput(tree).run(doc);
        JTreeSaxViewer view = new JTreeSaxViewer(tree.getModel());
        // Expanding row 0 shows the root's direct children when the window opens.
        view.getTree().expandRow(0);
        view.pack();
        view.show();
    }

    /**
     * Creates a tree viewer visualizing the document's content.
     *
     * @param xml       the content to render as a document.
     * @param target    not used.
     * @param targetFmt not used.
     * @throws Exception if rendering fails for any reason.
     */
    protected void doRender(final InputStream xml,
                            final OutputStream target,
                            final OutputFormat targetFmt)
        throws Exception {

        // The stream overload parses the raw XML into the viewer instead.
        JTreeSaxViewer view = new JTreeSaxViewer(new InputSource(xml));
        view.getTree().expandRow(0);
        view.pack();
        view.show();
    }
}
