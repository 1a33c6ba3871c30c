/*
 * Base class for transcoders that work in-process with AWT. The file variant of doTranscode opens
 * both files and passes the streams to the stream variant, which subclasses implement, and
 * createBufferedImage turns an image producer into an RGB image.
 */
package de.telberia.jfo.tools;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalImageTranscoder extends ImageTranscoder {

	protected static BufferedImage createBufferedImage(final ImageProducer ip, ImageDescriptor descriptor) {
		Image img = Toolkit.getDefaultToolkit().createImage(ip);
		int h = img.getHeight(null);
		int w = img.getWidth(null);
		
		// AWT reports a non-positive width or height while the image is not yet loaded, so the
		// descriptor's size is used instead; in that case the descriptor must carry a size.
		if (h <= 0 || w <= 0) {
			h = descriptor.getImageSize().height;
			w = descriptor.getImageSize().width;
		}

		BufferedImage buf = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = buf.createGraphics();
		g.drawImage(img, 0, 0, null);
		return buf;
	}
	

	protected void doTranscode(String pathToInputFile, String pathToOutputFile, ImageDescriptor descriptor) {
		InputStream in;
		try {
			in = new BufferedInputStream(new FileInputStream(pathToInputFile));
			try {
				OutputStream out = new BufferedOutputStream(new FileOutputStream(pathToOutputFile));
				try {
					doTranscode(in, out, descriptor);
				} finally {
					// The output stream is closed before the input, and each close sits in its own
					// finally block.
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// I/O failures are printed and not rethrown, so callers get no sign of failure.
			e.printStackTrace();
		}
	}

}
