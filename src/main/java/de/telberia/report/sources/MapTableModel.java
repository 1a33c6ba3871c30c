package de.telberia.report.sources;

import de.telberia.report.ReportTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table held in memory as rows of named cells. Cells are set for the row being built, which
 * commitRow appends. Columns are listed in the order their names were first set.
 */
public class MapTableModel extends ReportTableModel {

	private List columns = new ArrayList();
	private List rows = new ArrayList();
	private Map newRow = new HashMap();
	
	private int nextRow = 0;
	private Map currentRow = null;

	
	public MapTableModel() {
		super();
	}

	
	/**
	 * Names are compared ignoring case and surrounding blanks.
	 */
	public void setCell(String colName, String value) {
		String key = colName.toLowerCase().trim();
		if (!columns.contains(key)) { columns.add(key); }
		newRow.put(key, value);
	}
	
	public void commitRow() {
		rows.add(newRow);
		newRow = new HashMap();
	}
	
	
	public String[] definedColumns() {
		return (String[]) columns.toArray(new String[columns.size()]);
	}

	public boolean hasMoreRows() {
		return nextRow < rows.size();
	}

	protected void doReset() {
		nextRow = 0;
		currentRow = null;
	}

	protected void doSelectNextRow() {
		currentRow = (Map) rows.get(nextRow++);
	}

	/**
	 * A column the current row has no cell for gives null.
	 */
	protected Object doGetValueOfCell(String colName) {
		if (currentRow == null) { return null; }
		return currentRow.get(colName.toLowerCase().trim());
	}

}
