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
 * The class 'AmpOrderbookAllByPriceReq' implements the 'ASN.1' type defined
 * from the data structure below. This class can be serialized with the
 * 'encode()' method, and can be deserialized with the 'decode()' method.
 *
 * <pre>
 * AmpOrderbookAllByPriceReq ::= SEQUENCE
 * {
 * 	secCodeType [1]	AmpSecurityIdType OPTIONAL,
 * 	secCode [2]	AmpSecurityCode OPTIONAL,
 * 	boardId [3]	AmpBoardId OPTIONAL
 * }
 * </pre>
 **/
public class AmpOrderbookAllByPriceReq extends Asn1Type {

  protected AmpSecurityIdType secCodeType;

  protected AmpSecurityCode secCode;

  protected AmpBoardId boardId;

  /**
   * This construction does not initialize any 'AmpOrderbookAllByPriceReq'
   * fields.
   */
  public AmpOrderbookAllByPriceReq() {
  }

  /**
   * This construction initializes all field of
   * 'AmpOrderbookAllByPriceReq'.
   */
  public AmpOrderbookAllByPriceReq(AmpSecurityIdType secCodeType, AmpSecurityCode secCode,
      AmpBoardId boardId) {
    this.secCodeType = secCodeType;
    this.secCode = secCode;
    this.boardId = boardId;
  }

  /**
   * This construction initializes all field of
   * 'AmpOrderbookAllByPriceReq' from raw values.
   */
  public AmpOrderbookAllByPriceReq(byte[] secCodeType, byte[] secCode,
      byte[] boardId) {
    // Every argument is wrapped, so all three components count as present for encode() and
    // print().
    this.secCodeType = new AmpSecurityIdType(secCodeType);
    this.secCode = new AmpSecurityCode(secCode);
    this.boardId = new AmpBoardId(boardId);
  }

  /**
   * This method frees any memory allocated for the 'AmpOrderbookAllByPriceReq'
   * object. Note that this method does not free the memory for the object
   * itself.
   */
  public void init() {
    secCodeType = null;
    secCode = null;
    boardId = null;
  }

  /**
   * This method returns the value of the 'secCodeType' component. For field
   * usage and ranges, see the definition of the
   * 'AmpOrderbookAllByPriceReq' type.
   */
  public AmpSecurityIdType getSecCodeType() {
    return secCodeType;
  }

  /**
   * This method sets the value of the 'secCodeType' component. For field usage
   * and ranges, see the definition of the 'AmpOrderbookAllByPriceReq' type.
   */
  public void setSecCodeType(AmpSecurityIdType value) {
    secCodeType = value;
  }
  public void setSecCodeType(byte[] value) {
    this.secCodeType = new AmpSecurityIdType(value);
  }

  /**
   * This method returns a flag indicating if the 'secCodeType' component is
   * available. It returns 'true' if the component has a valid value.
   */
  public boolean hasSecCodeType() {
    // Presence means non-null only. Setting a component to null drops it from encode() and
    // print().
    return (secCodeType != null) ;
  }

  /**
   * This method returns the value of the 'secCode' component. For field usage
   * and ranges, see the definition of the 'AmpOrderbookAllByPriceReq' type.
   */
  public AmpSecurityCode getSecCode() {
    return secCode;
  }

  /**
   * This method sets the value of the 'secCode' component. For field usage and
   * ranges, see the definition of the 'AmpOrderbookAllByPriceReq' type.
   */
  public void setSecCode(AmpSecurityCode value) {
    secCode = value;
  }
  public void setSecCode(byte[] value) {
    this.secCode = new AmpSecurityCode(value);
  }

  /**
   * This method returns a flag indicating if the 'secCode' component is
   * available. It returns 'true' if the component has a valid value.
   */
  public boolean hasSecCode() {
    return (secCode != null) ;
  }

  /**
   * This method returns the value of the 'boardId' component. For field usage
   * and ranges, see the definition of the 'AmpOrderbookAllByPriceReq' type.
   */
  public AmpBoardId getBoardId() {
    return boardId;
  }

  /**
   * This method sets the value of the 'boardId' component. For field usage and
   * ranges, see the definition of the 'AmpOrderbookAllByPriceReq' type.
   */
  public void setBoardId(AmpBoardId value) {
    boardId = value;
  }
  public void setBoardId(byte[] value) {
    this.boardId = new AmpBoardId(value);
  }

  /**
   * This method returns a flag indicating if the 'boardId' component is
   * available. It returns 'true' if the component has a valid value.
   */
  public boolean hasBoardId() {
    return (boardId != null) ;
  }

  /**
   * This method decodes the 'AmpOrderbookAllByPriceReq' value from the Basic
   * Encoding Rules (BER) encoded input stream. For information on BER coding
   * rules, see the 'ASN.1/BER' specification.
   *
   * @param b_buf
   *          The input BER encoded buffer.
   * @param b_moreTags
   *          A flag indicating if there are more tags in the SET or SEQUENCE
   *          being decoded.
   * @param b_tlen
   *          The length of the value in the tag.
   *
   * @throws com.solnero.asn1j.runtime.Asn1Exception
   * @throws java.io.IOException
   */
  public void decode(Asn1BerDecodeBuffer b_buf, boolean b_moreTags, int b_tlen)
      throws Asn1Exception, IOException {
    // When b_moreTags is true, the outer SEQUENCE tag is read here and its length is used.
    // Otherwise the caller has already consumed an implicit tag and passes its length in b_tlen.
    int b_len = b_moreTags ? matchTag(b_buf, Asn1Tag.SEQUENCE) : b_tlen;
    // All components are cleared first. An optional component absent from the input then reads as
    // null instead of keeping a value from an earlier decode on the same object.
    init();
    Asn1BerDecodeContext b_ctxt = new Asn1BerDecodeContext(b_buf, b_len);
    IntHolder b_lenHolder = new IntHolder();
    // Tag class 0x80 is context-specific and form 0 is primitive. Each optional component is taken
    // only if its tag comes next, in the fixed order 1, 2, 3.
    if (b_ctxt.matchElemTag((short) 0x80, (short) 0, 1, b_lenHolder, true)) {
      secCodeType = new AmpSecurityIdType();
      secCodeType.decode(b_buf, false, b_lenHolder.value);
      // The bound is checked only after the value is fully read. A secCodeType longer than 30
      // aborts the whole decode with a constraint violation.
      if (secCodeType.getLength() < 0 || secCodeType.getLength() > 30) {
        throw new Asn1ConsVioException("secCodeType.getLength()", secCodeType
            .getLength());
      }
    }
    if (b_ctxt.matchElemTag((short) 0x80, (short) 0, 2, b_lenHolder, true)) {
      secCode = new AmpSecurityCode();
      secCode.decode(b_buf, false, b_lenHolder.value);
      // Same check as above, with an upper limit of 100.
      if (secCode.getLength() < 0 || secCode.getLength() > 100) {
        throw new Asn1ConsVioException("secCode.getLength()", secCode
            .getLength());
      }
    }
    if (b_ctxt.matchElemTag((short) 0x80, (short) 0, 3, b_lenHolder, true)) {
      boardId = new AmpBoardId();
      boardId.decode(b_buf, false, b_lenHolder.value);
      // Same check, with an upper limit of 20.
      if (boardId.getLength() < 0 || boardId.getLength() > 20) {
        throw new Asn1ConsVioException("boardId.getLength()", boardId
            .getLength());
      }
    }

    // Reject components that appear out of order
    if (!b_ctxt.expired()) {
      // Each slot was matched at most once, in order. A known tag still present here therefore
      // came after a later component or was repeated. Tags not listed here are left unread and are
      // not rejected.
      Asn1Tag nextTag = b_buf.peekTag();
      if (nextTag.equals((short) 0x80, (short) 0, 1)) {
        throw new Asn1SeqOrderException();
      }
      if (nextTag.equals((short) 0x80, (short) 0, 2)) {
        throw new Asn1SeqOrderException();
      }
      if (nextTag.equals((short) 0x80, (short) 0, 3)) {
        throw new Asn1SeqOrderException();
      }
    }

    // Decode End-of-Contents octets
    if (b_moreTags && b_len == Asn1Type.Indefinite_Length) {
      // This is needed only when this method read the SEQUENCE header itself and that header used
      // indefinite length.
      matchTag(b_buf, Asn1Tag.EOC);
    }
  }

  /**
   * This method encodes the 'AmpOrderbookAllByPriceReq' value into the Basic
   * Encoding Rules (BER) output stream. For information on BER coding rules
   * refer to the 'ASN.1/BER' specification.
   *
   * @param b_buf
   *          The output BER encoded buffer.
   * @param b_moreTags
   *          A flag indicating if there are more tags in the SET or SEQUENCE
   *          being encoded.
   * @return The length of the encoded data.
   *
   * @throws com.solnero.asn1j.runtime.Asn1Exception
   */
  public int encode(Asn1BerEncodeBuffer b_buf, boolean b_moreTags)
      throws Asn1Exception {
    int b_totlen = 0;
    // Asn1BerEncodeBuffer fills from the end, so components are written last to first. That way
    // they come out in tag order 1, 2, 3.
    if (boardId != null) {
      int b_totlen_elemOpt3 = boardId.encode(b_buf, false);
      // The contents are encoded before their header so the length is known. For example, 5
      // content bytes plus a one-byte tag and a one-byte length add 7 to the total.
      b_totlen += b_totlen_elemOpt3 + b_buf.encodeTagAndLength((short) 0x80,
          (short) 0, 3, b_totlen_elemOpt3);
    }
    if (secCode != null) {
      int b_totlen_elemOpt2 = secCode.encode(b_buf, false);
      b_totlen += b_totlen_elemOpt2 + b_buf.encodeTagAndLength((short) 0x80,
          (short) 0, 2, b_totlen_elemOpt2);
    }
    if (secCodeType != null) {
      int b_totlen_elemOpt1 = secCodeType.encode(b_buf, false);
      b_totlen += b_totlen_elemOpt1 + b_buf.encodeTagAndLength((short) 0x80,
          (short) 0, 1, b_totlen_elemOpt1);
    }
    if (b_moreTags) {
      // With b_moreTags false no SEQUENCE header is written, and the caller applies its own tag
      // around the returned length.
      b_totlen += b_buf.encodeTagAndLength(Asn1Tag.SEQUENCE, b_totlen);
    }
    return b_totlen;
  }

  /**
   * This method prints out the 'AmpOrderbookAllByPriceReq' value in
   * 'pseudo-ASN.1' format.
   *
   * @param p_stream
   *          The PrintStream to which to send the output.
   * @param p_varName
   *          The variable/type name to assign to the printed output.
   * @param p_indentLvl
   *          The number of indent tabs to insert at the start of each line of
   *          printed output.
   */
  public void print(PrintStream p_stream, String p_varName, int p_indentLvl) {
    indent(p_stream, p_indentLvl);
    p_stream.println(p_varName + " {");
    // Absent components are skipped, and nested values are indented one level deeper.
    if (secCodeType != null) {
      secCodeType.print(p_stream, "secCodeType", p_indentLvl + 1);
    }
    if (secCode != null) {
      secCode.print(p_stream, "secCode", p_indentLvl + 1);
    }
    if (boardId != null) {
      boardId.print(p_stream, "boardId", p_indentLvl + 1);
    }
    indent(p_stream, p_indentLvl);
    p_stream.println("}");
  }

}
