/*
 * Stand-in for Lunasil Xinc's XincFormatter, which can't be had here: it hands the FO on to
 * FOP 0.20.5 (org.apache.fop.apps.Driver), which renders it to PDF. Only the members the project
 * calls.
 */
package com.lunasil.xf;

import java.io.OutputStream;

import org.apache.avalon.framework.logger.CommonsLogger;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.fop.apps.Driver;
import org.xml.sax.InputSource;

import standin.FOPHandOff;

public class XincFormatter {

    /**
     * The log for all formatters.
     */
    private static Log log = LogFactory.getLog(XincFormatter.class);

    /**
     * Sets the log of all formatters.
     */
    public static void setLogger(Log logger) {
        log = logger;
    }

    /**
     * Renders the FO into PDF.
     */
    public void format(InputSource fo, OutputStream out) throws Exception {
        FOPHandOff.driver(fo, out, Driver.RENDER_PDF, new CommonsLogger(log, "xinc")).run();
    }
}
