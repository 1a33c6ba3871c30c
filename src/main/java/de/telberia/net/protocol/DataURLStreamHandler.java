/*
 * Supplies the URL stream handler for "data" URLs; each openConnection call returns a new
 * DataURLConnection for the given URL.
 */
package de.telberia.net.protocol;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class DataURLStreamHandler extends URLStreamHandler
{
	public static final String PROTOCOL = "data";
	
	public DataURLStreamHandler()
	{
	}

	protected URLConnection openConnection(URL url)
	{
		return new DataURLConnection(url);
	}

}
