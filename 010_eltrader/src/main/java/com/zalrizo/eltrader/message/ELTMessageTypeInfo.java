/*
 * Plain holder with public mutable fields and no logic: a reader assigns the fields directly, and
 * a null or a bodyLength of 0 marks a value that was not found. The flags 1 and 2 are separate
 * bits, so both fit in one int.
 */
package com.zalrizo.eltrader.message;

/**
 * <code>ELTMessageTypeInfo</code> holds what the protocol reads from the header of a
 * message before the message itself is built: its type, protocol version and body length.
 * Fields that could not be determined stay unset (null or 0).
 */
public class ELTMessageTypeInfo {

  /** flag for administrative (session layer) messages */
  public static final int MSG_FLAG_ADMIN = 1;
  /** flag for application messages */
  public static final int MSG_FLAG_APPLICATION = 2;

  /** message type (FIX tag 35) */
  public String msgType = null;
  /** protocol version (FIX tag 8) */
  public String protocolVersion = null;
  /** body length (FIX tag 9) */
  public int bodyLength = 0;

  public ELTMessageTypeInfo() {
  }
}
