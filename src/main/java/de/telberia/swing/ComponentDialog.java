/*
 * Shows any component in a dialog, with an info icon on each side and an OK button beneath it. The
 * static showCentered overloads build the dialog, center it through SwingToolKit and show it.
 * Given a parent frame or dialog, it is modal, so the call blocks until OK hides it; without a
 * parent it is modeless and the call returns at once. The icon is loaded lazily, once, from the
 * info.gif resource beside this class, and all dialogs share it.
 */
package de.telberia.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ComponentDialog extends JDialog {

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel iconLeft = new JLabel();
	private Component component = null;
	private JLabel iconRight = new JLabel();
	private JButton okButton = new JButton();

	private static ImageIcon icon;
	
	/**
	 * Resolves the window that holds the parent and wraps the text in a JLabel; any window that is
	 * not a Frame is passed on as a Dialog.
	 */
	public static void showCentered(Component parent, String info) {
		Window parentWindow = SwingToolKit.getFrameOrDialog(parent);
		if (parentWindow instanceof Frame) showCentered((Frame)parentWindow, new JLabel(info));
		else showCentered((Dialog)parentWindow , new JLabel(info));
	}
	
	public static void showCentered(Frame parent, Component component) {
		ComponentDialog dlg = new ComponentDialog(parent, component);
		SwingToolKit.center(dlg);
		// Modality is set before setVisible because a modal dialog's setVisible(true) blocks until
		// the OK button hides it.
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	public static void showCentered(Dialog parent, Component component) {
		ComponentDialog dlg = new ComponentDialog(parent, component);
		SwingToolKit.center(dlg);
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	public static void showCentered(Component component) {
		// The cast picks the Frame constructor for a null parent; the dialog is modeless, so this
		// returns right after showing it.
		ComponentDialog dlg = new ComponentDialog((Frame)null, component);
		SwingToolKit.center(dlg);
		dlg.setModal(false);
		dlg.setVisible(true);
	}
	
	private static ImageIcon getIcon() {
		// The Class.forName lookup is cached in componentDialogClass, and getResource resolves
		// info.gif relative to this class's package.
		if (icon == null) icon = new ImageIcon((componentDialogClass == null ? (componentDialogClass = loadClass("de.telberia.swing.ComponentDialog")) : componentDialogClass).getResource("info.gif"));
		return icon;
	}
	
	public ComponentDialog(Frame parent, Component component) {
		super(parent);
		this.component = component;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// pack still runs if jbInit threw, sizing whatever was added before the failure.
		pack();
	}

	public ComponentDialog(Dialog parent, Component component) {
		super(parent);
		this.component = component;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		pack();
	}
	
	public Component getComponent() {
		return component;
	}
	
	private void jbInit() throws Exception {
		this.getContentPane().setLayout(gridBagLayout1);
		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		
		iconLeft.setIcon(getIcon());
		iconRight.setIcon(getIcon());

		this.getContentPane().add(iconLeft, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 16, 0, 16), 0, 0));
		// Only the component's cell gets weight 1.0 and BOTH fill, so extra space from resizing
		// goes to the component while the icons and button keep their natural size.
		this.getContentPane().add(component, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16, 16, 0, 16), 0, 0));
		this.getContentPane().add(iconRight, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 16, 0, 16), 0, 0));
		this.getContentPane().add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 0, 16, 0), 0, 0));
	}

	void okButton_actionPerformed(ActionEvent e) {
		// The dialog is hidden but not disposed.
		super.setVisible(false);
	}

    static Class componentDialogClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so getIcon
     * needs no throws clause.
     */
    static Class loadClass(String name) {
        try { return Class.forName(name); } catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }
}
