/*
 * Shows a text message in a dialog, with an info icon on each side and an OK button below. The
 * static showCentered overloads create the dialog, center it through SwingToolKit and show it.
 * Given a parent frame or dialog, it is modal and the call returns only after OK hides it; without
 * a parent it is modeless. The text goes into a centered JLabel, and the icon is loaded once from
 * the info.gif resource beside this class.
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
import javax.swing.SwingConstants;

public class InfoDialog extends JDialog {

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel iconLeft = new JLabel();
	private JLabel info = new JLabel();
	private JLabel iconRight = new JLabel();
	private JButton okButton = new JButton();

	private static ImageIcon icon;
	
	/**
	 * Picks the Frame or Dialog overload from the window that holds the component; any window that
	 * is not a Frame is treated as a Dialog.
	 */
	public static void showCentered(Component parent, String info) {
		Window parentWindow = SwingToolKit.getFrameOrDialog(parent);
		if (parentWindow instanceof Frame) showCentered((Frame)parentWindow, info);
		else showCentered((Dialog)parentWindow , info);
	}
	
	public static void showCentered(Frame parent, String info) {
		InfoDialog dlg = new InfoDialog(parent, info);
		SwingToolKit.center(dlg);
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	public static void showCentered(Dialog parent, String info) {
		InfoDialog dlg = new InfoDialog(parent, info);
		SwingToolKit.center(dlg);
		dlg.setModal(true);
		dlg.setVisible(true);
	}

	/**
	 * The null Frame cast selects the Frame constructor; since the dialog is modeless, this
	 * returns right away.
	 */
	public static void showCentered(String info) {
		InfoDialog dlg = new InfoDialog((Frame)null, info);
		SwingToolKit.center(dlg);
		dlg.setModal(false);
		dlg.setVisible(true);
	}
	
	private static ImageIcon getIcon() {
		// Loaded lazily and cached in the static field, so both labels and all dialogs share one
		// ImageIcon.
		if (icon == null) icon = new ImageIcon((infoDialogClass == null ? (infoDialogClass = loadClass("de.telberia.swing.InfoDialog")) : infoDialogClass).getResource("info.gif"));
		return icon;
	}
	
	public InfoDialog(Frame parent, String text) {
		super(parent);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Set after jbInit so that pack measures the real text; it runs even if jbInit threw.
		info.setText(text);
		pack();
	}

	public InfoDialog(Dialog parent, String text) {
		super(parent);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		info.setText(text);
		pack();
	}

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(gridBagLayout1);
		// JLabel renders text that starts with <html> as HTML, so a multi-line message can be
		// passed that way.
		info.setHorizontalAlignment(SwingConstants.CENTER);
		info.setHorizontalTextPosition(SwingConstants.CENTER);
		okButton.setText("OK");
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		
		iconLeft.setIcon(getIcon());
		iconRight.setIcon(getIcon());

		this.getContentPane().add(iconLeft, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 16, 0, 16), 0, 0));
		// Only the message cell gets weight and BOTH fill, so resizing grows the text area while
		// the icons and button keep their size.
		this.getContentPane().add(info, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16, 16, 0, 16), 0, 0));
		this.getContentPane().add(iconRight, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 16, 0, 16), 0, 0));
		this.getContentPane().add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 0, 16, 0), 0, 0));
	}

	void okButton_actionPerformed(ActionEvent e) {
		// Hides the dialog without disposing it.
		super.setVisible(false);
	}

    static Class infoDialogClass;

    static Class loadClass(String name) {
        // Wraps the checked exception in NoClassDefFoundError, so getIcon can call this without a
        // throws clause.
        try { return Class.forName(name); } catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }
}
