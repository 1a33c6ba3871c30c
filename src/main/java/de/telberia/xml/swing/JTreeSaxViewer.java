package de.telberia.xml.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Frame that shows an XML file as a tree, parsed with SAX into a JTreeContentHandler model.
 */
public class JTreeSaxViewer extends JFrame {

    private JScrollPane scrollPane = new JScrollPane();
    private JTree xmlTree = new JTree();
    /**
     * Parser class handed to XMLReaderFactory. If it is not on the classpath, createXMLReader
     * throws, and the constructor prints the error and shows an empty tree.
     */
    private static final String PARSER_CLASS = "org.apache.xerces.parsers.SAXParser";
    private BorderLayout borderLayout1 = new BorderLayout();



    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("Need filename!");
            System.exit(0);
            }
        
	    // The argument becomes the InputSource system ID, so it is treated as a URI.
	    JTreeSaxViewer viewer = new JTreeSaxViewer( new InputSource(args[0]));	
       	    
	    viewer.pack();
        viewer.show();
    }


    public JTreeSaxViewer(InputSource is) {
        try {
            jbInit();
            JTreeContentHandler handler = new JTreeContentHandler();
            XMLReader r = XMLReaderFactory.createXMLReader(PARSER_CLASS);
            // external entities are not resolved; they show up as skipped entities
            r.setFeature("http://xml.org/sax/features/external-general-entities", false);
            r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            r.setContentHandler(handler);
            r.parse(is);
            // Reached only if parsing succeeds. On any exception the tree is left without a model.
            xmlTree.setModel(handler.getModel());
        }
        catch (Exception e) {
            xmlTree.setModel(null);
            e.printStackTrace();
        }
    }

    public JTreeSaxViewer(TreeModel treeModel) {
        try {
            jbInit();
            xmlTree.setModel(treeModel);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JTree getTree() {
        return xmlTree;
    }

    private void jbInit() throws Exception {
        // The handler's root is an unlabelled container, so the top-level element is shown as the
        // first visible node.
        xmlTree.setRootVisible(false);
        this.setTitle("XML Tree Viewer");
        this.getContentPane().setLayout(borderLayout1);

        scrollPane.setMinimumSize(new Dimension(500, 300));
        scrollPane.setPreferredSize(new Dimension(500, 300));
        this.getContentPane().add(scrollPane, BorderLayout.CENTER);
        // The tree sits in the viewport so that it scrolls inside the fixed 500x300 pane.
        scrollPane.getViewport().add(xmlTree, null);
    }
}
