/*
 * Stand-in for Ibex's FODocument, which can't be had here: it hands the FO on to FOP 0.20.5
 * (org.apache.fop.apps.Driver), which renders it to PDF, and publishes FOP's messages as Ibex
 * log records. Only the members the project calls.
 */
package xslfo;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.fop.apps.Driver;
import org.xml.sax.InputSource;

import standin.FOPHandOff;
import xmlpdf.logging.LogRecord;
import xmlpdf.logging.Logger;

public class FODocument {

    /**
     * Renders the FO into PDF.
     */
    public void generate(InputStream fo, OutputStream out) throws Exception {
        FOPHandOff log = new FOPHandOff() {
            public void publish(java.util.logging.LogRecord record) {
                int level = record.getLevel().intValue();
                Logger.getLogger().publish(new LogRecord(level >= 1000 ? 7 : level >= 900 ? 6
                    : level >= 800 ? 5 : 3, record.getMessage()));
            }
        };
        FOPHandOff.driver(new InputSource(fo), out, Driver.RENDER_PDF, log.logger()).run();
    }
}
