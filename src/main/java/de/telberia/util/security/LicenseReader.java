/*
 * Reads a line-based license text stream into a set of lower-cased product names that isLicensed
 * later queries. The first two lines are hex-decoded and then decoded with a fixed byte key. Their
 * decoded texts, joined together, form the key for every later non-empty line, and each such line
 * decodes to one product name. The constructor reads the stream and closes it, so an instance is
 * complete once it is built.
 */
package de.telberia.util.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public final class LicenseReader
{
	/**
	 * Names are stored in lower case so lookups ignore case; a name listed twice is stored once.
	 */
	private Set products = new HashSet();

	public LicenseReader(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line = reader.readLine();
		String p1 = new String(decrypt(getFromHexString(line), "PUBLIC".getBytes()));
		line = reader.readLine();
		String p2 = new String(decrypt(getFromHexString(line), "PUBLIC".getBytes()));
		// The key for product lines is the bytes of p1 followed directly by the bytes of p2.
		byte[] key = new StringBuffer().append(p1).append(p2).toString().getBytes();
		while (reader.ready())
		{
			line = reader.readLine();
			if (line == null)
				break;
			// Blank lines are skipped, so they add no empty product name.
			if (line.length() <= 0)
				continue;
			line = new String(this.decrypt(this.getFromHexString(line), key));
			this.products.add(line.toLowerCase());
		}
		in.close();
	}

	public boolean isLicensed(String product)
	{
		// Lower-casing the query here matches the lower-cased stored names, so "Editor" and
		// "EDITOR" give the same answer.
		return this.products.contains(product.toLowerCase());
	}

	private byte[] getFromHexString(String hexString)
	{
		// Empty or odd-length text yields an empty array, which decrypt returns unchanged.
		// Otherwise each pair of hex digits becomes one byte, so "0aFF" gives {10, -1}.
		if ((hexString.length() < 1) || ((hexString.length() % 2) != 0))
			return "".getBytes();
		byte[] ret = new byte[hexString.length() / 2];
		for (int i = 0; i < ret.length; i++)
		{
			char c1 = hexString.charAt(i * 2);
			char c2 = hexString.charAt(i * 2 + 1);
			ret[i] = (byte)Integer.parseInt(new StringBuffer().append(c1).append("").append(c2).toString(), 16);
		}
		return ret;
	}

	private byte[] decrypt(byte[] code, byte[] key)
	{
		if ((code == null) || (code.length < 2))
			return code;
		byte[] ret = new byte[code.length];
		System.arraycopy(code, 0, ret, 0, code.length);
		// Swaps each adjacent pair of bytes; an odd trailing byte stays in place, e.g. {1,2,3}
		// becomes {2,1,3}.
		for (int i = 0; i < code.length - 1; i += 2)
		{
			byte tmp = ret[i];
			ret[i] = ret[(i + 1)];
			ret[(i + 1)] = tmp;
		}
		// Turns the bytes into a running sum, e.g. {2,1,3} becomes {2,3,6}. Each step uses the
		// already-updated previous byte.
		for (int i = 1; i < ret.length; i++)
			ret[i] = (byte)(ret[i] + ret[(i - 1)]);
		int ikey = 0;
		// Subtracts i times the key byte at i modulo the key length; byte 0 is never changed
		// because i is 0.
		for (int i = 0; i < code.length; i++)
		{
			ret[i] = (byte)(ret[i] - i * key[ikey]);
			ikey++;
			if (ikey == key.length)
				ikey = 0;
		}
		return ret;
	}
}
