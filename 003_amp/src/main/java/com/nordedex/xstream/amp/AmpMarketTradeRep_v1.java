/*
 * Holds a market trade report as a BER SEQUENCE of five fields, two of them required, and moves it
 * to and from the wire. decode clears every field, then reads the fields in declaration order and
 * fails when status or isNewTrade is absent. encode writes the fields in the reverse order, each
 * tag after its contents, and adds the outer SEQUENCE header only when asked to. An optional field
 * counts as present exactly when it is non-null; the has methods report this, and encode and print
 * rely on it. print renders the same fields as an indented tree.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Tag;

public class AmpMarketTradeRep_v1 extends com.solnero.asn1j.runtime.Asn1Type {

  /**
   * The optional fields travel under constructed context tags [1], [2] and [3] in this order, and
   * null means the field is absent and is skipped on encode.
   */
  protected AmpTradeId tradeId; /* optional */
  protected AmpTradeStatus status;
  protected AmpBoolean isNewTrade;
  protected AmpMarketTradeRepStatic_v1 statics; /* optional */
  protected AmpMarketTradeSiteSpecificFields siteSpecific; /* optional */

  public AmpMarketTradeRep_v1 () {
  }

  public AmpMarketTradeRep_v1 (
    AmpTradeId tradeId,
    AmpTradeStatus status,
    AmpBoolean isNewTrade,
    AmpMarketTradeRepStatic_v1 statics,
    AmpMarketTradeSiteSpecificFields siteSpecific
  ) {
    this.tradeId = tradeId;
    this.status = status;
    this.isNewTrade = isNewTrade;
    this.statics = statics;
    this.siteSpecific = siteSpecific;
  }

  /**
   * Leaves the three optional fields null, so encoding this object writes only status and
   * isNewTrade.
   */
  public AmpMarketTradeRep_v1 (
    AmpTradeStatus status,
    AmpBoolean isNewTrade
  ) {
    this.status = status;
    this.isNewTrade = isNewTrade;
  }

  /**
   * Wraps the raw status value and flag in their types; the optional fields are taken as given and
   * may be null.
   */
  public AmpMarketTradeRep_v1 (
    AmpTradeId tradeId,
    int				status_val,
    boolean			isNewTrade_val,
    AmpMarketTradeRepStatic_v1 statics,
    AmpMarketTradeSiteSpecificFields siteSpecific
  ) {
    this.tradeId = tradeId;
    this.status = new AmpTradeStatus(status_val);
    this.isNewTrade = new AmpBoolean(isNewTrade_val);
    this.statics = statics;
    this.siteSpecific = siteSpecific;
  }

  public AmpMarketTradeRep_v1 (
    int				status_val,
    boolean			isNewTrade_val
  ) {
    this.status = new AmpTradeStatus(status_val);
    this.isNewTrade = new AmpBoolean(isNewTrade_val);
  }

  /**
   * decode calls this first, so an optional field missing from the input does not keep a value
   * from an earlier decode of the same object.
   */
  public void init() {
    this.tradeId = null;
    this.status = null;
    this.isNewTrade = null;
    this.statics = null;
    this.siteSpecific = null;
  }

  public AmpTradeId getTradeId() {
    return tradeId;
  }

  public void setTradeId(AmpTradeId tradeId_val) {
    this.tradeId = tradeId_val;
  }

  public boolean hasTradeId() {
    return tradeId != null;
  }

  public AmpTradeStatus getStatus() {
    return status;
  }

  public void setStatus(AmpTradeStatus status_val) {
    this.status = status_val;
  }

  public void setStatus(int status_val) {
    this.status = new AmpTradeStatus(status_val);
  }

  public AmpBoolean getIsNewTrade() {
    return isNewTrade;
  }

  public void setIsNewTrade(AmpBoolean isNewTrade_val) {
    this.isNewTrade = isNewTrade_val;
  }

  public void setIsNewTrade(boolean isNewTrade_val) {
    this.isNewTrade = new AmpBoolean(isNewTrade_val);
  }

  public AmpMarketTradeRepStatic_v1 getStatics() {
    return statics;
  }

  public void setStatics(AmpMarketTradeRepStatic_v1 statics_val) {
    this.statics = statics_val;
  }

  public boolean hasStatics() {
    return statics != null;
  }

  public AmpMarketTradeSiteSpecificFields getSiteSpecific() {
    return siteSpecific;
  }

  public void setSiteSpecific(AmpMarketTradeSiteSpecificFields siteSpecific_val) {
    this.siteSpecific = siteSpecific_val;
  }

  public boolean hasSiteSpecific() {
    return siteSpecific != null;
  }

  public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer _aBuf,
    boolean _explicit, int _implicitLength) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

    int _elemLen;

    // With _explicit the universal SEQUENCE tag is matched here and its length used; otherwise the
    // caller has already read the tag and passes the length in. A length of -9999 is answered at
    // the end by matching an end-of-contents tag, as BER requires after an indefinite-length
    // element.
    if (_explicit) { _elemLen = matchTag(_aBuf, Asn1Tag.SEQUENCE);
    } else { _elemLen = _implicitLength;; }

    init();

    // Save current decode position
    com.solnero.asn1j.runtime.Asn1BerDecodeContext _decodeCtxt =
      new com.solnero.asn1j.runtime.Asn1BerDecodeContext(_aBuf, _elemLen);

    // Shared by every matchElemTag call below, which writes the matched element's length into it.
    com.solnero.asn1j.runtime.IntHolder _elemLenHolder =
      new com.solnero.asn1j.runtime.IntHolder();

    // tradeId
    if (_decodeCtxt.matchElemTag((short)128,(short)32,1, _elemLenHolder, true)) {
      // tradeId is decoded implicitly inside its [1] wrapper, and when that wrapper has length
      // -9999 its end-of-contents tag is consumed here rather than by tradeId.
      tradeId = new AmpTradeId(); 
      tradeId.decode(_aBuf, false, _elemLenHolder.value);
      if (_elemLenHolder.value == -9999)
        matchTag(_aBuf, Asn1Tag.EOC);; 
    }

    // status
    if (_decodeCtxt.matchElemTag((short)0,(short)0,10, _elemLenHolder, false)) {
      // Required fields carry universal tags, so status is decoded with explicit set and the
      // length just matched. Example: input with [2] before status fails this match and throws
      // Asn1MissingRequiredException, because each field is tried only once, in its own position.
      status = new AmpTradeStatus(); 
      status.decode(_aBuf, true, _elemLenHolder.value);
    } else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(_aBuf);
    }

    // isNewTrade
    if (_decodeCtxt.matchElemTag((short)0,(short)0,1, _elemLenHolder, false)) {
      // The flag under universal tag 1 must follow status; a report lacking it is rejected the
      // same way.
      isNewTrade = new AmpBoolean(); 
      isNewTrade.decode(_aBuf, true, _elemLenHolder.value);
    } else {
      throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(_aBuf);
    }

    // statics
    if (_decodeCtxt.matchElemTag((short)128,(short)32,2, _elemLenHolder, true)) {
      // statics and siteSpecific follow the tradeId pattern under tags [2] and [3], including the
      // end-of-contents check.
      statics = new AmpMarketTradeRepStatic_v1(); 
      statics.decode(_aBuf, false, _elemLenHolder.value);
      if (_elemLenHolder.value == -9999)
        matchTag(_aBuf, Asn1Tag.EOC);; 
    }

    // siteSpecific
    if (_decodeCtxt.matchElemTag((short)128,(short)32,3, _elemLenHolder, true)) {
      // siteSpecific is a choice whose decode reads its own alternative tag, so the content inside
      // the [3] wrapper starts with [0] or [1].
      siteSpecific = new AmpMarketTradeSiteSpecificFields(); 
      siteSpecific.decode(_aBuf, false, _elemLenHolder.value);
      if (_elemLenHolder.value == -9999)
        matchTag(_aBuf, Asn1Tag.EOC);; 
    }

    // If bytes remain and the next tag is one of this type's five field tags, a field came out of
    // order or twice, for example a second [1] after siteSpecific, and Asn1SeqOrderException is
    // thrown; any other tag ends decoding without error.
    if (!_decodeCtxt.expired()) {
      // Decode next tag and verify it's in the wrong sequence
      com.solnero.asn1j.runtime.Asn1Tag _nextTag = _aBuf.peekTag();


      if (_nextTag.equals((short)128,(short)32,1)||
          _nextTag.equals((short)0,(short)0,10)||
          _nextTag.equals((short)0,(short)0,1)||
          _nextTag.equals((short)128,(short)32,2)||
          _nextTag.equals((short)128,(short)32,3))
        throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
    }
    // The outer end-of-contents is consumed only when this method matched the SEQUENCE tag itself;
    // for implicit use the caller does it, as this method does for its own nested fields.
    if (_explicit && _elemLen == -9999) matchTag(_aBuf, Asn1Tag.EOC);;
  }

  public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer _aBuf, boolean _explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
    int _encodedLen = 0;
    
    
    // Encoding runs opposite to the decode order, last field first and each tag after its
    // contents, so the bytes read back in declaration order.
    if (siteSpecific != null) {
      
      int _stageLen = 0;
    
      _stageLen = siteSpecific.encode(_aBuf, false);
      _encodedLen += _stageLen;
    
      // Example: if siteSpecific encodes to 5 bytes, the [3] header takes a short-form 2 bytes, so
      // _encodedLen grows by 7.
      _stageLen = _aBuf.encodeTagAndLength((short)128,(short)32, 3, _stageLen);
      _encodedLen += _stageLen;
    }
    
    if (statics != null) {
      
      int _stageLen = 0;
    
      _stageLen = statics.encode(_aBuf, false);
      _encodedLen += _stageLen;
    
      _stageLen = _aBuf.encodeTagAndLength((short)128,(short)32, 2, _stageLen);
      _encodedLen += _stageLen;
    }
    
    // Required fields are encoded with explicit set, bringing their own universal tags, and
    // without a null check, so status and isNewTrade must be set before encode is called.
    _encodedLen += isNewTrade.encode(_aBuf, true);
    
    
    _encodedLen += status.encode(_aBuf, true);
    
    
    if (tradeId != null) {
      
      int _stageLen = 0;
    
      _stageLen = tradeId.encode(_aBuf, false);
      _encodedLen += _stageLen;
    
      _stageLen = _aBuf.encodeTagAndLength((short)128,(short)32, 1, _stageLen);
      _encodedLen += _stageLen;
    }
    
    // With _explicit false only the contents length is returned and the caller writes the
    // enclosing tag.
    if (_explicit) {
      _encodedLen += _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _encodedLen);
    }

    return _encodedLen;
  }

  /**
   * Each present field is printed one level deeper than the enclosing braces; absent ones are
   * omitted.
   */
  public void print(java.io.PrintStream _aOut, String _aTag, int _level) {
    indent(_aOut, _level);
    _aOut.println(_aTag + " {");

    if (tradeId != null)
      tradeId.print(_aOut, "tradeId", _level+1);

    if (status != null)
      status.print(_aOut, "status", _level+1);

    if (isNewTrade != null)
      isNewTrade.print(_aOut, "isNewTrade", _level+1);

    if (statics != null)
      statics.print(_aOut, "statics", _level+1);

    if (siteSpecific != null)
      siteSpecific.print(_aOut, "siteSpecific", _level+1);

    indent(_aOut, _level);
    _aOut.println("}");
  }

}
