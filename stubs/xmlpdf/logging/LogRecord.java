/*
 * Stand-in for Ibex's LogRecord, which can't be had here: a message of FOP 0.20.5, with its
 * level (3 debug, 5 info, 6 warning, 7 error).
 */
package xmlpdf.logging;

public class LogRecord {

    private int level;

    private String message;

    public LogRecord(int level, String message) {
        this.level = level;
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
