/*
 * Implements the Avalon Logger level checks and log methods on a numeric threshold, leaving the
 * actual output to a subclass's doLogMessage. A message is passed on only when its level is at
 * least the threshold. When it passes, the level is recorded and registered Observers are notified
 * with the message text. getChildLogger hands back the same instance unless a subclass overrides
 * it.
 */
package de.telberia.log.avalon;

import java.util.Observable;

import org.apache.avalon.framework.logger.Logger;

public abstract class AbstractLogger extends Observable implements Logger {

	/**
	 * Levels are ordered by value, and a higher value means more severe.
	 */
	public static final int PRIORITY_DEBUG = 100;

	public static final int PRIORITY_INFO = 200;

	public static final int PRIORITY_WARN = 300;

	public static final int PRIORITY_ERROR = 400;

	public static final int PRIORITY_FATAL_ERROR = 500;

	/**
	 * Messages below this value are dropped; the default lets INFO and above through.
	 */
	private int priority = PRIORITY_INFO;
	
	/**
	 * Stays 0 until the first message passes the threshold.
	 */
	private int lastLoggedPriority = 0;
	
	public int getLastLoggedPriority() {
		return lastLoggedPriority;
	}

	public void setPriority( String priorityName ) {
		// Matching ignores case, and a name matching none of the five leaves the threshold
		// unchanged.
		if ("DEBUG".equalsIgnoreCase(priorityName)) setPriority(PRIORITY_DEBUG);
		if ("INFO".equalsIgnoreCase(priorityName)) setPriority(PRIORITY_INFO);
		if ("WARN".equalsIgnoreCase(priorityName)) setPriority(PRIORITY_WARN);
		if ("ERROR".equalsIgnoreCase(priorityName)) setPriority(PRIORITY_ERROR);
		if ("FATAL_ERROR".equalsIgnoreCase(priorityName)) setPriority(PRIORITY_FATAL_ERROR);
		
	}

	public void setPriority( int priority ) {
		this.priority = priority;
	}

	public int getPriority() {
		return this.priority;
	}

	// ---------------------------------

	/**
	 * Logs a Debugmessage
	 */
	public void debug( String message ) {
		logMessage( PRIORITY_DEBUG, message, null );
	}

	/**
	 * Logs a Debugmessage
	 */
	public void debug( String message, Throwable throwable ) {
		logMessage( PRIORITY_DEBUG, message, throwable );
	}

	/**
	 * Is Debugmode on or off
	 */
	public boolean isDebugEnabled() {
		// A level is enabled when the threshold is at or below it; for example, threshold 300
		// (WARN) makes this false and isErrorEnabled true.
		return priority <= PRIORITY_DEBUG;
	}

	// ---------------------------------

	/**
	 * Logs a Infomessage
	 */
	public void info( String message ) {
		logMessage( PRIORITY_INFO, message, null );
	}

	/**
	 * Logs a Infomessage
	 */
	public void info( String message, Throwable throwable ) {
		logMessage( PRIORITY_INFO, message, throwable );
	}

	/**
	 * is Infomode on or off
	 */
	public boolean isInfoEnabled() {
		return priority <= PRIORITY_INFO;
	}

	// ---------------------------------

	/**
	 * Logs a Warningmessag
	 */
	public void warn( String message ) {
		logMessage( PRIORITY_WARN, message, null );
	}

	/**
	 * Logs a Warningmessage
	 */
	public void warn( String message, Throwable throwable ) {
		logMessage( PRIORITY_WARN, message, throwable );
	}

	/**
	 * is warnmode on or off
	 */
	public boolean isWarnEnabled() {
		return priority <= PRIORITY_WARN;
	}

	// ---------------------------------

	/**
	 * Logs a errormessage
	 */
	public void error( String message ) {
		logMessage( PRIORITY_ERROR, message, null );
	}

	/**
	 * Logs a errormessage
	 */
	public void error( String message, Throwable throwable ) {
		logMessage( PRIORITY_ERROR, message, throwable );
	}

	/**
	 * is errormode on or off
	 */
	public boolean isErrorEnabled() {
		return priority <= PRIORITY_ERROR;
	}

	// ---------------------------------

	/**
	 * Logs a fatalerror message
	 */
	public void fatalError( String message ) {
		logMessage( PRIORITY_FATAL_ERROR, message, null );
	}

	/**
	 * Logs a fatalerror message
	 */
	public void fatalError( String message, Throwable throwable ) {
		logMessage( PRIORITY_FATAL_ERROR, message, throwable );
	}

	/**
	 * is fatalerror mode on or off
	 */
	public boolean isFatalErrorEnabled() {
		return priority <= PRIORITY_FATAL_ERROR;
	}

	public Logger getChildLogger( String name ) {
		return this;
	}

	protected abstract void doLogMessage( int priority, String message,
			Throwable throwable );

	private void logMessage( int msgPriority, String message, Throwable throwable ) {
		// With threshold 300, an info message (200) is skipped while an error (400) is written and
		// reported.
		if (priority <= msgPriority) {
			doLogMessage( msgPriority, message, throwable );
			lastLoggedPriority = msgPriority;
			// setChanged must precede notifyObservers, otherwise Observable sends no notification.
			setChanged();
			notifyObservers( message );
		}
	}

}
