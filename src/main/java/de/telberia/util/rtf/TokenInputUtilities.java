package de.telberia.util.rtf;

import de.telberia.util.CharBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TokenInputUtilities {
  /**
   * textBuffer is reused across calls, so one instance must not run readTextOnly from two threads
   * at once.
   */
  private TokenInput in;
  private CharBuffer textBuffer = new CharBuffer();

  public TokenInputUtilities(TokenInput in) {
    this.in = in;
  }

  /**
   * Reads all contained tokens, but returns only the text from the input
   * source, escape characters are removed.
   *
   * @param braces if true, opening and closing braces are added to the text.
   * @param encoding the encoding used to recode bytes into unicode, if null
   * the read bytes are simply converted to unicode chars.
   *
   * @return the text content from the rtf source
   *
   * @throws IOException
   **/
  public String readTextOnly(boolean braces, String encoding) throws IOException {
    // Reading stops at the closing brace that ends this group, or at the end of the input. That
    // brace is consumed and not appended.
    textBuffer.reset();

    Token token = in.readToken();
    int depth = 0;

    while(token.type != Token.TYPE_NULL && (token.type != Token.TYPE_BRACE_CLOSED || depth > 0)) {

      switch(token.type) {
        case Token.TYPE_BRACE_OPEN:
          depth++;
          if(braces) textBuffer.append('{');
          break;
        case Token.TYPE_BRACE_CLOSED:
          depth--;
          if(braces) textBuffer.append('}');
          break;
        case Token.TYPE_TEXT:
          textBuffer.append(token.getText(encoding));
          break;
        case Token.TYPE_ANSICODE:
          textBuffer.append(token.controlNr, encoding);
          break;
        case Token.TYPE_UNICODE:
          textBuffer.append((char)token.controlNr);
          break;
      }

      token = in.readToken();
    }

    String retval = textBuffer.toString();
    textBuffer.reset(4096);

    return retval;
  }

  /**
   * Reads all contained tokens, but returns only the text bytes from the input
   * source, escape characters are removed.
   *
   * @param braces if true, opening and closing braces are added to the text.
   *
   * @return the text content from the rtf source
   *
   * @throws IOException
   **/
  public byte[] readTextBytes(boolean braces) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    Token token = in.readToken();
    int depth = 0;

    while(token.type != Token.TYPE_NULL && (token.type != Token.TYPE_BRACE_CLOSED || depth > 0)) {

      switch(token.type) {
        case Token.TYPE_BRACE_OPEN:
          depth++;
          if(braces) out.write('{');
          break;
        case Token.TYPE_BRACE_CLOSED:
          depth--;
          if(braces) out.write('}');
          break;
        case Token.TYPE_TEXT:
          out.write(token.getTextBuffer().toByteArray());
          break;
        case Token.TYPE_ANSICODE:
        case Token.TYPE_UNICODE:
          // Only the low 8 bits are kept; for example, 0x263A writes 0x3A.
          out.write((byte)token.controlNr);
          break;
      }

      token = in.readToken();
    }

    return out.toByteArray();
  }

  public void skipCurrentDestination() throws IOException {
    Token token = in.readToken();

    // The destination is empty, and its closing brace has already been consumed.
    if(token.type == Token.TYPE_BRACE_CLOSED) return;


    // This is the level at which this destination's closing brace is reported. For example, a
    // token on level 3 means stopping at a closing brace on level 2.
    int ignoredNestingCount = token.state.level - 1;

    // we are just inside {, so one level more than currently known by the stream
    if(token.type == Token.TYPE_BRACE_OPEN) ignoredNestingCount--;


    // A TYPE_NULL token also ends the loop.
    while(token.type != Token.TYPE_NULL && (token.type != Token.TYPE_BRACE_CLOSED || token.state.level != ignoredNestingCount)) {

      // The \bin payload is raw binary and is skipped by its byte count, so bytes in it that look
      // like braces cannot upset the nesting. A count of 0 or less skips nothing.
      if(token.type == Token.TYPE_CONTROL && "bin".equals(token.control)) { // \bin
        if(token.controlNr > 0) {
          in.skipBytes(token.controlNr);
        }
      }

      token = in.readToken();
    }

  }
}
