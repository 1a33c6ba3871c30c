/*
 * Converts a one-paragraph RTF file to FO through the command line and opens the resulting a.fo
 * with JTreeSaxViewer.main. It then checks the element tree that the viewer built. The window is
 * looked up, disposed, and only then is its tree model read. Each node prints as its element's
 * start tag.
 */
package de.telberia.xml.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telberia.jfo.tools.CommanderRun;

import java.awt.Window;
import java.io.File;

import javax.swing.tree.TreeModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XML tree viewer as it is started on a converted FO file. Needs a display (xvfb-run).
 */
public class JTreeSaxViewerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsTheFoRootWithItsMastersAndPageSequence() throws Exception {
        CommanderRun.rtf(tmp.getRoot(), "a.rtf", "\\pard A\\par");
        CommanderRun.run(tmp.getRoot(), "-convert", "a.rtf");

        JTreeSaxViewer.main(new String[] {new File(tmp.getRoot(), "a.fo").getPath()});
        JTreeSaxViewer viewer = null;
        // main returns no reference, so the viewer is found among all showing windows, and the
        // last match wins. If none matches, viewer stays null and the next line throws.
        for (Window window : Window.getWindows())
            if (window instanceof JTreeSaxViewer && window.isShowing())
                viewer = (JTreeSaxViewer)window;
        viewer.dispose();

        TreeModel tree = viewer.getTree().getModel();
        Object root = tree.getChild(tree.getRoot(), 0);
        assertTrue(root.toString(), root.toString().startsWith("<fo:root"));
        assertEquals("<fo:layout-master-set>", tree.getChild(root, 0).toString());
        assertTrue(tree.getChild(root, 1).toString().startsWith("<fo:page-sequence "));
    }
}
