/*
 * Drives report generation. run makes the data source push each ReportData back into handle, which
 * builds a Report with the builder and stores it together with its context. The storage is
 * finished once delivery ends. The convenience constructors wrap a single ReportData in a
 * ListDataSource, and one of them also writes to a single file.
 */
package de.telberia.report;

import de.telberia.report.sources.ListDataSource;
import de.telberia.report.storages.SingleFileStorage;

import java.io.File;

public class ReportEngine {

	private DataSource dataSource;
	private ReportStorage storage = null;
	private ReportBuilder builder = null;
	
	public ReportEngine(ReportData reportData, ReportBuilder builder, File reportTargetFile) {
		this(new ListDataSource(new ReportData[] {reportData}), builder, new SingleFileStorage(reportTargetFile)); 
	}
	
	public ReportEngine(ReportData reportData, ReportBuilder reportTemplate, ReportStorage target) {
		this(new ListDataSource(new ReportData[] {reportData}), reportTemplate, target);
	}


	public ReportEngine(DataSource reportDataSet, ReportBuilder reportTemplate, ReportStorage target) {
		super();
		this.dataSource = reportDataSet;
		this.storage = target;
		this.builder = reportTemplate;
	}

	
	public synchronized void run() throws ReportException {
		dataSource.startDelivering(this);
		// Not reached when delivery throws, so finish runs only after a complete delivery.
		storage.finish();
	}
	
	
	void handle(ReportData data, int index) throws ReportException {
		ReportContext context = new ReportContext(this, index, data.getId());
		Report report = builder.buildReport(data, context);
		storage.storeReport(report, context);
	}
	
	
	DataSource getDataSource() {
		return dataSource;
	}
}
