/*
 * Collects characters in an array that grows by copying; size marks the used prefix, which
 * toString copies out.
 */
package de.telberia.util;

import java.io.UnsupportedEncodingException;

/**
 * A growable character buffer.
 */
public class CharBuffer {

	private char[] buffer;
	private int size = 0;
	private byte[] encodingBuffer = new byte[1];

	public CharBuffer() {
		this(32);
	}

	public CharBuffer(int initialCapacity) {
		buffer = new char[initialCapacity];
		size = 0;
	}

	public void append(char c) {
		if (buffer.length == size) {
			// Grows by a fixed 32 slots.
			gainCapacity(32);
		}
		buffer[size++] = c;

	}

	public void append(int c, String encoding) throws UnsupportedEncodingException {
		// Decodes the low byte of c with the named charset through a reused one-element array.
		encodingBuffer[0] = (byte) c;
		append(new String(encodingBuffer, encoding));
	}
	
	public void append(String s) {
		if (s == null || s.length() == 0) {
			return;
		}

		if ((s.length() + size) > buffer.length) {
			// Example: capacity 32, size 30, a 5-char string: 35 > 32, so capacity becomes 32+5+32
			// = 69.
			gainCapacity(s.length() + 32);
		}
		for (int i = 0; i < s.length(); i++) {
			buffer[size++] = s.charAt(i);
		}

	}

	public String toString() {
		return new String(buffer, 0, size);
	}

	public void reset() {
		size = 0;
	}

	public void reset(int targetCapacity) {
		// Shrinks only a larger buffer; contents are dropped either way.
		if (buffer.length > targetCapacity) {
			buffer = null;
			buffer = new char[targetCapacity];
		}
		reset();
	}

	void gainCapacity(int increment) {
		char[] nBuffer = new char[buffer.length + increment];
		System.arraycopy(buffer, 0, nBuffer, 0, size);
		buffer = nBuffer;
	}

}
