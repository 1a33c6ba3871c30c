package de.telberia.jfo.tools;

import java.awt.Dimension;

/**
 * 
 * Used in jfo to describe the created image to the transcoder
 */
public class ImageDescriptor {

	/**
	 * Fallback size used when a decoded image reports no width or height.
	 */
	private Dimension imageSize;

	/**
	 * @param imageSize the imageSize to set
	 */
	public void setImageSize(Dimension imageSize) {
		this.imageSize = imageSize;
	}

	/**
	 * @return image size
	 */
	public Dimension getImageSize() {
		return imageSize;
	}

	
}
