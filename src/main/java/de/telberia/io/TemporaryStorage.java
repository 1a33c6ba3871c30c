/*
 * Holds one block of temporary data, either in memory or in a temporary file, chosen by the mode.
 * newOutputStream discards any earlier data and returns a buffered stream to write into.
 * getInputStream then reads back what was written, so the output stream must be flushed or closed
 * first. dispose drops the data and deletes any temporary file.
 */
package de.telberia.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TemporaryStorage {
  public final static int MODE_MEMORY = 0;
  public final static int MODE_FILE = 1;
  private int mode;
  private String tempFileDirectory = null;
  private File fileOutput;
  private ByteArrayOutputStream memoryOutput;

  public TemporaryStorage(int type) {
    setMode(type);
  }

  public TemporaryStorage(String tempFileDirectory) {
    this(MODE_FILE, tempFileDirectory);
  }

  public TemporaryStorage(int type, String tempFileDirectory) {
    this(type);
    this.tempFileDirectory = tempFileDirectory;
  }


  public int getMode() {
    return mode;
  }

  public void setMode(final int mode) {
    this.mode = mode;
  }

  public OutputStream newOutputStream() throws IOException {
    // Each new output stream replaces the previous content, deleting an earlier temporary file
    // first.
    dispose();
    switch (mode) {
      case MODE_FILE:
        fileOutput = createTempFile();
        return new BufferedOutputStream(new FileOutputStream(fileOutput));
      // Any mode other than MODE_FILE falls back to memory storage.
      default:
        memoryOutput = new ByteArrayOutputStream();
        return new BufferedOutputStream(memoryOutput);
    }
  }

  public InputStream getInputStream() throws IOException {
    // Calling this before newOutputStream, or after dispose, throws an exception.
    if (fileOutput == null && memoryOutput == null) {
      throw new RuntimeException();
    } else if (fileOutput != null) {
      return new BufferedInputStream(new FileInputStream(fileOutput));
    } else {
      return new ByteArrayInputStream(memoryOutput.toByteArray());
    }
  }

  public void dispose() {
    try {
      // When no file was created, fileOutput is null and the exception from this call is caught,
      // so dispose works in either mode.
      fileOutput.delete();
    } catch (Exception e) {
    }
    fileOutput = null;
    memoryOutput = null;
  }

  private File createTempFile() throws IOException {
    return tempFileDirectory == null
        ? File.createTempFile("temporary", "dd")
        : File.createTempFile("temporary", "dd", new File(tempFileDirectory));
  }
}
