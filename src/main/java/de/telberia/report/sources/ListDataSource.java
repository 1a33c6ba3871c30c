/*
 * Hands each record of the array to DataSource.deliver in index order, and reports the array's
 * length as the count of records.
 */
package de.telberia.report.sources;

import de.telberia.report.DataSource;
import de.telberia.report.ReportData;
import de.telberia.report.ReportException;

/**
 * Delivers the given records in array order.
 */
public class ListDataSource extends DataSource {

	private ReportData[] data;
	
	public ListDataSource(ReportData[] data) {
		super();
		this.data = data;
	}
	
	
	protected void deliverData() throws ReportException {
		for (int i=0; i<data.length; i++) {
			super.deliver(data[i]);
		}
	}
	
	
	protected int getDataCount() {
		return data.length;
	}
	
}
