package de.telberia.report.sources;

import de.telberia.config.InvalidConfigurationException;
import de.telberia.report.ReportData;
import de.telberia.report.ReportTableModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Child table from a selection run with the values of the record it belongs to. init reads the
 * whole result, so the columns and rows are known until the next init.
 */
public class DBTableModel extends ReportTableModel implements Configurable {

	private DBSelection selection;
	private String[] columns = new String[0];
	private List rows = new ArrayList();
	
	private int nextRow = 0;
	private ReportData currentRow = null;

	
	public DBTableModel(Configuration config) throws ConfigurationException {
		super();
		configure(config);
	}
	
	
	public void configure(Configuration config) throws ConfigurationException {
		if (!config.getName().equals(XML_TAG)) { throw new InvalidConfigurationException(XML_TAG, config); }
		
		selection = new DBSelection(config.getChild(DBSelection.XML_TAG));
	}
	
	
	/**
	 * Runs the selection with the values of data; each result row is kept as one ReportData.
	 */
	void init(DBConnection connection, ReportData data) throws SQLException {
		selection.execute(connection.getOpenConnection(), data);
		try {
			columns = selection.getColumnLabels();
			rows = new ArrayList();
			while (selection.selectNextRow()) {
				ReportData row = new ReportData();
				selection.fillReportData(row);
				rows.add(row);
			}
		} finally {
			selection.closeSelection();
		}
		doReset();
	}
	
	
	public String[] definedColumns() {
		return columns;
	}

	public boolean hasMoreRows() {
		return nextRow < rows.size();
	}

	protected void doReset() {
		nextRow = 0;
		currentRow = null;
	}

	protected void doSelectNextRow() {
		currentRow = (ReportData) rows.get(nextRow++);
	}

	/**
	 * Cells are found by column label, ignoring case.
	 */
	protected Object doGetValueOfCell(String colName) {
		if (currentRow == null) { return null; }
		return currentRow.getValue(colName);
	}
	
	
	
// constants
	public static final String XML_TAG = "report-table";
	
}
