package de.telberia.util;

import java.util.HashMap;
import java.util.Map;

class ParameterScanner {
	String	string;
	int		index				= 0;
	boolean	lowercaseKeys 		= false;

	/**
	 * Constructor of the parser.
	 * 
	 * @param paramString
	 *            the string to be decoded.
	 */
	ParameterScanner(String paramString, boolean lowercaseKeys) {
		string = paramString;
		this.lowercaseKeys = lowercaseKeys;
	}

	/**
	 * This method decodes the pairs of (key;value) results. If a token is not followed by a '=' character it is skipped and considered as syntax error. Values may be enclosed
	 * in single or double quotes.
	 * 
	 * @return the key-value pairs as result.
	 */
	public Map parseParameter() {
		Map map = new HashMap();
		try {
			while (index < string.length()) {
				String key = readKey();
				if (key == null) {
					// end is reached and no new token was read. End parsing
					return map;
				}
				String result = nextToken();
				if (result == null) {
					// end is reached and no new token was read. End parsing
					return map;
				}
				if (lowercaseKeys) 
					key = key.toLowerCase();
				map.put(key, result);
			}
		} catch (IndexOutOfBoundsException e) { // do nix. Used to detect EOF
		}
		return map;
	}

	/**
	 * Reads tokens until a '=' follows. Throws an IndexOutOfBoundsException, if EOF was reached before '=' was found.
	 */
	private String readKey() throws IndexOutOfBoundsException {
		String result = null;
		while (result == null) {
			result = nextToken();
			skipWhiteSpaces();
			if (string.charAt(index) != '=') {
				result = null;
				continue;
			}
			index++;
		}
		return result;
	}

	/**
	* Parses the next token from the current position.
	* @return the token
	*/
	private String nextToken() throws IndexOutOfBoundsException {
		skipWhiteSpaces();
		char delimiter = string.charAt(index);
		if (delimiter != '\'' && delimiter != '"') {
			delimiter = '\u0000';
		}
		if (delimiter != 0) {
			// we have a boundary or quote char to match
			// find the closing enclosing
			int startPos = index + 1;
			index = string.indexOf(delimiter, startPos);
			if (index < 0) {
				index = string.length();
				return string.substring(startPos);
			}
			return string.substring(startPos, index++);
		}
		// read token until either whitespace or a '=' follows
		int start = index;
		while (index < string.length() && !Character.isWhitespace(string.charAt(index)) && string.charAt(index) != '=') {
			index++;
		}
		return (string.substring(start, index));
	}

	/**
	 * Skips whitespaces and increases the counter until there is a token char.
	 */
	private void skipWhiteSpaces() throws IndexOutOfBoundsException {
		while (Character.isWhitespace(string.charAt(index))) {
			index++;
		}
	}
}
