package de.telberia.jfo.tools;

import de.telberia.io.StreamUtil;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;

public class NativeCmdImageTranscode extends ImageTranscoder {

	private String[] inputFormats;
	private String outputFormat;
	private String command;

	/**
	 * 
	 * @param inputFormat
	 *            The supported format by the transcoder without the "."
	 * @param outputFormat
	 *            The format to be transcoded to without the "."
	 * @param command
	 *            the native command. In this command, use "?I" or "?i" for the
	 *            name of the input file and "?O" or "?o" for the outputfile. 
	 *                                
	 */
	public NativeCmdImageTranscode(String inputFormat, String outputFormat, String command) {
		this(new String[] { inputFormat }, outputFormat, command);
	}

	/**
	 * 
	 * @param inputFormat
	 *            The supported formats by the transcoder without the "."
	 * @param outputFormat
	 *            The format to be transcoded to without the "."
	 * @param command
	 *            the native command. In this command, use "?I" or "?i" for the
	 *            name of the input file and "?O" or "?o" for the outputfile.
	 *             
	 */
	public NativeCmdImageTranscode(String[] inputFormat, String outputFormat, String command) {
		super();
		this.inputFormats = inputFormat;
		this.outputFormat = outputFormat;
		this.command = command;
	}

	/* (non-Javadoc)
	 * @see de.telberia.jfo.tools.ImageTranscoder#getOutputFormat()
	 */
	public String getOutputFormat() {
		return this.outputFormat;
	}

	/* (non-Javadoc)
	 * @see de.telberia.jfo.tools.ImageTranscoder#getInputFormats()
	 */
	public String[] getInputFormats() {
		return this.inputFormats;
	}
	
	public String getCommand() {
		return command;
	}
	
	public boolean isReady() {
		// Ready only with a command, at least one input format and an output format.
		return (command != null) && (inputFormats != null && inputFormats.length > 0) &&  (outputFormat != null);
	}
	
	public String toString() {
		return "Native command:" + getCommand();
	}

	/* (non-Javadoc)
	 * @see de.telberia.jfo.tools.ImageTranscoder#doTranscode(java.lang.String, java.lang.String, de.telberia.jfo.tools.ImageDescriptor)
	 */
	protected synchronized void doTranscode(String pathToInputFile, String pathToOutputFile, ImageDescriptor discriptor) {
		StringTokenizer stok = new StringTokenizer(command, "?");
		StringBuffer cmdString = new StringBuffer();

		if (stok.hasMoreTokens())
			cmdString.append(stok.nextToken());

		while (stok.hasMoreTokens()) {
			String token = stok.nextToken();
			if (token.length() < 1)
				continue;

			switch (token.charAt(0)) {
			case 'I':
			case 'i':
				cmdString.append(pathToInputFile);
				break;

			case 'O':
			case 'o':
				cmdString.append(pathToOutputFile);
				break;
			}
			cmdString.append(token.substring(1));
		}

		try {
			// Runtime.exec(String) splits the command at whitespace and uses no shell, so paths
			// with spaces become separate arguments and pipes or redirection are not available.
			Process process = Runtime.getRuntime().exec(cmdString.toString());
			drain(process.getInputStream());
			drain(process.getErrorStream());
			int exitCode = process.waitFor();
			if (exitCode != 0)
				LogUtil.logError(JFOConfig.instance().getLogger(), "Native command failed while converting picture",
						new IOException("Native command exited with code " + exitCode));
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			LogUtil.logError(JFOConfig.instance().getLogger(), "Interrupted while converting picture", ex);
		} catch (IOException ex) {
			LogUtil.logError(JFOConfig.instance().getLogger(), "IOException while converting picture", ex);
		}
	}

	private static void drain(final InputStream in) {
		Thread t = new Thread() {
			public void run() {
				byte[] buf = new byte[4096];
				try {
					while (in.read(buf) != -1) {
					}
				} catch (IOException ignore) {
				} finally {
					try {
						in.close();
					} catch (IOException ignore) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/* (non-Javadoc)
	 * @see de.telberia.jfo.tools.ImageTranscoder#doTranscode(java.io.InputStream, java.io.OutputStream, de.telberia.jfo.tools.ImageDescriptor)
	 */
	protected void doTranscode(InputStream inputStream, OutputStream outputStream, ImageDescriptor descriptor) {
		// write the input to a temporary file, transcode it and pipe the result to the output
		File tmpFile = null;
		try {
			tmpFile = File.createTempFile("jfo-image", "." + getInputFormats()[0]);
			// The temporary file is also deleted in the finally block; deleteOnExit applies if
			// that delete does not succeed.
			tmpFile.deleteOnExit();
			OutputStream out = new BufferedOutputStream(new FileOutputStream(tmpFile));
			try {
				StreamUtil.pipe(inputStream, out);
			} finally {
				out.close();
			}
			
			String converted = transcodeFile(tmpFile.toString(), false, descriptor);
			InputStream r = new BufferedInputStream(new FileInputStream(converted));
			try {
				StreamUtil.pipe(r, outputStream);
			} finally {
				r.close();
			}
			new File(converted).delete();

			
		} catch (IOException ex) {
			LogUtil.logError(JFOConfig.instance().getLogger(), "Couldn't convert an image file", ex);
		} finally {
			try {
				tmpFile.delete();
			} catch(Exception ignore) {
			}
		}
	}
}
