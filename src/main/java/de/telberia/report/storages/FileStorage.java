/*
 * Writes each report to its own file in one directory. The file name is built from a prefix, the
 * one-based report index, a suffix and the extension taken from the context.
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

public class FileStorage extends ReportStorage {

	private File directory;
	private String filePrefix, fileSuffix;

	public FileStorage(String destinationDirectory, String filePrefix, String fileSuffix) {
		directory = new File(destinationDirectory);
		this.filePrefix = filePrefix;
		this.fileSuffix = fileSuffix;

		// The directory is created up front, including missing parents, so later writes only open
		// files.
		if (!directory.exists())
			directory.mkdirs();
	}

	protected void storeReport(Report report, ReportContext context) throws ReportException {
		// For example, prefix "rep", index 0, suffix "_a" and extension "pdf" give "rep1_a.pdf".
		File destination = new File(directory, filePrefix + (context.getIndexOfReport()+1) + fileSuffix + "." + context.getFileExtension());
		OutputStream output = null;
		try {
			output = new BufferedOutputStream(new FileOutputStream(destination));
			report.writeReport(output);
			output.close();
		} catch (IOException e) {
			// The stream is closed quietly on failure so the wrapped IOException is the one
			// reported.
			if (output != null) {
				try {
					output.close();
				} catch (IOException ignored) {
				}
			}
			throw new ReportException("IOException while storing report", e);
		}
	}
}
