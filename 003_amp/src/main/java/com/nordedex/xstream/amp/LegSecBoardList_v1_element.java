/*
 * Holds one list entry made of a required secBoardId and an optional ratio and orderVerb, and
 * converts it to and from a BER SEQUENCE. decode resets the fields with init, then reads them
 * strictly in the order secBoardId, [1] ratio, [2] orderVerb, while encode writes them last to
 * first. A null optional field means absent: encode and print skip it, and hasRatio and
 * hasOrderVerb report it.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class LegSecBoardList_v1_element extends Asn1Type {

  protected  AmpSecBoardId secBoardId ;
  protected  AmpInteger ratio ;
  protected  AmpOrderVerb orderVerb ;

  public LegSecBoardList_v1_element () {
  }

  public LegSecBoardList_v1_element (AmpSecBoardId secBoardId, AmpInteger ratio, AmpOrderVerb orderVerb) {
    this.secBoardId = secBoardId;
    this.ratio = ratio;
    this.orderVerb = orderVerb;
  }

  /**
   * Leaves ratio and orderVerb null, so encode leaves them out.
   */
  public LegSecBoardList_v1_element (AmpSecBoardId secBoardId) {
    this.secBoardId = secBoardId;
  }

  /**
   * Wraps the primitive ratio and orderVerb in their ASN.1 types, so both are present.
   */
  public LegSecBoardList_v1_element (AmpSecBoardId secBoardId, long ratio, int orderVerb) {
    this.secBoardId = secBoardId;
    this.ratio = new AmpInteger (ratio);
    this.orderVerb = new AmpOrderVerb (orderVerb);
  }

  /**
   * Called at the start of decode, so optional fields from an earlier decode of the same object do
   * not survive when the new input lacks them.
   */
  public void init () {
    secBoardId = null;
    ratio = null;
    orderVerb = null;
  }

  public AmpSecBoardId getSecBoardId () {
    return secBoardId;
  }

  public void setSecBoardId (AmpSecBoardId value) {
    secBoardId = value;
  }

  public AmpInteger getRatio () {
    return ratio;
  }

  public void setRatio (AmpInteger value) {
    ratio = value;
  }

  public void setRatio (long value) {
    ratio = new AmpInteger (value);
  }

  public boolean hasRatio () {
    return (ratio != null);
  }

  public AmpOrderVerb getOrderVerb () {
    return orderVerb;
  }

  public void setOrderVerb (AmpOrderVerb value) {
    orderVerb = value;
  }

  public void setOrderVerb (int value) {
    orderVerb = new AmpOrderVerb (value);
  }

  public boolean hasOrderVerb () {
    return (orderVerb != null);
  }

  public void decode (Asn1BerDecodeBuffer _bb, boolean _explTag, int implicitLen)
								throws Asn1Exception, IOException {
    int l = (_explTag) ? matchTag (_bb, Asn1Tag.SEQUENCE) : implicitLen;
    init ();
    Asn1BerDecodeContext _bc;
    _bc = new Asn1BerDecodeContext (_bb, l);
    IntHolder lh = new IntHolder ();

          // secBoardId must come first as a constructed universal SEQUENCE (tag 0x10 with the 0x20
          // bit); if it is missing, decoding fails.
          if (_bc.matchElemTag ((short)0, (short)0x20, 0x10, lh, false)) {
            secBoardId = new AmpSecBoardId ();
            secBoardId.decode (_bb, true, lh.value);
          }
          else
            throw new Asn1MissingRequiredException (_bb);

          // ratio and orderVerb are optional, with context-specific tags [1] and [2] (class bits
          // 0x80) in place of their own tags, so they decode with _explTag false and the length
          // that the match put in lh.
          if (_bc.matchElemTag ((short)0x80, (short)0, 0x01, lh, true)) {
            ratio = new AmpInteger ();
            ratio.decode (_bb, false, lh.value);
          }

          if (_bc.matchElemTag ((short)0x80, (short)0, 0x02, lh, true)) {
            orderVerb = new AmpOrderVerb ();
            orderVerb.decode (_bb, false, lh.value);
          }

    // Leftover content that starts with one of the three field tags means a field came twice or
    // out of order, for example ratio after orderVerb, so it is rejected.
    if (!_bc.expired ()) {
      Asn1Tag _x = _bb.peekTag ();
      if (_x.equals ((short)0, (short)0x20, 0x10) ||
      _x.equals ((short)0x80, (short)0, 0x01) ||
      _x.equals ((short)0x80, (short)0, 0x02)) {
        throw new Asn1SeqOrderException ();
      }
    }

    // indefinite length: consume the end-of-contents marker
    if (_explTag && l == -9999) {
      matchTag (_bb, Asn1Tag.EOC);
    }
  }

  public int encode (Asn1BerEncodeBuffer _bb, boolean _explTag) throws Asn1Exception {
    int xlen = 0;
    int _iLen;

      // Fields go last to first because the buffer is filled from the end backwards, so the output
      // reads secBoardId, ratio, orderVerb; each optional field gets its context tag around its
      // own content length.
      if (orderVerb != null) {
        _iLen = orderVerb.encode (_bb, false);
        xlen += _iLen + _bb.encodeTagAndLength ((short)0x80, (short)0, (0x02), _iLen);
      }

      if (ratio != null) {
        _iLen = ratio.encode (_bb, false);
        xlen += _iLen + _bb.encodeTagAndLength ((short)0x80, (short)0, (0x01), _iLen);
      }

      // secBoardId has no null check here, so it must be set before encode.
      _iLen = secBoardId.encode (_bb, true);
      xlen += _iLen;

    // xlen is the sum of the field encodings and becomes the SEQUENCE length; the returned count
    // includes the header only when _explTag is true.
    if (_explTag) xlen += _bb.encodeTagAndLength (Asn1Tag.SEQUENCE, xlen);

    return xlen;
  }

  public void print (PrintStream _outs, String _varName, int _level) {
    indent (_outs, _level);
    _outs.println (_varName + " {");

    if (secBoardId != null)
      secBoardId.print (_outs, "secBoardId", _level + 1);

    if (ratio != null)
      ratio.print (_outs, "ratio", _level + 1);

    if (orderVerb != null)
      orderVerb.print (_outs, "orderVerb", _level + 1);

    indent (_outs, _level);
    _outs.println ("}");
  }
}
