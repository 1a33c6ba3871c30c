package de.telberia.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Simple Reader for CSV (Comma Separated Values).
 * The separator can be changed. The following CSV features are NOT
 * supported: Tabs instead of spaces to illustrate the hierarchy/
 * Multiline values within one cell
 */
public class CSVReader {
  private BufferedReader reader;
  private char delimiter = ',';
  private boolean escCharEnabled = false;
  /**
   * -1 until the first read. It counts every physical line consumed, including skipped blank ones,
   * so after the first line it is 0.
   */
  private int lineIndex = -1;
  private List currentLine;

  /* constructors */
  public CSVReader(String fileName) throws IOException {
    this(new BufferedInputStream(new FileInputStream(fileName)));
  }

  public CSVReader(InputStream csvStream) {
    if (csvStream == null) {
      throw new IllegalArgumentException("csvStream must not be NULL.");
    }
    reader = new BufferedReader(new InputStreamReader(csvStream));
  }

  /* Methods to handle delimiters within a String (e.g. ',' or ';') */
  public char getDelimiter() {
    return delimiter;
  }

  public void setDelimiter(char newDelimiter) {
    delimiter = newDelimiter;
  }

  /****************************************************************************/
  /* Find, read and close methods */
  /**
   * Close-method to cleanup
   */
  public void close() throws IOException {
    reader.close();
  }

  /**
   * Returns true if the are further lines available. Can only be false if the
   * end of the file is reached (e.g. #LF at the end). Note: Newlines (LF) within
   * a cell are NOT supported.
   */
  public boolean hasMoreLines() throws IOException {
    // Reads one line ahead and keeps it in currentLine, so a following nextLine returns it without
    // reading again.
    synchronized (this) {
      if (currentLine == null) {
        readNextLine();
      }
      return currentLine != null;
    }
  }

  public List nextLine() throws IOException {
    synchronized (this) {
      if (currentLine == null) {
        readNextLine();
      }
      List aList = currentLine;
      // Clearing the cache makes the next call read a new line. When no line remains, the result
      // is null.
      currentLine = null;
      return aList;
    }
  }

  /**
   * Returns the current line index (starting with 0).
   * Can be used to get error messages for the user.
   */
  public int getLineIndex() {
    return lineIndex;
  }

  /****************************************************************************/
  /* Internal line handling */
  private void readNextLine() throws IOException {
    // End of input is taken as readLine returning null.
    String line = reader.readLine();
    if (line != null) {
      lineIndex++;
      // Blank and whitespace-only lines are skipped. If all remaining lines are blank, no line is
      // returned.
      String next;
      while (line.trim().length() == 0 && (next = reader.readLine()) != null) {
        line = next;
        lineIndex++;
      }
      if (line.trim().length() == 0) {
        currentLine = null;
      } else {
        parseLine(line);
      }
    } else {
      currentLine = null;
    }
  }

  private void parseLine(String newLine) throws IOException {
    currentLine = new LinkedList();
    String line = newLine.trim();
    if (line.length() == 0) {
      return;
    }

    StringBuffer buffer = new StringBuffer();
    int c = 0;
    while (c < line.length()) {
      // There is no quoting or escaping, so every delimiter splits. With ',' the text "a,,b" gives
      // [a, "", b], and a trailing delimiter gives a trailing empty field. Only the whole line is
      // trimmed: "a, b" gives ["a", " b"].
      char ch = line.charAt(c++);
      if (ch == delimiter) {
        currentLine.add(buffer.toString());
        buffer = new StringBuffer();
        continue;
      }
      buffer.append(ch);
    }
    currentLine.add(buffer.toString());
  }
}
