/*
 * Wraps a native session info table that keeps the last reset timestamp and the inbound and
 * outbound sequence numbers, each stored with a timestamp and optionally with a uniform message
 * id. Every public method forwards to a private native overload with the inherited nativeHandle_,
 * so the table must already be configured and opened or created, as main does. Sequence number
 * reads return the int and fill a caller-supplied MutableLong. No method here is synchronized,
 * unlike writeMessage in JNIFdbMessageTable.
 */
package com.zalrizo.eltrader.engine.filedb.jni;

import com.zalrizo.eltrader.engine.filedb.ELTFdbException;
import com.zalrizo.eltrader.engine.filedb.IELTFdbSessionInfoTable;
import com.zalrizo.eltrader.engine.filedb.IELTFdbTableConfig;
import com.zalrizo.util.mutabletypes.MutableLong;

public class JNIFdbSessionInfoTable
  extends JNIFdbTable
  implements IELTFdbSessionInfoTable
{
  /**
   * The abstract hooks of JNIFdbTable, declared here again so that the native bindings belong to
   * this class.
   */
  protected native void initialize();
  protected native void uninitialize(long nativeHandle);
  protected native void setConfig(long nativeHandle, IELTFdbTableConfig config) throws ELTFdbException;
  protected native boolean doesExist(long nativeHandle) throws ELTFdbException;
  protected native void create(long nativeHandle) throws ELTFdbException;
  protected native void open(long nativeHandle, int mode) throws ELTFdbException;
  protected native void close(long nativeHandle) throws ELTFdbException;

  public void writeLastResetTimestamp(long resetTimestamp)
    throws ELTFdbException
  {
    writeLastResetTimestamp(nativeHandle_, resetTimestamp);
  }
  private native void writeLastResetTimestamp(long nativeHandle, long resetTimestamp)
    throws ELTFdbException;
  
  public void writeInMsgSeqNum(int inMsgSeqNum, long timestamp)
    throws ELTFdbException
  {
    writeInMsgSeqNum(nativeHandle_, inMsgSeqNum, timestamp);
  }
  private native void writeInMsgSeqNum(long nativeHandle, int inMsgSeqNum, long timestamp)
    throws ELTFdbException;

  /**
   * Same as writeInMsgSeqNum but also passes a uniform message id in the same native call.
   */
  public void writeInMsgSeqNumAndUniformId(int inMsgSeqNum, long timestamp, int uniformMessageId)
    throws ELTFdbException
  {
    writeInMsgSeqNumAndUniformId(nativeHandle_, inMsgSeqNum, timestamp, uniformMessageId);
  }
  private native void writeInMsgSeqNumAndUniformId(long nativeHandle, int inMsgSeqNum, long timestamp, int uniformMessageId)
    throws ELTFdbException;
  
  public void writeOutMsgSeqNum(int outMsgSeqNum, long timestamp)
    throws ELTFdbException
  {
    writeOutMsgSeqNum(nativeHandle_, outMsgSeqNum, timestamp);
  }
  private native void writeOutMsgSeqNum(long nativeHandle, int outMsgSeqNum, long timestamp)
    throws ELTFdbException;

  /**
   * Outbound counterpart of writeInMsgSeqNumAndUniformId, with the same argument order.
   */
  public void writeOutMsgSeqNumAndUniformId(int outMsgSeqNum, long timestamp, int uniformMessageId)
    throws ELTFdbException
  {
    writeOutMsgSeqNumAndUniformId(nativeHandle_, outMsgSeqNum, timestamp, uniformMessageId);
  }
  private native void writeOutMsgSeqNumAndUniformId(long nativeHandle, int outMsgSeqNum, long timestamp, int uniformMessageId)
    throws ELTFdbException;
  
  public long readLastResetTimestamp()
    throws ELTFdbException
  {
    return readLastResetTimestamp(nativeHandle_);
  }
  private native long readLastResetTimestamp(long nativeHandle)
    throws ELTFdbException;
  
  /**
   * writtenAt must be a caller-owned MutableLong; it is passed to native code along with the int
   * result, so it can report when the value was written.
   */
  public int readInSeqNum(MutableLong writtenAt)
    throws ELTFdbException
  {
    return readInSeqNum(nativeHandle_, writtenAt);
  }
  private native int readInSeqNum(long nativeHandle, MutableLong writtenAt)
    throws ELTFdbException;

  public int readOutSeqNum(MutableLong writtenAt)
    throws ELTFdbException
  {
    return readOutSeqNum(nativeHandle_, writtenAt);
  }
  private native int readOutSeqNum(long nativeHandle, MutableLong writtenAt)
    throws ELTFdbException;

  /**
   * The public name differs from the native one; this getLastUniformMessageId is declared
   * separately from the one in JNIFdbMessageTable because JNI binds native methods per class.
   */
  public int readUniformMessageId()
    throws ELTFdbException
  {
    return getLastUniformMessageId(nativeHandle_);
  }
  private native int getLastUniformMessageId( long nativeHandle ) throws ELTFdbException;

  /**
   * Harness: configures a table with three replica roots, opens or creates it, writes in 10 at
   * 123, out 20 at 456 and reset 789, then prints what the reads return and closes.
   */
  public static void main(String[] args) {
    try {
      IELTFdbTableConfig config = new IELTFdbTableConfig() {
        private String dbRoot_ = "C:\\TEMP\\";
        private String tableName_ = "session";
        // The anonymous class's instance initializer fills all three slots after this field
        // initializer runs, so every replica root is non-null when getReplicasDbRoots is called.
        private String[] ReplicasDbRoots_ = new String[3];
	{
          ReplicasDbRoots_[0] = "C:\\TEMP\\0\\";
          ReplicasDbRoots_[1] = "C:\\TEMP\\1\\";
          ReplicasDbRoots_[2] = "C:\\TEMP\\2\\";
	}
        public String getDbRoot() {
          return dbRoot_;
        }
        public String[] getReplicasDbRoots() {
          return ReplicasDbRoots_;
        }

        public String getTalbeName() {
          return tableName_;
        }
      };
      
      JNIFdbSessionInfoTable sessionInfoTable = new JNIFdbSessionInfoTable();
      sessionInfoTable.setConfig(config);
      
      boolean exists = sessionInfoTable.doesExist();
      System.out.println("sessionInfoTable.doesExist(...) = " + exists);
      if (exists) {
	sessionInfoTable.open(1);
      } else {
        sessionInfoTable.create();
      }
      
      System.out.println("sessionInfoTable.writeInMsgSeqNum(...)");
      sessionInfoTable.writeInMsgSeqNum( 10, 123L );
      System.out.println("sessionInfoTable.writeOutMsgSeqNum(...)");
      sessionInfoTable.writeOutMsgSeqNum( 20, 456L );
      System.out.println("sessionInfoTable.writeLastResetTimestamp(...)");
      sessionInfoTable.writeLastResetTimestamp( 789L );
      
      // One MutableLong is reused for both sequence number reads and printed after each.
      MutableLong wirittenAt = new MutableLong(0L);
      int seqNum;
      long timestamp;
      
      System.out.println("sessionInfoTable.readInSeqNum(...)");
      seqNum = sessionInfoTable.readInSeqNum(wirittenAt);
      System.out.println("seqNum="+seqNum+", wirittenAt="+wirittenAt);
      System.out.println("sessionInfoTable.readOutSeqNum(...)");
      seqNum = sessionInfoTable.readOutSeqNum(wirittenAt);
      System.out.println("seqNum="+seqNum+", wirittenAt="+wirittenAt);
      
      System.out.println("sessionInfoTable.readLastResetTimestamp(...)");
      timestamp = sessionInfoTable.readLastResetTimestamp();
      System.out.println("timestamp="+timestamp);
      
      sessionInfoTable.close();
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }
  
  
}
