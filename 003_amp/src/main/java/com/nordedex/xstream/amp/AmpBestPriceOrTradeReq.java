/*
 * Carries an optional requested best type, an ASN.1 enumerated value, inside a BER SEQUENCE.
 * decode resets the field and reads the type only if the first element carries the ENUMERATED tag,
 * then throws Asn1SeqOrderException if another ENUMERATED element follows. encode writes the type
 * when it is present and wraps it in a SEQUENCE header when explicit tagging is requested.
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

/**
 * REQUEST BEST PRICE OR BEST TRADE
 **/
public class AmpBestPriceOrTradeReq extends Asn1Type {

  /**
   * Public default constructor for AmpBestPriceOrTradeReq.
   */
  public AmpBestPriceOrTradeReq() {
    super();
  }

  /**
   * Public constructor for AmpBestPriceOrTradeReq.
   *
   * @param type  Requested Best Type
   */
   public AmpBestPriceOrTradeReq(AmpBestPriceOrTradeType type) {
    super();
    this.type  = type;
  }

  /**
   * Public constructor for AmpBestPriceOrTradeReq.
   *
   * @param type  Requested Best Type
   */
   public AmpBestPriceOrTradeReq(int type) {
    super();
    // Wraps the int without checking it against any list of type codes here.
    this.type  = new AmpBestPriceOrTradeType(type);
  }

  public void init() {
    type = null;
  }

  protected AmpBestPriceOrTradeType  type;

    public AmpBestPriceOrTradeType getType() {
      return type;
    }

    public void setType (AmpBestPriceOrTradeType value) {
      this. type = value;
    }

    public void setType (int value) {
      this.type = new AmpBestPriceOrTradeType(value);
    }

    /**
     * Returns false after decoding a SEQUENCE that had no ENUMERATED element, because init cleared
     * the field first.
     */
    public boolean hasType() {
      if (type != null)
        return true;
      else
        return false;
    }


  /**
  * {@hide}
  */
  public void decode(Asn1BerDecodeBuffer _b, boolean _xplicit, int implicitLen)
      throws Asn1Exception, java.io.IOException {
    int _seqLen;

    // Expect Sequence unless passed in Explicit Length
    if (_xplicit)
      _seqLen = matchTag(_b, Asn1Tag.SEQUENCE);
    else _seqLen = implicitLen;

    init();

    // Universal primitive tag 10 is ENUMERATED
    Asn1BerDecodeContext _context = new Asn1BerDecodeContext (_b, _seqLen);
    IntHolder _lenHolder = new IntHolder();
    // The type is optional: if the first tag does not match, type stays null and decoding goes on.
    if (_context.matchElemTag((short) 0, (short) 0, 10, _lenHolder, false)) {
        type = new AmpBestPriceOrTradeType();
        type.decode(_b, true, _lenHolder.value);
    }
    // A second ENUMERATED element is a duplicate type and is rejected as out of order. Leftover
    // elements with other tags are not rejected by this check.
    if (!_context.expired()) {
      Asn1Tag _tag = _b.peekTag();
      if (_tag.equals((short) 0, (short) 0, 10))
        throw new Asn1SeqOrderException();
    }

    // Get End Of Contents if Explicit Length was -9999
    if (_xplicit && _seqLen == -9999)
        matchTag(_b, Asn1Tag.EOC);
  }

  /**
  * {@hide}
  */
  public int encode (Asn1BerEncodeBuffer _b, boolean _xplicit)
      throws Asn1Exception {
    int _encodeLen = 0;
    // With type null and _xplicit true, the output is an empty SEQUENCE of two bytes.
    if (type != null) {
      _encodeLen += type.encode(_b, true);
    }

    if (_xplicit) {
        _encodeLen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _encodeLen);
    }
    return _encodeLen;
  }

  /**
  * {@hide}
  */
  public void print (java.io.PrintStream _p, String _s, int _indent) {
    indent (_p, _indent); _p.println (_s + " {");
    // A missing type prints only the two brace lines.
    if (type != null) {
      type.print(_p, "type", _indent + 1);
    }
    indent (_p, _indent); _p.println ("}");
  }

}
