/*
 * Stand-in for Ibex's log Handler, which can't be had here: it receives the records that the
 * Logger publishes.
 */
package xmlpdf.logging;

public interface Handler {

    void publish(LogRecord record);

    void close();
}
