package de.telberia.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes the bytes given to it as Base64 text to a writer, without line breaks. The last group is
 * padded when the stream is closed; the writer itself stays open.
 */
public class Base64OutputStream extends OutputStream {

	static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	private final Writer writer;
	private int buffer = 0;
	private int count = 0;

	public Base64OutputStream(Writer writer) {
		this.writer = writer;
	}

	public void write(int b) throws IOException {
		buffer = (buffer << 8) | (b & 0xff);
		if (++count == 3) {
			writeGroup(4);
			buffer = 0;
			count = 0;
		}
	}

	/**
	 * Writes the pending bytes with padding. The writer is flushed, not closed.
	 */
	public void close() throws IOException {
		if (count > 0) {
			buffer <<= 8 * (3 - count);
			writeGroup(count + 1);
			for (int i = count; i < 3; i++)
				writer.write('=');
			buffer = 0;
			count = 0;
		}
		writer.flush();
	}

	/** Writes the first n of the four characters for the 24 bits in the buffer. */
	private void writeGroup(int n) throws IOException {
		for (int i = 0; i < n; i++)
			writer.write(ALPHABET.charAt((buffer >> (18 - 6 * i)) & 0x3f));
	}
}
