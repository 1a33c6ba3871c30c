/*
 * Parses a data URL on the first connect and keeps its type and decoded bytes, which
 * getInputStream and getContentType then serve; later connects return at once.
 */
package de.telberia.net.protocol;

import de.telberia.util.Strings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * Connection to a URL of the form <code>data:[&lt;type&gt;][;base64],&lt;data&gt;</code>
 * (RFC 2397). A missing type is text/plain.
 */
public class DataURLConnection extends URLConnection {

	private String contentType;
	private byte[] data;

	public DataURLConnection(URL url) {
		super(url);
	}

	/**
	 * Parses the URL into its type and data.
	 */
	public void connect() throws IOException {
		if (connected) return;
		String spec = url.toExternalForm();
		int comma = spec.indexOf(',');
		if (comma < 0)
			throw new IOException("No ',' in data URL");
		// For data:text/plain,a%20b the header is text/plain and the content is a%20b; only the
		// first comma splits, so later commas stay in the data.
		String header = spec.substring(spec.indexOf(':') + 1, comma);
		String content = spec.substring(comma + 1);
		boolean base64 = header.endsWith(";base64");
		if (base64)
			header = header.substring(0, header.length() - ";base64".length());
		contentType = (header.length() == 0) ? "text/plain" : header;
		data = base64 ? Strings.decodeFromBase64(content)
		              : URLDecoder.decode(content.replace("+", "%2B"), "ISO-8859-1").getBytes("ISO-8859-1");
		connected = true;
	}

	public InputStream getInputStream() throws IOException {
		connect();
		return new ByteArrayInputStream(data);
	}

	public String getContentType() {
		try {
			connect();
		} catch (IOException e) {
			// A URL without a comma gives null here, since this method can't throw.
			return null;
		}
		return contentType;
	}

}
