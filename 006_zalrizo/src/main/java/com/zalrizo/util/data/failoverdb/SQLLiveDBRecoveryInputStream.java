package com.zalrizo.util.data.failoverdb;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Recovery input stream that waits until the requested number of bytes
 * becomes available in the underlying stream before reading them.
 *
 */
/* package */ class SQLLiveDBRecoveryInputStream implements ISQLDBRecoveryInputStream {

  /** Stream that provides the recovery data */
  private DataInputStream stream_;

  // visible across threads
  private volatile boolean waitForMoreBytes_ = true;

  /** Number of bytes known to be available and not yet consumed */
  private int available_;

  /**
   * Constructor. Creates a new instance of live DB recovery stream.
   *
   * @param   stream  DataInputStream to read from.
   */
  public SQLLiveDBRecoveryInputStream(DataInputStream stream) {
    stream_ = stream;
  }

  /**
   * Sets DataInputStream for recover.
   */
  public void setStream(DataInputStream stream) {
    stream_ = stream;
  }

  /**
   * Stops waiting for more bytes in the stream.
   *
   */
  public void closeStream() {
    // Only ends waiting; the underlying stream is left open.
    waitForMoreBytes_ = false;
  }

  /**
   * Polls available() once a second until numBytes are there, then counts them as consumed. For
   * example, with 10 available, readLong leaves 2. After closeStream it stops waiting and the read
   * goes ahead with whatever is present.
   */
  private void waitForBytes(int numBytes) throws IOException {
    while (waitForMoreBytes_ && (available_ < numBytes)) {
      available_ = stream_.available();
      if (available_ < numBytes) {
        try {
          Thread.currentThread().sleep(1000);
        } catch(Exception e) {
          // do nothing
        }
      }
    }
    available_ -= numBytes;
  }

  /**
   * @see DataInputStream#readInt
   */
  public int readInt() throws IOException {
    waitForBytes(4);
    return stream_.readInt();
  }

  /**
   * @see DataInputStream#readLong
   */
  public long readLong() throws IOException {
    waitForBytes(8);
    return stream_.readLong();
  }

  /**
   * @see DataInputStream#readByte
   */
  public byte readByte() throws IOException {
    waitForBytes(1);
    return stream_.readByte();
  }

  /**
   * @see DataInputStream#readBoolean
   */
  public boolean readBoolean() throws IOException {
    waitForBytes(1);
    return stream_.readBoolean();
  }

  /**
   * @see DataInputStream#readShort
   */
  public short readShort() throws IOException {
    waitForBytes(2);
    return stream_.readShort();
  }

  /**
   * @see DataInputStream#readFloat
   */
  public float readFloat() throws IOException {
    waitForBytes(4);
    return stream_.readFloat();
  }

  /**
   * @see DataInputStream#readUTF
   */
  public String readUTF() throws IOException {
    // peek at the length prefix, wait for the whole string, then reread it
    stream_.mark(2);
    waitForBytes(2);
    int length = stream_.readUnsignedShort();
    // After reset, readUTF reads the 2 prefix bytes again plus the body, so for a length of 5 it
    // waits for 7 bytes.
    waitForBytes(2 + length);
    stream_.reset();
    return stream_.readUTF();
  }
}
