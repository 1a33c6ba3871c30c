/*
 * Reads a CSV stream and delivers one ReportData per line, storing each token under the keyword at
 * the same position. For each registered CSVTableModel whose referenced key holds a String in that
 * line's data, it sets the model's referenced value and attaches the model to the data. The reader
 * is closed when deliverData ends, whether it succeeds or fails.
 */
package de.telberia.report.sources;

import de.telberia.io.CSVReader;
import de.telberia.log.LogUtil;
import de.telberia.report.DataSource;
import de.telberia.report.ReportData;
import de.telberia.report.ReportException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CSVDataSource extends DataSource {

	private CSVReader reader;
	private String[] keywords;
	private Set tableModels = new HashSet();

	public CSVDataSource(String filename, String[] keywords) throws IOException {
		this(new BufferedInputStream(new FileInputStream(filename)), keywords);
	}

	public CSVDataSource(InputStream csvStream, String[] keywords) {
		super();
		if (csvStream == null) { throw new IllegalArgumentException("csvStream must not be NULL."); }
		this.keywords = keywords;
		reader = new CSVReader(csvStream);
	}



	public char getDelimiter() {
		return reader.getDelimiter();
	}

	public void setDelimiter(char delimiter) {
		reader.setDelimiter(delimiter);
	}

	
	public void addTableModel(CSVTableModel tableModel) {
		tableModels.add(tableModel);
	}
	
	
	protected void deliverData() throws ReportException {
		try {
			try {
			while (reader.hasMoreLines()) {
				List tokens = reader.nextLine();
				if (tokens == null) { throw new RuntimeException("Tokens must not be NULL"); }
				// A count mismatch is only logged. Tokens beyond the keywords are dropped and
				// missing ones stay unset: with keywords a,b and tokens x,y,z, only a=x and b=y
				// are stored.
				if (tokens.size() != keywords.length) {
					LogUtil.logWarning(getLogger(), 
									"Number of columns in CSV line " + reader.getLineIndex() +
									" doesn't match number of defined columns.");
				}

				ReportData data = new ReportData();
				int i=0;

				for (Iterator iterator = tokens.iterator(); iterator.hasNext();i++) {
					String token = (String) iterator.next();
					if (i < keywords.length) {
						data.setValue(keywords[i], token);
					}
				}

				
				// Every line shares the same model instances. Each line overwrites their
				// referenced value before its delivery, so a model reflects only the line being
				// handled.
				for (Iterator iterator = tableModels.iterator(); iterator.hasNext();) {
					CSVTableModel tableModel = (CSVTableModel) iterator.next();
					Object refValue = data.getValue(tableModel.getReferencedKey());
					if (refValue != null && refValue instanceof String) {
						tableModel.setReferencedValue((String) refValue);
						data.add(tableModel);
					}
					
				}
					

				super.deliver(data);
			}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new ReportException(e.getMessage(), e);
		}
	}


	
}
