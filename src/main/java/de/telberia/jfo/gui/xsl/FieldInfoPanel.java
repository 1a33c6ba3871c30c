/*
 * Shows the fields known to a StylesheetWizard as a tree. Each RTF keyword becomes a leaf under
 * the chain of formatting objects that getFieldInfo(keyword).getPath() returns for it. Three
 * toolbar toggle buttons set layoutMode, and isShown uses it to decide which objects along a path
 * get their own node. Each change of wizard or mode goes through updateTreeModel, which builds a
 * fresh model with createTreeModel and then expands every path. getTree and getNode let callers
 * reach the tree and the FoTreeNode at a path.
 */
package de.telberia.jfo.gui.xsl;

import de.telberia.jfo.Document;
import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.ListBlock;
import de.telberia.jfo.flow.ListItem;
import de.telberia.jfo.flow.StaticContent;
import de.telberia.jfo.flow.Table;
import de.telberia.jfo.flow.TableRow;
import de.telberia.jfo.gui.Resources;
import de.telberia.jfo.gui.Wizard;
import de.telberia.jfo.pagination.PageSequence;
import de.telberia.jfo.rtf.StylesheetWizard;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class FieldInfoPanel extends JPanel implements ActionListener {

    /**
     * FULL keeps every object on a path and REDUCED keeps only the types listed in isShown. FLAT
     * keeps none, so keywords hang straight under the root.
     */
    public static final int LAYOUT_MODE_FULL    = 0;
    public static final int LAYOUT_MODE_REDUCED = 1;
    public static final int LAYOUT_MODE_FLAT    = 2;

    /**
     * A default wizard lets jbInit build a first model before setStylesheetWizard supplies the
     * real one.
     */
    private StylesheetWizard stylesheetWizard = new StylesheetWizard();
    private int layoutMode = LAYOUT_MODE_REDUCED;

    BorderLayout borderLayout = new BorderLayout();
    JScrollPane treeScrollPane = new JScrollPane();
    JTree fieldTree = new JTree();
    JToolBar toolbar = new JToolBar();
    JToggleButton flatButton = new JToggleButton();
    JToggleButton reducedButton = new JToggleButton();
    JToggleButton fullButton = new JToggleButton();


    public FieldInfoPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JTree getTree() {
        return fieldTree;
    }

    public void setStylesheetWizard( StylesheetWizard wizard ) {
        stylesheetWizard = wizard;
        updateTreeModel();
    }

    /**
     * The last component is cast, which holds for models made by createTreeModel; a null path
     * gives null.
     */
    public FoTreeNode getNode(TreePath path) {
        if( path == null) { return null; }
        return (FoTreeNode) path.getLastPathComponent();
    }

    protected void expandAll( boolean do_expand ) {
        // createTreeModel returns null when the wizard lists no keywords, and the tree then has no
        // model to walk.
        if( fieldTree.getModel() == null || fieldTree.getModel().getRoot() == null ) {
            return;
        }

        expandAll(fieldTree, new TreePath( fieldTree.getModel().getRoot() ), do_expand );
    }

    protected void updateTreeModel() {

        // A new model drops all expansion state, so the full expand follows straight after.
        fieldTree.setModel(createTreeModel());
        expandAll(true);
    }


    void jbInit() throws Exception {

        // Preselecting the reduced button matches the starting mode, so the toolbar and the tree
        // agree.
        reducedButton.setSelected(true);
        layoutMode = LAYOUT_MODE_REDUCED;

        updateTreeModel();

        this.setLayout(borderLayout);
        this.add(treeScrollPane, BorderLayout.CENTER);
        treeScrollPane.getViewport().add(fieldTree, null);
        this.add(toolbar, BorderLayout.NORTH);

        fieldTree.setExpandsSelectedPaths(true);
        fieldTree.setRootVisible(true);
        fieldTree.setScrollsOnExpand(true);
        fieldTree.setShowsRootHandles(true);
        fieldTree.setCellRenderer(new NodeRenderer());

        flatButton.setMargin(new Insets(0, 0, 0, 0));
        flatButton.setIcon(new ImageIcon( Wizard.class.getResource("icons/tree-flat.gif")));
        flatButton.addActionListener(this);
        flatButton.setToolTipText(Resources.getResource("sw.doc-tree.flat.tt"));

        reducedButton.setMargin(new Insets(0, 0, 0, 0));
        reducedButton.setIcon(new ImageIcon( Wizard.class.getResource("icons/tree-reduced.gif")));
        reducedButton.addActionListener(this);
        reducedButton.setToolTipText(Resources.getResource("sw.doc-tree.reduced.tt"));

        fullButton.setMargin(new Insets(0, 0, 0, 0));
        fullButton.setIcon(new ImageIcon( Wizard.class.getResource("icons/tree-full.gif")));
        fullButton.addActionListener(this);
        fullButton.setToolTipText(Resources.getResource("sw.doc-tree.full.tt"));

        ButtonGroup bg = new ButtonGroup();
        bg.add(flatButton);
        bg.add(reducedButton);
        bg.add(fullButton);

        toolbar.setFloatable(false);
        toolbar.add(flatButton);
        toolbar.add(reducedButton);
        toolbar.add(fullButton);

    }

    @SuppressWarnings("unchecked")
    private void expandAll(JTree tree, TreePath parent, boolean expand) {

        // Traverse children
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            // The recursion is depth first, so every descendant path is handled before its parent
            // is expanded or collapsed.
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }

        // Expand or collapse this path after its children
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    private TreeModel createTreeModel() {

        FoTreeNode root = null;

        // For example, take a path of a Document, a PageSequence, an object of an unlisted type
        // and a Block. REDUCED mode gives root Document, then PageSequence, then Block, then the
        // keyword leaf. FLAT mode puts the leaf directly under Document.
        for( Object keyword_object : stylesheetWizard.listRTFKeywords() ) {
            String keyword = keyword_object.toString();
            FormattingObject xsl_path[] = stylesheetWizard.getFieldInfo( keyword ).getPath();

            // The root comes from element 0 of the first keyword's path. Element 0 of later paths
            // is never consulted, since the loop below starts at 1.
            if( root == null ) {
                root = new FoTreeNode( stylesheetWizard, xsl_path[0] );
            }

            FoTreeNode node = root;

            for( int xi = 1; xi < xsl_path.length; xi++ ) {
                FormattingObject fo = xsl_path[ xi ];

                if( isShown( fo )) {
                    // Hidden objects are skipped, so their shown descendants attach to the nearest
                    // shown ancestor node.
                    node = node.getOrCreateChild( fo );
                }
            }

            // The keyword leaf goes under the deepest node reached.
            node.add( new FoTreeNode( stylesheetWizard, keyword ) );
        }

        if( root == null ) {
            return null;
        }

        return new DefaultTreeModel(root);
    }


    /**
     * Any mode other than FULL and REDUCED falls through to false, FLAT included.
     */
    private boolean isShown( FormattingObject fo ) {

        switch( layoutMode ) {
            case LAYOUT_MODE_FULL:
                return true;

            case LAYOUT_MODE_REDUCED:
                return (fo instanceof Document) ||
                    (fo instanceof ListItem) ||
                    (fo instanceof ListBlock) ||
                    (fo instanceof Block) ||
                    (fo instanceof Table) ||
                    (fo instanceof TableRow) ||
                    (fo instanceof StaticContent) ||
                    (fo instanceof PageSequence);
        }

        return false;
    }

    /* ActionListener interface */
    public void actionPerformed(ActionEvent event) {

        // Each button sets its mode and rebuilds the tree, even when that mode was already in
        // force.
        if( event.getSource() == fullButton ) {
            layoutMode = LAYOUT_MODE_FULL;
            updateTreeModel();

        } else if( event.getSource() == reducedButton ) {
            layoutMode = LAYOUT_MODE_REDUCED;
            updateTreeModel();

        } else if( event.getSource() == flatButton ) {
            layoutMode = LAYOUT_MODE_FLAT;
            updateTreeModel();
        }
    }
}
