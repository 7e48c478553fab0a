/*
 * Wraps a single required order id and converts it to and from BER as a one-element SEQUENCE.
 * decode clears the field, then requires a universal SEQUENCE element and throws
 * Asn1MissingRequiredException when it is absent. encode dereferences orderId, so it must be set
 * before encoding.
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

public class AmpNegDealSOBondDetailsReq extends Asn1Type {

  protected AmpOrderId orderId;

  public AmpNegDealSOBondDetailsReq() {

  }

  public AmpNegDealSOBondDetailsReq(
    AmpOrderId orderId
  ) {

    this.orderId = orderId;
  }

  public void init() {

    orderId = null;
  }

  public AmpOrderId getOrderId() {

    return orderId;
  }

  public void setOrderId(AmpOrderId orderId) {

    this.orderId = orderId;
  }

  public void decode(Asn1BerDecodeBuffer buffer,
                     boolean explicit,
                     int implicitLength) throws Asn1Exception, IOException {
    /** Amp NegDeal Single Order Bond Details Request

      AmpNegDealSOBondDetailsReq ::= SEQUENCE {
            orderId                     AmpOrderId
    }

    orderId carries the universal SEQUENCE tag; a length of -9999 marks
    an indefinite length that ends with an EOC tag.
    */
    int explicitLen;

    explicitLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

    init();

    Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buffer, explicitLen);

    IntHolder bookmark = new IntHolder();

    boolean b;

    // orderId is matched by the universal constructed SEQUENCE tag (class 0, form 32, number 16),
    // not by a context tag.
    b = ctx.matchElemTag((short) 0, (short) 32, 16, bookmark ,false);

    if (b){

      orderId = new AmpOrderId();

      orderId.decode(buffer, true, bookmark.value);
    } else
      throw new Asn1MissingRequiredException(buffer);

    // A further SEQUENCE within the same contents would be a second orderId, so it is rejected as
    // out of order.
    if (!ctx.expired()) {

      Asn1Tag peekedTag = buffer.peekTag();

      if (  peekedTag.equals((short) 0, (short) 32, 16)
      ) {

        throw new Asn1SeqOrderException();
      }
    }

    if(explicit == true && explicitLen == -9999)
      matchTag(buffer, Asn1Tag.EOC);


  }

  public int encode(Asn1BerEncodeBuffer buffer,
                    boolean explicit) throws Asn1Exception {

    int dataLen = 0;

    // orderId writes its own SEQUENCE tag because explicit is true. dataLen then holds its full
    // length, and the outer header, if requested, wraps that.
    dataLen += orderId.encode(buffer, true);

    if (explicit == true) {

      dataLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLen);
    }
    return dataLen;
  }

  public void print(PrintStream out, String name, int level) {

    indent(out, level);

    out.println(name + " {");

    if (orderId != null) {

      orderId.print(out, "orderId", level + 1);
    }
    indent(out, level);

    out.println ("}");
  }
}
