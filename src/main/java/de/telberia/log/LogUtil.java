/*
 * Wraps Avalon Logger calls so that each log method returns silently when the logger is null or
 * the level is disabled, and otherwise forwards the message. getPriority and
 * newAvalonConsoleLogger translate between logger state and the PRIORITY_ name strings.
 */
package de.telberia.log;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;

public class LogUtil {

	/**
	 * These are the names returned by getPriority and accepted by newAvalonConsoleLogger.
	 */
	public static final String PRIORITY_DEBUG = "DEBUG";
	public static final String PRIORITY_INFO = "INFO";
	public static final String PRIORITY_WARN = "WARN";
	public static final String PRIORITY_ERROR = "ERROR";
	public static final String PRIORITY_FATAL_ERROR = "FATAL_ERROR";
	
	public final static void logInfo( Logger logger, String msg ) {
		// The null check lets callers pass an optional logger without guarding each call.
		if (logger == null || !logger.isInfoEnabled()) return;
		logger.info( msg );
	}
	
	public final static void logInfo( Logger logger, String msg, Throwable t ) {
		if (logger == null || !logger.isInfoEnabled()) return;
		logger.info( msg, t );
	}

	public final static void logError( Logger logger, String msg ) {
		if (logger == null || !logger.isErrorEnabled()) return;
		logger.error( msg );
	}
	
	public final static void logError( Logger logger, String msg, Throwable t ) {
		if (logger == null || !logger.isErrorEnabled()) return;
		logger.error( msg, t );
	}

	public final static void logFatalError( Logger logger, String msg ) {
		if (logger == null || !logger.isFatalErrorEnabled()) return;
		logger.fatalError( msg );
	}
	
	public final static void logFatalError( Logger logger, String msg, Throwable t ) {
		if (logger == null || !logger.isFatalErrorEnabled()) return;
		logger.fatalError( msg, t );
	}

	public final static void logWarning( Logger logger, String msg ) {
		if (logger == null || !logger.isWarnEnabled()) return;
		logger.warn( msg );
	}
	
	public final static void logWarning( Logger logger, String msg, Throwable t ) {
		if (logger == null || !logger.isWarnEnabled()) return;
		logger.warn( msg, t );
	}

	public final static void logDebug( Logger logger, String msg ) {
		if (logger == null || !logger.isDebugEnabled()) return;
		logger.debug( msg );
	}
	public final static void logDebug( Logger logger, String msg, Throwable t ) {
		if (logger == null || !logger.isDebugEnabled()) return;
		logger.debug( msg, t );
	}
	
	public static final String getPriority( Logger logger ) {
		// Levels are checked from most to least verbose and the first enabled one is returned, so
		// a logger with info enabled but debug off reports INFO; the logger must be non-null here.
		if (logger.isDebugEnabled()) return PRIORITY_DEBUG;
		if (logger.isInfoEnabled())  return PRIORITY_INFO;
		if (logger.isWarnEnabled())  return PRIORITY_WARN;
		if (logger.isErrorEnabled()) return PRIORITY_ERROR;
		return PRIORITY_FATAL_ERROR;
	}
	
	public static final Logger newAvalonConsoleLogger( String priority ) {
		// A null name defaults to WARN, and names match case-sensitively, so "debug" or any
		// unknown string also yields a WARN-level console logger.
		if (priority == null) priority = "WARN";
		if (priority.equals("DEBUG")) {
			return new ConsoleLogger( ConsoleLogger.LEVEL_DEBUG );
		} else if (priority.equals("ERROR")) {
			return new ConsoleLogger( ConsoleLogger.LEVEL_ERROR );
		} else if (priority.equals("FATAL_ERROR")) {
			return new ConsoleLogger( ConsoleLogger.LEVEL_FATAL );
		} else if (priority.equals("INFO")) {
			return new ConsoleLogger( ConsoleLogger.LEVEL_INFO );
		} else {
			return new ConsoleLogger( ConsoleLogger.LEVEL_WARN );
		}
	}
}
