/*
 * Holds a ticker request as a BER SEQUENCE whose only component, the security-board id, is
 * optional. decode sets the id only when the first element carries the constructed SEQUENCE tag;
 * otherwise the field stays null. encode writes the id only when it is set. hasSecBoardId tells
 * callers which of the two cases holds.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpQuoteTickerReq extends Asn1Type {


  public AmpQuoteTickerReq() { }

  public AmpQuoteTickerReq(AmpSecBoardId secBoardId) {
    this.secBoardId = secBoardId;
  }

  public void init() {
    secBoardId = null;
  }

  protected AmpSecBoardId secBoardId;

  public AmpSecBoardId getSecBoardId() {
    return secBoardId;
  }

  public void setSecBoardId(AmpSecBoardId v) {
    secBoardId = v;
  }

  public boolean hasSecBoardId() {
    return (secBoardId != null);
  }

  public void decode(Asn1BerDecodeBuffer _aBuf, boolean explTag, int implicitLen)
    throws Asn1Exception, IOException {

    Asn1BerDecodeContext _aContext;
    int parsedTag;

    if (explTag) {
      parsedTag = matchTag(_aBuf, Asn1Tag.SEQUENCE);
    } else {
      parsedTag = implicitLen;
    }

    init();

    _aContext = new Asn1BerDecodeContext(_aBuf, parsedTag);
    IntHolder len = new IntHolder();

    // If the tag does not match, the field stays null from init. The id is optional, so no
    // missing-component exception is raised.
    if (_aContext.matchElemTag((short)0, (short)32, 16, len, false)) {
      secBoardId = new AmpSecBoardId();
      secBoardId.decode(_aBuf, true, len.value);
    }

    // A further SEQUENCE-tagged element after the optional one is a duplicate and raises
    // Asn1SeqOrderException.
    if (!_aContext.expired()) {
      Asn1Tag nextTag = _aBuf.peekTag();
      if (nextTag.equals((short)0, (short)32, 16)) {
        throw new Asn1SeqOrderException();
      }
    }
    // Consumes the end-of-contents marker when this method read the header and the length was of
    // the -9999 kind.
    if (explTag && parsedTag == -9999) matchTag(_aBuf, Asn1Tag.EOC);
  } // decode()

  public int encode(Asn1BerEncodeBuffer _aBuf, boolean explTag)
    throws Asn1Exception {

    int _aLenBytes;
    int _aSeqLen = 0;

    if (secBoardId != null) 
      _aSeqLen += secBoardId.encode(_aBuf, true);

    // An empty request with explTag set encodes a zero length and returns 2, which is the header
    // alone.
    if (explTag) {
      _aLenBytes = _aBuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _aSeqLen);
      _aSeqLen += _aLenBytes;
    }
    return _aSeqLen;
  } // encode()

  public void print(PrintStream _ps, String name, int level)  {

    indent(_ps, level);
    _ps.println (name + " {");

    if (secBoardId != null) 
      secBoardId.print(_ps, "secBoardId", level+1);
    indent(_ps, level);
    _ps.println ("}");
  }

}
