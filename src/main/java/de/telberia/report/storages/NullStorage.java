/*
 * Accepts every report and discards it, writing nothing anywhere.
 */
package de.telberia.report.storages;

import de.telberia.report.Report;
import de.telberia.report.ReportContext;
import de.telberia.report.ReportException;
import de.telberia.report.ReportStorage;

public class NullStorage extends ReportStorage {

	protected void storeReport(Report report, ReportContext context) throws ReportException {
		// Do nothing
	}
}
