package de.telberia.report.env;

import de.telberia.log.LogUtil;

import org.apache.avalon.framework.logger.Logger;

/**
 * Process-wide holder of the report engine's logger. Until another logger is set, a console
 * logger at WARN level is used.
 */
public class Environment {

	private static Environment instance;
	private Logger logger = LogUtil.newAvalonConsoleLogger(LogUtil.PRIORITY_WARN);
	
	
	
	public static synchronized Environment instance() {
		if (instance == null) { instance = new Environment(); }
		return instance;
	}
	
	
	public Logger getLogger() {
		return logger;
	}
	
	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	
}
