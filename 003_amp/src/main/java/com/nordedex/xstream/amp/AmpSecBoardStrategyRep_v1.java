/*
 * Reply record pairing an optional strategy identity with an optional strategy detail, both
 * encoded in one BER SEQUENCE. The identity is carried under context tag [1], constructed, in
 * place of its own SEQUENCE tag. The detail keeps its universal SEQUENCE tag and delegates to
 * AmpSecBoardStrategyDetail_v1. Either part may be absent, so callers check hasSecBoardStrategyId
 * and hasSecBoardStrategyDetail before use.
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

public class AmpSecBoardStrategyRep_v1 extends Asn1Type {
 
  protected AmpSecBoardStrategyId secBoardStrategyId;
 
  protected AmpSecBoardStrategyDetail_v1 secBoardStrategyDetail;

  public AmpSecBoardStrategyRep_v1() {
  }
  
  public AmpSecBoardStrategyRep_v1
    (AmpSecBoardStrategyId secBoardStrategyId,
     AmpSecBoardStrategyDetail_v1 secBoardStrategyDetail) {
    this.secBoardStrategyId = secBoardStrategyId;
    this.secBoardStrategyDetail = secBoardStrategyDetail;
  }

  public void init() {
    secBoardStrategyId = null;
    secBoardStrategyDetail = null;
  }

  public AmpSecBoardStrategyId getSecBoardStrategyId() {
      return secBoardStrategyId;
  }
  
  public void setSecBoardStrategyId(AmpSecBoardStrategyId v) {
      secBoardStrategyId = v;
  }
  
  public boolean hasSecBoardStrategyId() {
    return (secBoardStrategyId != null);
  }
  
  public AmpSecBoardStrategyDetail_v1 getSecBoardStrategyDetail() {
      return secBoardStrategyDetail;
  }
  
  public void setSecBoardStrategyDetail(AmpSecBoardStrategyDetail_v1 v) {
      secBoardStrategyDetail = v;
  }
  
  public boolean hasSecBoardStrategyDetail() {
    return (secBoardStrategyDetail != null);
  }
  

  public void decode (Asn1BerDecodeBuffer srcBuf, boolean explicit, int implicitLen)
    throws Asn1Exception, java.io.IOException
  {
    int seqLen = explicit ? matchTag(srcBuf, Asn1Tag.SEQUENCE) :
      implicitLen;

    init();
    Asn1BerDecodeContext c =
      new Asn1BerDecodeContext (srcBuf, seqLen);
    IntHolder l = new IntHolder();
  

    // The true flag marks [1] as a tag that replaces the identity's own SEQUENCE tag. The identity
    // is therefore decoded with explicit false, using the length read here.
    if (c.matchElemTag ((short) 0x80, (short) 0x20, 1, l, true)) {
      secBoardStrategyId = new AmpSecBoardStrategyId();
      secBoardStrategyId.decode(srcBuf, false, l.value);
      // -9999 marks an indefinite length
 	  if (l.value == -9999)
		  matchTag (srcBuf, Asn1Tag.EOC);
    }
  

    // The detail keeps its universal SEQUENCE tag, so it is decoded with explicit true and reads
    // its own header.
    if (c.matchElemTag ((short) 0x0, (short) 0x20, 16, l, false)) {
      secBoardStrategyDetail = new AmpSecBoardStrategyDetail_v1();
      secBoardStrategyDetail.decode(srcBuf, true, l.value);
    }
  
    // A second [1] or a second SEQUENCE after both optional slots means a repeat or a wrong order,
    // which is rejected.
    if (!c.expired()) {
      Asn1Tag t = srcBuf.peekTag();
      if (t.equals ((short) 0x80, (short) 0x20, 1))
        throw new Asn1SeqOrderException ();
      if (t.equals ((short) 0x0, (short) 0x20, 16))
        throw new Asn1SeqOrderException ();
    }

    if (explicit && seqLen == -9999)
      matchTag (srcBuf, Asn1Tag.EOC);

    return;
  }

  public int encode (Asn1BerEncodeBuffer dstBuf, boolean explicit)
    throws Asn1Exception
  {
    int len = 0;
    // Detail goes first because the buffer fills from the back, leaving the identity ahead of it
    // on the wire.
    if (secBoardStrategyDetail != null)
      len += secBoardStrategyDetail.encode (dstBuf, true);

    if (secBoardStrategyId != null) {
      // The identity is encoded without its own tag, and [1] is then prefixed around its content
      // length. Example: a 20-byte identity body gets a [1] header declaring length 20.
      int valLen = secBoardStrategyId.encode (dstBuf, false);
      len += valLen;
      len += dstBuf.encodeTagAndLength ((short) 0x80, (short) 0x20, 1, valLen);
    }

    if (explicit) len += dstBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);

    return len;
  }

  public void print (java.io.PrintStream out, String varName, int indent)
  {
    indent (out, indent);
    out.println (varName + " {");

    if (secBoardStrategyId != null)
      secBoardStrategyId.print (out, "secBoardStrategyId", indent+1);

    if (secBoardStrategyDetail != null)
      secBoardStrategyDetail.print (out, "secBoardStrategyDetail", indent+1);

    indent (out, indent);
    out.println ("}");
  }
}
