/*
 * Lets the user turn an RTF document into an XSL stylesheet through a StylesheetWizard held by the
 * value panel, with a namespace panel below it in a split pane. Importing an RTF file builds a
 * fresh wizard and fills the namespace list. Run copies the namespace entries into the wizard and
 * writes the stylesheet to a chosen .xsl file. The entered values can be saved to or loaded from
 * .ser files through the toolbar, and a shared dirty listener tracks unsaved edits so importRTF,
 * load and the save prompts can ask before discarding them. Every chooser starts in the directory
 * kept in one session property of the "stylesheet-wizard" domain.
 */
package de.telberia.jfo.gui;

import de.telberia.io.PatternFilenameFilter;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.env.SessionProperties;
import de.telberia.jfo.gui.xsl.NamespacesPanel;
import de.telberia.jfo.gui.xsl.StylesheetValuePanel;
import de.telberia.jfo.rtf.StylesheetWizard;
import de.telberia.log.LogUtil;
import de.telberia.swing.ComponentDirtyListener;
import de.telberia.swing.SwingToolKit;
import de.telberia.swing.TextDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class StylesheetWizardPanel extends SubTool implements ActionListener
{
    /**
     * Session property domain under which every file chooser here reads the last used directory,
     * and under which chooseRTFFile writes it.
     */
    private static final String SESSION_PROPS_DOMAIN = "stylesheet-wizard";

    private StylesheetValuePanel datasheetPanel = new StylesheetValuePanel();
    private NamespacesPanel      namespacePanel = new NamespacesPanel();
    /**
     * Target of plain "save". It stays null until a save or load succeeds, and while it is null
     * the save action is disabled.
     */
    private File                 lastValuesFile = null;

    JButton    buttonParseRTF = new JButton();
    JButton    buttonRun = new JButton();
    JPanel     panelButtons = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    /**
     * Both panels are registered with it in the constructor. checkClean asks it whether there are
     * unsaved edits, and a successful import, save or load resets it.
     */
    ComponentDirtyListener dirtyListener = new ComponentDirtyListener();
    JPanel     filePanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel     labelRTFFile = new JLabel();
    JTextField fieldRTFFile = new JTextField();

    public StylesheetWizardPanel()
    {
        try
        {
            jbInit();
            // Hooks both panels to the dirty listener before the first toolbar refresh, so that
            // later edits in either one are noticed by checkClean.
            datasheetPanel.registerAt(dirtyListener);
            namespacePanel.registerAt(dirtyListener);
            updateFields();
            updateToolbar();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the two bottom buttons and also the toolbar buttons, because SubTool registers this
     * instance with its toolbar. Anything that is not Run or Parse goes to SubTool, which routes
     * toolbar commands to executeAction. The toolbar is refreshed after every event because an
     * import, save or load can change which actions are allowed.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object src = e.getSource();

        if(src == buttonRun)
            run();
        else if(src == buttonParseRTF)
            importRTF();
        else
            super.actionPerformed(e);

        super.updateToolbar();
    }

    /**
     * Open, save-as and new are allowed only once an RTF file has been imported into the wizard.
     * Save is allowed only after a values file is known, so the first save must go through
     * save-as.
     */
    boolean isActionEnabled(String action)
    {
             if(action.equals("new") || action.equals("open") || action.equals("save-as")) return datasheetPanel.getStylesheetWizard().getRTFFile() != null;
        else if(action.equals("save")) return lastValuesFile != null;
        else return false;
    }

    void executeAction(String action)
    {
             // "save" writes straight to the last file without a dialog, while "save-as" passes
             // null so that save() shows the chooser.
             if(action.equals("open")) load();
        else if(action.equals("save") && lastValuesFile != null) save(lastValuesFile);
        else if(action.equals("save-as")) save(null);
    }

    private void updateFields()
    {
        StylesheetWizard wiz = datasheetPanel.getStylesheetWizard();
        // Run needs a wizard that has read an RTF file.
        buttonRun.setEnabled(wiz.getRTFFile() != null);
    }

    private void importRTF()
    {
        // Unsaved values are offered for saving first. Cancelling the prompt or the save dialog
        // leaves the current wizard in place.
        if(!checkClean()) return;
        chooseRTFFile();
        updateFields();
        dirtyListener.makeClean();
    }

    private void run()
    {
        StylesheetWizard wiz = datasheetPanel.getStylesheetWizard();
        // Namespaces are copied in right before generation so that edits made in the lower panel
        // since the import are included.
        wiz.setNamespaces(namespacePanel.getEntries());
        JFileChooser chooser = new JFileChooser(SessionProperties.instance().getFileProperty(SESSION_PROPS_DOMAIN, "last-xsl-directory"));
        chooser.setFileFilter(new PatternFilenameFilter("*.xsl", "XSL files"));
        chooser.setSelectedFile(wiz.suggestXSLFile());

        if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File xslFile = chooser.getSelectedFile();
            if(xslFile == null || xslFile.isDirectory()) return;

            try
            {
                String filename = xslFile.getAbsolutePath();
                // The extension is added only when it is missing in any letter case, so "report"
                // becomes "report.xsl" while "Report.XSL" is kept as is.
                if(!filename.toLowerCase().endsWith(".xsl"))
                    filename += ".xsl";
                wiz.createStylesheet(filename);
            }
            catch(Exception e)
            {
                LogUtil.logError(JFOConfig.instance().getLogger(), e.toString(), e);
            }
        }
    }

    /**
     * Writes the wizard's values to valuesFile, or to a file picked in a save dialog when
     * valuesFile is null. Returns true only if the file was written.
     */
    private boolean save(File valuesFile)
    {
        
        JFileChooser chooser = new JFileChooser(SessionProperties.instance().getFileProperty(SESSION_PROPS_DOMAIN, "last-xsl-directory"));
        chooser.setFileFilter(new PatternFilenameFilter("*.ser", "Serialization files"));
        
        // Loops until a file is settled. Answering No to the overwrite question clears valuesFile
        // so the dialog opens again, and Yes keeps the chosen file. Cancel, or closing the
        // chooser, returns false without writing.
        while(valuesFile == null)
        {
            if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                valuesFile = chooser.getSelectedFile();
                if(valuesFile == null || valuesFile.isDirectory()) return false;
                if(valuesFile.exists())
                {
                    // ask whether the existing file may be overwritten
                    TextDialog dlg = new TextDialog(SwingToolKit.getFrame(this), TextDialog.BUTTON_YES_NO_CANCEL, Resources.getResource("sw.save.overwrite"));
                    dlg.showCentered(250, 100);
                    switch(dlg.getSelectedButton())
                    {
                        case TextDialog.BUTTON_CANCEL: return false;
                        case TextDialog.BUTTON_NO: valuesFile = null;
                    }
                }
            }
            else return false;
        }
        
        try
        {
            // As in run, ".ser" is appended only when missing, so "values" is stored as
            // "values.ser". lastValuesFile then points to that name rather than the one typed.
            String filename = valuesFile.getAbsolutePath().trim();
            if(!filename.toLowerCase().endsWith(".ser"))
                filename += ".ser";
            // Namespace entries are pushed into the wizard first so that they are serialized along
            // with the other values.
            datasheetPanel.getStylesheetWizard().setNamespaces(namespacePanel.getEntries());
            datasheetPanel.getStylesheetWizard().serializeValues(filename);
            lastValuesFile = new File(filename);
        }
        catch(IOException e)
        {
            LogUtil.logError(JFOConfig.instance().getLogger(), e.toString(), e);
            // On a write error the dirty state and lastValuesFile stay unchanged.
            return false;
        }
        
        dirtyListener.makeClean();
        return true;
    }
    
    /**
     * Replaces the wizard's values with those read from a .ser file. It then lets the value panel
     * refresh and reloads the namespace list from the wizard.
     */
    private void load()
    {
        if(!checkClean()) return;
        
        JFileChooser chooser = new JFileChooser(SessionProperties.instance().getFileProperty(SESSION_PROPS_DOMAIN, "last-xsl-directory"));
        chooser.setFileFilter(new PatternFilenameFilter("*.ser", "Serialization files"));

        if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            if(file == null || file.isDirectory()) return;

            try
            {
                datasheetPanel.getStylesheetWizard().deserializeValues(file.getAbsolutePath());
                // The value panel is notified after deserializing, before the namespace list is
                // refilled from the same wizard.
                datasheetPanel.onWizardChanged();
                namespacePanel.setEntries(datasheetPanel.getStylesheetWizard().getNamespaces());
            }
            catch(IOException e)
            {
                LogUtil.logError(JFOConfig.instance().getLogger(), e.toString(), e);
                // Returning here keeps the dirty state and the previous lastValuesFile when
                // reading fails.
                return;
            }
            
            dirtyListener.makeClean();
            lastValuesFile = file;
        }
    }

    /**
     * Returns true when the caller may discard the current data: nothing is dirty, the user chose
     * No, or the user chose Yes and the save succeeded. Cancel, or a failed or cancelled save,
     * returns false.
     */
    private boolean checkClean()
    {
        if(!dirtyListener.isDirty()) return true;
        // no = discard changes, otherwise save first
        TextDialog dlg = new TextDialog(SwingToolKit.getFrame(this), TextDialog.BUTTON_YES_NO_CANCEL, Resources.getResource("sw.data-modified.save"));
        dlg.showCentered(250, 100);
        if(dlg.getSelectedButton() == TextDialog.BUTTON_CANCEL) return false;
        if(dlg.getSelectedButton() == TextDialog.BUTTON_NO) return true;
        return save(null);
    }
    
    /**
     * Lets the user pick an RTF file and, if it parses, installs a new StylesheetWizard for it and
     * returns true. Returns false when the chooser is cancelled, a directory was chosen or reading
     * failed.
     */
    private boolean chooseRTFFile()
    {
        JFileChooser chooser = new JFileChooser(SessionProperties.instance().getFileProperty(SESSION_PROPS_DOMAIN, "last-xsl-directory"));
        chooser.setFileFilter(new PatternFilenameFilter("*.rtf", "RTF files"));

        if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File rtfFile = chooser.getSelectedFile();
            if(rtfFile == null || rtfFile.isDirectory()) return false;
            // The directory is remembered before parsing, so the next chooser starts there even if
            // the import fails.
            SessionProperties.instance().setProperty(SESSION_PROPS_DOMAIN, "last-xsl-directory", rtfFile.getParentFile());

            try
            {
                StylesheetWizard wiz = new StylesheetWizard(rtfFile.getAbsolutePath());
                datasheetPanel.setStylesheetWizard(wiz);
                datasheetPanel.fieldPanelTitle.setTitle(rtfFile.getName());
                datasheetPanel.updateUI();
                updateToolbar();
                // Namespaces found in the RTF file are passed to addEntries, whereas load replaces
                // the list with setEntries.
                namespacePanel.addEntries(wiz.getNamespaces());
                return true;
            }
            catch(IOException ex)
            {
                LogUtil.logError(JFOConfig.instance().getLogger(), "IOException while RTF import", ex);
            }
        }

        return false;
    }

    private void jbInit() throws Exception
    {
        // Only open, save, save-as and about are put on the toolbar, although updateToolbar also
        // sets the enabled state of the other buttons.
        getToolbar().add(getToolbar().buttonOpen);
        getToolbar().add(getToolbar().buttonSave);
        getToolbar().add(getToolbar().buttonSaveAs);
        getToolbar().addSeparator();
        getToolbar().add(getToolbar().buttonAbout);
        
        buttonRun.setText(Resources.getResource("sw.button.createStylesheet"));
        // The icon is resolved relative to ConverterPanel's package.
        buttonRun.setIcon(new ImageIcon(ConverterPanel.class.getResource("icons/Play16.gif")));
        buttonRun.setHorizontalTextPosition(SwingConstants.LEFT);
        buttonRun.setMargin(new Insets(2, 8, 2, 4));
        buttonParseRTF.setText(Resources.getResource("sw.button.parseRTF"));
        buttonParseRTF.setMargin(new Insets(2, 8, 2, 8));
        labelRTFFile.setText("RTF File:");
        buttonRun.addActionListener(this);
        buttonParseRTF.addActionListener(this);
        fieldRTFFile.setEditable(false);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(4);
        flowLayout1.setVgap(4);
        panelButtons.setLayout(flowLayout1);
        panelButtons.add(buttonParseRTF, null);
        panelButtons.add(buttonRun, null);
        splitPane.setTopComponent(datasheetPanel);
        splitPane.setBottomComponent(namespacePanel);
        splitPane.setOneTouchExpandable(true);
        // The value panel starts 400 pixels tall and the namespace panel gets the rest. The
        // one-touch arrows let either panel be collapsed.
        splitPane.setDividerLocation(400);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panelButtons, BorderLayout.SOUTH);
        getContentPane().add(splitPane, BorderLayout.CENTER);
    }
}
