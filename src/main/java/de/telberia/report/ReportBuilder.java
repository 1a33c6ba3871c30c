/*
 * Base for turning one ReportData and its context into a Report; ReportEngine.handle calls
 * buildReport once per delivered item.
 */
package de.telberia.report;

import de.telberia.report.env.Environment;

import org.apache.avalon.framework.logger.Logger;

public abstract class ReportBuilder {

	protected abstract Report buildReport(ReportData reportData, ReportContext metaData) throws ReportException;
	
	protected Logger getLogger() {
		return Environment.instance().getLogger();
	}
	
}
