/*
 * Holds a market trade request whose only field, an optional date, travels under primitive context
 * tag [1], and converts it to and from a BER SEQUENCE. decode clears the field, reads it if
 * present and rejects a repeated [1]. encode writes the date ahead of the optional SEQUENCE
 * header, so a request without a date is an empty sequence. print shows the date only when it is
 * set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Tag;

public class AmpMarketTradeReq extends com.solnero.asn1j.runtime.Asn1Type {

  protected AmpDate firstTradeDate; /* optional */

  public AmpMarketTradeReq () {
  }

  public AmpMarketTradeReq (
    AmpDate firstTradeDate
  ) {
    this.firstTradeDate = firstTradeDate;
  }

  /**
   * Wraps a raw long in an AmpDate; how that number maps to a date is left to AmpDate.
   */
  public AmpMarketTradeReq (
    long			firstTradeDate_val
  ) {
    this.firstTradeDate = new AmpDate(firstTradeDate_val);
  }

  public void init() {
    this.firstTradeDate = null;
  }

  public AmpDate getFirstTradeDate() {
    return firstTradeDate;
  }

  public void setFirstTradeDate(AmpDate firstTradeDate_val) {
    this.firstTradeDate = firstTradeDate_val;
  }

  public void setFirstTradeDate(long firstTradeDate_val) {
    this.firstTradeDate = new AmpDate(firstTradeDate_val);
  }

  public boolean hasFirstTradeDate() {
    return firstTradeDate != null;
  }

  public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer _aBuf,
    boolean _explicit, int _implicitLength) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

    int _elemLen;

    if (_explicit) { _elemLen = matchTag(_aBuf, Asn1Tag.SEQUENCE);
    } else { _elemLen = _implicitLength;; }

    // Clears the date so a request decoded without one reports hasFirstTradeDate false even when
    // this object was used before.
    init();

    // Save current decode position
    com.solnero.asn1j.runtime.Asn1BerDecodeContext _decodeCtxt =
      new com.solnero.asn1j.runtime.Asn1BerDecodeContext(_aBuf, _elemLen);

    com.solnero.asn1j.runtime.IntHolder _elemLenHolder =  
      new com.solnero.asn1j.runtime.IntHolder();

    // firstTradeDate
    if (_decodeCtxt.matchElemTag((short)128,(short)0,1, _elemLenHolder, true)) {
      // The tag is primitive, and a primitive BER element cannot use indefinite length, so no
      // end-of-contents check follows the date.
      firstTradeDate = new AmpDate(); 
      firstTradeDate.decode(_aBuf, false, _elemLenHolder.value);
    }

    // A second [1] left in the sequence throws Asn1SeqOrderException; other leftover tags end
    // decoding quietly.
    if (!_decodeCtxt.expired()) {
      // Decode next tag and verify it's in the wrong sequence
      com.solnero.asn1j.runtime.Asn1Tag _nextTag = _aBuf.peekTag();

      if (_nextTag.equals((short)128,(short)0,1))
        throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
    }
    if (_explicit && _elemLen == -9999) matchTag(_aBuf, Asn1Tag.EOC);;
  }

  public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer _aBuf, boolean _explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
    int _encodedLen = 0;
    
    
    // Example: with no date and _explicit true only the SEQUENCE header is written, two bytes for
    // a zero length, so encode returns 2; with _explicit false it returns 0.
    if (firstTradeDate != null) {
      
      int _stageLen = 0;
    
      _stageLen = firstTradeDate.encode(_aBuf, false);
      _encodedLen += _stageLen;
    
      _stageLen = _aBuf.encodeTagAndLength((short)128,(short)0, 1, _stageLen);
      _encodedLen += _stageLen;
    }
    
    if (_explicit) {
      _encodedLen += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _encodedLen);
    }

    return _encodedLen;
  }

  public void print(java.io.PrintStream _aOut, String _aTag, int _level) {
    indent(_aOut, _level);
    _aOut.println(_aTag + " {");

    if (firstTradeDate != null)
      firstTradeDate.print(_aOut, "firstTradeDate", _level+1);

    indent(_aOut, _level);
    _aOut.println("}");
  }

}
