/*
 * Shows editable key-value pairs in a two-column table whose rows are String arrays of length two
 * held by the inner table model. The add and remove buttons route through actionPerformed to the
 * model, and edits made in the table reach the overridable onSetKey and onSetValue callbacks. Rows
 * are checked by isValid: the renderer paints invalid rows red, and getEntries leaves them out.
 * When enabled, the key column is edited with an editable combo box filled from getKeySuggestions.
 */
package de.telberia.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class represents a panel with a table to enter key-value-pairs. In
 * addition to the table are two buttons to add and remove an entry. Validity
 * of entries will be checked. Valid entries contain of a non-empty and unique key
 * and a non-empty value. The key can be edited with a combo box.
 */
public class KeyValueTable
extends	JPanel
implements	ActionListener
{
	/** contains data */
	MyTableModel model;

	/** displays data */
	JTable table;

	JScrollPane tableScroll = new JScrollPane();
	JPanel panelButtons = new JPanel();
	JButton buttonNew = new JButton();
	JButton buttonRemove = new JButton();

	/**
	 * The cell editor for the keys can be a combo box or a simple text
	 * field.
	 */
	boolean useComboBoxEditor = true;
	JComboBox comboBoxEditor = new JComboBox();

	/**
	 * Backgrounds used by CellRenderer for rows that fail isValid, darker when the row is
	 * selected.
	 */
	private Color invalidRowColor = new Color( 255, 192, 192 );
	private Color selectedInvalidRowColor = new Color( 255, 128, 128 );

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPanel paddingPanel = new JPanel();
	
	public KeyValueTable()
	{
		// The default panel edits keys with the table's plain text editor, not the combo box.
		this("Key", "Value", false);
	}
	
	public KeyValueTable( String keyColumnName, String valueColumnName, boolean useComboBoxEditor )
	{
		// Any exception during setup, including from jbInit, is printed and swallowed, so the
		// panel can be left partly built.
		try {
			this.useComboBoxEditor = useComboBoxEditor;
			model = new MyTableModel(this, keyColumnName, valueColumnName);
			table = new JTable(model);
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds key-value-pairs to the list
	 */
	public void addEntries(Map entries)
	{
		if ((entries == null) || entries.isEmpty())
			return;

		// The merge goes through getEntries, so invalid rows are dropped and row order becomes
		// HashMap order. New pairs overwrite equal keys: rows [a,1] and ["",x] plus {a=2} leave
		// the single row [a,2].
		Map old = getEntries();
		old.putAll(entries);
		setEntries(old);
	}
	public void setEntries(Map entries)
	{
		if (entries == null) {
			model.setList(new ArrayList());
			return;
		}
		
		// A null key or value in the map makes toString throw here, so both must be non-null.
		Iterator it = entries.entrySet().iterator();
		ArrayList list = new ArrayList();
	
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			list.add(new String[] { pair.getKey().toString(), pair.getValue().toString()});
		}
		model.setList(list);
	}
	
	public Map getEntries()
	{
		Map entries = new HashMap();

		// Only rows passing isValid are exported. Two rows with the same key are both invalid, so
		// neither appears in the result.
		for (int i=0; i < model.getRowCount(); i++) {
			if (!isValid(i))
				continue;
			
			String[] row = model.getRow(i);
			entries.put(row[0], row[1]);
		}
		return entries;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == buttonNew)
			model.newRow();
		else if (source == buttonRemove)
			model.removeRows(table.getSelectedRows());
	}

	public void registerAt(ComponentDirtyListener listener)
	{
		listener.addTo(model);
	}

	public void setValue(int row, String value)
	{
		// The row array is changed in place and the update event repaints the row. Unlike an edit
		// in the table, this does not call onSetValue.
		String[] keyValue = model.getRow(row);
		keyValue[1] = value;
		model.fireTableRowsUpdated(row, row);
	}
	public void setKey(int row, String key)
	{
		String[] keyValue = model.getRow(row);
		keyValue[0] = key;
		model.fireTableRowsUpdated(row, row);
	}

	public String getValue(int row)
	{
		String[] keyValue = model.getRow(row);
		return keyValue[1];
	}
	public String getKey(int row)
	{
		String[] keyValue = model.getRow(row);
		return keyValue[0];
	}

	/**
	 * Callback. Overwrite this method to handle this callback.
	 * <p>
	 * This method is called when the value of an entry has been edited.
	 * </p>
	 */
	protected void onSetValue(int row, String newValue)
	{
	}

	/**
	 * Called after the user edits a key cell, with the trimmed text already stored in the row.
	 */
	protected void onSetKey(int row, String key)
	{
	}

	/**
	 * Returns no suggestions unless overridden. The result is read only when updateKeyComboBox
	 * runs.
	 */
	protected String[] getKeySuggestions()
	{
		return new String[0];
	}

	/**
	 * Returns true if a row is valid. A row is invalid if its
	 * key or value is empty or if another row exists with
	 * equal key.
	 */
	protected boolean isValid(int row)
	{
		// Each call scans every row, and the renderer calls this for every painted cell. Example:
		// rows [a,1] and [a,2] are both invalid, and [b,""] is invalid because its value is empty.
		String[] keyValue = model.getRow(row);
		if ((keyValue[0].length() == 0) || (keyValue[1].length() == 0))
			return false;

		for (int i=0; i < model.getRowCount(); i++) {
			if (i == row)
				continue;

			String[] check = model.getRow(i);
			if (check[0].equals(keyValue[0]))
				return false;
		}
		return true;
	}

	protected JButton getAddButton()
	{
		return buttonNew;
	}

	protected JButton getRemoveButton()
	{
		return buttonRemove;
	}


	/**
	 * This method refreshes the combo box editor with key value
	 * suggestions. This method is called on the creation of the
	 * table but can be invoked later again.
	 */
	protected void updateKeyComboBox()
	{
		// Replaces the whole suggestion list. Rows that are already stored are not affected.
		comboBoxEditor.setModel(new DefaultComboBoxModel(getKeySuggestions()));
	}

	private void jbInit()  throws Exception {
		// The icons are looked up relative to this class's package.
		buttonNew.setIcon(new ImageIcon(KeyValueTable.class.getResource("images/Add24.gif")));
		buttonNew.setMargin(new Insets(0, 0, 0, 0));
		buttonRemove.setIcon(new ImageIcon(KeyValueTable.class.getResource("images/Remove24.gif")));
		buttonRemove.setMargin(new Insets(0, 0, 0, 0));

		panelButtons.setLayout(gridBagLayout1);
		panelButtons.add(buttonNew,            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));
		panelButtons.add(buttonRemove,             new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		// The padding panel takes all extra vertical space, which keeps both buttons at the top of
		// the column.
		panelButtons.add(paddingPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		buttonNew.addActionListener(this);
		buttonRemove.addActionListener(this);

		tableScroll.getViewport().add(table, null);
		table.getColumnModel().getColumn(0).setPreferredWidth(40);
		table.getColumnModel().getColumn(1).setPreferredWidth(300);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// cell renderer + editor
		table.getColumnModel().getColumn(0).setCellRenderer(new CellRenderer(this));
		table.getColumnModel().getColumn(1).setCellRenderer(new CellRenderer(this));
		table.setRowHeight(20);

		// Without this flag, column 0 keeps the table's default text editor.
		if (useComboBoxEditor) {
			comboBoxEditor.setEditable(true);
			comboBoxEditor.setFont(comboBoxEditor.getFont().deriveFont(Font.PLAIN));
			updateKeyComboBox();
			table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(comboBoxEditor));
		}

		setLayout(new BorderLayout());
		add(tableScroll, BorderLayout.CENTER);
		add(panelButtons, BorderLayout.EAST);
	}

	private static class CellRenderer extends  DefaultTableCellRenderer
	{
		private final KeyValueTable keyValueTable;

		private CellRenderer(final KeyValueTable keyValueTable)
		{
			this.keyValueTable = keyValueTable;
		}

		public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected,
			boolean isFocus, int row, int col)
		{
			JLabel cell = (JLabel) super
				.getTableCellRendererComponent(table, value, isSelected, isFocus, row, col);

			// Validity decides the colour family first, then selection picks the shade within it.
			cell.setBackground((keyValueTable.isValid(row))
				? ((isSelected) ? table.getSelectionBackground() : (Color.white))
				: (isSelected) ? keyValueTable.selectedInvalidRowColor : keyValueTable.invalidRowColor);
			return cell;
		}
	}

	private static class MyTableModel
	extends	AbstractTableModel
	{
		private String keyLabel;
		private String valueLabel;
		private List keyValues;
		private final KeyValueTable keyValueTable;

		MyTableModel(KeyValueTable keyValueTable, String keyLabel, String valueLabel)
		{
			this.keyValueTable = keyValueTable;
			keyValues = new ArrayList();
			this.keyLabel = keyLabel;
			this.valueLabel = valueLabel;
		}

		public int getColumnCount()
		{
			return 2;
		}

		public int getRowCount()
		{
			return keyValues.size();
		}

		public String getColumnName(int col)
		{
			switch (col) {
				case 0:	return keyLabel;
				case 1:	return valueLabel;
			}
			// Any column other than 0 or 1 has no name.
			return null;
		}

		public Object getValueAt(int row, int col)
		{
			try {
				// An out-of-range row or column yields null instead of an exception.
				return ((String[]) keyValues.get(row))[col];
			}
			catch (Exception exc) {}
			return null;
		}

		public void setValueAt(Object value, int row, int col)
		{
			// The value is trimmed before storing, so " a " becomes "a". A null value is stored as
			// "null".
			String setValue = String.valueOf(value).trim();
			getRow(row)[col] = setValue;

			if (col == 0)
				keyValueTable.onSetKey(row, setValue);
			else
				keyValueTable.onSetValue(row, setValue);
		}

		public void setList(List data)
		{
			// The given list object itself becomes the model's storage.
			keyValues = data;
			super.fireTableDataChanged();
		}

		public boolean isCellEditable(int row, int col)
		{
			return true;
		}

		private String[] getRow(int row)
		{
			return (String[]) keyValues.get(row);
		}

		public void newRow()
		{
			keyValues.add(new String[] { "", "" });
			// The new row is appended at the end with empty strings, so it stays invalid until
			// both cells are filled.
			super.fireTableRowsInserted(keyValues.size() - 1, keyValues.size() - 1);
		}

		public void removeRows(int[] rows)
		{
			if ((rows == null) || (rows.length < 1))
				return;

			// This sorts the caller's array in place. Ascending order lets each earlier removal
			// shift later indices down by one, which is why i is subtracted. Example: selection
			// [4,1] becomes [1,4]; remove 1, then 4-1=3, which is the original row 4.
			Arrays.sort(rows); // ascending order

			// Umrechnen auf aktuelle Indizes
			for (int i=0; i < rows.length; i++) {
				keyValues.remove(rows[i] - i);
				super.fireTableRowsDeleted(rows[i] - i, rows[i] - i);
			}
		}
	}
}
