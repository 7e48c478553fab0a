/*
 * Carries a single required orderId as a BER SEQUENCE and converts it to and from bytes. decode
 * clears the field, demands orderId's universal SEQUENCE tag or throws
 * Asn1MissingRequiredException, and then rejects a second such tag as out of order. encode writes
 * orderId and, when explicit, adds the SEQUENCE header around it.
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

public class AmpOrderbookRowReq extends Asn1Type {
  public AmpOrderbookRowReq() {
  }
  public AmpOrderbookRowReq(
    AmpOrderId orderId_) {
    this.orderId = orderId_;
  }

  public void init() {
    this.orderId = null;
  }

  public AmpOrderId getOrderId() {
    return orderId;
  }
  public void setOrderId(AmpOrderId orderId_) {
    this.orderId = orderId_;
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
    // orderId is the only element, so a missing SEQUENCE tag here means the contents lack their
    // required element.
    if (context.matchElemTag(
      (short)0,
      (short)32,
      (short)16,
      lenHolder,
      false)) {
      orderId = new AmpOrderId();
      orderId.decode(buf, true, lenHolder.value);
      // A second SEQUENCE tag within the contents would be a repeated orderId, so it raises
      // Asn1SeqOrderException; other trailing tags are not checked here.
      if (!context.expired()) {
        Asn1Tag nextTag = buf.peekTag();
        if (nextTag.equals((short)0,(short)32,(short)16)) {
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
    // orderId is written without a null check, so it must be set before encode. decode always sets
    // it or throws.
    encodedLen +=
      orderId.encode(buf, true);
    if (explicit) {
      encodedLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, encodedLen);
    }
    return encodedLen;
  }


  /**
   * Prints orderId one level deeper, or only the braces when orderId is unset.
   */
  public void print(java.io.PrintStream ps, String varName, int indentLevel) {
    indent(ps, indentLevel);
    ps.println(varName + " {");
    if (orderId != null) {
      orderId.print(ps, "orderId", indentLevel + 1);
    }
    indent(ps, indentLevel);
    ps.println("}");
  }


  protected AmpOrderId orderId;
}
