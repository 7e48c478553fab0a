/*
 * Request record naming a security, a board and a strategy, each an optional OCTET STRING under
 * its own context tag: [1] security code, [2] board id, [3] strategy id. decode reads them in that
 * order and checks their lengths: 0..100, 0..20 and 0..80 octets. encode writes them back to
 * front, omitting any null field, so a request may carry any subset of the three.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpSecBoardStrategyReq extends Asn1Type {
 
  protected AmpSecurityCode secCode;
 
  protected AmpBoardId boardId;
 
  protected AmpStrategyId strategyId;

  public AmpSecBoardStrategyReq() {
  }
  
  public AmpSecBoardStrategyReq
    (AmpSecurityCode secCode,
     AmpBoardId boardId,
     AmpStrategyId strategyId) {
    this.secCode = secCode;
    this.boardId = boardId;
    this.strategyId = strategyId;
  }
  
  /**
   * Each byte array is wrapped in its holder without length checks; limits apply only when
   * decoding.
   */
  public AmpSecBoardStrategyReq
    (byte[] secCode,
     byte[] boardId,
     byte[] strategyId) {
    this.secCode = new AmpSecurityCode(secCode);
    this.boardId = new AmpBoardId(boardId);
    this.strategyId = new AmpStrategyId(strategyId);
  }

  public void init() {
    secCode = null;
    boardId = null;
    strategyId = null;
  }

  public AmpSecurityCode getSecCode() {
      return secCode;
  }
  
  public void setSecCode(AmpSecurityCode v) {
      secCode = v;
  }
  
  public void setSecCode(byte [] v) {
      secCode = new AmpSecurityCode(v);
  }
  
  public boolean hasSecCode() {
    return (secCode != null);
  }
  
  public AmpBoardId getBoardId() {
      return boardId;
  }
  
  public void setBoardId(AmpBoardId v) {
      boardId = v;
  }
  
  public void setBoardId(byte [] v) {
      boardId = new AmpBoardId(v);
  }
  
  public boolean hasBoardId() {
    return (boardId != null);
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
  
  public boolean hasStrategyId() {
    return (strategyId != null);
  }
  

  public void decode (Asn1BerDecodeBuffer srcBuf, boolean explicit, int implicitLen)
    throws Asn1Exception, java.io.IOException
  {
    int seqLen = explicit ? matchTag(srcBuf, Asn1Tag.SEQUENCE) :
      implicitLen;

    // Resets all three fields, since any of them may legitimately be missing from the incoming
    // message.
    init();
    Asn1BerDecodeContext c =
      new Asn1BerDecodeContext (srcBuf, seqLen);
    IntHolder l = new IntHolder();
  

    // The true flag marks the context tag as replacing the string's own tag. The value is
    // therefore decoded with explicit false and the length from l.
    if (c.matchElemTag ((short) 0x80, (short) 0x0, 1, l, true)) {
      secCode = new AmpSecurityCode();
      secCode.decode(srcBuf, false, l.value);
      if (secCode.getLength() < 0)
        throw new Asn1ConsVioException ("secCode.getLength()", secCode.getLength());
      // A security code longer than 100 octets raises a constraint violation, even though the
      // element itself parsed.
      if (secCode.getLength() > 100)
        throw new Asn1ConsVioException ("secCode.getLength()", secCode.getLength());
    }
  

    // Optional: when tag [2] is absent, boardId stays null and decoding goes on to [3].
    if (c.matchElemTag ((short) 0x80, (short) 0x0, 2, l, true)) {
      boardId = new AmpBoardId();
      boardId.decode(srcBuf, false, l.value);
      if (boardId.getLength() < 0)
        throw new Asn1ConsVioException ("boardId.getLength()", boardId.getLength());
      if (boardId.getLength() > 20)
        throw new Asn1ConsVioException ("boardId.getLength()", boardId.getLength());
    }
  

    // Example: a 90-octet strategy id decodes but then fails the 80-octet upper bound and raises a
    // constraint violation.
    if (c.matchElemTag ((short) 0x80, (short) 0x0, 3, l, true)) {
      strategyId = new AmpStrategyId();
      strategyId.decode(srcBuf, false, l.value);
      if (strategyId.getLength() < 0)
        throw new Asn1ConsVioException ("strategyId.getLength()", strategyId.getLength());
      if (strategyId.getLength() > 80)
        throw new Asn1ConsVioException ("strategyId.getLength()", strategyId.getLength());
    }
  
    // Tags [1]..[3] left over after their slots mean a duplicate or out-of-order field, which is
    // rejected.
    if (!c.expired()) {
      Asn1Tag t = srcBuf.peekTag();
      if (t.equals ((short) 0x80, (short) 0x0, 1))
        throw new Asn1SeqOrderException ();
      if (t.equals ((short) 0x80, (short) 0x0, 2))
        throw new Asn1SeqOrderException ();
      if (t.equals ((short) 0x80, (short) 0x0, 3))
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
    // Highest tag first, so that after back-to-front filling the wire order is [1], [2], [3], as
    // decode expects.
    if (strategyId != null) {
      int valLen = strategyId.encode (dstBuf, false);
      len += valLen;
      len += dstBuf.encodeTagAndLength ((short) 0x80, (short) 0x0, 3, valLen);
    }

    if (boardId != null) {
      int valLen = boardId.encode (dstBuf, false);
      len += valLen;
      len += dstBuf.encodeTagAndLength ((short) 0x80, (short) 0x0, 2, valLen);
    }

    if (secCode != null) {
      int valLen = secCode.encode (dstBuf, false);
      len += valLen;
      len += dstBuf.encodeTagAndLength ((short) 0x80, (short) 0x0, 1, valLen);
    }

    // With no fields set, len stays 0; when explicit is set, an empty SEQUENCE is still emitted.
    if (explicit) len += dstBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);

    return len;
  }

  public void print (java.io.PrintStream out, String varName, int indent)
  {
    indent (out, indent);
    out.println (varName + " {");

    if (secCode != null)
      secCode.print (out, "secCode", indent+1);

    if (boardId != null)
      boardId.print (out, "boardId", indent+1);

    if (strategyId != null)
      strategyId.print (out, "strategyId", indent+1);

    indent (out, indent);
    out.println ("}");
  }
}
