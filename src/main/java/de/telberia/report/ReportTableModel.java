/*
 * Base for a table inside a report. The final methods wrap the subclass hooks and read cells by
 * column name. They also track rowIndex, which is -1 after construction and after reset and grows
 * by one with each selectNextRow.
 */
package de.telberia.report;

import de.telberia.report.env.Environment;

import org.apache.avalon.framework.logger.Logger;

public abstract class ReportTableModel {

	private int rowIndex = -1;
	
	
	public abstract String[] definedColumns();
	
	public abstract boolean hasMoreRows() throws ReportException;

	protected abstract void doReset() throws ReportException;
	
	protected abstract void doSelectNextRow() throws ReportException;
	
	protected abstract Object doGetValueOfCell(String colName) throws ReportException;
	
	protected void doDisposeData() throws ReportException {}
	
	
	
	public final void reset() throws ReportException {
		doReset();
		rowIndex = -1;
	}
	
	public final void selectNextRow() throws ReportException {
		doSelectNextRow();
		rowIndex++;
	}
	
	public final Object getValueOfCell(String colName) throws ReportException {
		String value = getAutoValue(colName);
		return value == null ? doGetValueOfCell(colName) : value;
	}
	
	public final void disposeData() throws ReportException {
		doDisposeData();
	}
	
	public final int getRowIndex() {
		return rowIndex;
	}


	protected Logger getLogger() {
		return Environment.instance().getLogger();
	}
	
	
	/**
	 * The names jfo_row_idx and #row-index#, in any case, yield the one-based row number, for
	 * example "1" after the first selectNextRow. Any other name returns null, so the subclass hook
	 * is asked instead.
	 */
	private String getAutoValue(String colName) {
		if (colName.equalsIgnoreCase("jfo_row_idx") ||
			colName.equalsIgnoreCase("#row-index#")) {
			return String.valueOf(getRowIndex() + 1);
		}
		
		return null;
	}

	
}
