package de.telberia.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads the bytes that the Base64 text of a reader encodes. White space is skipped, the padding
 * ends the data.
 */
public class Base64InputStream extends InputStream {

	private final Reader reader;
	private int buffer = 0;
	private int available = 0;
	private boolean end = false;

	public Base64InputStream(Reader reader) {
		this.reader = reader;
	}

	public int read() throws IOException {
		while (available < 8 && !end) {
			int c = reader.read();
			if (c < 0 || c == '=') {
				end = true;
			} else if (!Character.isWhitespace((char) c)) {
				int value = Base64OutputStream.ALPHABET.indexOf(c);
				if (value < 0)
					throw new IOException("Invalid Base64 character '" + (char) c + "'");
				buffer = (buffer << 6) | value;
				available += 6;
			}
		}
		if (available < 8)
			return -1;
		available -= 8;
		return (buffer >> available) & 0xff;
	}

	public void close() throws IOException {
		reader.close();
	}
}
