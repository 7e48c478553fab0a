/*
 * Holds a message to be added and sent: four optional addressing and delivery fields, then the
 * required datafeed flag and message text. It converts the message to and from a BER SEQUENCE.
 * decode clears all fields, reads them in declaration order and limits the user and firm ids to 30
 * and the text to 640 in length. It rejects a missing required field or a leftover tag that
 * belongs to this type. encode writes the fields last to first, each optional one under its
 * context tag; a field counts as present exactly when it is non-null.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Tag;

public class AmpMessageAdd extends com.solnero.asn1j.runtime.Asn1Type {

  /**
   * The ids and displayMode use primitive context tags [1], [2] and [3] and timeToSend the
   * constructed tag [4]; toDatafeed and messageText carry universal tags 1 and 4.
   */
  protected AmpUserId toUserId; /* optional */
  protected AmpFirmId toFirmId; /* optional */
  protected AmpDisplayMode displayMode; /* optional */
  protected AmpDateTime timeToSend; /* optional */
  protected AmpBoolean toDatafeed;
  protected AmpBCMsgText messageText;

  public AmpMessageAdd () {
  }

  public AmpMessageAdd (
    AmpUserId toUserId, 
    AmpFirmId toFirmId, 
    AmpDisplayMode displayMode, 
    AmpDateTime timeToSend, 
    AmpBoolean toDatafeed, 
    AmpBCMsgText messageText
  ) {
    this.toUserId = toUserId;
    this.toFirmId = toFirmId;
    this.displayMode = displayMode;
    this.timeToSend = timeToSend;
    this.toDatafeed = toDatafeed;
    this.messageText = messageText;
  }

  public AmpMessageAdd (
    AmpBoolean toDatafeed, 
    AmpBCMsgText messageText
  ) {
    this.toDatafeed = toDatafeed;
    this.messageText = messageText;
  }

  /**
   * Every optional field except timeToSend is wrapped unconditionally, so after this constructor
   * hasToUserId, hasToFirmId and hasDisplayMode all return true and those fields are encoded.
   */
  public AmpMessageAdd (
    byte			toUserId_val [],
    byte			toFirmId_val [],
    int				displayMode_val,
    AmpDateTime timeToSend,
    boolean			toDatafeed_val,
    byte			messageText_val []
  ) {
    this.toUserId = new AmpUserId(toUserId_val);
    this.toFirmId = new AmpFirmId(toFirmId_val);
    this.displayMode = new AmpDisplayMode(displayMode_val);
    this.timeToSend = timeToSend;
    this.toDatafeed = new AmpBoolean(toDatafeed_val);
    this.messageText = new AmpBCMsgText(messageText_val);
  }

  public AmpMessageAdd (
    boolean			toDatafeed_val,
    byte			messageText_val []
  ) {
    this.toDatafeed = new AmpBoolean(toDatafeed_val);
    this.messageText = new AmpBCMsgText(messageText_val);
  }

  /**
   * Called at the start of decode so that optional fields absent from the input end up null rather
   * than keeping earlier values.
   */
  public void init() {
    this.toUserId = null;
    this.toFirmId = null;
    this.displayMode = null;
    this.timeToSend = null;
    this.toDatafeed = null;
    this.messageText = null;
  }

  public AmpUserId getToUserId() {
    return toUserId;
  }

  public void setToUserId(AmpUserId toUserId_val) {
    this.toUserId = toUserId_val;
  }

  public void setToUserId(byte toUserId_val []) {
    this.toUserId = new AmpUserId(toUserId_val);
  }

  public boolean hasToUserId() {
    return toUserId != null;
  }

  public AmpFirmId getToFirmId() {
    return toFirmId;
  }

  public void setToFirmId(AmpFirmId toFirmId_val) {
    this.toFirmId = toFirmId_val;
  }

  public void setToFirmId(byte toFirmId_val []) {
    this.toFirmId = new AmpFirmId(toFirmId_val);
  }

  public boolean hasToFirmId() {
    return toFirmId != null;
  }

  public AmpDisplayMode getDisplayMode() {
    return displayMode;
  }

  public void setDisplayMode(AmpDisplayMode displayMode_val) {
    this.displayMode = displayMode_val;
  }

  public void setDisplayMode(int displayMode_val) {
    this.displayMode = new AmpDisplayMode(displayMode_val);
  }

  public boolean hasDisplayMode() {
    return displayMode != null;
  }

  public AmpDateTime getTimeToSend() {
    return timeToSend;
  }

  public void setTimeToSend(AmpDateTime timeToSend_val) {
    this.timeToSend = timeToSend_val;
  }

  public boolean hasTimeToSend() {
    return timeToSend != null;
  }

  public AmpBoolean getToDatafeed() {
    return toDatafeed;
  }

  public void setToDatafeed(AmpBoolean toDatafeed_val) {
    this.toDatafeed = toDatafeed_val;
  }

  public void setToDatafeed(boolean toDatafeed_val) {
    this.toDatafeed = new AmpBoolean(toDatafeed_val);
  }

  public AmpBCMsgText getMessageText() {
    return messageText;
  }

  public void setMessageText(AmpBCMsgText messageText_val) {
    this.messageText = messageText_val;
  }

  public void setMessageText(byte messageText_val []) {
    this.messageText = new AmpBCMsgText(messageText_val);
  }

  public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer _aBuf,
    boolean _explicit, int _implicitLength) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

    int _elemLen;

    // With _explicit the SEQUENCE tag is matched here; otherwise _implicitLength comes from the
    // caller, and a -9999 length leads to the end-of-contents match at the end.
    if (_explicit) { _elemLen = matchTag(_aBuf, Asn1Tag.SEQUENCE);
    } else { _elemLen = _implicitLength;; }

    init();

    // Save current decode position
    com.solnero.asn1j.runtime.Asn1BerDecodeContext _decodeCtxt =
      new com.solnero.asn1j.runtime.Asn1BerDecodeContext(_aBuf, _elemLen);

    com.solnero.asn1j.runtime.IntHolder _elemLenHolder =
      new com.solnero.asn1j.runtime.IntHolder();

    // toUserId
    if (_decodeCtxt.matchElemTag((short)128,(short)0,1, _elemLenHolder, true)) {
      toUserId = new AmpUserId(); 
      toUserId.decode(_aBuf, false, _elemLenHolder.value);
      // Example: a 31-byte user id decodes, then fails the 0 to 30 check and throws
      // Asn1ConsVioException carrying 31, so the rest of the message is not read.
      if (toUserId.getLength() < 0 ||
        toUserId.getLength() > 30) {
        throw new com.solnero.asn1j.runtime.Asn1ConsVioException("toUserId.getLength()", toUserId.getLength());
      }
    }

    // toFirmId
    if (_decodeCtxt.matchElemTag((short)128,(short)0,2, _elemLenHolder, true)) {
      toFirmId = new AmpFirmId(); 
      toFirmId.decode(_aBuf, false, _elemLenHolder.value);
      // The firm id has the same limit of 30.
      if (toFirmId.getLength() < 0 ||
        toFirmId.getLength() > 30) {
        throw new com.solnero.asn1j.runtime.Asn1ConsVioException("toFirmId.getLength()", toFirmId.getLength());
      }
    }

    // displayMode
    if (_decodeCtxt.matchElemTag((short)128,(short)0,3, _elemLenHolder, true)) {
      // Primitive [3], so no end-of-contents check follows, unlike timeToSend under constructed
      // [4].
      displayMode = new AmpDisplayMode(); 
      displayMode.decode(_aBuf, false, _elemLenHolder.value);
    }

    // timeToSend
    if (_decodeCtxt.matchElemTag((short)128,(short)32,4, _elemLenHolder, true)) {
      timeToSend = new AmpDateTime(); 
      timeToSend.decode(_aBuf, false, _elemLenHolder.value);
      // An indefinite-length [4] wrapper is closed here, after timeToSend has read its contents.
      if (_elemLenHolder.value == -9999)
        matchTag(_aBuf, Asn1Tag.EOC);; 
    }

    // toDatafeed
    if (_decodeCtxt.matchElemTag((short)0,(short)0,1, _elemLenHolder, false)) {
      // Example of a rejected order: [2] followed by [1] reads [2] as toFirmId, the [1] then fails
      // every later optional match and this one, and decode throws Asn1MissingRequiredException.
      toDatafeed = new AmpBoolean(); 
      toDatafeed.decode(_aBuf, true, _elemLenHolder.value);
    } else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(_aBuf);
    }

    // messageText
    if (_decodeCtxt.matchElemTag((short)0,(short)0,4, _elemLenHolder, false)) {
      messageText = new AmpBCMsgText(); 
      messageText.decode(_aBuf, true, _elemLenHolder.value);
      // The text limit of 640 is checked after the text has been decoded.
      if (messageText.getLength() < 0 ||
        messageText.getLength() > 640) {
        throw new com.solnero.asn1j.runtime.Asn1ConsVioException("messageText.getLength()", messageText.getLength());
      }
    } else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(_aBuf);
    }

    // Leftover bytes starting with any of the six field tags mean a repeated or misplaced field
    // and throw Asn1SeqOrderException; any other tag is left unread.
    if (!_decodeCtxt.expired()) {
      // Decode next tag and verify it's in the wrong sequence
      com.solnero.asn1j.runtime.Asn1Tag _nextTag = _aBuf.peekTag();


      if (_nextTag.equals((short)128,(short)0,1)||
          _nextTag.equals((short)128,(short)0,2)||
          _nextTag.equals((short)128,(short)0,3)||
          _nextTag.equals((short)128,(short)32,4)||
          _nextTag.equals((short)0,(short)0,1)||
          _nextTag.equals((short)0,(short)0,4))
        throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
    }
    if (_explicit && _elemLen == -9999) matchTag(_aBuf, Asn1Tag.EOC);;
  }

  public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer _aBuf, boolean _explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
    int _encodedLen = 0;
    

    // Required fields are written first because encoding runs in reverse of the decode order. They
    // are encoded explicitly with their universal tags and without a null check, so toDatafeed and
    // messageText must be set before encode. The 30 and 640 limits that decode enforces are not
    // checked here; keeping within them is up to the caller.
    _encodedLen += messageText.encode(_aBuf, true);


    _encodedLen += toDatafeed.encode(_aBuf, true);

    // Optional fields follow in reverse declaration order, and only timeToSend gets a constructed
    // tag, matching what decode expects.
    if (timeToSend != null) {
      
      int _stageLen = 0;
    
      _stageLen = timeToSend.encode(_aBuf, false);
      _encodedLen += _stageLen;
    
      _stageLen = _aBuf.encodeTagAndLength((short)128,(short)32, 4, _stageLen);
      _encodedLen += _stageLen;
    }
    
    if (displayMode != null) {
      
      int _stageLen = 0;
    
      _stageLen = displayMode.encode(_aBuf, false);
      _encodedLen += _stageLen;
    
      // Example: a display mode with 1 byte of contents gets a 2-byte [3] header, adding 3 to
      // _encodedLen.
      _stageLen = _aBuf.encodeTagAndLength((short)128,(short)0, 3, _stageLen);
      _encodedLen += _stageLen;
    }
    
    if (toFirmId != null) {
      
      int _stageLen = 0;
    
      _stageLen = toFirmId.encode(_aBuf, false);
      _encodedLen += _stageLen;
    
      _stageLen = _aBuf.encodeTagAndLength((short)128,(short)0, 2, _stageLen);
      _encodedLen += _stageLen;
    }
    
    if (toUserId != null) {
      
      int _stageLen = 0;
    
      _stageLen = toUserId.encode(_aBuf, false);
      _encodedLen += _stageLen;
    
      _stageLen = _aBuf.encodeTagAndLength((short)128,(short)0, 1, _stageLen);
      _encodedLen += _stageLen;
    }
    
    // Without _explicit only the contents length is returned and the caller writes the enclosing
    // tag.
    if (_explicit) {
      _encodedLen += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _encodedLen);
    }

    return _encodedLen;
  }

  /**
   * Fields are printed in declaration order, each one level deeper, and absent ones are left out.
   */
  public void print(java.io.PrintStream _aOut, String _aTag, int _level) {
    indent(_aOut, _level);
    _aOut.println(_aTag + " {");

    if (toUserId != null)
      toUserId.print(_aOut, "toUserId", _level+1);

    if (toFirmId != null)
      toFirmId.print(_aOut, "toFirmId", _level+1);

    if (displayMode != null)
      displayMode.print(_aOut, "displayMode", _level+1);

    if (timeToSend != null)
      timeToSend.print(_aOut, "timeToSend", _level+1);

    if (toDatafeed != null)
      toDatafeed.print(_aOut, "toDatafeed", _level+1);

    if (messageText != null)
      messageText.print(_aOut, "messageText", _level+1);

    indent(_aOut, _level);
    _aOut.println("}");
  }

}
