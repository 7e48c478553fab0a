/*
 * Holds an optional order id and an optional deal id and converts them to and from BER as a
 * SEQUENCE of untagged elements. The two elements are told apart by their universal tags: SEQUENCE
 * for the order id and INTEGER for the deal id. Either, both or neither may be present. A null
 * field marks absence, which has* reports and which encode and print skip. decode clears both
 * fields first so that absent elements stay null.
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

public class AmpNegDealSingleReq_v1 extends Asn1Type {

  protected AmpOrderId orderId;
  protected AmpNegDealId negDealId;

  public AmpNegDealSingleReq_v1() {

  }

  public AmpNegDealSingleReq_v1(
    AmpOrderId orderId,
    AmpNegDealId negDealId
  ) {

    this.orderId = orderId;
    this.negDealId = negDealId;
  }

  /**
   * Wraps the long deal id in a new AmpNegDealId. orderId is stored as passed and may be null.
   */
  public AmpNegDealSingleReq_v1(
    AmpOrderId orderId,
    long negDealId
  ) {

    this.orderId = orderId;
    this.negDealId = new AmpNegDealId(negDealId);
  }

  public void init() {

    orderId = null;

    negDealId = null;
  }

  public AmpOrderId getOrderId() {

    return orderId;
  }

  public void setOrderId(AmpOrderId orderId) {

    this.orderId = orderId;
  }

  public boolean hasOrderId() {

    return (orderId != null);
  }

  public AmpNegDealId getNegDealId() {

    return negDealId;
  }

  public void setNegDealId(AmpNegDealId negDealId) {

    this.negDealId = negDealId;
  }

  public void setNegDealId (long negDealId) {

    this.negDealId = new AmpNegDealId(negDealId);
  }

  public boolean hasNegDealId() {

    return (negDealId != null);
  }

  public void decode(Asn1BerDecodeBuffer buffer,
                     boolean explicit,
                     int implicitLength) throws Asn1Exception, IOException {
    /** Amp NegDeal Single Order Request

      AmpNegDealSingleReq_v1 ::= SEQUENCE {
            orderId                     AmpOrderId              OPTIONAL,
            negDealId                   AmpNegDealId            OPTIONAL
    }

    Both elements carry universal tags (SEQUENCE, INTEGER); a length of
    -9999 marks an indefinite length that ends with an EOC tag.
    */
    int explicitLen;

    explicitLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;

    init();

    Asn1BerDecodeContext ctx = new Asn1BerDecodeContext(buffer, explicitLen);

    IntHolder bookmark = new IntHolder();

    boolean b;

    // Each element is tried once, in order. Because the two tags differ, a missing orderId simply
    // fails this match and the INTEGER is tried next.
    b = ctx.matchElemTag((short) 0, (short) 32, 16, bookmark ,false);

    if (b){

      orderId = new AmpOrderId();

      orderId.decode(buffer, true, bookmark.value);
    }
    b = ctx.matchElemTag((short) 0, (short) 0, 2, bookmark ,false);

    if (b){

      negDealId = new AmpNegDealId();

      negDealId.decode(buffer, true, bookmark.value);
    }
    // Misordered elements are caught here. For an INTEGER followed by a SEQUENCE, the first match
    // fails, the INTEGER is taken as negDealId, and the leftover SEQUENCE tag is then rejected.
    if (!ctx.expired()) {

      Asn1Tag peekedTag = buffer.peekTag();

      if (  peekedTag.equals((short) 0, (short) 32, 16) ||
                     peekedTag.equals((short) 0, (short) 0, 2)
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

    int optSeqElmLen;

    // negDealId is encoded before orderId so that, with the buffer filled from the end, orderId
    // reads first. No extra tag is added, since each element writes its own universal tag.
    if (negDealId != null) {

      optSeqElmLen = negDealId.encode(buffer, true);

      dataLen += optSeqElmLen;
    }
    if (orderId != null) {

      optSeqElmLen = orderId.encode(buffer, true);

      dataLen += optSeqElmLen;
    }
    if (explicit == true) {

      // With neither field set, dataLen is 0. When explicit, only a SEQUENCE header with length 0
      // is written, which is two bytes in BER.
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
    if (negDealId != null) {

      negDealId.print(out, "negDealId", level + 1);
    }
    indent(out, level);

    out.println ("}");
  }
}
