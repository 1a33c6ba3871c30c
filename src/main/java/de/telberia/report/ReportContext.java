/*
 * Per-report context made by ReportEngine.handle: it carries the report's zero-based position, the
 * data's id and a settable file extension that defaults to "report".
 */
package de.telberia.report;

import de.telberia.report.env.Environment;

import org.apache.avalon.framework.logger.Logger;

public class ReportContext {

	private String fileExt = "report";
	private int index = 0;
	private String reportID;
	private ReportEngine engine;
	
	ReportContext(ReportEngine engine, int index, String reportID) {
		this.engine = engine;
		this.index = index;
		this.reportID = reportID;
	}
	
	public int getIndexOfReport() {
		return index;
	}
	
	/**
	 * Asks the engine's data source on each call, so the result is -1 unless that source overrides
	 * getDataCount.
	 */
	public int getNumberOfReports() {
		return engine.getDataSource().getDataCount();
	}
	
	public String getReportID() {
		return reportID;
	}
	
	
	public String getFileExtension() {
		return fileExt;
	}
	
	public void setFileExtension(String ext) {
		this.fileExt = ext;
	}
	
	public Logger getLogger() {
		return Environment.instance().getLogger();
	}
	
}
