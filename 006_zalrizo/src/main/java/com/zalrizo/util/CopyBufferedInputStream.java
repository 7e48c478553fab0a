/*
 * Extends a buffered input stream so that bytes can be served from an injected array before the
 * underlying stream, mirrored into a caller-supplied copy buffer, and counted. Both read methods
 * take injected bytes first, then stream bytes, then copy and count whatever they return. The copy
 * position keeps advancing past the buffer's end, so the caller can learn the true size. Copying
 * is set up with startCopy and toggled with pauseCopy and resumeCopy, and counting is toggled with
 * startCountingBytesRead and stopCountingBytesRead. injectData can be called at any time and
 * replaces any injection still pending.
 */
package com.zalrizo.util;

import com.zalrizo.util.mutabletypes.MutableLong;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents a special input stream that provides a capability to take a copy of the data
 * received from the stream, count the bytes read and inject data to be read before the stream content.
 */
final public class CopyBufferedInputStream extends BufferedInputStream
{
  public CopyBufferedInputStream(InputStream inputStream)
  {
    super(inputStream);
  }

  public CopyBufferedInputStream(InputStream inputStream, int size)
  {
    super(inputStream, size);
  }

  /**
   * Initializes data structures to handle the copy of the data read from this stream.  This method calls
   * startCopy(copyBuffer) with a starting index of zero.
   *
   * @param copyBuffer the buffer into which the copies of the data read from this stream should be placed.
   */
  final public void startCopy(byte[] copyBuffer)
  {
    startCopy(copyBuffer, 0);
  }

  /**
   * Initializes data structures to handle the copy of the data read from this stream.
   *
   * @param copyBuffer the buffer into which the copies of the data read from this stream should be placed.
   * @param startingIndex the index offset of data to be copied in; this is the number of bytes into
   * copyBuffer that have already been filled.
   */
  final public void startCopy(byte[] copyBuffer, int startingIndex)
  {
    copyBuffer_ = copyBuffer;
    startingIndex_ = startingIndex;
    // Copying always restarts at the starting index, overwriting from there on.
    currentIndex_ = startingIndex_;
    isCopying_ = true;
  }

  /**
   * Stop the copying of the data read from this stream; however, you do not lose any data that has already been  copied.
   */
  final public void pauseCopy()
  {
    isCopying_ = false;
  }

  /**
   * Resume the copying of the data read from this stream.  Note that this does not alter the data structures that
   * contain the "partially" copied data.
   */
  final public void resumeCopy()
  {
    isCopying_ = true;
  }

  /**
   * Indicates to other methods that this stream is currently configured to copy the data read from this stream.
   *
   * @return True if a valid copy buffer is prepared to receive any data; false, otherwise.
   */
  final public boolean isCopying()
  {
    // Both conditions are needed: after clearCopy the buffer is null, so resumeCopy alone does not
    // restart copying.
    return (isCopying_ && null != copyBuffer_);
  }

  /**
   * Used to get a reference to the buffer into which the copied data is being placed.
   *
   * @return A valid byte array if the stream is configured to copy in data, or null otherwise.
   */
  final public byte[] getCopyBuffer()
  {
    return copyBuffer_;
  }

  /**
   * Return the buffer into which the copied data is being placed.
   */
  final public byte[] getInputStreamBuffer()
  {
    return copyBuffer_;
  }

  /**
   * Clear all "copy" fields and release any references to a copy buffer.
   */
  final public void clearCopy()
  {
    copyBuffer_ = null;
    startingIndex_ = 0;
    resetCopy();
  }

  /**
   * Resets bytes copied without clearing a number of fields.
   */
  final public void resetCopy()
  {
    // Keeps the buffer and the starting index, so later reads overwrite the copied bytes again
    // from the start.
    currentIndex_ = startingIndex_;
  }

  /**
   * Support resetting and counting the number of bytes read from stream.
   */
  final public boolean isCountingBytesRead()
  {
    return isCountingBytesRead_;
  }

  /**
   * Resets the bytes read counter to zero.
   */
  final public void resetBytesReadCounter()
  {
    // The lock is the MutableLong itself, the same lock both read methods take when they add to
    // the counter.
    synchronized (bytesRead_) {
      bytesRead_.setValue(0);
    }
  }

  /**
   * Start counting the number of bytes read from stream.
   *
   * @param resetCounter - true resets bytes read counter at this point, false continues.
   */
  final public void startCountingBytesRead(boolean resetCounter)
  {
    isCountingBytesRead_ = true;

    if (resetCounter) {
      resetBytesReadCounter();
    }
  }

  /**
   * Stop counting the number of bytes read from stream.
   */
  final public void stopCountingBytesRead()
  {
    isCountingBytesRead_ = false;
  }

  /**
   * Method returns the number of bytes that have been read while copying, starting from the starting index.
   *
   * @return number of bytes copied.
   */
  final public int getBytesCopied()
  {
    // Can exceed the room in the copy buffer, because reads advance the index even when the bytes
    // no longer fit.
    return (currentIndex_ - startingIndex_);
  }

  /**
   * Method returns the number of bytes actually read from stream.
   *
   * @return number of bytes read.
   */
  final public long getBytesRead()
  {
    return bytesRead_.getValue();
  }

  @Override
  final public int read()
    throws IOException
  {
    int data;

    // Integer.MIN_VALUE marks that no injected data is pending. Injected bytes are masked to 0 to
    // 255, so they are never mistaken for end of stream.
    if(Integer.MIN_VALUE != injectedIndex_){
      data = dataToBeInjected_[injectedIndex_++] & 0xFF;
      // Once the last injected byte is served, the injection is dropped and later reads go to the
      // stream.
      if(injectedIndex_ == dataToBeInjected_.length){
          injectedIndex_ = Integer.MIN_VALUE;
          dataToBeInjected_ = null;
        }
    }else{

      data = super.read();
    }
    if(isCopying() == true){
      // This condition could mean that information may be lost if the buffer is reused without being "cleared";
      // however , if objects cannot be stored in the buffer, the current index will still be incremented to
      // provide the caller the size of the "information" read off of the stream.  This allows the caller to
      // create a "sufficiently" sized array and rediscover the stream content in the very rare case of a
      // mis-sized buffer.
      if (currentIndex_ < copyBuffer_.length)
      {
        copyBuffer_[currentIndex_] = (byte)data;
      }

      currentIndex_++;
    }
    // Only real bytes are counted; the -1 end-of-stream result is not.
    if (isCountingBytesRead()&& 0 <= data) {
      synchronized (bytesRead_) {
        bytesRead_.setValue(bytesRead_.getValue()+1);
      }
    }
    return data;
  }

  @Override
  final public int read(byte[] b, int off, int len)
    throws IOException
  {
    int bytesRead = 0;
    // Offset of the first byte delivered to the caller by this call
    final int startOffset = off;
    if(Integer.MIN_VALUE != injectedIndex_){
      // The OR is negative whenever any operand is. That catches a negative offset or length, an
      // offset plus length that overflows, and a range that runs past the end of b.
      if ((off | len | (off + len) | (b.length - (off + len))) < 0)
      {
        throw new IndexOutOfBoundsException();
      }
      if(len == 0)
      {
        return 0;
      }
      // Takes the lesser of len and the injected bytes remaining. With 3 injected bytes left and
      // len 10, 3 are copied, the injection is dropped, and up to 7 more are read from the stream
      // at off + 3.
      int lengthToCopy = (injectedIndex_ + len) > (dataToBeInjected_.length) ? (dataToBeInjected_.length - injectedIndex_) : len;
      System.arraycopy(dataToBeInjected_, injectedIndex_, b, off, lengthToCopy);
      bytesRead = lengthToCopy;
      if(bytesRead == len){
        injectedIndex_ = injectedIndex_+len;
        if(injectedIndex_ == dataToBeInjected_.length){
          injectedIndex_ = Integer.MIN_VALUE;
          dataToBeInjected_ = null;
        }
      }else{
        injectedIndex_ = Integer.MIN_VALUE;
        dataToBeInjected_ = null;
        off = off+ lengthToCopy;
        len = len-lengthToCopy;
        // End of stream here raises EOFException instead of returning the count of injected bytes
        // already placed in b.
        int bytesReadFromStream = super.read(b, off, len);
        if(bytesReadFromStream<0)
        {
          throw new EOFException();
        }
        bytesRead = bytesRead + bytesReadFromStream;

      }
    }else {
      bytesRead = super.read(b, off, len);
      // End of stream is reported as EOFException rather than the -1 that InputStream.read
      // returns.
      if(bytesRead<0){
        throw new EOFException();
      }
    }
    if (isCopying() && bytesRead > 0) {
      // This bounds check works like the read(). If exceeding bound, the "size" is still tracked.
      if (currentIndex_ < copyBuffer_.length) {
        int length = ((currentIndex_ + bytesRead) > copyBuffer_.length) ? (copyBuffer_.length - currentIndex_) : bytesRead;
        // Copies from the caller's original offset, covering injected and stream bytes alike, cut
        // to the room left in the buffer. With an 8-byte buffer, index 6 and 5 bytes read, 2 bytes
        // are copied and the index moves to 11.
        System.arraycopy(b, startOffset, copyBuffer_, currentIndex_, length);
      }
      currentIndex_ += bytesRead;
    }
    if (isCountingBytesRead()&& 0 < bytesRead) {
      synchronized (bytesRead_) {
        bytesRead_.setValue(bytesRead_.getValue()+bytesRead);
      }
    }
    return bytesRead;
  }

  final public void injectData(final byte[] dataToBeInjected){
    if(null != dataToBeInjected && 0 <dataToBeInjected.length){
      dataToBeInjected_ = dataToBeInjected;
      // Null or empty arrays are ignored. The array is kept by reference and read from directly.
      injectedIndex_ = 0;
    }
  }

  /**
   * Shared by both read methods and resetBytesReadCounter, which synchronize on this object when
   * they update it.
   */
  private MutableLong bytesRead_    = new MutableLong();
  private boolean isCountingBytesRead_;
  private boolean isCopying_;
  private byte[] copyBuffer_;
  private int startingIndex_;
  private int currentIndex_;
  private byte[] dataToBeInjected_;
  /**
   * Starts at the no-injection marker, so reads go straight to the stream until injectData is
   * called.
   */
  private int injectedIndex_        = Integer.MIN_VALUE;
}
