/*
 * Copies an input stream to an output stream through a 32 KB buffer until read returns -1; neither
 * stream is flushed or closed here.
 */
package de.telberia.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {
  private final static int bufferSize = 32 * 1024;
  public static void pipe(final InputStream in, final OutputStream out) throws IOException {
    final byte[] buffer = new byte[bufferSize];
    int read;
    while ((read = in.read(buffer)) >= 0) {
      if (read < bufferSize) {
        out.write(buffer, 0, read);
      } else {
        out.write(buffer);
      }
    }
  }

  private StreamUtil() {
  }
}
