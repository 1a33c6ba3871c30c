package de.telberia.util.rtf;

import java.io.UnsupportedEncodingException;

/**
 * Base class for handlers that get notified about the tokens read
 * by the parser.
 */
public abstract class TokenHandler {
  /**
   * This buffer is reused for every ANSI code, so one handler must not decode two tokens at the
   * same time.
   */
  private byte[] ansiEncodingBuffer = new byte[1];

  private final Definitions definitions;


  public TokenHandler(Definitions defs) {
    this.definitions = defs;
  }

  /**
   * Is called by the parser if an opening brace was read.
   */
  public abstract void handleBraceOpened();

  /**
   * Is called by the parser if a closing brace was read.
   */
  public abstract void handleBraceClosed();

  /**
   * Is called by the parser if a control token was read.
   *
   * @return true if the token was handled by this handler
   */
  public abstract boolean handleControl(Token ctrl);

  /**
   * Is called by the parser if a text was read.
   *
   * @param text the text that was read.
   * @param state the current parser state.
   *
   * @return true if the token was handled by this handler
   */
  public abstract boolean handleText(String text, ParserState state);

  /**
   * Use this method to handle the token using this handler. The default
   * decodes the text part of the token with the current text encoding.
   *
   * @param text The read text token
   *
   * @return The return value depends on the implementation
   *
   * @see Definitions#getDefaultEncoding()
   **/
  protected boolean handleText(Token text) {
    return handleText(text.getText(getTextEncoding(text)), (ParserState)text.state);
  }

  /**
   * Returns false for the types it does not map (TYPE_NULL, TYPE_ESCAPE_CHARACTER,
   * TYPE_NEXT_CONTROL_OPTIONAL), which signals that the token was not handled.
   */
  public final boolean handleToken(Token token) {
    switch(token.type) {
      case Token.TYPE_BRACE_OPEN:
        handleBraceOpened();
        return true;
      case Token.TYPE_BRACE_CLOSED:
        handleBraceClosed();
        return true;
      case Token.TYPE_CONTROL:
        return handleControl(token);
      case Token.TYPE_TEXT:
        return handleText(token);
      case Token.TYPE_OPTIONAL_HYPHEN:
        return true;  // optional hyphens are ignored
      case Token.TYPE_NON_BREAKING_SPACE:
        // 160 is the Unicode no-break space.
        return handleText(String.valueOf((char)160), (ParserState)token.state);
      case Token.TYPE_NON_BREAKING_HYPHEN:
        return handleText("-", (ParserState)token.state);
      case Token.TYPE_UNICODE:
        // The cast keeps the low 16 bits, so a negative value maps onto a code unit; for example,
        // -4064 becomes 61472.
        return handleText(String.valueOf((char)token.controlNr), (ParserState)token.state);
      case Token.TYPE_ANSICODE:
        ansiEncodingBuffer[0] = (byte)token.controlNr;
        try {
          // The single byte is decoded with the font's encoding, so the same number can give a
          // different character in each font.
          return handleText(new String(ansiEncodingBuffer, getTextEncoding(token)), (ParserState)token.state);
        } catch (UnsupportedEncodingException e) {
          // The fallback uses the raw number as the character; for example, 233 becomes U+00E9.
          return handleText(String.valueOf((char)token.controlNr), (ParserState)token.state);
        }
      default:
        return false;
    }
  }

  /**
   * @return the encoding of the token's current font, or the default
   * text encoding if the font has none
   *
   * @see Definitions#getDefaultEncoding()
   **/
  protected final String getTextEncoding(Token token) {
    // Needs token.state to be a ParserState with props.text set. A font encoding wins over the
    // default.
    String encoding = ((ParserState)token.state).props.text.fontEncoding;
    return encoding != null ? encoding : getDefaultEncoding();
  }

  /**
   * @return the definition info holder of the parser
   **/
  protected final Definitions getDefinitions() {
    return this.definitions;
  }

  /**
   * Returns the encoding needed to decode text correctly. Unless TokenHandler.handleText(String text, ParserState state)
   * is overwritten to process the text or use of handleText(RtfToken text) it's necessary
   * to get the correct encoding using this method.
   *
   * If no decoding of text is needed simply return null for the decoder method.
   *
   * @return the encoding that should be used to decode the text read
   *
   * @see #handleText(String, ParserState)
   * @see #handleText(Token)
   **/
  protected String getDefaultEncoding() {
    return getDefinitions().getDefaultEncoding();
  }
}
