/*
 * Holds one order record of five required fields, secBoardId, buySell, price, quantity and
 * otherOrderFlags, and converts it to and from a BER SEQUENCE. decode clears the fields, then
 * demands each one in that fixed order by its universal tag and fails on the first that is
 * missing; encode writes them last to first and expects all five to be set. Checks on single
 * fields sit in the field types, such as the 50-byte limit in TestSecurityName and the buy or sell
 * check in TestBuySellIdentifier.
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

public class TestOrderEntry extends Asn1Type {

  protected  TestSecurityName secBoardId ;
  protected  TestBuySellIdentifier buySell ;
  protected  TestRealValue price ;
  protected  TestIntValue quantity ;
  protected  TestBitString otherOrderFlags ;

  public TestOrderEntry () {
  }

  public TestOrderEntry (TestSecurityName secBoardId, TestBuySellIdentifier buySell, TestRealValue price, TestIntValue quantity, TestBitString otherOrderFlags) {
    this.secBoardId = secBoardId;
    this.buySell = buySell;
    this.price = price;
    this.quantity = quantity;
    this.otherOrderFlags = otherOrderFlags;
  }

  /**
   * Wraps plain values in their ASN.1 types and keeps otherOrderFlags as given; buySell is not
   * checked here, only on encode or decode.
   */
  public TestOrderEntry (byte [] secBoardId, int buySell, double price, long quantity, TestBitString otherOrderFlags) {
    this.secBoardId = new TestSecurityName (secBoardId);
    this.buySell = new TestBuySellIdentifier (buySell);
    this.price = new TestRealValue (price);
    this.quantity = new TestIntValue (quantity);
    this.otherOrderFlags = otherOrderFlags;
  }

  /**
   * Run at the start of decode, so after a failed decode only fields read before the failure are
   * set, and none remain from earlier data.
   */
  public void init () {
    secBoardId = null;
    buySell = null;
    price = null;
    quantity = null;
    otherOrderFlags = null;
  }

  public TestSecurityName getSecBoardId () {
    return secBoardId;
  }

  public void setSecBoardId (TestSecurityName value) {
    secBoardId = value;
  }

  public void setSecBoardId (byte [] value) {
    secBoardId = new TestSecurityName (value);
  }

  public TestBuySellIdentifier getBuySell () {
    return buySell;
  }

  public void setBuySell (TestBuySellIdentifier value) {
    buySell = value;
  }

  public void setBuySell (int value) {
    buySell = new TestBuySellIdentifier (value);
  }

  public TestRealValue getPrice () {
    return price;
  }

  public void setPrice (TestRealValue value) {
    price = value;
  }

  public void setPrice (double value) {
    price = new TestRealValue (value);
  }

  public TestIntValue getQuantity () {
    return quantity;
  }

  public void setQuantity (TestIntValue value) {
    quantity = value;
  }

  public void setQuantity (long value) {
    quantity = new TestIntValue (value);
  }

  public TestBitString getOtherOrderFlags () {
    return otherOrderFlags;
  }

  public void setOtherOrderFlags (TestBitString value) {
    otherOrderFlags = value;
  }

  public void decode (Asn1BerDecodeBuffer _bb, boolean _explTag, int implicitLen)
								throws Asn1Exception, IOException {
    int l = (_explTag) ? matchTag (_bb, Asn1Tag.SEQUENCE) : implicitLen;
    init ();
    Asn1BerDecodeContext _bc;
    _bc = new Asn1BerDecodeContext (_bb, l);
    IntHolder lh = new IntHolder ();

          // Tags are universal: 0x04 OCTET STRING, 0x0a ENUMERATED, 0x09 REAL, 0x02 INTEGER and
          // 0x03 BIT STRING. A missing field throws Asn1MissingRequiredException; for example, an
          // entry whose buySell is followed directly by an INTEGER fails at price.
          if (_bc.matchElemTag ((short)0, (short)0, 0x04, lh, false)) {
            secBoardId = new TestSecurityName ();
            secBoardId.decode (_bb, true, lh.value);
          }
          else
            throw new Asn1MissingRequiredException (_bb);

          if (_bc.matchElemTag ((short)0, (short)0, 0x0a, lh, false)) {
            buySell = new TestBuySellIdentifier ();
            buySell.decode (_bb, true, lh.value);
          }
          else
            throw new Asn1MissingRequiredException (_bb);

          if (_bc.matchElemTag ((short)0, (short)0, 0x09, lh, false)) {
            price = new TestRealValue ();
            price.decode (_bb, true, lh.value);
          }
          else
            throw new Asn1MissingRequiredException (_bb);

          if (_bc.matchElemTag ((short)0, (short)0, 0x02, lh, false)) {
            quantity = new TestIntValue ();
            quantity.decode (_bb, true, lh.value);
          }
          else
            throw new Asn1MissingRequiredException (_bb);

          if (_bc.matchElemTag ((short)0, (short)0, 0x03, lh, false)) {
            otherOrderFlags = new TestBitString ();
            otherOrderFlags.decode (_bb, true, lh.value);
          }
          else
            throw new Asn1MissingRequiredException (_bb);

    // A field tag left over after otherOrderFlags means a field was repeated or out of order, such
    // as a second INTEGER quantity, and throws Asn1SeqOrderException.
    if (!_bc.expired ()) {
      Asn1Tag _x = _bb.peekTag ();
      if (_x.equals ((short)0, (short)0, 0x04) ||
      _x.equals ((short)0, (short)0, 0x0a) ||
      _x.equals ((short)0, (short)0, 0x09) ||
      _x.equals ((short)0, (short)0, 0x02) ||
      _x.equals ((short)0, (short)0, 0x03)) {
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

      // No null checks: all five fields must be set before encode, or a NullPointerException
      // results. The order is reversed because the buffer fills from the end, so the output starts
      // with secBoardId.
      _iLen = otherOrderFlags.encode (_bb, true);
      xlen += _iLen;

      _iLen = quantity.encode (_bb, true);
      xlen += _iLen;

      _iLen = price.encode (_bb, true);
      xlen += _iLen;

      _iLen = buySell.encode (_bb, true);
      xlen += _iLen;

      _iLen = secBoardId.encode (_bb, true);
      xlen += _iLen;

    // Without _explTag only the field encodings are written and counted; with it, a SEQUENCE
    // header of length xlen is added around them.
    if (_explTag) xlen += _bb.encodeTagAndLength (Asn1Tag.SEQUENCE, xlen);

    return xlen;
  }

  /**
   * Prints a nested block with each set field one level deeper; null fields are left out.
   */
  public void print (PrintStream _outs, String _varName, int _level) {
    indent (_outs, _level);
    _outs.println (_varName + " {");

    if (secBoardId != null)
      secBoardId.print (_outs, "secBoardId", _level + 1);

    if (buySell != null)
      buySell.print (_outs, "buySell", _level + 1);

    if (price != null)
      price.print (_outs, "price", _level + 1);

    if (quantity != null)
      quantity.print (_outs, "quantity", _level + 1);

    if (otherOrderFlags != null)
      otherOrderFlags.print (_outs, "otherOrderFlags", _level + 1);

    indent (_outs, _level);
    _outs.println ("}");
  }
}
