/*
 * Pairs two board identifiers, secBoardId then legSecBoardId, and converts them to and from a BER
 * SEQUENCE. Both are required nested SEQUENCEs carrying the same universal constructed tag. decode
 * tells them apart only by position, and encode writes them in reverse so the buffer ends up in
 * decode order.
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

public class AmpSecBoardStrategyId extends Asn1Type {
 
  protected AmpSecBoardId secBoardId;
 
  protected AmpSecBoardId legSecBoardId;

  public AmpSecBoardStrategyId() {
  }
  
  public AmpSecBoardStrategyId
    (AmpSecBoardId secBoardId,
     AmpSecBoardId legSecBoardId) {
    this.secBoardId = secBoardId;
    this.legSecBoardId = legSecBoardId;
  }

  public void init() {
    secBoardId = null;
    legSecBoardId = null;
  }

  public AmpSecBoardId getSecBoardId() {
      return secBoardId;
  }
  
  public void setSecBoardId(AmpSecBoardId v) {
      secBoardId = v;
  }
  
  public AmpSecBoardId getLegSecBoardId() {
      return legSecBoardId;
  }
  
  public void setLegSecBoardId(AmpSecBoardId v) {
      legSecBoardId = v;
  }
  

  public void decode (Asn1BerDecodeBuffer srcBuf, boolean explicit, int implicitLen)
    throws Asn1Exception, java.io.IOException
  {
    int seqLen = explicit ? matchTag(srcBuf, Asn1Tag.SEQUENCE) :
      implicitLen;

    // Clears both fields so a failed decode cannot leave a mix of old and new values.
    init();
    Asn1BerDecodeContext c =
      new Asn1BerDecodeContext (srcBuf, seqLen);
    IntHolder l = new IntHolder();
  

    // Both elements carry the constructed SEQUENCE tag, so the first match fills secBoardId and
    // the second fills legSecBoardId. Swapping the lines would swap the meanings.
    if (c.matchElemTag ((short) 0x0, (short) 0x20, 16, l, false)) {
      secBoardId = new AmpSecBoardId();
      secBoardId.decode(srcBuf, true, l.value);
    }
    else throw new Asn1MissingRequiredException (srcBuf);
  

    if (c.matchElemTag ((short) 0x0, (short) 0x20, 16, l, false)) {
      legSecBoardId = new AmpSecBoardId();
      legSecBoardId.decode(srcBuf, true, l.value);
    }
    else throw new Asn1MissingRequiredException (srcBuf);
  
    // A third SEQUENCE left in the content is treated as an ordering error rather than ignored.
    if (!c.expired()) {
      Asn1Tag t = srcBuf.peekTag();
      if (t.equals ((short) 0x0, (short) 0x20, 16))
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
    // Written last-to-first for the back-to-front encode buffer. Both fields must be set, or
    // encode hits a NullPointerException.
    len += legSecBoardId.encode (dstBuf, true);
    len += secBoardId.encode (dstBuf, true);

    if (explicit) len += dstBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);

    return len;
  }

  public void print (java.io.PrintStream out, String varName, int indent)
  {
    indent (out, indent);
    out.println (varName + " {");

    if (secBoardId != null)
      secBoardId.print (out, "secBoardId", indent+1);

    if (legSecBoardId != null)
      legSecBoardId.print (out, "legSecBoardId", indent+1);

    indent (out, indent);
    out.println ("}");
  }
}
