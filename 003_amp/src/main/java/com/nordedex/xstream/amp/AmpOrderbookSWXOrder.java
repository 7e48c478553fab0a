/*
 * Carries one required traderId, a universal OCTET STRING (tag number 4) of 0 to 30 bytes, as a
 * BER SEQUENCE and converts it to and from bytes. decode clears the field, requires that tag or
 * throws Asn1MissingRequiredException, checks the decoded length against the 0..30 bound, and
 * rejects a second OCTET STRING as out of order. encode writes traderId and, when explicit, adds
 * the SEQUENCE header.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpOrderbookSWXOrder extends Asn1Type {
  public AmpOrderbookSWXOrder() {
  }
  public AmpOrderbookSWXOrder(
    AmpUserId traderId_) {
    this.traderId = traderId_;
  }

  /**
   * The byte array is wrapped in a new AmpUserId. The 0..30 length bound is checked only by
   * decode, not by this constructor or the setters.
   */
  public AmpOrderbookSWXOrder(
    byte[] traderId_) {
    this.traderId = new AmpUserId(traderId_);
  }

  public void init() {
    this.traderId = null;
  }

  public AmpUserId getTraderId() {
    return traderId;
  }
  public void setTraderId(AmpUserId traderId_) {
    this.traderId = traderId_;
  }
  public void setTraderId(byte[] traderId_) {
    this.traderId = new AmpUserId(traderId_);
  }


  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
    throws com.solnero.asn1j.runtime.Asn1Exception,
           java.io.IOException {
    int len;
    if (explicit) {
      len = matchTag(buf, Asn1Tag.SEQUENCE);
    } else {
      len = implicitLen;
    }
    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, len);
    IntHolder lenHolder = new IntHolder();
    if (context.matchElemTag(
      (short)0,
      (short)0,
      (short)4,
      lenHolder,
      false)) {
      traderId = new AmpUserId();
      traderId.decode(buf, true, lenHolder.value);
      // Example: a 31-byte traderId matches the tag but fails here with Asn1ConsVioException,
      // which carries the expression text and the value 31. Lengths of 0 and 30 are both accepted.
      if (!(traderId.getLength() >= 0 && traderId.getLength() <= 30)) {
        throw new Asn1ConsVioException("traderId.getLength()", traderId.getLength());
      }
      // A second OCTET STRING tag in the contents would be a repeated traderId, so it raises
      // Asn1SeqOrderException.
      if (!context.expired()) {
        Asn1Tag nextTag = buf.peekTag();
        if (nextTag.equals((short)0,(short)0,(short)4)) {
          throw new Asn1SeqOrderException();
        }
      }
      // -9999 marks indefinite length, closed by an end-of-contents tag
      if (explicit) {
        if (len == -9999) {
          matchTag(buf, Asn1Tag.EOC);
        }
      }
    } else {
      throw new Asn1MissingRequiredException(buf);
    }
  }
  public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
    throws Asn1Exception {
    int encodedLen = 0;
    // encode checks neither null nor length, so traderId must be set before the call. The 0..30
    // bound holds in the output only if the caller keeps it.
    encodedLen +=
      traderId.encode(buf, true);
    if (explicit) {
      encodedLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, encodedLen);
    }
    return encodedLen;
  }


  public void print(java.io.PrintStream ps, String varName, int indentLevel) {
    indent(ps, indentLevel);
    ps.println(varName + " {");
    if (traderId != null) {
      traderId.print(ps, "traderId", indentLevel + 1);
    }
    indent(ps, indentLevel);
    ps.println("}");
  }


  protected AmpUserId traderId;
}
