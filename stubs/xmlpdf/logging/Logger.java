/*
 * Stand-in for Ibex's Logger, which can't be had here: the one logger that passes the stand-in
 * FODocument's records to its handlers.
 */
package xmlpdf.logging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Logger {

    private static Logger logger = new Logger();

    private List handlers = new ArrayList();

    public static Logger getLogger() {
        return logger;
    }

    public void clearHandlers() {
        handlers.clear();
    }

    public void addHandler(Handler handler) {
        handlers.add(handler);
    }

    /**
     * Passes the record to every handler.
     */
    public void publish(LogRecord record) {
        for (Iterator it = handlers.iterator(); it.hasNext();) {
            ((Handler) it.next()).publish(record);
        }
    }
}
