package de.telberia.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gives access to byte array buffer of ByteArrayOutputStream
 */
public class ByteArrayBuffer extends ByteArrayOutputStream {
  public ByteArrayBuffer() {
  }

  public ByteArrayBuffer(int initSize) {
    super(initSize);
  }

  /**
   * Returns the internal byte buffer. Keep in mind that the buffer
   * can be bigger than the data size returned by <code>size()</code>.
   */
  public byte[] getBuffer() {
    return buf;
  }

  /**
   * Creates an InputStream to get the content of this buffer.
   */
  public InputStream inputStream() {
    return new InternalInputStream(this);
  }

  private static class InternalInputStream extends InputStream {
    private final ByteArrayBuffer buffer;
    private int counter;

    private InternalInputStream(ByteArrayBuffer o) {
      buffer = o;
      counter = 0;
    }

    public int read() throws IOException {
      if (counter < buffer.size()) {
        // Reads the live buffer and size() on each call, so bytes written after the stream was
        // created are still returned. The mask turns each byte into 0..255, as InputStream
        // requires.
        return buffer.buf[counter++] & 0xFF;
      }
      return -1;
    }
  }
}
