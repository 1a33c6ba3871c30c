package de.telberia.util.rtf;

import java.io.IOException;

/**
 * This interface is for reading tokens from an RTF input.
 */
public interface TokenInput {
  /**
   * Reads and returns the next token from the the rtf data.
   *
   * @return the read token
   *
   * @throws java.io.IOException on read errors.
   */
  Token readToken() throws IOException;

  /**
   * Skips characters (not bytes!) on the input. Used to
   * move to the next variable length argument.
   *
   * @param count the number of characters to skip.
   * @throws java.io.IOException
   **/
  void skipCharacters(int count) throws IOException;

  /**
   * Skips bytes on the input. Used to move to the next variable
   * length argument.
   *
   * @param count the number of bytes to skip.
   * @throws java.io.IOException
   */
  void skipBytes(long count) throws IOException;

  /**
   * @return scanner state for the current token
   */
  ScannerState getState();

}
