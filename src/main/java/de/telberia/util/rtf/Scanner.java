/*
 * Splits a raw RTF byte stream into tokens: control words with a numeric parameter, control
 * symbols, hex-escaped characters, braces and runs of text. One shared Token object is refilled on
 * each readToken call, so a caller must take what it needs before the next read. One byte of
 * look-ahead is kept in preview between calls, and nextByte, skipBytes and skipCharacter use it
 * first. On '{' the scanner moves into a child ScannerState and on '}' back to the parent. Each
 * returned token is stamped with the current state.
 */
package de.telberia.util.rtf;

import de.telberia.util.CharBuffer;

import java.io.IOException;
import java.io.InputStream;

public class Scanner implements TokenInput
{
	private InputStream rtfStream;
	private Token nextToken = new Token();
	private int preview = -1;
	private byte[] textPrimaryBuffer = new byte[1024];
	private CharBuffer controlBuffer = new CharBuffer();
	private ScannerState currentState;

	/**
	 * After a backslash, these characters form a one-character control symbol rather than a
	 * control word.
	 */
	final static String singleControls = "\\~{}_-*";

	///////////////////////////////////////////////////////////////////////////

	public Scanner (InputStream rtfStream)
	throws IOException
	{
		this(rtfStream, new ScannerState());
	}

	public Scanner (InputStream rtfStream, ScannerState state)
	throws IOException
	{
		this.rtfStream = rtfStream;
		this.currentState = state;
	}

	public Token readToken()
	throws IOException
	{
		readNextToken();
		nextToken.state = currentState;
		return nextToken;
	}

	public ScannerState getState()
	{
		return currentState;
	}

	public void skipCharacters (int count)
	throws IOException
	{
		// Each round skips one character as skipCharacter counts it: a plain byte or a whole \'hh
		// escape.
		for (int i = 0; i < count; skipCharacter(), i++)
		{
			;
		}
	}

	public void skipBytes (long count)
	throws IOException
	{
		if (count < 1)
		{
			return;
		}
		// A byte held in preview was already read from the stream, so it counts as one of the
		// skipped bytes.
		if (preview != -1)
		{
			--count;
			preview = -1;
		}
		while (count > 0)
		{
			long skipped = rtfStream.skip(count);
			// Skipping stops early when the stream reports that nothing was skipped, for example
			// at the end of input.
			if (skipped == 0)
			{
				break;
			}
			count -= skipped;
		}
	}

	private void readNextToken()
	throws IOException
	{
		int c = nextByte();

		if (c == -1)
		{
			// EOF
			nextToken.type = Token.TYPE_NULL;
			return;
		}

		switch (c)
		{
		case '\\':
			readControl();
			break;

		case '{':
			// open brace
			nextToken.type = Token.TYPE_BRACE_OPEN;
			// The state changes before readToken stamps the token, so an opening brace carries the
			// inner state and a closing brace the outer one.
			currentState = currentState.childState();
			break;

		case '}':
			// close brace
			nextToken.type = Token.TYPE_BRACE_CLOSED;
			currentState.leave();
			currentState = currentState.parentState;
			break;

		default:
			readText(c);
			break;
		}
	}

	private void readControl()
	throws IOException
	{
		int c = readByteFromSrc();
		if (c == -1)
		{
			// EOF
			nextToken.type = Token.TYPE_NULL;
			return;
		}

		if (singleControls.indexOf((char) c) >= 0)
		{
			// control symbol
			nextToken.type = Token.TYPE_ESCAPE_CHARACTER;
			nextToken.controlNr = c;
			return;
		}

		switch (c)
		{
		case 0x27:
			// The two bytes after \' are read as hex digits, so \'e4 gives 14*16+4 = 228.
			char hex1 = (char) readByteFromSrc();
			char hex2 = (char) readByteFromSrc();
			// hex encoded character \'hh
			nextToken.type = Token.TYPE_ANSICODE;
			nextToken.controlNr = Character.digit(hex1, 16) * 16 + Character.digit(hex2, 16);
			return;

		default:
			controlBuffer.reset();
			controlBuffer.append((char) c);
			// This loop reads the stream directly, so a line break ends the run of letters instead
			// of being dropped.
			preview = rtfStream.read();
			while (preview != -1 && Character.isLetter((char) preview))
			{
				controlBuffer.append((char) preview);
				preview = rtfStream.read();
			}
			// 0x2D is '-'. A minus right after the letters starts a negative parameter.
			boolean negative = (preview == 0x2D);
			int number = 0;
			if (negative)
			{
				preview = readByteFromSrc();
			}
			// A word without a parameter gets 1, so a toggle such as \b counts as on. \b0 gives 0
			// and controlBool false.
			if (negative == false && !Character.isDigit((char) preview))
			{
				// control word without numeric parameter
				number = 1;
			}
			else
			{
				while (Character.isDigit((char) preview))
				{
					// Example: "\fs-24 " gives the letters "fs", then the digits 2 and 4 build 24,
					// which is negated to -24, and the trailing space is consumed.
					number = number * 10 + Character.getNumericValue((char) preview);
					preview = rtfStream.read();
				}
				if (negative)
				{
					number = -number;
				}
			}
			// One space or line break after a control word is its delimiter and is consumed. Any
			// other byte stays in preview to start the next token.
			if (preview == 0x20 || preview == 0x0A || preview == 0x0D)
			{
				preview = -1; // the space delimiter belongs to the control word
			}
			// control word
			nextToken.type = Token.TYPE_CONTROL;
			nextToken.control = controlBuffer.toString();
			nextToken.controlBool = (number != 0);
			nextToken.controlNr = number;
			return;
		}
	}

	/**
	 * Collects bytes until a brace, a backslash or the end of the stream; the stopping byte stays
	 * in preview to start the next token. Line breaks inside the text are already dropped by
	 * readByteFromSrc.
	 */
	private void readText(int c)
	throws IOException
	{
		// text
		nextToken.type = Token.TYPE_TEXT;
		nextToken.text.reset();
		textPrimaryBuffer[0] = (byte) c;
		int i = 1;
		preview = readByteFromSrc();
		while (preview != -1)
		{
			if (preview == 0x7B || preview == 0x7D || preview == 0x5C || preview == 0x0A || preview == 0x0D)
			{
				nextToken.text.write(textPrimaryBuffer, 0, i);
				return;
			}
			textPrimaryBuffer[i++] = (byte) preview;
			// When the buffer is full, its 1024 bytes are flushed into the token's text and
			// filling restarts at index 0.
			if (i == textPrimaryBuffer.length)
			{
				nextToken.text.write(textPrimaryBuffer);
				i = 0;
			}
			preview = readByteFromSrc();
		}
		nextToken.text.write(textPrimaryBuffer, 0, i);
	}

	int nextByte() throws IOException
	{
		// A byte held in preview is returned and cleared first; otherwise the next byte is read
		// with line breaks dropped.
		if (preview == -1)
		{
			return readByteFromSrc();
		}

		int b = preview;
		preview = -1;
		return b;
	}

	private int readByteFromSrc() throws IOException
	{
		int c = rtfStream.read();
		// Bytes 10 and 13, which are LF and CR, are skipped, as RTF ignores raw line breaks in its
		// content.
		while (c == 10 || c == 13)
		{
			c = rtfStream.read();
		}
		return c;
	}

	private void skipCharacter()
	throws IOException
	{
		final int c = (preview != -1 ? preview : readByteFromSrc());
		preview = -1;
		// After a backslash, only a \'hh escape is skipped as a whole, three more bytes in all.
		// Any other byte is left in preview and a message is printed to standard error.
		if (c == 0x5C)
		{
			preview = readByteFromSrc();
			if (preview == 0x27)
			{
				readByteFromSrc();
				readByteFromSrc();
				preview = -1;
			}
			else
			{
				System.err.println("Expecting text to skip character");
			}
		}
	}
}
