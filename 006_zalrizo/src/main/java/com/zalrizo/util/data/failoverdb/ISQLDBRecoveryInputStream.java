package com.zalrizo.util.data.failoverdb;

import java.io.IOException;

/**
 * Read side of the recovery data. Each read follows DataInputStream semantics, so values must be
 * read back in the same order and types they were written.
 */
public interface ISQLDBRecoveryInputStream {
  
  /**
   * @see DataInputStream#readInt()
   */
  public int readInt() throws IOException;
  
  /**
   * @see DataInputStream#readLong()
   */
  public long readLong() throws IOException;
  
  /**
   * @see DataInputStream#readUTF()
   */
  public String readUTF() throws IOException;
  
  /**
   * @see DataInputStream#readByte()
   */
  public byte readByte() throws IOException;
  
  /**
   * @see DataInputStream#readBoolean()
   */
  public boolean readBoolean() throws IOException;
  
  /**
   * @see DataInputStream#readShort()
   */
  public short readShort() throws IOException;

  /**
   * @see DataInputStream#readFloat()
   */
  public float readFloat() throws IOException;
  
  /**
   * Closes the stream.
   *
   */
  public void closeStream();

}
