/*
 * Keeps a sequence of serialized Java objects in one random-access file and reads them back by
 * position. Each record is a 4-byte length followed by the object's serialized bytes. An in-memory
 * array of record start offsets lets getObject seek straight to a record without scanning. On
 * construction the offsets are rebuilt by walking the length prefixes of an existing file. The
 * file handle is opened lazily on first use and shared by all reads and writes, which synchronize
 * on it.
 */
package de.telberia.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;

public class FileObjectStorage {
  /**
   * The offset array grows in steps of this size, so the 33rd append enlarges it from 32 to 64
   * slots.
   */
  private final static int idxBlockSize = 32;
  private File storageFile = null;
  private RandomAccessFile access = null;
  private boolean deleteOnFinalize = false;
  // Build in index for fast access
  private long[] index = new long[idxBlockSize];
  private int indexSize = 0;

  public FileObjectStorage() throws IOException {
    // File.createTempFile creates an empty file, so createIndex finds no records, and the file is
    // marked for deletion in finalize.
    this(File.createTempFile("objStore", "dd"), true);
  }

  public FileObjectStorage(File file) {
    storageFile = file;
    createIndex();
  }

  public FileObjectStorage(File file, boolean deleteOnFinalize) {
    this(file);
    setDeleteOnFinalize(deleteOnFinalize);
  }

  public File getStorageFile() {
    return storageFile;
  }

  public void setDeleteOnFinalize(boolean state) {
    deleteOnFinalize = state;
  }

  public synchronized void appendObject(final Object o) throws IOException {
    final RandomAccessFile file = getAccess();
    synchronized (file) {
      // A new record always starts at the current end of the file, so earlier offsets in the index
      // stay valid.
      final long objPos = file.length();
      final byte[] bytes = object2bytes(o);
      file.seek(objPos);
      // writeInt stores the length big-endian in 4 bytes; createIndex and getObject both rely on
      // this prefix to find record boundaries.
      file.writeInt(bytes.length);
      file.write(bytes);

      addToIndex(objPos);
    }
  }

  public Object getObject(final int idx) {
    // Valid indices are 0 to indexSize - 1; with an empty store every index is rejected.
    if (idx < 0 || idx >= indexSize) {
      throw new IndexOutOfBoundsException("Index must be between [0...+" + (indexSize - 1) + "]");
    }
    try {
      final RandomAccessFile file = getAccess();
      final Object result;
      synchronized (file) {
        file.seek(index[idx]);
        int len = file.readInt();
        byte[] bytes = new byte[len];
        file.read(bytes);
        result = bytes2object(bytes);
      }
      return result;
    } catch (Exception e) {
      // Any read or deserialization failure is printed and reported as a null result.
      e.printStackTrace();  // TODO handle exception
      return null;
    }
  }

  public Iterator getIterator() {
    return new Iterator() {
      int idx = 0;
      public void remove() {
        throw new UnsupportedOperationException();
      }

      public boolean hasNext() {
        // Reads indexSize on every call, so objects appended during iteration are also returned.
        return idx < indexSize;
      }

      public Object next() {
        return getObject(idx++);
      }
    };
  }

  /**
   * Effizienteste Methode um die Objekte zu löschen. Achuntg: Alle Zugriffe auf die
   * Objekte vorher einstellen.
   */
  public synchronized void clear() {
    // Resets the index to an empty 32-slot array before deleting the file; the next append reopens
    // and recreates the file through getAccess.
    index = new long[idxBlockSize];
    indexSize = 0;
    try {
      if (access != null) {
        access.close();
        access = null;
      }
      storageFile.delete();
    } catch (Exception e) {
      e.printStackTrace(); // TODO handle exeption
    }
  }

  protected RandomAccessFile getAccess() throws FileNotFoundException {
    if (access == null) {
      access = new RandomAccessFile(storageFile, "rw");
    }
    return access;
  }

  protected byte[] object2bytes(Object o) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ObjectOutputStream objOut = new ObjectOutputStream(out);
    objOut.writeObject(o);
    objOut.close();
    return out.toByteArray();
  }

  protected Object bytes2object(byte[] bytes) throws IOException {
    ObjectInputStream objIn = new ObjectInputStream(new ByteArrayInputStream(bytes));
    try {
      return objIn.readObject();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  protected void finalize() throws Throwable {
    if (access != null) try {
      access.close();
      access = null;
    } catch (Exception e) {
    }

    // Only a store created with deleteOnFinalize set, such as one from the no-argument
    // constructor, removes its file here.
    if (deleteOnFinalize) try {
      storageFile.delete();
    } catch (Exception e1) {
    }

    super.finalize();
  }

  /**
   * Creates the index for the objects from the storage file.
   */
  protected final synchronized void createIndex() {
    // Walks the file from offset 0, records each record start, then skips the length read from
    // that prefix; for records of lengths 10 and 20 the offsets are 0 and 14.
    index = new long[idxBlockSize];
    indexSize = 0;
    if (storageFile == null || !storageFile.exists()) {
      return;
    }
    try {
      final RandomAccessFile file = getAccess();
      file.seek(0);
      synchronized (file) {
        // Search for all objects in file
        while (file.getFilePointer() < file.length()) {
          addToIndex(file.getFilePointer());
          file.skipBytes(file.readInt());
        }
      }
    } catch (IOException e) {
      e.printStackTrace(); // TODO handle exception
    }
  }

  private void addToIndex(final long objPos) {
    // Grows the array only when it is full, copying the old offsets into an array 32 slots larger.
    if (indexSize >= index.length) {
      final long oldIndex[] = index;
      index = new long[oldIndex.length + idxBlockSize];
      System.arraycopy(oldIndex, 0, index, 0, oldIndex.length);
    }
    index[indexSize++] = objPos;
  }
}
