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

import java.io.IOException;
import java.io.PrintStream;

/**
 * A BER SEQUENCE with two optional elements under context-specific implicit tags [1] and [2].
 * Either or both may be absent, and a request with neither encodes as an empty SEQUENCE.
 */
public class AmpMktSummByPriceChangeReq
  extends Asn1Type {

  /**
   * AMP_MktSummByPriceChangeReq optional sequence element.
   */
  protected AmpSecurityCode secCode;

  /**
   * AMP_MktSummByPriceChangeReq optional sequence element.
   */
  protected AmpBoardId boardId;

  /**
   * Default constructor.
   */
  public AmpMktSummByPriceChangeReq () {
  }

  /**
   * Explicit constructor.
   * @param secCode            AMP_MktSummByPriceChangeReq sequence value.
   * @param boardId            AMP_MktSummByPriceChangeReq sequence value.
   */
  public AmpMktSummByPriceChangeReq (
    AmpSecurityCode secCode, AmpBoardId boardId) {
    this.secCode = secCode;
    this.boardId = boardId;
  }

  /**
   * Explicit constructor.
   * @param secCode            AMP_MktSummByPriceChangeReq sequence value.
   * @param boardId            AMP_MktSummByPriceChangeReq sequence value.
   */
  public AmpMktSummByPriceChangeReq (
    byte[] secCode, byte[] boardId) {
    // This overload always creates both wrapper objects, so hasSecCode and hasBoardId both return
    // true afterwards, whatever arrays are passed.
    this.secCode = new AmpSecurityCode (secCode);
    this.boardId = new AmpBoardId (boardId);
  }

  /**
   * Force initialization of object.
   */
  public void init () {
    this.secCode = null;
    this.boardId = null;
  }

  /**
   * This method returns the secCode value.
   *
   * @see #setSecCode
   *
   * @return AmpSecurityCode  Return the secCode value.
   */
  public AmpSecurityCode getSecCode () {
    return this.secCode;
  }

  /**
   * This method sets the secCode value.
   *
   * @see #getSecCode
   *
   * @param secCode   AMP_MktSummByPriceChangeReq sequence value.
   */
  public void setSecCode (AmpSecurityCode secCode) {
    this.secCode = secCode;
  }

  /**
   * This method sets the secCode value.
   *
   * @see #getSecCode
   *
   * @param secCode byte[]   AMP_MktSummByPriceChangeReq sequence value.
   */
  public void setSecCode (byte[] secCode) {
    this.secCode = new AmpSecurityCode (secCode);
  }

  /**
   * This method returns whether or not the secCode value is present.
   * @return boolean  True if present; otherwise false.
   */
  public boolean hasSecCode () {
    return (this.secCode != null);
  }

  /**
   * This method returns the boardId value.
   *
   * @see #setBoardId
   *
   * @return AmpBoardId Return the boardId value.
   */
  public AmpBoardId getBoardId () {
    return this.boardId;
  }

  /**
   * This method sets the boardId value.
   *
   * @see #getBoardId
   *
   * @param boardId  AMP_MktSummByPriceChangeReq sequence value.
   */
  public void setBoardId (AmpBoardId boardId) {
    this.boardId = boardId;
  }

  /**
   * This method sets the boardId value.
   *
   * @see #getBoardId
   *
   * @param boardId  AMP_MktSummByPriceChangeReq sequence value.
   */
  public void setBoardId (byte[] boardId) {
    this.boardId = new AmpBoardId (boardId);
  }

  /**
   * This method returns whether or not the boardId value is present.
   * @return boolean  True if present; otherwise false.
   */
  public boolean hasBoardId () {
    return (this.boardId != null);
 }

  /**
   * Decode this object from the BER-encoded input stream.
   *
   * @param  buffer      The BER decode buffer input stream.
   * @param  decodeTag   Decode the tag if true; else ignore the tag.
   * @param  elemLen     The length of this element.
   * @exception Asn1Exception If the object could not be decoded from
   * the input stream.
   * @exception IOException An I/O error occurred while reading the encoded object.
   *
   */
  public void decode (Asn1BerDecodeBuffer buffer,
                      boolean decodeTag, int elemLen)
    throws Asn1Exception, IOException {
    int dataLen = elemLen;
    if (decodeTag) dataLen = matchTag (buffer, Asn1Tag.SEQUENCE);
    init ();

    Asn1BerDecodeContext  ctxt = new Asn1BerDecodeContext (buffer, dataLen);
    IntHolder seqElemLen = new IntHolder();

    // context-specific primitive [1], optional
    if (ctxt.matchElemTag ((short)0x80, (short)0, 1, seqElemLen, true)) {
      secCode = new AmpSecurityCode();

      // The [1] tag was already consumed by matchElemTag and replaces the type's own tag, so the
      // value decodes with decodeTag false.
      secCode.decode
        (buffer, false, seqElemLen.value);
      // secCode must be 0 to 100 in length after decoding; a longer value throws
      // Asn1ConsVioException carrying that length.
      if (secCode.getLength() < 0 || secCode.getLength() > 100) {
        throw new Asn1ConsVioException ("secCode.getLength()",
                                         secCode.getLength());
      }
    }

    // context-specific primitive [2], optional
    if (ctxt.matchElemTag ((short)0x80, (short)0, 2, seqElemLen, true)) {
      boardId = new AmpBoardId ();

      boardId.decode
        (buffer, false, seqElemLen.value);
      // boardId is limited to 0 to 20 in length in the same way.
      if (boardId.getLength() < 0 || boardId.getLength() > 20) {
        throw new Asn1ConsVioException ("boardId.getLength()",
                                         boardId.getLength());
      }
    }
    // A [1] or [2] tag still left in the content means a repeated element or boardId placed before
    // secCode; both are rejected. Other tags are not checked.
    if (!ctxt.expired()) {
      Asn1Tag peek = buffer.peekTag();
      if (peek.equals ((short)0x80, (short)0, 1) ||
          peek.equals ((short)0x80, (short)0, 2)) {
        throw new Asn1SeqOrderException();
      }
    }

    // -9999 marks an indefinite length
    if (decodeTag && dataLen == -9999)
      matchTag (buffer, Asn1Tag.EOC);
  }

  /**
   * Encode this object into a BER-encoded output stream.
   *
   * @param  buffer      The output stream.
   * @param  encodeTag   Encode the tag if true; else don't encode the tag.
   * @exception Asn1Exception If the object could not be encoded into the
   * output stream.
   *
   */
  public int encode (Asn1BerEncodeBuffer buffer, boolean encodeTag)
    throws Asn1Exception {
    int bytesEncoded = 0;

    // boardId is written before secCode because the buffer fills backward, so secCode comes first
    // on the wire.
    if (boardId != null) {
      int len = boardId.encode (buffer, false);
      // The context tag and length go in after the content, since the header needs len. For
      // example, a 6-byte value adds 6 plus a 2-byte header, 8 in total.
      bytesEncoded += len + buffer.encodeTagAndLength
        ((short)0x80, (short)0, 2, len);
    }

    if (secCode != null) {
      int len = secCode.encode (buffer, false);
      bytesEncoded += len + buffer.encodeTagAndLength
        ((short)0x80, (short)0, 1, len);
    }

    if (encodeTag)
      bytesEncoded += buffer.encodeTagAndLength
        (Asn1Tag.SEQUENCE, bytesEncoded);
    return bytesEncoded;
  }

  /**
   * Print this object to the specified output stream.
   *
   * @param  out         The output stream.
   * @param  varName     The name of the variable/typename for this value.
   * @param  indent      The indentation level (for nice formatting).
   */
  public void print (PrintStream out, String varName, int indent) {
    indent (out, indent); out.println (varName + " {");
    if (secCode != null) {
      secCode.print (out, "secCode", indent + 1);
    }
    if (boardId != null) {
      boardId.print (out, "boardId", indent + 1);
    }

    indent (out, indent); out.println ("}");
  }
}
