package de.telberia.log.avalon;

import org.apache.avalon.framework.logger.Logger;
import org.apache.commons.logging.Log;

/**
 * A commons-logging Log that passes each call to the Avalon Logger it wraps, at the matching
 * level. Avalon has no trace level, so trace goes to debug.
 */
public class CommonLogAdapter implements Log {

    /**
     * The Avalon logger that receives every message.
     */
    private Logger logger;

    /**
     * Constructor.
     *
     * @param logger the Avalon logger to pass the messages to.
     */
    public CommonLogAdapter(Logger logger) {
        this.logger = logger;
    }

    public boolean isTraceEnabled() {
        return logger.isDebugEnabled();
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public boolean isWarnEnabled() {
        return logger.isWarnEnabled();
    }

    public boolean isErrorEnabled() {
        return logger.isErrorEnabled();
    }

    public boolean isFatalEnabled() {
        return logger.isFatalErrorEnabled();
    }

    public void trace(Object message) {
        logger.debug(String.valueOf(message));
    }

    public void trace(Object message, Throwable t) {
        logger.debug(String.valueOf(message), t);
    }

    public void debug(Object message) {
        logger.debug(String.valueOf(message));
    }

    public void debug(Object message, Throwable t) {
        logger.debug(String.valueOf(message), t);
    }

    public void info(Object message) {
        logger.info(String.valueOf(message));
    }

    public void info(Object message, Throwable t) {
        logger.info(String.valueOf(message), t);
    }

    public void warn(Object message) {
        logger.warn(String.valueOf(message));
    }

    public void warn(Object message, Throwable t) {
        logger.warn(String.valueOf(message), t);
    }

    public void error(Object message) {
        logger.error(String.valueOf(message));
    }

    public void error(Object message, Throwable t) {
        logger.error(String.valueOf(message), t);
    }

    public void fatal(Object message) {
        logger.fatalError(String.valueOf(message));
    }

    public void fatal(Object message, Throwable t) {
        logger.fatalError(String.valueOf(message), t);
    }
}
