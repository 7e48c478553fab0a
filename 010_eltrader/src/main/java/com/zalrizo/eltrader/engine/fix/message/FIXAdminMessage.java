/*
 * Typed access to the session-level fields of a FIX admin message: each setter and getter reads or
 * writes one FIX tag through the inherited getFieldValue, so callers never handle tag numbers. The
 * two-argument constructor builds the underlying representation from a message type and protocol
 * version via ELTMessageFactory. The no-argument constructor does not set a representation itself,
 * so any accessor relies on one being supplied elsewhere before use.
 */
package com.zalrizo.eltrader.engine.fix.message;

import com.zalrizo.eltrader.engine.fix.FIX;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;

public class FIXAdminMessage extends ELTAdminMessage {

  public FIXAdminMessage() {
  }

  /**
   * The factory picks the representation, and with it the available fields, from both the message
   * type and the protocol version.
   */
  public FIXAdminMessage(String msgType, String protocolVersion) {
    setRep(ELTMessageFactory.createMessageRep(msgType, protocolVersion));
  }

  /**
   * Each setter writes through the field object returned for the tag, so the value lands in the
   * representation set by the constructor.
   */
  public void setTestReqID(String value) {
    getFieldValue(112).setValue(value);  //112 -- TestReqID
  }

  public void setEncryptMethod(char value) {
    getFieldValue(98).setValue(value);  //98 -- EncryptMethod
  }

  public void setHeartBtInt(int value) {
    getFieldValue(108).setValue(value);  //108 -- HeartBtInt
  }

  public void setBeginSeqNum(int value) {
    getFieldValue(7).setValue(value);  //7 -- BeginSeqNo
  }

  public void setEndSeqNum(int value) {
    getFieldValue(16).setValue(value);  //16 -- EndSeqNo
  }
  
  public void setRefSeqNum(int value) {
    getFieldValue(45).setValue(value);  // 45 -- RefSeqNum
  }
  
  public void setText(String value) {
    getFieldValue(58).setValue(value);  //58 -- Text
  }

  public void setNewSeqNo(int value) {
    getFieldValue(36).setValue(value);  //36 -- NewSeqNo
  }
  
  public void setGapFillFlag(boolean value) {
    getFieldValue(123).setValue(value);  //123 -- GapFillFlag
  }
  
  public String testReqID() {
    return getFieldValue(112).stringValue();  //112 -- TestReqID
  }
  
  public char encryptMethod() {
    return getFieldValue(98).charValue();  //98 -- EncryptMethod
  }
  
  public int heartBtInt() {
    return getFieldValue(108).integerValue();  //108 -- HeartBtInt
  }
    
  public int beginSeqNum() {
    return getFieldValue(7).integerValue();  //7 -- BeginSeqNo
  }
  
  public int endSeqNum() {
    return getFieldValue(16).integerValue();  //16 -- EndSeqNo
  }

  public int refSeqNum() {
    return getFieldValue(45).integerValue();  //45 -- RefSeqNum
  }
  
  public String text() {
    return getFieldValue(58).stringValue();  //58 -- Text
  }

  public int newSeqNo() {
    return getFieldValue(36).integerValue();  //36 -- NewSeqNo
  }
  
  /**
   * The message-type check comes first, and && short-circuits, so tag 123 is read only on a
   * sequence reset; any other message type yields false without touching that field.
   */
  public boolean isFillingGap() {
    return msgType().equals(FIX.msgSequenceReset) 
        && getFieldValue(123).booleanValue();  //123 -- GapFillFlag
  }

}
