/*
 * Receives each built report with its context; finish runs after all reports have been delivered.
 */
package de.telberia.report;

public abstract class ReportStorage {


	protected abstract void storeReport(Report report, ReportContext metaData) throws ReportException;
	protected void finish() {}

	
}
