package de.telberia.util;

import de.telberia.io.Base64InputStream;
import de.telberia.io.Base64OutputStream;
import de.telberia.io.ByteArrayBuffer;
import de.telberia.io.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Strings.
 * Providing some static String handling methods.
 * 
 */
@SuppressWarnings("unchecked")
public class Strings {

	/**
	 * Whitespace characters
	 */
	public static final String WHITESPACES = " \t\n\r\f";

	/**
	 * Parses key=value pairs and handles quoting correctly. 
	 * 
	 */
	public static final Map parseAttributes( String input, boolean lowercaseKeys ) {
		return new ParameterScanner(input,lowercaseKeys).parseParameter();
	}
    
	/**
	 * Parses key=value pairs and handles quoting correctly.<br> 
	 * Keys are matched case-sensitively or not, via the flag; values are returned as written.
	 * 
	 */
	public static final String parseAttribute( String input, String name, boolean caseSensitive ) {
        // For a case-insensitive lookup the requested name is lowercased before the map lookup.
        return (String) parseAttributes(input,caseSensitive != true).get( caseSensitive ? name : name.toLowerCase() );
	}

	public static final String readValue( String input, String name, boolean caseSensitive ) {
		return parseAttribute( input, name, caseSensitive );
	}
	
	/**
	 * Decodes hex escaped characters in string, e.g. "Hello %25 World" into "Hello % World".
	 */
	public static String decodeEscapedHexChars( String input, char HEAD ) {
		int hit = 0;
		while( hit >= 0 && hit < input.length() - 2 ) {
			hit = input.indexOf( HEAD, hit );
			if ( hit >= 0 && hit < input.length() - 2 ) {
				char digit1 = input.charAt( hit + 1 );
				char digit2 = input.charAt( hit + 2 );

				// Two hex digits form one char: "%41" gives "A".
				char newChar = (char)(Character.digit( digit1, 16 ) * 16 + Character.digit( digit2, 16 ));

				input = new StringBuffer()
						.append( input.substring( 0, hit ) )
						.append( newChar )
						.append( input.substring( hit + 3 ) )
						.toString();
				// The search resumes after the inserted char, so a decoded HEAD is not decoded
				// again: "%2541" gives "%41", not "A".
				hit++;
			}
		}
		return input;
	}

	/**
	 * Replaces all occurrences of a string. 
	 */
	public static String replace( String input, String what, String with ) {
		// Each occurrence costs one recursion level, and the search resumes after the inserted
		// text: "aXbX" with "X" and "-" gives "a-b-".
		return replace( input, what, with, 0 );
	}

	private static String replace( String input, String what, String with, int from ) {
		int start = what.length() > 0 ? input.indexOf( what, from ) : -1;
		if ( start >= 0 ) {
			return replace( new StringBuffer()
					.append( input.substring( 0, start ) )
					.append( with )
					.append( input.substring( start + what.length(), input.length() ) ).toString(), what, with, start + with.length() );
		}
		return input;
	}

	/**
	 * Reads from string until a non quoted expression ends.
	 * Works as <code>StringTokenizer</code> but only reads first token.
	 */
    public static String readQuoted( String input ) {
		// Surrounding whitespace is trimmed before the first char is examined. Empty or blank
		// input throws StringIndexOutOfBoundsException.
		input = input.trim();
    	
        char QUOTED = input.charAt( 0 );
        int idx = 1;

        // Unquoted input ends at the first whitespace. Quoted input ends at the matching quote, or
        // at the end if the quote is unclosed, and the quotes are dropped: "'a b' c" gives "a b".
        if ( QUOTED != '\'' && QUOTED != '"' ) {
            QUOTED = 0;
            idx = 0;
        }
    	
        StringBuffer result = new StringBuffer();
        while( idx < input.length() ) {
            char t = input.charAt( idx++ );
            if ( (t == QUOTED) || (QUOTED == 0 && Character.isWhitespace( t )) )
                break;
            result.append( t );
        }
        return result.toString();
    }

	// splits input at the delimiters; delimiters inside quotes don't split a token
	public static String[] getTokensRegardingQuotes( String input, String delim, boolean keepQuotes ) {

		List tokens = new ArrayList();
		int idx = 0;
		while ( idx < input.length() ) {
			// skip leading delimiters
			while ( idx < input.length() && (delim.indexOf( input.charAt( idx ) ) >= 0) ) idx++;

			StringBuffer result = new StringBuffer();
			boolean inQuotes = false;

			while ( idx < input.length() && (delim.indexOf( input.charAt( idx ) ) < 0) ) {

				char c = input.charAt( idx );

				// Inside quotes, delimiters are copied into the token instead of splitting it.
				// With delim "," the input a,"b,c",d gives a, "b,c" and d.
				if ( (c == '"') || (c == '\'') ) {
					if ( keepQuotes )
						result.append( c );

					char quot = c; idx++;
					
					while ( idx < input.length() && inQuotes != true ) {
						char d = input.charAt( idx );
						if ( d == quot ) {
							if ( keepQuotes )
								result.append( d );
							break;
						} else {
							result.append( d );
						}
						idx++;
					}
				} else {
					result.append( c );
				}

				// After a quoted section this also steps past the closing quote.
				idx++;
			}

			// Empty tokens are dropped: "a,,b" gives only a and b, and "" gives nothing when
			// keepQuotes is false.
			if ( result.length() > 0 ) {
				tokens.add( result.toString() );
			}
		}

		return (String[])tokens.toArray( new String[ tokens.size() ] );
	}
	
	public static String[] getTokensRegardingQuotes( String text, String delim ) {
		return getTokensRegardingQuotes(text, delim, true);
	}
	
	public static String encodeToHexString( byte[] buf ) {
		if ( buf == null )
			return "";

		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < buf.length; i++ ) {
			// Masking maps negative bytes into 0..255, so -1 gives "ff". Single digits get a
			// leading zero, so 10 gives "0a".
			String num = Integer.toHexString( buf[ i ] & 0xFF );
			if ( num.length() == 1 )
				sb.append( '0' );
			sb.append( num );
		}
		if ( sb.length() != buf.length * 2 ) {
			throw new RuntimeException();
		}
		return sb.toString();
	}

	public static byte[] decodeFromHexString( String input ) {
		if ( input == null )
			return new byte[ 0 ];

		ByteArrayBuffer baos = new ByteArrayBuffer();
		int upper = input.length() - 1;
		// Chars are decoded in pairs: "0aff" gives {10, -1}. An odd trailing char is skipped by
		// the loop, and the length check below then throws.
		for ( int i = 0; i < upper; i += 2 ) {
			char c = input.charAt( i );
			char d = input.charAt( i + 1 );
			baos.write( (Character.digit( c, 16 ) << 4) | Character.digit( d, 16 ) );
		}

		if ( input.length() != baos.size() * 2 ) {
			throw new RuntimeException();
		}
		
		return baos.toByteArray();
	}
	
	/**
	 * Encode a byte[] into 7 bit ASCII characters.
	 */ 
	public static String encodeToBase64( byte[] input ) throws IOException {
		CharArrayWriter caw = new CharArrayWriter();
		Base64OutputStream b64os = new Base64OutputStream( caw );
		b64os.write( input );
		b64os.close();
		return caw.toString();
	}

	/**
	 * Decode a 7 bit ASCII into byte[];
	 */ 
	public static byte[] decodeFromBase64( String input ) throws IOException {
		CharArrayReader car = new CharArrayReader( input.toCharArray() );
		Base64InputStream b64is = new Base64InputStream( car );
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		StreamUtil.pipe( b64is, baos );
		return baos.toByteArray();
	}

	// Like String#substring, but returns an empty string if startIndex is beyond the end
	// and clamps endIndex to the length of the string.
	public static String subString( String source, int startIndex, int endIndex ) {
		// Negative startIndex, or a startIndex greater than the clamped endIndex, still throws
		// from String.substring.
		if ( startIndex >= source.length() )
			return "";
		if ( endIndex >= source.length() )
			endIndex = source.length();
		return source.substring( startIndex, endIndex );
	}

	/**
	 * Trims text in the middle if {@link String#length()} is greater than <code>maxLen</code>. 
	 * 
	 * @param maxLen Maximum length, must be at least 5 chars  
	 */
	public static String trimInMiddle( String input, int maxLen ) {
		if ( input.length() > maxLen && maxLen >= 5 ) {
			int middle = maxLen >> 1;
			return new StringBuffer()
					.append( input.substring( 0, middle ) )
					.append( "..." )
					.append( input.substring( input.length() - (maxLen - middle - 3) ) )
					.toString();
		}
		return input;
	}
	
	/**
	 * Counts occurrences of a given Character. The method takes care
	 * if matches are inside quotes ("").
	 * 
	 * @param haystack Source for counting
	 * @param needle Character to count
	 * @param ignoreQuoted <code>true</code> if occurrences inside quotes should ignored. 
	 * 
	 * @return Number of occurrences or <code>0</code> if none. 
	 */
	public static int countCharacter(String haystack, char needle, boolean ignoreQuoted) {
		if (haystack == null || haystack.length() == 0)
			return 0;
		
		char CHAR_QUOTE = '"';
		boolean inQuote = false;
		int result = 0;
		
		for (int i=0; i < haystack.length(); i++) {
			char c = haystack.charAt(i);
			
            
			// When ignoreQuoted is true, each '"' toggles the quote state and is never counted itself,
			// even if needle is '"'. An unclosed quote excludes the rest of the string.
			if (ignoreQuoted && c == CHAR_QUOTE) {
				inQuote = ! inQuote;
				continue;
			}
			
			if (inQuote || c != needle)
				continue;
			
			result ++;
		}
		
		return result;
	}

	/**
	 * Reverse characters of a string.
	 * 
	 * @param s The original String
	 */
	public static final String reverse( final String s ) {
		return new StringBuffer( s ).reverse().toString();
	}
	

	/**
	 * Removes a single character from string.
	 * 
	 * @param s The original String
	 * @param c Character to remove
	 * 
	 * @return A new String if character is found or original String if character wasn't found
	 */
	public static final String removeChar(final String s, final char c) {
		// When c is absent, the same String instance is returned.
		if ( s.indexOf(c) < 0)
			return s;
		
		StringBuffer sb = new StringBuffer( s.length() );
		for (int i=0; i < s.length();i++) {
			char _c = s.charAt( i );
			if ( _c == c )
				continue;
			sb.append( _c );
		}
		return sb.toString();
	}
	
	/**
	 * Removes all characters which are not in valid charset.
	 * 
	 * @param s The original String
	 * @param allowedChars Set of allowed characters 
	 */
	public static final String filter( final String s, final String allowedChars ) {
		
		// Kept characters stay in their original order. A null s or allowedChars throws
		// NullPointerException.
		StringBuffer sb = new StringBuffer(s.length());
		
		for (int i=0; i < s.length();i++) {
			char _c = s.charAt( i );
			if ( allowedChars.indexOf(_c) >= 0 )
				sb.append( _c );
		}
		
		return sb.toString();
	}
	
}
