/*
 * Wraps a native message log table for Java callers: each public method forwards its arguments,
 * plus the nativeHandle_ inherited from JNIFdbTable, to a private native overload and returns
 * whatever native code produces. Writes hand over one message's metadata together with its wire
 * text and non-metadata text and their lengths. Reads return ELTFdbMessagesData chosen by a time
 * window, a time window plus sequence range, a connection message id range or an explicit id list.
 * As main shows, a caller sets the config, then opens or creates the table, reads or writes, and
 * closes it. The static helpers form a standalone write throughput test.
 */
package com.zalrizo.eltrader.engine.filedb.jni;

import com.zalrizo.eltrader.engine.filedb.ELTFdbException;
import com.zalrizo.eltrader.engine.filedb.ELTFdbMessageTableWalker;
import com.zalrizo.eltrader.engine.filedb.ELTFdbMessagesData;
import com.zalrizo.eltrader.engine.filedb.IELTFdbMessageTable;
import com.zalrizo.eltrader.engine.filedb.IELTFdbTableConfig;
import com.zalrizo.eltrader.message.fieldgroup.ELTIndexedLogFacilityHelper;
import com.zalrizo.util.mutabletypes.MutableLong;

import java.util.Random;

public class JNIFdbMessageTable
  extends JNIFdbTable
  implements IELTFdbMessageTable
{
  /**
   * These implement the abstract hooks of JNIFdbTable; its public setConfig, doesExist, create,
   * open and close call them with nativeHandle_.
   */
  protected native void initialize();
  protected native void uninitialize(long nativeHandle);
  protected native void setConfig(long nativeHandle, IELTFdbTableConfig config) throws ELTFdbException;
  protected native boolean doesExist(long nativeHandle) throws ELTFdbException;
  protected native void create(long nativeHandle) throws ELTFdbException;
  protected native void open(long nativeHandle, int mode) throws ELTFdbException;
  protected native void close(long nativeHandle) throws ELTFdbException;

  /**
   * This is the only synchronized method in the class, so concurrent writers on one table instance
   * are serialized on its monitor while reads are not.
   */
  public synchronized void writeMessage(
    int uniformMessageId, int msgSeqNum, int prevSeqNum,
    int connectionMsgId, long logTimestamp, String msgType,
    boolean isPossDupFlag, boolean isOutOfSequence, String wireMsg,
    String nonMetadataFields)
    throws ELTFdbException
  {
    // A null text field is sent with length 0, e.g. wireMsg null and nonMetadataFields "abc" give
    // lengths 0 and 3; lengths are String.length() counts of UTF-16 chars, not bytes.
    int wireMsgLen = (wireMsg != null) ? wireMsg.length() : 0;
    int nonMetadataFieldsLen = (nonMetadataFields != null) ? nonMetadataFields.length() : 0;
    writeMessage(nativeHandle_,
      uniformMessageId, msgSeqNum, prevSeqNum, connectionMsgId, logTimestamp, msgType, isPossDupFlag, isOutOfSequence,
      wireMsg, wireMsgLen, nonMetadataFields, nonMetadataFieldsLen);
  }
  private native void writeMessage(long nativeHandle,
    int uniformMessageId, int msgSeqNum, int prevSeqNum,
    int connectionMsgId, long logTimestamp, String msgType,
    boolean isPossDupFlag, boolean isOutOfSequence, String wireMsg, int wireMsgLen,
    String nonMetadataFields, int nonMetadataFieldsLen)
    throws ELTFdbException;

  /**
   * Filters by a timestamp window and a sequence number range at once; how the bounds are applied
   * is left to native code.
   */
  public ELTFdbMessagesData readMessages(long startingTime, long endingTime, int beginSeqNum, int endSeqNum)
    throws ELTFdbException
  {
    return readMessages(nativeHandle_, startingTime, endingTime, beginSeqNum, endSeqNum); 
  }
  private native ELTFdbMessagesData readMessages(long nativeHandle, long startingTime, long endingTime, int beginSeqNum, int endSeqNum)
    throws ELTFdbException;

  public ELTFdbMessagesData readMessages(long startingTime, long endingTime)
  throws ELTFdbException {
    return readMessages(nativeHandle_, startingTime, endingTime);
  }
  private native ELTFdbMessagesData readMessages(long nativeHandle, long startingTime, long endingTime)
    throws ELTFdbException;

  /**
   * Overload resolution goes by static argument types: readMessages(0, 10) with int literals lands
   * here as a connection message id range, which is why readingTest casts to long to reach the
   * time window overload.
   */
  public ELTFdbMessagesData readMessages(int lowerConnectionMsgId, int upperConnectionMsgId)
  throws ELTFdbException {
    return readMessages(nativeHandle_, lowerConnectionMsgId, upperConnectionMsgId);
  }
  private native ELTFdbMessagesData readMessages(long nativeHandle, int lowerConnectionMsgId, int upperConnectionMsgId)
    throws ELTFdbException; 

  /**
   * The array must be non-null, since .length is read before the native call; an empty array is
   * sent with length 0.
   */
  public ELTFdbMessagesData readMessages( final int[] connectionMsgIds )
  throws ELTFdbException
  {
    return readMessages(nativeHandle_, connectionMsgIds, connectionMsgIds.length);
  }
  private native ELTFdbMessagesData readMessages(long nativeHandle, int[] connectionMsgIds, int connectionMsgIdsLen)
    throws ELTFdbException;

  /**
   * Returns the int array produced natively for seqNum; excludePossDups is forwarded unchanged.
   */
  public int[] getMessageIds(int seqNum, boolean excludePossDups)
    throws ELTFdbException {
    return getMessageIds(nativeHandle_, seqNum, excludePossDups);
  }
  private native int[] getMessageIds(long nativeHandle, int seqNum, boolean excludePossDups)
    throws ELTFdbException;
  
  public int getLastMessageId(int baseIdOffset)
    throws ELTFdbException
  {
    return getLastMessageId(nativeHandle_, baseIdOffset);
  }
  
  public int getLastSentAppMessageId(String originatingConnName)
  throws ELTFdbException
  {
    return 0;
  }
  private native int getLastMessageId(long nativeHandle, int baseIdOffset)
    throws ELTFdbException; 
  
  /**
   * The MutableLong is handed to native code next to the int result, so it can carry a second
   * value back to the caller.
   */
  public int getLastGoodMsgSeqNum(long startingTime, MutableLong timestamp) 
  throws ELTFdbException 
  {
    return getLastGoodMsgSeqNum(nativeHandle_, startingTime, timestamp);
  }
  private native int getLastGoodMsgSeqNum(long nativeHandle, long startingTime, MutableLong timestamp) 
    throws ELTFdbException;

  /**
   * Both pending bounds take the same startingTime argument and differ only in which native query
   * runs.
   */
  public int getFirstPendingMsgSeqNum(long startingTime) 
  throws ELTFdbException
  {
    return getFirstPendingMsgSeqNum(nativeHandle_, startingTime);
  }
  private native int getFirstPendingMsgSeqNum(long nativeHandle, long startingTime) 
    throws ELTFdbException;

  public int getLastPendingMsgSeqNum(long startingTime) 
  throws ELTFdbException
  {
    return getLastPendingMsgSeqNum(nativeHandle_, startingTime);
  }
  private native int getLastPendingMsgSeqNum(long nativeHandle, long startingTime) 
    throws ELTFdbException;

  public int getLastUniformMessageId()
  throws ELTFdbException {
    return getLastUniformMessageId(nativeHandle_);
  }
  private native int getLastUniformMessageId( long nativeHandle ) throws ELTFdbException;

  /**
   * One helper per table instance, created at construction and exposed through the final
   * getHelper; nothing else in this class uses it.
   */
  protected ELTIndexedLogFacilityHelper helper_ = new ELTIndexedLogFacilityHelper();

  public final ELTIndexedLogFacilityHelper getHelper() { return helper_; }

    /**
     * The walker object itself is passed to native code, which drives the traversal over the table
     * behind nativeHandle_.
     */
    public void walkThrough(ELTFdbMessageTableWalker walkerCallback) throws ELTFdbException {
      walkThrough(nativeHandle_, walkerCallback);
    }
    private native void walkThrough(long nativeHandle, ELTFdbMessageTableWalker walkerCallback) throws ELTFdbException;  

  /**
   * Standalone harness: builds an inline config, opens the table if it exists or creates it
   * otherwise, runs the write throughput test and closes; any Throwable, including a native
   * library that failed to load, is printed rather than rethrown.
   */
  public static void main(String[] args) {
    try {
      // An anonymous config with an empty replica roots array; getTalbeName is the method the
      // interface declares.
      IELTFdbTableConfig config = new IELTFdbTableConfig() {
        private String dbRoot_ = "E:\\TEMP\\Filedb";
        private String tableName_ = "filedb";
        private String[] ReplicasDbRoots_ = new String[0];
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
      
      JNIFdbMessageTable msgTable = new JNIFdbMessageTable();
      // The config is set before doesExist, open or create, matching the order JNIFdbTable relies
      // on to pass it to the native side.
      msgTable.setConfig(config);
      
      boolean exists = msgTable.doesExist();
      System.out.println("msgTable.doesExist(...) = " + exists);
      if (exists) {
	msgTable.open(1);
      } else {
        msgTable.create();
      }
      
      writingPerformanceTest(msgTable); 
      msgTable.close();
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Writes ten messages; e.g. i = 0 writes msgSeqNum 1, prevMsgSeqNum 0, timestamp 20, type
   * "type0" and wire text "wireMsg0".
   */
  private static final void writingTest(JNIFdbMessageTable msgTable) throws ELTFdbException {
    System.out.println("msgTable.writeMessage(...)");

    new Random();
    final String msg = "wireMsg";
    final int length = 10;
    for (int i = 0; i < length; ++i) {
      msgTable.writeMessage(/*uniformMessageId=*/0
          ,/*msgSeqNum=*/i + 1
          ,/*prevMsgSeqNum=*/i
          ,/*connectionMsgId=*/0
        ,/*logTimestamp=*/(long) 20 + i
        ,/*msgType=*/"type"+i
        ,/*isPossDupFlag=*/false
        ,/*isOutOfSequence=*/true
        ,/*wireMsg=*/msg + "" + i
        ,/*nonMetadataFields=*/"nonMetadataFields" + i
      );
    }
  }   

  /**
   * The long casts select the time window overload for 0..10; the loop indexes the timestamps and
   * non-metadata arrays by the messages array's length.
   */
  private static final void readingTest(JNIFdbMessageTable msgTable) throws ELTFdbException {
    System.out.println("msgTable.readMessages(...)");
    ELTFdbMessagesData messagesData = msgTable.readMessages((long) 0, (long) 10);
    System.err.println("\n>>>>>PG>>>>> messagesData = " + messagesData);
    System.err.println("\n>>>>>PG>>>>> messagesData.getMessages() = " + messagesData.getMessages());
    int msgCount = messagesData.getMessages().length;
    for (int i = 0; i < msgCount; ++i) {
      System.out.println("java: timestamp["+i+"] == " + messagesData.getTimestamps()[i]);
      System.out.println("java: msgs[" + i + "] == " + messagesData.getMessages()[i]);
      System.out.println("java: nonMetaFileds[" + i + "] == " + messagesData.getMessagesNonMetadataFields()[i]);
    }
  }

  
  /**
   * Repeats c msgLen times, e.g. (3, 'A') gives "AAA" and msgLen 0 gives an empty string.
   */
  private static final String generateMessage(int msgLen, char c) {
    StringBuffer msgBuffer = new StringBuffer();
    for (int i = 0; i < msgLen; ++i) {
      msgBuffer.append(c);
    }
    return msgBuffer.toString();
  }
  
  /**
   * Note the argument mapping: the wireMsg parameter receives msg (180 'A's) and nonMetadataFields
   * receives wireMsg (120 'B's), so MessageLen is reported as 300.
   */
  private static final void writingPerformanceTest(JNIFdbMessageTable msgTable) throws ELTFdbException {
    final int msgLen = 180;
    final int wireMsgLen = 120;
    final String msg = generateMessage(msgLen, 'A');
    final String wireMsg = generateMessage(wireMsgLen, 'B');
    
    final long startedAt = System.currentTimeMillis();
    final int msgCount = 100000;
    for (int i = 0; i < msgCount; ++i) {
      msgTable.writeMessage(
        /*uniformMessageId=*/0
        ,/*msgSeqNum=*/i + 1
        ,/*prevMsgSeqNum=*/i
        ,/*connectionMsgId=*/0
              ,/*logTimestamp=*/(long) i + 20
              ,/*msgType=*/"asd"
              ,/*isPossDupFlag=*/false
              ,/*isOutOfSequence=*/true
              ,/*wireMsg=*/msg
              ,/*nonMetadataFields=*/wireMsg
              );
    }
    final long endedAt = System.currentTimeMillis();
    
    // Elapsed wall-clock milliseconds for all 100000 writes, measured with currentTimeMillis.
    final long elapsed = endedAt - startedAt;

    System.out.println("MessageLen\tMessages\tTotalTime\tSpeed (msgs/sec)");
    // Speed is integer messages per second: 100000 * 1000 = 100000000 fits in an int, and e.g.
    // 2000 ms elapsed prints 50000.
    System.out.println("" + (msgLen + wireMsgLen) + "\t" + msgCount + "\t" + elapsed + "\t" + (msgCount*1000)/elapsed);

    System.out.println("msgTable.readMessages(...)");
  }  
  
} // class
