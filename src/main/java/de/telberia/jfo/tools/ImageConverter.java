/*
 * Transcodes images of one input format by running a native command.
 */
package de.telberia.jfo.tools;

public class ImageConverter extends NativeCmdImageTranscode {

	public ImageConverter(String inputFormat, String outputFormat, String command) {
		super(inputFormat, outputFormat, command);
	}
	
}
