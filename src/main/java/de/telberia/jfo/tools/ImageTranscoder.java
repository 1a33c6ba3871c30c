/*
 * Base class for image format converters. Subclasses name their output and input formats and
 * implement both doTranscode variants, one for file paths and one for streams. The public
 * transcode methods log the call and delegate to them. The path-only variant derives an output
 * path by swapping the extension, and can skip the work when the target already exists.
 * canTranscodeFile and canTranscodeFormat decide whether a transcoder fits an input.
 */
package de.telberia.jfo.tools;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ImageTranscoder {

	/**
	 * Package-private, which limits subclasses to this package.
	 */
	ImageTranscoder() {
	}

	public abstract String getOutputFormat();

	public abstract String[] getInputFormats();

	/**
	 * Swaps the last extension for the output format, e.g. pic.bmp with output png gives pic.png;
	 * a path whose last dot is at index 0 keeps the whole path as its base. Returns the derived
	 * path even when transcoding was skipped.
	 */
	public String transcodeFile(String path, boolean skipIfExists, ImageDescriptor descr) {
		int pointPos = path.lastIndexOf('.');
		String newName = path;
		if (pointPos > 0) {
			newName = path.substring(0, pointPos);
		}

		newName += "." + getOutputFormat();

		transcodeFile(path, newName, skipIfExists, descr);
		return newName;
	}

	/**
	 * 
	 * @param path
	 *            path to the input file
	 * @param newPath
	 *            path to the output file
	 */
	public void transcodeFile(String path, String newPath, boolean skipIfExists, ImageDescriptor descriptor) {
		LogUtil.logDebug(JFOConfig.instance().getLogger(), "Transcoding image file " + path + " to " + newPath
				+ " using class " + getClass().getName());
		File newFile = new File(newPath);
		if (skipIfExists && newFile.exists()) {
			return;
		}
		doTranscode(path, newPath, descriptor);
	}

	public void transcodeBytes(InputStream source, OutputStream target, ImageDescriptor descriptor) {
		LogUtil.logDebug(JFOConfig.instance().getLogger(), "Transcoding in memory image using class "
				+ getClass().getName());
		doTranscode(source, target, descriptor);
	}

	/**
	 * Matches by suffix after trimming and lowercasing the path, so " Pic.PNG" matches an input
	 * format of png.
	 */
	public boolean canTranscodeFile(String path) {
		String compPath = path.trim().toLowerCase();

		for (int i = 0; i < getInputFormats().length; i++) {
			if (compPath.endsWith(getInputFormats()[i]))
				return true;
		}
		return false;
	}

	public boolean canTranscodeFormat(String format) {
		for (int i = 0; i < getInputFormats().length; i++) {
			if (format.equalsIgnoreCase(getInputFormats()[i]))
				return true;
		}
		return false;
	}

	public boolean isReady() {
		return true;
	}

	protected abstract void doTranscode(String pathToInputFile, String pathToOutputFile, ImageDescriptor descriptor);

	protected abstract void doTranscode(InputStream inputStream, OutputStream outputStream, ImageDescriptor descriptor);

	/**
	 * Paths shorter than 5 characters give null; otherwise the result is the text after the last
	 * dot, or the last three characters when there is no dot after index 0, e.g. image.jpeg gives
	 * jpeg and imagegif gives gif.
	 */
	protected static String getTypeOfFile(String path) {
		String type = null;
		String compPath = path.trim();
		if (compPath.length() < 5)
			return null;

		int pointPos = compPath.lastIndexOf('.');
		if (pointPos > 0) {
			type = compPath.substring(pointPos + 1);
		} else {
			type = compPath.substring(compPath.length() - 3);
		}

		return type;
	}

}
