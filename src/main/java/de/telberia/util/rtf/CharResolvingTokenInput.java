package de.telberia.util.rtf;

import java.io.IOException;

/** this filter
 * - resolves the usage of special char controls
 * - for unicode chars the bytes after a unicode control are skipped
 */
public class CharResolvingTokenInput extends FilterTokenInput{

  public CharResolvingTokenInput(TokenInput in) {
    super(in);
  }
  
  
  /**
   * Only control and escaped-char tokens are rewritten, in place on the same object. All other
   * tokens pass through unchanged.
   */
  public Token readToken() throws IOException {
    Token t = this.in.readToken();
    
    switch (t.type){
    	case Token.TYPE_CONTROL:
    	  return processedControl(t);
    	case Token.TYPE_ESCAPE_CHARACTER:
    	  return processedEscapedChar(t);
    }
    
    return t;
  }

  /** change unicodeshifts to unicode-token
   * and skip bytes after unicode chars
   */
  private Token processedControl(Token t) throws IOException{
    
      String name = t.control;
      
	  if ("u".equals(name)){
	    int u = t.controlNr&0xFFFF;
	    
	    
	    // Handling for Microsoft Symbol-Fonts, which places the chars in
	    // private range. We want to scale them in LATIN1 - Range (Sorry :-)
	    if (u >= 0xE000 && u < 0xF900){
	      // Only the low byte is kept, e.g. 0xF041 becomes 0x41.
	      u = u&0xFF;
	    }
	    t.type = Token.TYPE_UNICODE;
	    t.controlNr = u;
	    this.in.skipCharacters(t.state.skipAfterUnicode);
	  }else if (name.equals("uc")){
	  	t.state.skipAfterUnicode = t.controlNr;
	    //replace it 
	    return readToken();
	  }else if (name.equals("lquote")){
	    t.type = Token.TYPE_UNICODE;
	    // Each of these controls becomes a unicode token with a fixed code point.
	    t.controlNr = 8216;
	  }else if (name.equals("rquote")){
	    t.type = Token.TYPE_UNICODE;
	    t.controlNr = 8217;
	  }else if (name.equals("endash")){
	    t.type = Token.TYPE_UNICODE;
	    t.controlNr = 8211;
	  }
	  
	  return t;
  }
  
  /** change escaped chars to not escaped constants
   */
  private Token processedEscapedChar(Token t){
	switch (t.controlNr){
		case '*':
		    t.type = Token.TYPE_NEXT_CONTROL_OPTIONAL;
		    break;
		case '~':
		    t.type = Token.TYPE_NON_BREAKING_SPACE;
		    break;
		case '-':
		    t.type = Token.TYPE_OPTIONAL_HYPHEN;
		    break;
		case '_':
		    t.type = Token.TYPE_NON_BREAKING_HYPHEN;
		    break;
		default:
		    t.type = Token.TYPE_TEXT;
		    // Any other escaped character becomes a one-character text token holding that
		    // character.
		    t.text.reset();
		    t.text.write(t.controlNr);
	}
	return t;
  }
}
