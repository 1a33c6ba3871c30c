/*
 * Base panel for the tabs of the main window: a non-floating toolbar on top and a content pane
 * below that subclasses fill. Toolbar buttons report to actionPerformed, which opens the about
 * dialog itself and hands every other command to executeAction. updateToolbar asks isActionEnabled
 * for each button name, so a subclass only overrides those hooks and onMakeVisible.
 */
package de.telberia.jfo.gui;

import de.telberia.swing.SwingToolKit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

class SubTool extends JPanel implements ActionListener
{
    private CommonToolbar toolbar = new CommonToolbar();
    private JPanel contentPane = new JPanel();
    
    SubTool()
    {
        super(new BorderLayout());
        
        add(BorderLayout.NORTH, toolbar);
        add(BorderLayout.CENTER, contentPane);
        
        // Registers this, so a subclass that overrides actionPerformed receives toolbar events too
        // and must pass them on to this version.
        toolbar.addActionListener(this);
        toolbar.setFloatable(false);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        String action = e.getActionCommand();
        
        if(action == null)
            return;
        else if("about".equals(action))
            showAbout();
        else
            executeAction(action);
    }

    protected CommonToolbar getToolbar()
    {
        return toolbar;
    }
    
    protected JPanel getContentPane()
    {
        return contentPane;
    }
    
    /**
     * Default that enables every button for tools that do not override it.
     */
    boolean isActionEnabled(String action)
    {
        return true;
    }
    
    void executeAction(String action)
    {
    }
    
    void onMakeVisible()
    {
    }
    
    void updateToolbar()
    {
        toolbar.buttonAdd.setEnabled(isActionEnabled("add"));
        toolbar.buttonRemove.setEnabled(isActionEnabled("remove"));
        toolbar.buttonRemoveAll.setEnabled(isActionEnabled("remove-all"));
        toolbar.buttonSave.setEnabled(isActionEnabled("save"));
        toolbar.buttonSaveAs.setEnabled(isActionEnabled("save-as"));
        toolbar.buttonNew.setEnabled(isActionEnabled("new"));
        toolbar.buttonOpen.setEnabled(isActionEnabled("open"));
    }
    
    private void showAbout()
    {
        // The dialog is modal, so show blocks until the about dialog is closed.
        JDialog dlg = new JDialog(SwingToolKit.getFrame(this), Resources.getResource("title.about"), true);
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.getContentPane().add(new AboutPanel());
        dlg.pack();
        SwingToolKit.center(dlg);
        dlg.show();
    }
}
