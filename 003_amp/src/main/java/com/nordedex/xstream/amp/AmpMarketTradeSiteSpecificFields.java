/*
 * Holds one of two alternatives for trade site-specific data, either an AmpNull placeholder or
 * AmpMarketTradeBVCFields, as a BER choice. A selector byte records which alternative is held, and
 * the typed getters return null unless it matches. decode picks the alternative from the next tag,
 * and encode writes the held element under context tag [0] or [1] according to the selector. print
 * labels the element with the alternative's name from getElemName.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Tag;

public class AmpMarketTradeSiteSpecificFields
  extends com.solnero.asn1j.runtime.Asn1Choice {

  // Static constants for type selector values

  public static final byte _NULL_ = 1;
  /**
   * These selector values are what getElemName, the is and get methods and encode compare choiceID
   * against; any other value counts as no alternative and prints as UNDEFINED.
   */
  public static final byte _BVC = 2;

  // Default constructor
  public AmpMarketTradeSiteSpecificFields () {
  }

  // Constructor
  public AmpMarketTradeSiteSpecificFields (
    byte			id_val,
    com.solnero.asn1j.runtime.Asn1Type	e1_val
  ) {
    // id_val should be _NULL_ or _BVC with e1_val of the matching class, since encode casts the
    // element according to the selector.
    setElement (id_val, e1_val);
  }

  public String getElemName() {
    switch (choiceID) {
      case _NULL_: return "null_";
      case _BVC: return "bvc";
      default: return "UNDEFINED";
    }
  }

  /**
   * Returns null unless _NULL_ is selected; the cast runs only in that case.
   */
  public AmpNull getNull_() {
    AmpNull elmt = null;
    if (choiceID == _NULL_)
      elmt = (AmpNull)element;
    return elmt;
  }

  public void setNull_(AmpNull null__val) {
    setElement(_NULL_, null__val);
  }

  public boolean isNull_() {
    return choiceID == _NULL_;
  }

  /**
   * Likewise returns null unless _BVC is selected.
   */
  public AmpMarketTradeBVCFields getBvc() {
    AmpMarketTradeBVCFields elmt = null;
    if (choiceID == _BVC)
      elmt = (AmpMarketTradeBVCFields)element;
    return elmt;
  }

  public void setBvc(AmpMarketTradeBVCFields bvc_val) {
    setElement(_BVC, bvc_val);
  }

  public boolean isBvc() {
    return choiceID == _BVC;
  }

  // Decoder method
  public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer _aBuf,
    boolean _explicit, int _implicitLength) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

    int _elemLen = _implicitLength;
    com.solnero.asn1j.runtime.Asn1Tag _decodeTag = new com.solnero.asn1j.runtime.Asn1Tag();


    _aBuf.mark(8);
    // The alternative is chosen by the tag read here: constructed [0] selects null_, constructed
    // [1] selects bvc, and any other tag throws Asn1InvalidChoiceOptionException. The element is
    // then decoded implicitly with the length just read, and a -9999 length is closed by matching
    // an end-of-contents tag.
    _elemLen = _aBuf.decodeTagAndLength(_decodeTag);

    if (_decodeTag.equals((short)128,(short)32,0)) {
      setElement(_NULL_, new AmpNull());
      element.decode(_aBuf, false, _elemLen);
      if (_elemLen == -9999)
      matchTag(_aBuf, Asn1Tag.EOC);;  } else
    if (_decodeTag.equals((short)128,(short)32,1)) {
      setElement(_BVC, new AmpMarketTradeBVCFields());
      element.decode(_aBuf, false, _elemLen);
      if (_elemLen == -9999)
      matchTag(_aBuf, Asn1Tag.EOC);;  } else
    {
      throw new com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException(_aBuf, _decodeTag);
    }
  }

  // Encoder method
  public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer _aBuf, boolean _explicit)
   throws com.solnero.asn1j.runtime.Asn1Exception {
    int _encodedLen = 0;
    int _stageLen;

    // Example: a choice holding bvc whose fields encode to 10 bytes gets a 2-byte [1] header, so
    // encode returns 12; a selector matching neither case throws instead of writing anything.
    switch (choiceID) {
      case _NULL_:
        // Encode null_
        _stageLen = 0;
        _stageLen = ((AmpNull)getElement()).encode(_aBuf, false);
        _encodedLen += _stageLen;
        _stageLen = _aBuf.encodeTagAndLength((short)128,(short)32, 0, _stageLen);
        _encodedLen += _stageLen;
        break;
      case _BVC:
        // Encode bvc
        _stageLen = 0;
        _stageLen = ((AmpMarketTradeBVCFields)getElement()).encode(_aBuf, false);
        _encodedLen += _stageLen;
        _stageLen = _aBuf.encodeTagAndLength((short)128,(short)32, 1, _stageLen);
        _encodedLen += _stageLen;
        break;
      default:
        throw new com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException();
    }

    return _encodedLen;
  }

  // Printing method for debugging purposes

  public void print(java.io.PrintStream _aOut, String _aTag, int _level) {
    indent(_aOut, _level);
    _aOut.println(_aTag + " {");
    if (element != null)
      element.print(_aOut, getElemName(), _level + 1);
    indent(_aOut, _level);
    _aOut.println("}");
  }
}
