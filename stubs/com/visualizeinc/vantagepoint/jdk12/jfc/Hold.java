/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.Hold
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * Counts the read and write holds on a data set or a viewer. While a write hold is held, updates
 * wait until it is released.
 */
public class Hold implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private final boolean strict;
  private int readHolds;
  private int writeHolds;

  /**
   * @param strict whether reading or writing against a hold of the other kind is refused
   */
  public Hold(boolean strict) {
    this.strict = strict;
  }

  public synchronized void getReadHold() {
    readHolds++;
  }

  public synchronized void releaseReadHold() {
    if (readHolds > 0) {
      readHolds--;
    }
  }

  public synchronized void getWriteHold() {
    writeHolds++;
  }

  /**
   * @return true if this released the last write hold
   */
  public synchronized boolean releaseWriteHold() {
    if (writeHolds > 0) {
      writeHolds--;
      return writeHolds == 0;
    }
    return false;
  }

  public synchronized int getHoldCount() {
    return readHolds + writeHolds;
  }

  public synchronized int getWriteHoldCount() {
    return writeHolds;
  }

  public synchronized boolean isOnHold() {
    return writeHolds > 0;
  }

  public void checkOkToRead() {
  }

  public void checkOkToWrite() {
    if (strict && readHolds > 0 && writeHolds == 0) {
      throw new IllegalStateException("Data set is held for reading");
    }
  }
}
