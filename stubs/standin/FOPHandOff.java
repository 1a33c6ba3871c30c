/*
 * Not a product: the piece of code that the stand-ins in stubs/ for the commercial FO formatters
 * share. It hands the FO they get on to FOP 0.20.5 (org.apache.fop.apps.Driver), and as a
 * java.util.logging handler it passes FOP's messages on to the stand-in's own logging.
 */
package standin;

import java.io.OutputStream;
import java.util.logging.Handler;

import org.apache.avalon.framework.logger.Jdk14Logger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.xml.sax.InputSource;

public abstract class FOPHandOff extends Handler {

    /**
     * Creates the FOP driver that renders the FO into the stream.
     *
     * @param fo       the FO to read, or null when the FO comes as SAX events.
     * @param out      the stream to write to.
     * @param renderer Driver.RENDER_PDF or Driver.RENDER_PS.
     * @param log      the logger for FOP's messages.
     * @return the driver, ready to run or to take SAX events.
     */
    public static Driver driver(InputSource fo, OutputStream out, int renderer, Logger log) {
        Driver driver = new Driver(fo, out);
        driver.setLogger(log);
        driver.setRenderer(renderer);
        return driver;
    }

    /**
     * Returns an Avalon logger for FOP whose messages reach publish of this handler.
     */
    public Logger logger() {
        java.util.logging.Logger log = java.util.logging.Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        log.addHandler(this);
        return new Jdk14Logger(log);
    }

    public void flush() {
    }

    public void close() {
    }
}
