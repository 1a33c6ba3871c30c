/*
 * Rows of a CSV file, filtered to those whose reference column equals, ignoring case, the
 * referenced value that CSVDataSource sets for the current parent line. hasMoreRows reads ahead
 * one matching line into nextLine. selectNextRow moves that line into currentLine, and cells are
 * looked up by column position in it.
 */
package de.telberia.report.sources;

import de.telberia.io.CSVReader;
import de.telberia.report.ReportException;
import de.telberia.report.ReportTableModel;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CSVTableModel extends ReportTableModel {

	private CSVReader reader;
	private String csvFile;
	private String[] columnNames;

	private int referenceColumn;
	private String referencedKey; //reference fremdschlüssel
	private String referencedValue; // PrimärschlüsDatenbankwert
	
	private List currentLine = null;
	private List nextLine = null;
	private Character delimiter = null;

	
	public CSVTableModel(String csvFile, String[] columnNames, int referenceColumn, String referencedKey ) throws IOException {
		super();
		if (csvFile == null) { throw new IllegalArgumentException("csvStream must not be NULL."); }
		this.columnNames = columnNames;
		this.csvFile = csvFile;
		
		this.referenceColumn = referenceColumn;
		this.referencedKey = referencedKey;
		
		// referenceColumn must index columnNames; for three names that means 0 to 2.
		if (referenceColumn < 0 || referenceColumn >= columnNames.length) {
			throw new IndexOutOfBoundsException("Reference column is not valid.");
		}
	}


	/**
	 * Needs a reader, which exists only from the first reset until disposeData. The delimiter is
	 * also kept in a field, so it can be set earlier.
	 */
	public char getDelimiter() {
		return reader.getDelimiter();
	}

	public void setDelimiter(char delimiter) {
		this.delimiter = Character.valueOf(delimiter);
		if (reader != null) { reader.setDelimiter(delimiter); }
	}

	
	public String[] definedColumns() {
		return columnNames;
	}
	

	/**
	 * Each reset reopens the file, so rows are read from the start again.
	 */
	protected void doReset() throws ReportException {
		currentLine = null;
		nextLine = null;
		try {
			// open new reader
			reader = new CSVReader(csvFile);
			if (delimiter != null) { reader.setDelimiter(delimiter.charValue()); }
		} catch (IOException e) {
			throw new ReportException(e.getMessage(), e);
		}
		
	}

	public boolean hasMoreRows() throws ReportException {
		try {
			if (nextLine != null) { return true; }
			readNextLine();
			if (nextLine != null) {
				return true;
			}
			return false;
		} catch (IOException e) {
			throw new ReportException(e.getMessage(), e);
		}
	}
	
	
	
	/**
	 * Skips lines until one matches and keeps it as the lookahead. If the file ends with no match,
	 * nextLine stays null.
	 */
	private void readNextLine() throws IOException {
		nextLine = null;
		if (!reader.hasMoreLines()) { return; }

		do {
			nextLine = reader.nextLine();
			String refValue = nextLine.get(referenceColumn).toString();
			
			if (!refValue.equalsIgnoreCase(referencedValue)) { nextLine = null; }
		} while (reader.hasMoreLines() && nextLine == null);
	}

	/**
	 * Uses the lookahead if hasMoreRows filled it and reads ahead otherwise. When no match is
	 * left, currentLine becomes null and every cell reads as null.
	 */
	protected void doSelectNextRow() throws ReportException {
		try {
			
			if (nextLine == null) { readNextLine(); }
			
			currentLine = nextLine;
			nextLine = null;
		} catch (IOException e) {
			throw new ReportException(e.getMessage(), e);
		}
	}

	protected Object doGetValueOfCell(String colName) {
		if (currentLine == null) { return null; }
		
		int i = 0;
		for (Iterator iterator = currentLine.iterator(); iterator.hasNext() && i < columnNames.length;) {
			String token = (String) iterator.next();
			if (columnNames[i++].equalsIgnoreCase(colName)) { return token; }
		}
		return null;
	}

	
	/**
	 * Clears the reader, so reading rows again needs another reset.
	 */
	protected void doDisposeData() throws ReportException {
		try {
			reader.close();
			reader = null;
		} catch (IOException e) {
			throw new ReportException(e.getMessage(), e); 
		}
	}

	
	void setReferencedValue(String value) {
		this.referencedValue = value;
	}
	
	
	String getReferencedKey() {
		return referencedKey;
	}
	
	
}
