/*
 * Represents one scanned RTF token. type decides which of the other fields matter: text keeps raw
 * bytes for text tokens, control, controlNr and controlBool describe control words and code
 * points, and state records the scanner state. Bytes are stored undecoded so that a handler can
 * decode them later with the encoding of the current font, as TokenHandler does through
 * getText(String).
 */
package de.telberia.util.rtf;

import de.telberia.io.ByteArrayBuffer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * This class stores data for one RTF token. A
 * token is an rtf tag like '{', '}', '\b', '\bin25', 'text', ...
 */
public class Token {
  public static final int TYPE_NULL                = 0;
  public static final int TYPE_BRACE_OPEN          = 1;
  public static final int TYPE_BRACE_CLOSED        = 2;
  public static final int TYPE_TEXT                = 3;
  public static final int TYPE_CONTROL             = 4;
  public static final int TYPE_NON_BREAKING_SPACE  = 6;
  public static final int TYPE_NON_BREAKING_HYPHEN = 7;
  public static final int TYPE_OPTIONAL_HYPHEN     = 8;
  public static final int TYPE_UNICODE             = 9;
  public static final int TYPE_NEXT_CONTROL_OPTIONAL = 10;
  public static final int TYPE_ANSICODE            = 11;
  public static final int TYPE_ESCAPE_CHARACTER    = 12;

  /**
   * Readers use only the first size() bytes of the backing array.
   */
  ByteArrayBuffer text = new ByteArrayBuffer();
  public int type = TYPE_NULL;
  public String  control;
  public int     controlNr;
  public boolean controlBool;
  /**
   * TokenHandler casts this to ParserState before it reads the font encoding.
   */
  public ScannerState state;

  /**
   * Decodes with the platform default charset, so the result for bytes above 127 varies by
   * platform.
   */
  public String getText() {
    return new String(text.getBuffer(), 0, text.size());
  }

  /**
   * Replaces the token text with the bytes of the given string
   * in the platform encoding.
   *
   * @param string the new text
   **/
  public void setText(String string) {
    text.reset();
    try {
      text.write(string.getBytes());
    } catch (IOException e) {
      // will never happen
    }
  }

  /**
   * A null encoding, or one the JVM does not know, falls back to the platform default instead of
   * throwing.
   */
  public String getText(String encoding) {
    if(encoding == null) {
      return getText();
    } else {
      try {
        return new String(text.getBuffer(), 0, text.size(), encoding);
      } catch (UnsupportedEncodingException e) {
        return getText();
      }
    }
  }

  /**
   * Returns the live buffer, not a copy, so writes through it change this token's text.
   */
  public ByteArrayBuffer getTextBuffer() {
    return text;
  }

  /**
   * Looks up control in the shared description table, which is loaded on first use.
   */
  public String getCtrlDesc() {
    return TokenMetaInfos.instance().getCtrlDesc(control);
  }

  /**
   * Control, unicode, ANSI and escape tokens include their name or number; the other types give a
   * fixed label.
   */
  public String toString() {
    switch(type) {
      case TYPE_NULL:     return "Token [NULL TOKEN]";
      case TYPE_TEXT:     return "Token [TEXT]";
      case TYPE_BRACE_OPEN: return "Token [OPEN LEVEL {]";
      case TYPE_BRACE_CLOSED: return "Token [CLOSE LEVEL }]";
      case TYPE_CONTROL:     return new StringBuffer("Token [CTRL ").append(control).append(",").append(getCtrlDesc()).append("]").toString();
      case TYPE_UNICODE:     return new StringBuffer("Token [UNICODE #").append(controlNr).append("]").toString();
      case TYPE_ANSICODE:    return new StringBuffer("Token [ANSICODE #").append(controlNr).append("]").toString();
      case TYPE_NON_BREAKING_SPACE: return "Token [NBSP]";
      case TYPE_NON_BREAKING_HYPHEN: return "Token [NBHY]";
      case TYPE_OPTIONAL_HYPHEN: return "Token [OPTIONAL HYPHEN]";
      case TYPE_NEXT_CONTROL_OPTIONAL: return "Token [OPTIONAL CTRL FOLLOWS]";
      case TYPE_ESCAPE_CHARACTER: return new StringBuffer("Token [ESC-CHAR #").append(controlNr).append("]").toString();
      default: return "Token [UNKNOWN]";
    }
  }

  /**
   * Types without a case, such as TYPE_NULL, TYPE_ANSICODE and TYPE_ESCAPE_CHARACTER, write
   * nothing.
   */
  void writeToken(OutputStream out) throws IOException {
    switch(type) {
      case TYPE_BRACE_OPEN:     out.write('{'); break;
      case TYPE_BRACE_CLOSED:   out.write('}'); break;
      case TYPE_TEXT:           out.write(text.getBuffer(), 0, text.size()); break;
      case TYPE_CONTROL:        out.write(control.getBytes()); break;
      case TYPE_UNICODE:        out.write('{'); break;
      case TYPE_NON_BREAKING_SPACE: out.write('{'); break;
      case TYPE_NON_BREAKING_HYPHEN: out.write('{'); break;
      case TYPE_OPTIONAL_HYPHEN: out.write('{'); break;
      case TYPE_NEXT_CONTROL_OPTIONAL: out.write('{'); break;
    }
  }
}
