/*
 * Stand-in for Antenna House XSL Formatter's XfoObj, which can't be had here: it hands the FO on
 * to FOP 0.20.5 (org.apache.fop.apps.Driver), which renders it to PDF. Only the members the
 * project calls.
 */
package jp.co.antenna.XfoJavaCtl;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.xml.sax.InputSource;

import standin.FOPHandOff;

public class XfoObj {

    /**
     * Renders the FO into PDF.
     */
    public void render(InputStream fo, OutputStream out) throws Exception {
        FOPHandOff.driver(new InputSource(fo), out, Driver.RENDER_PDF,
            new ConsoleLogger(ConsoleLogger.LEVEL_WARN)).run();
    }

    /**
     * Nothing to release.
     */
    public void releaseObject() {
    }
}
