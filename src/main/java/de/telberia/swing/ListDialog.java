/*
 * Collects messages in a list model through the add methods, some of which append only when a
 * condition value is null or empty. showIfNecessary shows the modal dialog only if at least one
 * item was collected, and the OK button disposes it.
 */
package de.telberia.swing;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * This class represents a dialog with a list. The list can be used for
 * error messages.
 */
public class ListDialog
extends	JDialog
implements	ActionListener
{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JList items = new JList();
	JButton jButton1 = new JButton();
	JLabel infoText = new JLabel();
	/**
	 * Attached to the list in the constructor. Every add method appends here.
	 */
	DefaultListModel model = new DefaultListModel();

	public ListDialog()
	{
		this(null, "Info", "");
	}

	public ListDialog(Frame owner, String title, String description)
	{
		super(owner);
		super.setModal(true);

		try {
			jbInit();
			setTitle(title);
			infoText.setText(description);
			// The model is set after jbInit, so the list is empty while the layout is built.
			items.setModel(model);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void addItem(Object item)
	{
		model.addElement(item);
	}
		
	public void addItems(Object[] items)
	{
		if ((items == null) || (items.length == 0))
			return;

		for (int i=0; i < items.length; i++)
			addItem(items[i]);
		
	}
	
	public void addItemIfNull(Object condition, String errorItem)
	{
		if (condition == null)
			model.addElement(errorItem);
	}

	public void addItemIfEmpty(String condition, String errorItem)
	{
		// Text made only of whitespace counts as empty.
		if ((condition == null) || (condition.trim().length() == 0))
			model.addElement(errorItem);
	}

	public void addItemIfEmpty(Object[] condition, String errorItem)
	{
		if ((condition == null) || (condition.length == 0))
			model.addElement(errorItem);
	}
		
	/**
	 * Returns true if the dialog was shown. False if the model
	 * of the list is empty.
	 */
	public boolean showIfNecessary()
	{
		if (model.isEmpty())
			return false;

		pack();
		// The size is padded after pack and set before centering, because center uses the current
		// width and height.
		setSize(new Dimension(getWidth() + 40, getHeight() + 40));
		SwingToolKit.center(this);
		// For this modal dialog, show blocks until the OK button disposes it, so true is returned
		// only after the dialog has closed.
		show();
		return true;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The OK button is the only registered source, so any action closes the dialog.
		dispose();
	}

	private void jbInit() throws Exception
	{
		getContentPane().setLayout(gridBagLayout1);
		jButton1.setText("OK");
		jButton1.addActionListener(this);
		
		infoText.setFont(new Font("Dialog", Font.BOLD, 13));
		infoText.setHorizontalAlignment(SwingConstants.CENTER);


		JScrollPane scrollpane = new JScrollPane(items);
		scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		items.setVisibleRowCount(5);
		
		setModal(true);

		getContentPane().add(scrollpane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		getContentPane().add(jButton1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 2, 6, 2), 0, 0));
		// The row comes from gridy, not from the order of add calls, so the description sits above
		// the list (row 1) and the button (row 2).
		getContentPane().add(infoText, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

	}
}
