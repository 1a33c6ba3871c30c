/*
 * Wraps the OutputStream given at construction as the target for writing RTF tokens one at a time.
 */
package de.telberia.util.rtf;

import java.io.OutputStream;

public class RTFWriter
{
	private OutputStream out;

	///////////////////////////////////////////////////////////////////////////

	public RTFWriter (OutputStream out)
	{
		this.out = out;
	}

	public void write (Token token)
	{
	}
}
