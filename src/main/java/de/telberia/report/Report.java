/*
 * Base for a built report: it keeps the context it was built with, and subclasses write its
 * content to a stream. createInputStream runs writeReport into a TemporaryStorage opened with
 * MODE_MEMORY and returns a stream over it, so each call writes the whole report again.
 */
package de.telberia.report;

import de.telberia.io.TemporaryStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Report {

	private ReportContext metaData;

	
	public Report(ReportContext metaData) {
		this.metaData = metaData;
	}
	

	public ReportContext getMetaData() {
		return metaData;
	}
	
	
	public abstract void writeReport(OutputStream outStream) throws IOException;
	
	
	public InputStream createInputStream() throws IOException {
		TemporaryStorage tempStorage = new TemporaryStorage(TemporaryStorage.MODE_MEMORY);
		writeReport(tempStorage.newOutputStream());
		return tempStorage.getInputStream();
	}

	
}
