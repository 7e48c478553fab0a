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

import java.io.IOException;
import java.io.PrintStream;

/**
 * The class 'AmpOrderbookBVCOrder' implements the 'ASN.1' type defined from
 * the data structure below. This class can be serialized with the 'encode()'
 * method, and can be deserialized with the 'decode()' method.
 *
 * <pre>
 * AmpOrderbookBVCOrder ::= SEQUENCE
 * {
 * 	traderId [0]	AmpUserId,
 * 	prearrangedFirmId [1]	AmpFirmId OPTIONAL,
 * 	specialOrderType [2]	AmpSpecialOrderType OPTIONAL
 * }
 * </pre>
 **/
public class AmpOrderbookBVCOrder extends Asn1Type {

  protected AmpUserId traderId;

  protected AmpFirmId prearrangedFirmId;

  protected AmpSpecialOrderType specialOrderType;

  /**
   * This construction does not initialize any 'AmpOrderbookBVCOrder' fields.
   */
  public AmpOrderbookBVCOrder() {
  }

  /**
   * This construction initializes all field of 'AmpOrderbookBVCOrder'.
   */
  public AmpOrderbookBVCOrder(AmpUserId traderId, AmpFirmId prearrangedFirmId,
      AmpSpecialOrderType specialOrderType) {
    this.traderId = traderId;
    this.prearrangedFirmId = prearrangedFirmId;
    this.specialOrderType = specialOrderType;
  }

  /**
   * This construction initializes only the non-optional fields, leaving
   * optional fields undefined. If optional fields must be defined, either use
   * the construction that initializes all fields or use the 'set()' methods to
   * assign values.
   */
  public AmpOrderbookBVCOrder(AmpUserId traderId) {
    // The optional components stay null, so only traderId is encoded.
    this.traderId = traderId;
  }

  /**
   * This construction initializes all field of 'AmpOrderbookBVCOrder' from
   * raw values.
   */
  public AmpOrderbookBVCOrder(byte[] traderId, byte[] prearrangedFirmId,
      int specialOrderType) {
    // All three arguments are wrapped, so every component is present afterwards.
    this.traderId = new AmpUserId(traderId);
    this.prearrangedFirmId = new AmpFirmId(prearrangedFirmId);
    this.specialOrderType = new AmpSpecialOrderType(specialOrderType);
  }

  /**
   * This construction initializes only the non-optional fields from raw
   * values, leaving optional fields undefined.
   */
  public AmpOrderbookBVCOrder(byte[] traderId) {
    // This is the raw-value form of the required-only constructor; the optional components stay
    // null.
    this.traderId = new AmpUserId(traderId);
  }

  /**
   * This method frees any memory allocated for the 'AmpOrderbookBVCOrder'
   * object. Note that this method does not free the memory for the object
   * itself.
   */
  public void init() {
    // This also clears the required traderId. A reset object must have traderId set again before
    // encode().
    traderId = null;
    prearrangedFirmId = null;
    specialOrderType = null;
  }

  /**
   * This method returns the value of the 'traderId' component. For field usage
   * and ranges, see the definition of the 'AmpOrderbookBVCOrder' type.
   */
  public AmpUserId getTraderId() {
    return traderId;
  }

  /**
   * This method sets the value of the 'traderId' component. For field usage and
   * ranges, see the definition of the 'AmpOrderbookBVCOrder' type.
   */
  public void setTraderId(AmpUserId value) {
    // There is no hasTraderId(). Setting null here makes a later encode() throw
    // NullPointerException.
    traderId = value;
  }
  public void setTraderId(byte[] value) {
    this.traderId = new AmpUserId(value);
  }

  /**
   * This method returns the value of the 'prearrangedFirmId' component. For
   * field usage and ranges, see the definition of the 'AmpOrderbookBVCOrder'
   * type.
   */
  public AmpFirmId getPrearrangedFirmId() {
    return prearrangedFirmId;
  }

  /**
   * This method sets the value of the 'prearrangedFirmId' component. For field
   * usage and ranges, see the definition of the 'AmpOrderbookBVCOrder'
   * type.
   */
  public void setPrearrangedFirmId(AmpFirmId value) {
    prearrangedFirmId = value;
  }
  public void setPrearrangedFirmId(byte[] value) {
    this.prearrangedFirmId = new AmpFirmId(value);
  }

  /**
   * This method returns a flag indicating if the 'prearrangedFirmId' component
   * is available. It returns 'true' if the component has a valid value.
   */
  public boolean hasPrearrangedFirmId() {
    return (prearrangedFirmId != null) ;
  }

  /**
   * This method returns the value of the 'specialOrderType' component. For
   * field usage and ranges, see the definition of the
   * 'AmpOrderbookBVCOrder' type.
   */
  public AmpSpecialOrderType getSpecialOrderType() {
    return specialOrderType;
  }

  /**
   * This method sets the value of the 'specialOrderType' component. For field
   * usage and ranges, see the definition of the 'AmpOrderbookBVCOrder'
   * type.
   */
  public void setSpecialOrderType(AmpSpecialOrderType value) {
    specialOrderType = value;
  }
  public void setSpecialOrderType(int value) {
    this.specialOrderType = new AmpSpecialOrderType(value);
  }

  /**
   * This method returns a flag indicating if the 'specialOrderType' component
   * is available. It returns 'true' if the component has a valid value.
   */
  public boolean hasSpecialOrderType() {
    return (specialOrderType != null) ;
  }

  /**
   * This method decodes the 'AmpOrderbookBVCOrder' value from the Basic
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
    // With b_moreTags the SEQUENCE header is read here. Otherwise b_tlen comes from an implicit
    // tag the caller matched.
    int b_len = b_moreTags ? matchTag(b_buf, Asn1Tag.SEQUENCE) : b_tlen;
    // Clearing first leaves absent optional components null rather than holding values from an
    // earlier decode.
    init();
    Asn1BerDecodeContext b_ctxt = new Asn1BerDecodeContext(b_buf, b_len);
    IntHolder b_lenHolder = new IntHolder();
    if (b_ctxt.matchElemTag((short) 0x80, (short) 0, 0, b_lenHolder, true)) {
      traderId = new AmpUserId();
      traderId.decode(b_buf, false, b_lenHolder.value);
      // The value is read in full before the bound is checked. A traderId longer than 30 fails the
      // whole decode.
      if (traderId.getLength() < 0 || traderId.getLength() > 30) {
        throw new Asn1ConsVioException("traderId.getLength()", traderId
            .getLength());
      }
    }
    else {
      // traderId is required. If tag [0] does not come first, decoding stops here before any
      // optional component is examined.
      throw new Asn1MissingRequiredException(b_buf);
    }
    if (b_ctxt.matchElemTag((short) 0x80, (short) 0, 1, b_lenHolder, true)) {
      prearrangedFirmId = new AmpFirmId();
      prearrangedFirmId.decode(b_buf, false, b_lenHolder.value);
      // prearrangedFirmId has the same limit of 30.
      if (prearrangedFirmId.getLength() < 0
          || prearrangedFirmId.getLength() > 30) {
        throw new Asn1ConsVioException("prearrangedFirmId.getLength()",
            prearrangedFirmId.getLength());
      }
    }
    if (b_ctxt.matchElemTag((short) 0x80, (short) 0, 2, b_lenHolder, true)) {
      specialOrderType = new AmpSpecialOrderType();
      // Only the tag is checked for specialOrderType; there is no range check.
      specialOrderType.decode(b_buf, false, b_lenHolder.value);
    }

    // Reject components that appear out of order
    if (!b_ctxt.expired()) {
      // Tag [0] is included because a second traderId after the optional components also counts as
      // out of order. Tags not listed are not rejected.
      Asn1Tag nextTag = b_buf.peekTag();
      if (nextTag.equals((short) 0x80, (short) 0, 0)) {
        throw new Asn1SeqOrderException();
      }
      if (nextTag.equals((short) 0x80, (short) 0, 1)) {
        throw new Asn1SeqOrderException();
      }
      if (nextTag.equals((short) 0x80, (short) 0, 2)) {
        throw new Asn1SeqOrderException();
      }
    }

    // Decode End-of-Contents octets
    if (b_moreTags && b_len == Asn1Type.Indefinite_Length) {
      // This is needed only when the SEQUENCE header was read here with indefinite length.
      matchTag(b_buf, Asn1Tag.EOC);
    }
  }

  /**
   * This method encodes the 'AmpOrderbookBVCOrder' value into the Basic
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
    // The buffer fills from the end, so components are written in the order 2, 1, 0 to appear as
    // 0, 1, 2. For example, a 6-byte traderId with one-byte tag and length adds 8.
    if (specialOrderType != null) {
      int b_elemOpt2 = specialOrderType.encode(b_buf, false);
      b_totlen += b_elemOpt2 + b_buf.encodeTagAndLength((short) 0x80,
          (short) 0, 2, b_elemOpt2);
    }
    if (prearrangedFirmId != null) {
      int b_elemOpt1 = prearrangedFirmId.encode(b_buf, false);
      b_totlen += b_elemOpt1 + b_buf.encodeTagAndLength((short) 0x80,
          (short) 0, 1, b_elemOpt1);
    }
    // traderId has no null check. It must be set before encode(), or a NullPointerException is
    // thrown.
    int b_totlen_elem0 = traderId.encode(b_buf, false);
    b_totlen += b_totlen_elem0 + b_buf.encodeTagAndLength((short) 0x80,
        (short) 0, 0, b_totlen_elem0);
    if (b_moreTags) {
      // Without b_moreTags no SEQUENCE header is added, and the caller supplies the enclosing tag.
      b_totlen += b_buf.encodeTagAndLength(Asn1Tag.SEQUENCE, b_totlen);
    }
    return b_totlen;
  }

  /**
   * This method prints out the 'AmpOrderbookBVCOrder' value in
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
    // traderId is still null-checked here, so an object without it prints without error.
    if (traderId != null) {
      traderId.print(p_stream, "traderId", p_indentLvl + 1);
    }
    if (prearrangedFirmId != null) {
      prearrangedFirmId.print(p_stream, "prearrangedFirmId", p_indentLvl + 1);
    }
    if (specialOrderType != null) {
      specialOrderType
          .print(p_stream, "specialOrderType", p_indentLvl + 1);
    }
    indent(p_stream, p_indentLvl);
    p_stream.println("}");
  }

}
