package de.telberia.util.rtf;

/**
 * Called for each closed parser state the listener is registered for, at any nesting level.
 */
public interface StateLeavedListener {
  /**
   * This function is called, if a ParserState (any level) this listener
   * was registered for is closed (the closing bracket is reached).
   *
   * @param state the parser state that is leaved.
   * @param closeCode the code given to setStateLeavedListener.
   **/
  public void stateClosed(ParserState state, int closeCode);
}
