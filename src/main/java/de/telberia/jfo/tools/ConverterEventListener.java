/*
 * Receives each progress event a Converter fires during run().
 */
package de.telberia.jfo.tools;

import java.util.EventListener;

public interface ConverterEventListener extends EventListener {
	public void processConverterEvent(ConverterEvent evt);
	
}
