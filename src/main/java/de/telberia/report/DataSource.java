/*
 * Base for producers of report data: the engine calls startDelivering, which stores the engine,
 * resets the counter and runs deliverData. Each deliver call then passes one ReportData to the
 * engine with the next zero-based index, so deliver only works from within deliverData.
 */
package de.telberia.report;

import de.telberia.report.env.Environment;

import org.apache.avalon.framework.logger.Logger;

public abstract class DataSource {

	private ReportEngine driver;
	private int currentIndex = 0;
	
	
	
	protected abstract void deliverData() throws ReportException;
	
	
	
	protected void deliver(ReportData data) throws ReportException {
		driver.handle(data, currentIndex++);
	}
	
	
	
	protected Logger getLogger() {
		return Environment.instance().getLogger();
	}
	
	
	
	/**
	 * Default of -1, which ReportContext.getNumberOfReports passes on unchanged unless a subclass
	 * overrides this.
	 */
	protected int getDataCount() {
		return -1;
	}
	
	
	
	final void startDelivering(ReportEngine driver) throws ReportException {
		this.driver = driver;
		currentIndex = 0;
		deliverData();
	}
	
	
}
