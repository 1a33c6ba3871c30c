/*
 * Toolbar holding eight buttons for file handling (new, open, save, save as), list editing (add,
 * remove, remove all) and about. The constructor gives each button an icon, a shared style and an
 * action command, but does not add them to the toolbar. Each user puts the subset it needs onto
 * it, as LoggingTool does with remove and about. One listener passed to addActionListener receives
 * every click and tells the buttons apart by their command string.
 */
package de.telberia.jfo.gui;

import de.telberia.swing.style.AbstractButtonStyle;

import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

class CommonToolbar extends JToolBar
{
    /* ======================================================================
     * Controll Members
     * ====================================================================== */
    JButton buttonNew = new JButton();
    JButton buttonOpen = new JButton();
    JButton buttonSave = new JButton();
    JButton buttonSaveAs = new JButton();

    JButton buttonAdd = new JButton();
    JButton buttonRemove = new JButton();
    JButton buttonRemoveAll = new JButton();

    JButton buttonAbout = new JButton();


    /* ======================================================================
     * Implementation
     * ====================================================================== */

    public CommonToolbar()
    {
        // load icons
        buttonNew.setIcon(new ImageIcon(
            (wizardClass == null
            ? wizardClass = classForName("de.telberia.jfo.gui.Wizard")
            : wizardClass)
            .getResource("icons/New24.gif")));
        // The icon paths are relative, so getResource resolves them against the package of the
        // Wizard class. That Class is looked up for the first icon and reused for the rest through
        // wizardClass.
        buttonOpen.setIcon(new ImageIcon(
            (wizardClass == null
            ? wizardClass = classForName("de.telberia.jfo.gui.Wizard")
            : wizardClass)
            .getResource("icons/Open24.gif")));
        buttonSave.setIcon(new ImageIcon(
            (wizardClass == null
            ? wizardClass = classForName("de.telberia.jfo.gui.Wizard")
            : wizardClass)
            .getResource("icons/Save24.gif")));
        buttonSaveAs.setIcon(new ImageIcon(
            (wizardClass == null
            ? wizardClass = classForName("de.telberia.jfo.gui.Wizard")
            : wizardClass)
            .getResource("icons/SaveAs24.gif")));

        buttonAdd.setIcon(new ImageIcon(
            (wizardClass == null
            ? wizardClass = classForName("de.telberia.jfo.gui.Wizard")
            : wizardClass)
            .getResource("icons/Add24.gif")));
        buttonRemove.setIcon(new ImageIcon(
            (wizardClass == null
            ? wizardClass = classForName("de.telberia.jfo.gui.Wizard")
            : wizardClass)
            .getResource("icons/Remove24.gif")));
        buttonRemoveAll.setIcon(new ImageIcon(
            (wizardClass == null
            ? wizardClass = classForName("de.telberia.jfo.gui.Wizard")
            : wizardClass)
            .getResource("icons/RemoveAll24.gif")));

        buttonAbout.setIcon(new ImageIcon(
            (wizardClass == null
            ? wizardClass = classForName("de.telberia.jfo.gui.Wizard")
            : wizardClass)
            .getResource("icons/About24.gif")));


        // One style object with one-pixel margins is applied to all eight buttons so they share
        // the same compact look.
        AbstractButtonStyle buttonStyle = new AbstractButtonStyle();
        buttonStyle.setMargin(new Insets(1, 1, 1, 1));

        buttonStyle.apply(buttonNew);
        buttonStyle.apply(buttonOpen);
        buttonStyle.apply(buttonSave);
        buttonStyle.apply(buttonSaveAs);

        buttonStyle.apply(buttonAdd);
        buttonStyle.apply(buttonRemove);
        buttonStyle.apply(buttonRemoveAll);

        buttonStyle.apply(buttonAbout);

        // Any Throwable from setRollover is swallowed, so the toolbar is still built if rollover
        // cannot be switched on.
        try {
            this.setRollover(true);
        }
        catch(Throwable e) {}

        // These exact strings are what a listener receives as the action command, and handling
        // code must match them.
        buttonNew.setActionCommand("new");
        buttonOpen.setActionCommand("open");
        buttonSave.setActionCommand("save");
        buttonSaveAs.setActionCommand("save-as");

        buttonAdd.setActionCommand("add");
        buttonRemove.setActionCommand("remove");
        buttonRemoveAll.setActionCommand("remove-all");

        buttonAbout.setActionCommand("about");
    }

    public void addActionListener(ActionListener listener)
    {
        // Registers the same listener on every button. Calling this twice with one listener makes
        // it fire twice per click, because Swing keeps duplicate registrations.
        buttonNew.addActionListener(listener);
        buttonOpen.addActionListener(listener);
        buttonSave.addActionListener(listener);
        buttonSaveAs.addActionListener(listener);

        buttonAdd.addActionListener(listener);
        buttonRemove.addActionListener(listener);
        buttonRemoveAll.addActionListener(listener);

        buttonAbout.addActionListener(listener);
    }

    /**
     * Starts as null and is filled by the first icon lookup in the constructor.
     */
    static private Class wizardClass;
    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, an Error, so the icon
     * lookups in the constructor need no checked exception handling.
     */
    static private Class classForName(String clazz)
    {
        try {
            return Class.forName(clazz);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
