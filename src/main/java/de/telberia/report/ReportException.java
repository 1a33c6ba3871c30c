/*
 * Checked exception for report failures, which can wrap the underlying cause.
 */
package de.telberia.report;

public class ReportException extends Exception {

	public ReportException(String msg) {
		super(msg);
	}

	
	public ReportException(String msg, Throwable parent) {
		super(msg, parent);
	}
	
}
