/*
 * Collects the constants for the MQ gate and its connections: sentinel values, configuration
 * property names and default values. The property names double as the labels
 * ELTMqConnectionConfig.toString prints, and the sentinels mark settings left unset.
 */
package com.zalrizo.eltrader.engine.mq;

/**
 * Constants declaration
 */
public class ELTMqDefs {

  /**
   * No valid port or interval is negative, so -1 serves as "not set"; ELTMqGate leaves
   * MQEnvironment.port untouched when the port equals UNSPECIFIED_PORT.
   */
  public static final int UNSPECIFIED_PORT = -1;
  /**
   * ELTMqConnectionConfig's update methods test for this value to decide whether to inherit an
   * interval from the gate.
   */
  public static final int UNSPECIFIED_TIMEOUT = -1;
  public static final int UNSPECIFIED_FIX_TAG = 0;
  public static final int DISABLE_MQ_TRACING = 0;
  /**
   * ELTMqGate schedules the error queue pinger only when the ping interval differs from this
   * value.
   */
  public static final int DO_NOT_PING = 0;
  public static final int DO_NOT_USE_DEDICATED_QM = -1;
  /**
   * Trace levels run from 1 to 5; DISABLE_MQ_TRACING (0) lies below that range.
   */
  public static final int MIN_MQ_TRACE_LEVEL = 1;
  public static final int MAX_MQ_TRACE_LEVEL = 5;
  
  public static final String CFG_MQ_GATE = "MQGate"; 
  /** Implementation class a gate connection's MessageConverter names to carry FIXML only */
  public static final String FIXML_ONLY_MESSAGE_CONVERTER_IMPL = "com.zalrizo.eltrader.engine.fix.fixml.FIXMLConverter";
  public static final String CFG_HOST = "host";
  public static final String CFG_PORT = "port";
  public static final String CFG_CHANNEL = "channel";
  public static final String CFG_Q_MANAGER = "qManager";
  public static final String CFG_USER_ID = "user";
  public static final String CFG_USER_PASSWORD = "password";
  public static final String CFG_MQ_TRACE_LEVEL = "mqTraceLevel";
  public static final String CFG_MQ_PUT_TIMESTAMP_TAG = "mqPutTimestampTag";
  
  public static final String CFG_CONNECTION = "Connection";
  public static final String CFG_NAME = "name";
  public static final String CFG_CORRELATION_ID = "correlationId";
  public static final String CFG_READ_QUEUE = "readQueue";
  public static final String CFG_WRITE_QUEUE = "writeQueue";
  public static final String CFG_ERROR_QUEUE = "errorQueue";
  public static final String CFG_HANDLE_APP_MESSAGES = "handleAppMessages";
  public static final String CFG_HANDLE_ADMIN_MESSAGES = "handleAdminMessages"; 
  public static final String CFG_COPY_MQ_PUT_TIMESTAMP = "copyMqPutTimestamp"; 
  public static final String CFG_WRITER_THREAD_DEDICATED_QM = "writerThreadDedicatedQM"; 
  public static final String CFG_READ_TIMEOUT_INTERVAL = "readTimeoutInterval";
  public static final String CFG_WRITE_RETRY_INTERVAL = "writeRetryInterval";
  public static final String CFG_WRITE_QUEUE_PING_INTERVAL = "writeQueuePingInterval";
  public static final String CFG_PERSISTER_IMPL = "persisterImpl";
  public static final String CFG_PERSISTER_URL = "persisterUrl";

  /**
   * These defaults reuse the sentinels, so an unset port stays unspecified and the trace level
   * defaults to DISABLE_MQ_TRACING.
   */
  public static final int DFLT_PORT = ELTMqDefs.UNSPECIFIED_PORT;
  public static final String DFLT_USER_ID = null;
  public static final String DFLT_USER_PASSWORD = null;
  public static final int DFLT_MQ_TRACE_LEVEL = ELTMqDefs.DISABLE_MQ_TRACING;
  
  public static final boolean DFLT_COMMIT_SENDING = true;
  public static final ELTMqHandleMode DFLT_HANDLE_APP_MESSAGES = ELTMqHandleMode.ON;
  public static final ELTMqHandleMode DFLT_HANDLE_ADMIN_MESSAGES = ELTMqHandleMode.OFF;
  public static final int DFLT_READ_TIMEOUT_INTERVAL = 3000;
  public static final int DFLT_WRITE_RETRY_INTERVAL = 5000;
  /**
   * Equal to DO_NOT_PING, so by default no error queue pinger is scheduled.
   */
  public static final int DFLT_WRITE_QUEUE_PING_INTERVAL = 0;
  public static final boolean DFLT_COPY_MQ_PUT_TIMESTAMP = false;
}
