/*
 * Provides a preferences tool that edits the global JFOConfig. A navigation tree on the left
 * switches a CardLayout of editor cards: core, RTF-to-FO, font mapping, image converters, the
 * renderer list, and one card per renderer that supplies its own editor. A read-only status area
 * shows the config URL and session file. updateFields copies the current configuration into every
 * editor, and updateConfiguration copies editor state back into memory before saveConfig writes it
 * to disk. Toolbar actions "open", "save" and "save-as" arrive through executeAction, and the last
 * used config file URL is remembered in SessionProperties.
 */
package de.telberia.jfo.gui;

import de.telberia.io.PatternFilenameFilter;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.env.SessionProperties;
import de.telberia.jfo.gui.config.CoreConfigPanel;
import de.telberia.jfo.gui.config.RTF2FOConfigPanel;
import de.telberia.jfo.renderer.Renderer;
import de.telberia.jfo.renderer.RendererFactory;
import de.telberia.log.LogUtil;
import de.telberia.swing.InfoDialog;
import de.telberia.swing.SwingToolKit;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.apache.avalon.framework.configuration.DefaultConfiguration;

public class PreferencesPanel
    extends SubTool
    implements TreeSelectionListener
{
    /**
     * These are the domain and key under which saveConfig and loadConfig record the URL of the
     * config file in SessionProperties.
     */
    static final String SESSION_PROPS_DOMAIN = "pref";
    static final String PROPERTY_CONFIG_FILE = "config-file";

    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * renderers gets its AvailableRenderersTM model in rendererInit. imageConv gets a fresh
     * ImageTranscoderTM on every updateFields.
     */
    JTable renderers = new JTable();
    JTable imageConv = new JTable();

    Border stateBorder;
    JPanel mainPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel statusPanel = new JPanel();
    JTextArea status = new JTextArea();
    /**
     * The card names in this CardLayout are the same resource strings used as tree node labels.
     * That match is what lets valueChanged pick a card from the selected node.
     */
    JPanel tabs = new JPanel();
    CardLayout tabsLayout = new CardLayout();
    FontMappingPanel fontMapping = new FontMappingPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    CoreConfigPanel corePanel = new CoreConfigPanel();
    RTF2FOConfigPanel rtf2foPanel = new RTF2FOConfigPanel();
    JTree navigation = new JTree();
    Border border1;

    /**
     * This map goes from a renderer's class name to the editor panel it created. Only renderers
     * whose createConfigEditor returned a panel have an entry, so lookups may return null.
     */
    Map rendererClass2configEditor = new HashMap();
    /**
     * Field initializers run before the constructor body, so this list is filled before jbInit
     * iterates it to build the per-renderer cards.
     */
    final List availableRenderers = RendererFactory.instance()
        .getAvailableRenderers();

    /**
     * -----------------
     *   main
     * -----------------
     *
     *  main program entry point, when PreferencesPanel is run as a application
     */
    public static void main(String[] args)
    {
        try {
            // The look and feel is chosen by class name. Any failure in this block is caught and
            // ignored, so the frame still opens with the default look.
            javax.swing.UIManager.setLookAndFeel(
                "com.incors.plaf.kunststoff.KunststoffLookAndFeel");

            UIDefaults uiDefaults = javax.swing.UIManager.getLookAndFeelDefaults();
            // The class loader of the Wizard class is stored in the UI defaults under
            // "ClassLoader". The class is loaded once and cached in the static wizardClass.
            uiDefaults.put("ClassLoader", (wizardClass == null ?
                wizardClass = classForName("de.telberia.jfo.gui.Wizard") : wizardClass).getClassLoader());
        }
        catch (Exception exception) {
            }

        JFrame f = new JFrame();
        f.getContentPane().add(new PreferencesPanel());
        f.show();
    }


    /**
     * ---------------------
     *   PreferencesPanel()
     * ---------------------
     *
     */
    public PreferencesPanel()
    {
        try {
            // jbInit must run first because it creates the renderer editors and fills
            // rendererClass2configEditor, which updateFields relies on to push settings into those
            // editors.
            jbInit();
            rendererInit();
            this.fontMapping.setMapper(JFOConfig.instance().getDefaultFontMapper());
            updateFields();
            this.updateToolbar();
            }
        catch (Exception e) {
            e.printStackTrace();
            }
    }


    //-----------------------------
    private File getCurrentConfigFile()
    {
        // does config-url point to a local file?
        try {
            // The path part of the config URL is used as a local file path; for example,
            // file:/conf/jfo.xml gives /conf/jfo.xml. If getUrl returns null, the resulting
            // NullPointerException is caught and the method returns null.
            return new File(JFOConfig.instance().getUrl().getFile());
            }
        catch (Exception e) {
            return null;
            }
    }


    //-----------------------------
    private void saveConfig(File saveTo)
    {
        // user wants save as ? ask until a file is chosen or the dialog is cancelled
        while (saveTo == null) {
		    // without any inital guess? get one
		    File initialGuess = (getCurrentConfigFile() != null ? getCurrentConfigFile().getParentFile()
		        : new File("test").getParentFile());
		    // A null saveTo means "save as", and the loop repeats until a file is chosen;
		    // cancelling returns without saving. The chooser starts in the current config file's
		    // directory. Otherwise new File("test") has no parent, so the chooser opens in its
		    // default directory.
		    JFileChooser chooser = new JFileChooser(initialGuess);
		    chooser.setFileFilter(new PatternFilenameFilter("*.xml"));
		    chooser.setSelectedFile(saveTo);			        
		    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
		        return;
        	
		    saveTo = chooser.getSelectedFile();
        	}
        // ---------------------------------        
        
        // update local cache
        updateConfiguration();
        // updateConfiguration runs first so that unsaved edits in the panels reach JFOConfig
        // before it is written. The session entry is only updated and stored when saveTo succeeds;
        // any exception skips it and is reported in a dialog and in the log.
        try {
            // delegate to core to save config
            JFOConfig.instance().saveTo(saveTo);

            // update cached field again
            this.updateFields();
            this.updateToolbar();

            // save current properties into a session
            SessionProperties.instance().setProperty(SESSION_PROPS_DOMAIN, PROPERTY_CONFIG_FILE,
                saveTo.toURL().toString());
            // save session
            SessionProperties.instance().store();
            }
        catch (Exception e) {
            InfoDialog.showCentered(this, "Couldn't save configuration.");
            LogUtil.logError(JFOConfig.instance().getLogger(), "Couldn't save configuration", e);
            }
    }


    private void loadConfig()
    {
		// JFileChooser uses the parent directory when given a file that is not a directory, and
		// its default directory when given null.
		JFileChooser chooser = new JFileChooser(getCurrentConfigFile());
		chooser.setFileFilter(new PatternFilenameFilter("*.xml"));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
		    return;

     	final File selectedFile = chooser.getSelectedFile();
		// This guards against an approved dialog that returned no selection.
		if (selectedFile == null)
		    return;
        
		// The session property is set whenever loadFrom returns, even when it returned false and the
		// old configuration stays; only an exception skips it. updateFields then refills every editor
		// from the current configuration, replacing unsaved edits.
		try {
    		// get URL of selected file
		    URL url = selectedFile.toURL();
		    
		    // delegate to core to load config
        	JFOConfig.loadFrom(url);
        	
        	// save current properties into a session
            SessionProperties.instance().setProperty(SESSION_PROPS_DOMAIN, PROPERTY_CONFIG_FILE,
                url.toString());
        	
            // update textfields
            this.updateFields();
            this.updateToolbar();
		    } 
		catch (Exception e) {
	    	InfoDialog.showCentered(this, "Couldn't load configuration.");
	    	LogUtil.logError(JFOConfig.instance().getLogger(), "Couldn't load configuration", e);
	    	}
    }


    /* (non-Javadoc)
     * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
     */
    //-----------------------------
    public void valueChanged(TreeSelectionEvent e)
    {
        // This is null when the selection was cleared.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
            this.navigation.getLastSelectedPathComponent();
    
        if (node == null)
            return;    
        // The root node was created without a user object, so selecting the visible root ends here
        // and the current card stays.
        Object nodeInfo = node.getUserObject();
        
        if (nodeInfo == null)
            return;
      
        // The user object is the same resource string or renderer display name used as the card
        // name in jbInit, so the matching card is brought to the front.
        tabsLayout.show(tabs, (String)nodeInfo);
    }


    /**
     * --------------------------------------
     *   updateConfiguration( )
     * --------------------------------------
     *
     *  updates, in memory, the instance-variables in current configuration
     */
    protected void updateConfiguration()
    {
        // This copies the state of the font mapping, RTF-to-FO and core editors back into the
        // in-memory configuration.
        JFOConfig.instance().setDefaultFontMapper(this.fontMapping.getMapper());
        this.rtf2foPanel.updateConfiguration();
        this.corePanel.updateConfiguration();

        // For every renderer class the factory knows, its editor, if any, writes into that
        // renderer's configuration. The cast requires the factory to hold DefaultConfiguration
        // instances; any other type throws ClassCastException here.
        String[] renderers = RendererFactory.instance().getRendererClasses();
        for (int i = 0; i < renderers.length; i++) {
            RendererConfigurationPanel  cfgPanel =
                (RendererConfigurationPanel )this.rendererClass2configEditor.get(renderers[i]);
            if (cfgPanel != null)
                cfgPanel.updateConfiguration((DefaultConfiguration)
                    RendererFactory.instance().getConfiguration(renderers[i]));
            }

    }


    /* (non-Javadoc)
     * @see de.telberia.jfo.gui.SubTool#isActionEnabled(java.lang.String)
     */
   //-----------------------------
   boolean isActionEnabled(String action)
   {
       // "open" and "save-as" are always enabled. Any unknown action also reports enabled.
       if (action.equals("open"))
           return true;
       
       else if (action.equals("save")) {
           // "save" is enabled only when a local path can be derived from the config URL.
           if (getCurrentConfigFile() != null)
               return true;
           return false;
           }

       else if (action.equals("save-as"))
           return true;

       return true;
   }
   
   
    /* (non-Javadoc)
     * @see de.telberia.jfo.gui.SubTool#executeAction(java.lang.String)
     */
   //-----------------------------
   void executeAction(String action)
   {
       // "save" writes straight to the current file without asking, and does nothing if there is
       // none. "save-as" passes null to force the file chooser. Unknown actions are ignored.
       if (action.equals("open"))
           loadConfig();
       
       else if (action.equals("save")) {
           if (getCurrentConfigFile() != null)
               saveConfig(getCurrentConfigFile());
           }

       else if (action.equals("save-as"))
           saveConfig(null);
   }



    /**
     * -----------------------------------
     *   rendererInit( )
     * -----------------------------------
     *
     *  configures the table for viewing the available renderers.
     */
    private void rendererInit()
    {
        // The column minimums below assume the model has at least three columns.
        this.renderers.setModel(new AvailableRenderersTM());
        // Table mit den Renderern
        this.renderers.getColumnModel().getColumn(0).setMinWidth(150);
        this.renderers.getColumnModel().getColumn(1).setMinWidth(100);
        this.renderers.getColumnModel().getColumn(2).setMinWidth(50);
    }


    /**
     * -------------------------------------
     *   imageConvInit( )
     * -------------------------------------
     *
     *  configures the table for viewing the available installed image
     * transcoder. This method uses a specialized TableModel.
     */
    private void imageConvInit()
    {
		// A new model is set on each call so the table lists the currently installed transcoders.
		// Because setModel rebuilds the columns, the minimum widths of the four columns must be
		// set again afterwards.
		this.imageConv.setModel(new ImageTranscoderTM());
		// Table mit den Converter
		this.imageConv.getColumnModel().getColumn(0).setMinWidth(100);
		this.imageConv.getColumnModel().getColumn(1).setMinWidth(100);
		this.imageConv.getColumnModel().getColumn(2).setMinWidth(100);
        this.imageConv.getColumnModel().getColumn(3).setMinWidth(150);
    }



    /**
     * ---------------------------------------
     *   updateFields( )
     * ---------------------------------------
     *
     *  set/update (non-user editabel) textfields
     */
    private void updateFields()
    {
        // This builds two status lines, for example "config-url    :file:/conf/jfo.xml" followed
        // by "session-file :" and the localized "none" text when no session file exists.
        StringBuffer stateInfo = new StringBuffer();
        stateInfo.append("config-url    :" + getNotNullText(JFOConfig.instance().getUrl()));
        stateInfo.append("\nsession-file :" + getNotNullText(SessionProperties.instance().getSessionFile()));
        this.status.setText(stateInfo.toString());

        // Each editor reloads its fields from the current configuration, overwriting anything
        // typed but not yet applied.
        this.corePanel.updateFields();
        this.rtf2foPanel.updateFields();
        this.fontMapping.setMapper(JFOConfig.instance().getDefaultFontMapper());

        imageConvInit();

        // update all configuration panels of renderers
        String[] renderers = RendererFactory.instance().getRendererClasses();
        // This mirrors the loop in updateConfiguration but in the other direction: each registered
        // renderer editor is filled from its renderer's configuration.
        for (int i = 0; i < renderers.length; i++) {
            RendererConfigurationPanel  cfgPanel =
                (RendererConfigurationPanel)this.rendererClass2configEditor.get(renderers[i]);
            if (cfgPanel != null)
                cfgPanel.updatePanel(RendererFactory.instance().getConfiguration(renderers[i]));
            }
    }


    /**
     * -----------------------------------
     *   getNotNullText( )
     * -----------------------------------
     *
     *  returns the text of the object, or the "none" resource for null
     */
    private String getNotNullText(Object object)
    {
        // null is shown as the localized "none" string from the resource bundle. Any other value
        // uses its toString.
        if (object == null)
            return Resources.getResource("none");

        return object.toString();
    }



    //Gui Initialisier
    private void jbInit()
        throws Exception
    {
        // The toolbar gets open, save and save-as buttons, a separator, then about. Their actions
        // are dispatched through executeAction.
        getToolbar().add(getToolbar().buttonOpen);
        getToolbar().add(getToolbar().buttonSave);
        getToolbar().add(getToolbar().buttonSaveAs);
        getToolbar().addSeparator();
        getToolbar().add(getToolbar().buttonAbout);


        // The status area gets a lowered bevel with 8 pixels of padding on the left and right.
        stateBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createBevelBorder(BevelBorder.LOWERED
            ,Color.white
            ,Color.white
            ,new Color(103, 101, 98)
            ,new Color(148, 145, 140)), BorderFactory.createEmptyBorder(0, 8, 0, 8));
        border1 = BorderFactory.createCompoundBorder(
            new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(178, 178, 178)),BorderFactory.createEmptyBorder(1,2,1,2));
        statusPanel.setLayout(gridBagLayout1);
        status.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        status.setBorder(stateBorder);
        status.setEditable(false);
        status.setBackground(new Color(224, 224, 255));
        status.setForeground(new Color(0, 0, 0));
        mainPanel.setLayout(borderLayout2);
        navigation.setBorder(border1);

        // In the layout, the cards take the center, the status area the bottom and the navigation
        // tree the left side.
        mainPanel.add(tabs, BorderLayout.CENTER);
        mainPanel.add(statusPanel, BorderLayout.SOUTH);

        // ImageConv Panel mit Scrollbars
        JScrollPane imgConvScroll = new JScrollPane(this.imageConv,
                      JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                      JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        imgConvScroll.setPreferredSize(new Dimension(500, 200));

        // Tabs anlegen
	    tabs.setLayout(tabsLayout);
	    // Each card is registered under a resource string. The tree nodes below use the same keys
	    // so that valueChanged can show a card by the node's text.
	    tabs.add(this.corePanel, Resources.getResource("card.core"));
	    tabs.add(this.rtf2foPanel, Resources.getResource("card.rtf2fo-config"));
	    tabs.add(this.fontMapping, Resources.getResource("card.font-mapping"));
	    tabs.add(imgConvScroll, Resources.getResource("card.imageConverters"));
       	tabs.add(new JScrollPane(this.renderers), Resources.getResource("card.renderers"));

        // The root has no user object, which is why valueChanged ignores it.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode();
        DefaultMutableTreeNode node;

        node = new DefaultMutableTreeNode(Resources.getResource("card.core"));
        top.add(node);

        // The RTF-to-FO node groups the font mapping and image converter nodes as its children.
        node = new DefaultMutableTreeNode(Resources.getResource("card.rtf2fo-config"));
        DefaultMutableTreeNode subNode = node;
        top.add(subNode);
        subNode.add(new DefaultMutableTreeNode(Resources.getResource("card.font-mapping")));
        subNode.add(new DefaultMutableTreeNode(Resources.getResource("card.imageConverters")));

        // From here node refers to the renderers node, and the loop hangs one child under it per
        // renderer editor.
        node = new DefaultMutableTreeNode(Resources.getResource("card.renderers"));
        top.add(node);

        // For each renderer that offers an editor, the editor is registered by class name, added
        // as a card named after the renderer's display name, and given a tree node with that same
        // name. Renderers without an editor get neither a card nor a node.
        for (Iterator i = this.availableRenderers.iterator(); i.hasNext(); ) {
            Renderer renderer = (Renderer)i.next();
            RendererConfigurationPanel  configPanel = renderer.createConfigEditor();
            if (configPanel == null)
                continue;
            // add every panel to hashMap
            this.rendererClass2configEditor.put(
                renderer.getClass().getName(),
                configPanel);

             // create a tab
            this.tabs.add(configPanel, renderer.getDisplayName());
            // create navigation node
            node.add(new DefaultMutableTreeNode(renderer.getDisplayName()));
            }

        // install the navigation model
        this.navigation.setModel(new DefaultTreeModel(top));
        // Expanding must come after the model is installed; before that the tree still holds its
        // own default content.
        SwingToolKit.expandOrCollapseTree(this.navigation, true);
        this.navigation.setRootVisible(true);
        this.navigation.addTreeSelectionListener(this);
        //Set the tree's preferred size
        this.navigation.setPreferredSize(new Dimension(200, 200));

          //Set a custom cell renderer for the navigation tree.
      this.navigation.setCellRenderer(new NodeRenderer(this));



        // The status text spans the full width horizontally (weight 1.0) but does not grow
        // vertically, with 4 pixels above it.
        statusPanel.add(status, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 0, 0));

        mainPanel.add(navigation, BorderLayout.WEST);
        this.getContentPane().setLayout(borderLayout1);
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    }


     /**
      * The tree cell renderer shows each node as String.valueOf(value), which is the node's
      * toString. It keeps the selection flag and returns the same component for every cell.
      */
     static class NodeRenderer extends DefaultTreeCellRenderer {

    	 private final PreferencesPanel preferencesPanel;
    	 
    	 NodeRenderer(PreferencesPanel preferencesPanel) {
    	     this.preferencesPanel = preferencesPanel;
             }

         public Component getTreeCellRendererComponent(
                            JTree tree,
                            Object value,
                            boolean sel,
                            boolean expanded,
                            boolean leaf,
                            int row,
                            boolean hasFocus) {

             this.selected = sel;
             this.setText(String.valueOf(value));
             return this;
         }

    }


	/**
	 * This caches the class loaded in main; classForName fills it on first use.
	 */
	static Class wizardClass;

    /**
     * ----------------------------
     *
     * loads a class by name, reporting failure as NoClassDefFoundError
     */
    static Class classForName(String className) {
        try {
            // ClassNotFoundException is checked, so it is turned into an unchecked
            // NoClassDefFoundError, which lets main call this inside an expression.
            return Class.forName(className);
            }
          catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
            }
    }


}
