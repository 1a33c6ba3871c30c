/*
 * Writes exactly one report to a fixed file. A second report is refused before any file is opened,
 * so the first one is never overwritten.
 */
package de.telberia.report.storages;

import de.telberia.report.Report;
import de.telberia.report.ReportContext;
import de.telberia.report.ReportException;
import de.telberia.report.ReportStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores a single report in the given file; more than one report is
 * rejected.
 */
public class SingleFileStorage extends ReportStorage {

	private File file;

	public SingleFileStorage(String file) {
		this(new File(file));
	}

	public SingleFileStorage(File file) {
		this.file = file;
	}

	protected void storeReport(Report report, ReportContext context) throws ReportException {
		// Report indexes start at zero, so only the first report passes this check.
		if (context.getIndexOfReport() > 0)
			throw new ReportException("Single file storage cannot handle more than one file");

		OutputStream output = null;
		try {
			output = new BufferedOutputStream(new FileOutputStream(file));
			report.writeReport(output);
			output.close();
		} catch (IOException e) {
			throw new ReportException("IOException while storing report", e);
		} finally {
			// On success the stream was already closed in the try block, so this runs a second
			// close.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					// ignored, the original error has already been reported
				}
			}
		}
	}
}
