/*
 * Holds one strategy detail record and converts it to and from a BER SEQUENCE. The record has a
 * required BOOLEAN, an optional OCTET STRING strategy id, two required INTEGERs and a required
 * ENUMERATED verb. decode reads these fields strictly in that order and rejects the message if any
 * required one is absent. encode writes the same fields back to front, and print dumps whichever
 * fields are set. Both encode and print read the fields that the constructors, setters or decode
 * have filled.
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

public class AmpSecBoardStrategyDetail_v1 extends Asn1Type {
 
  protected AmpBoolean isAutomatedStrategy;
 
  /**
   * Optional field, and the only one that can legitimately be null after a successful decode.
   * Decode accepts 0 to 80 octets.
   */
  protected AmpStrategyId strategyId;
 
  protected AmpInteger legNo;
 
  protected AmpInteger ratio;
 
  protected AmpOrderVerb orderVerb;

  public AmpSecBoardStrategyDetail_v1() {
  }
  
  public AmpSecBoardStrategyDetail_v1
    (AmpBoolean isAutomatedStrategy,
     AmpStrategyId strategyId,
     AmpInteger legNo,
     AmpInteger ratio,
     AmpOrderVerb orderVerb) {
    this.isAutomatedStrategy = isAutomatedStrategy;
    this.strategyId = strategyId;
    this.legNo = legNo;
    this.ratio = ratio;
    this.orderVerb = orderVerb;
  }

  /**
   * Leaves strategyId null, so encode omits it and hasStrategyId reports false.
   */
  public AmpSecBoardStrategyDetail_v1
    (AmpBoolean isAutomatedStrategy,
     AmpInteger legNo,
     AmpInteger ratio,
     AmpOrderVerb orderVerb) {
    this.isAutomatedStrategy = isAutomatedStrategy;
    this.legNo = legNo;
    this.ratio = ratio;
    this.orderVerb = orderVerb;
  }
  
  /**
   * Wraps each primitive in its ASN.1 holder. The byte array is handed to AmpStrategyId as given,
   * with no length check here; the 0..80 limit is enforced only on decode.
   */
  public AmpSecBoardStrategyDetail_v1
    (boolean isAutomatedStrategy,
     byte[] strategyId,
     long legNo,
     long ratio,
     int orderVerb) {
    this.isAutomatedStrategy = new AmpBoolean(isAutomatedStrategy);
    this.strategyId = new AmpStrategyId(strategyId);
    this.legNo = new AmpInteger(legNo);
    this.ratio = new AmpInteger(ratio);
    this.orderVerb = new AmpOrderVerb(orderVerb);
  }

  public AmpSecBoardStrategyDetail_v1
    (boolean isAutomatedStrategy,
     long legNo,
     long ratio,
     int orderVerb) {
    this.isAutomatedStrategy = new AmpBoolean(isAutomatedStrategy);
    this.legNo = new AmpInteger(legNo);
    this.ratio = new AmpInteger(ratio);
    this.orderVerb = new AmpOrderVerb(orderVerb);
  }

  /**
   * decode calls this first, so a reused instance does not keep an optional strategyId from an
   * earlier message.
   */
  public void init() {
    isAutomatedStrategy = null;
    strategyId = null;
    legNo = null;
    ratio = null;
    orderVerb = null;
  }

  public AmpBoolean getIsAutomatedStrategy() {
      return isAutomatedStrategy;
  }
  
  public void setIsAutomatedStrategy(AmpBoolean v) {
      isAutomatedStrategy = v;
  }
  
  public void setIsAutomatedStrategy(boolean v) {
      isAutomatedStrategy = new AmpBoolean(v);
  }
  
  public AmpStrategyId getStrategyId() {
      return strategyId;
  }
  
  public void setStrategyId(AmpStrategyId v) {
      strategyId = v;
  }
  
  public void setStrategyId(byte [] v) {
      strategyId = new AmpStrategyId(v);
  }
  
  /**
   * Only strategyId gets a presence test, since decode insists on all other fields.
   */
  public boolean hasStrategyId() {
    return (strategyId != null);
  }
  
  public AmpInteger getLegNo() {
      return legNo;
  }
  
  public void setLegNo(AmpInteger v) {
      legNo = v;
  }
  
  public void setLegNo(long v) {
      legNo = new AmpInteger(v);
  }
  
  public AmpInteger getRatio() {
      return ratio;
  }
  
  public void setRatio(AmpInteger v) {
      ratio = v;
  }
  
  public void setRatio(long v) {
      ratio = new AmpInteger(v);
  }
  
  public AmpOrderVerb getOrderVerb() {
      return orderVerb;
  }
  
  public void setOrderVerb(AmpOrderVerb v) {
      orderVerb = v;
  }
  
  public void setOrderVerb(int v) {
      orderVerb = new AmpOrderVerb(v);
  }
  

  public void decode (Asn1BerDecodeBuffer srcBuf, boolean explicit, int implicitLen)
    throws Asn1Exception, java.io.IOException
  {
    // With explicit set, the outer SEQUENCE tag is consumed here and its length is used. Otherwise
    // the caller has already read the tag and passes the length in implicitLen.
    int seqLen = explicit ? matchTag(srcBuf, Asn1Tag.SEQUENCE) :
      implicitLen;

    init();
    Asn1BerDecodeContext c =
      new Asn1BerDecodeContext (srcBuf, seqLen);
    IntHolder l = new IntHolder();
  

    // Fields must appear in declaration order; a missing required element throws at once rather
    // than being skipped.
    if (c.matchElemTag ((short) 0x0, (short) 0x0, 1, l, false)) {
      isAutomatedStrategy = new AmpBoolean();
      isAutomatedStrategy.decode(srcBuf, true, l.value);
    }
    else throw new Asn1MissingRequiredException (srcBuf);
  

    // No else branch: when the next element is not an OCTET STRING, strategyId stays null and
    // decoding moves on to legNo.
    if (c.matchElemTag ((short) 0x0, (short) 0x0, 4, l, false)) {
      strategyId = new AmpStrategyId();
      strategyId.decode(srcBuf, true, l.value);
      if (strategyId.getLength() < 0)
        throw new Asn1ConsVioException ("strategyId.getLength()", strategyId.getLength());
      if (strategyId.getLength() > 80)
        throw new Asn1ConsVioException ("strategyId.getLength()", strategyId.getLength());
    }
  

    // legNo and ratio share the INTEGER tag, so only position tells them apart. The first INTEGER
    // always becomes legNo and the second ratio.
    if (c.matchElemTag ((short) 0x0, (short) 0x0, 2, l, false)) {
      legNo = new AmpInteger();
      legNo.decode(srcBuf, true, l.value);
    }
    else throw new Asn1MissingRequiredException (srcBuf);
  

    if (c.matchElemTag ((short) 0x0, (short) 0x0, 2, l, false)) {
      ratio = new AmpInteger();
      ratio.decode(srcBuf, true, l.value);
    }
    else throw new Asn1MissingRequiredException (srcBuf);
  

    if (c.matchElemTag ((short) 0x0, (short) 0x0, 10, l, false)) {
      orderVerb = new AmpOrderVerb();
      orderVerb.decode(srcBuf, true, l.value);
    }
    else throw new Asn1MissingRequiredException (srcBuf);
  
    // If content remains after orderVerb and the next tag is one of this sequence's field tags,
    // the field is repeated or out of order, so decoding fails. Other tags are not rejected here.
    if (!c.expired()) {
      Asn1Tag t = srcBuf.peekTag();
      if (t.equals ((short) 0x0, (short) 0x0, 1))
        throw new Asn1SeqOrderException ();
      if (t.equals ((short) 0x0, (short) 0x0, 4))
        throw new Asn1SeqOrderException ();
      if (t.equals ((short) 0x0, (short) 0x0, 2))
        throw new Asn1SeqOrderException ();
      if (t.equals ((short) 0x0, (short) 0x0, 10))
        throw new Asn1SeqOrderException ();
    }

    // -9999 marks an indefinite length
    if (explicit && seqLen == -9999)
      matchTag (srcBuf, Asn1Tag.EOC);

    return;
  }

  public int encode (Asn1BerEncodeBuffer dstBuf, boolean explicit)
    throws Asn1Exception
  {
    int len = 0;
    // The SEQUENCE header is written after its contents so their length is known. The buffer
    // therefore fills back to front, which is why fields go in reverse of decode order. The
    // required fields must be non-null here or a NullPointerException is raised.
    len += orderVerb.encode (dstBuf, true);
    len += ratio.encode (dstBuf, true);
    len += legNo.encode (dstBuf, true);
    // Example: with strategyId null, the sequence holds four elements: BOOLEAN, INTEGER, INTEGER,
    // ENUMERATED.
    if (strategyId != null)
      len += strategyId.encode (dstBuf, true);
    len += isAutomatedStrategy.encode (dstBuf, true);

    if (explicit) len += dstBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);

    return len;
  }

  /**
   * Only non-null fields are printed, one nesting level deeper, so a partly built object can still
   * be dumped.
   */
  public void print (java.io.PrintStream out, String varName, int indent)
  {
    indent (out, indent);
    out.println (varName + " {");

    if (isAutomatedStrategy != null)
      isAutomatedStrategy.print (out, "isAutomatedStrategy", indent+1);

    if (strategyId != null)
      strategyId.print (out, "strategyId", indent+1);

    if (legNo != null)
      legNo.print (out, "legNo", indent+1);

    if (ratio != null)
      ratio.print (out, "ratio", indent+1);

    if (orderVerb != null)
      orderVerb.print (out, "orderVerb", indent+1);

    indent (out, indent);
    out.println ("}");
  }
}
