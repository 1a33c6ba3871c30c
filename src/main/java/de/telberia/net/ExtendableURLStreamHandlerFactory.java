package de.telberia.net;

import de.telberia.net.protocol.DataURLStreamHandler;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Adds the protocols of de.telberia.net.protocol to those of the JRE. Every other protocol is
 * answered with null, so the JRE's own handler stays in use.
 */
public class ExtendableURLStreamHandlerFactory implements URLStreamHandlerFactory {

	private static final ExtendableURLStreamHandlerFactory defaultFactory = new ExtendableURLStreamHandlerFactory();

	public static ExtendableURLStreamHandlerFactory getDefaultFactory() {
		return defaultFactory;
	}

	public URLStreamHandler createURLStreamHandler(String protocol) {
		if (DataURLStreamHandler.PROTOCOL.equalsIgnoreCase(protocol))
			return new DataURLStreamHandler();
		return null;
	}
}
