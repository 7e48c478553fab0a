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
 * The class 'AmpOrderbookBAPOrder' implements the 'ASN.1' type defined from
 * the data structure below. This class can be serialized with the 'encode()'
 * method, and can be deserialized with the 'decode()' method.
 *
 * <pre>
 * AmpOrderbookBAPOrder ::= SEQUENCE
 * {
 * 	userId [0]	AmpUserId OPTIONAL,
 * 	orderTradability [1]	AmpDisplayCredit OPTIONAL,
 * 	orderEntryTime [2]	AmpDateTime OPTIONAL,
 * 	trdAccId [3]	AmpTrdAccId OPTIONAL
 * }
 * </pre>
 **/
public class AmpOrderbookBAPOrder extends Asn1Type {

  protected AmpUserId userId;

  protected AmpDisplayCredit orderTradability;

  protected AmpDateTime orderEntryTime;

  protected AmpTrdAccId trdAccId;

  /**
   * This construction does not initialize any 'AmpOrderbookBAPOrder' fields.
   */
  public AmpOrderbookBAPOrder() {
  }

  /**
   * This construction initializes all field of 'AmpOrderbookBAPOrder'.
   */
  public AmpOrderbookBAPOrder(AmpUserId userId, AmpDisplayCredit orderTradability,
      AmpDateTime orderEntryTime, AmpTrdAccId trdAccId) {
    this.userId = userId;
    this.orderTradability = orderTradability;
    this.orderEntryTime = orderEntryTime;
    this.trdAccId = trdAccId;
  }

  /**
   * This construction initializes all field of 'AmpOrderbookBAPOrder' from
   * raw values.
   */
  public AmpOrderbookBAPOrder(byte[] userId, int orderTradability,
      AmpDateTime orderEntryTime, byte[] trdAccId) {
    // orderEntryTime is stored as given, not wrapped. It can stay null and absent while the three
    // wrapped components are always present.
    this.userId = new AmpUserId(userId);
    this.orderTradability = new AmpDisplayCredit(orderTradability);
    this.orderEntryTime = orderEntryTime;
    this.trdAccId = new AmpTrdAccId(trdAccId);
  }

  /**
   * This method frees any memory allocated for the 'AmpOrderbookBAPOrder'
   * object. Note that this method does not free the memory for the object
   * itself.
   */
  public void init() {
    userId = null;
    orderTradability = null;
    orderEntryTime = null;
    trdAccId = null;
  }

  /**
   * This method returns the value of the 'userId' component. For field usage
   * and ranges, see the definition of the 'AmpOrderbookBAPOrder' type.
   */
  public AmpUserId getUserId() {
    return userId;
  }

  /**
   * This method sets the value of the 'userId' component. For field usage and
   * ranges, see the definition of the 'AmpOrderbookBAPOrder' type.
   */
  public void setUserId(AmpUserId value) {
    userId = value;
  }
  public void setUserId(byte[] value) {
    this.userId = new AmpUserId(value);
  }

  /**
   * This method returns a flag indicating if the 'userId' component is
   * available. It returns 'true' if the component has a valid value.
   */
  public boolean hasUserId() {
    // Presence means non-null only. A component set to null is left out of encode() and print().
    return (userId != null) ;
  }

  /**
   * This method returns the value of the 'orderTradability' component. For
   * field usage and ranges, see the definition of the
   * 'AmpOrderbookBAPOrder' type.
   */
  public AmpDisplayCredit getOrderTradability() {
    return orderTradability;
  }

  /**
   * This method sets the value of the 'orderTradability' component. For field
   * usage and ranges, see the definition of the 'AmpOrderbookBAPOrder' type.
   */
  public void setOrderTradability(AmpDisplayCredit value) {
    orderTradability = value;
  }
  public void setOrderTradability(int value) {
    this.orderTradability = new AmpDisplayCredit(value);
  }

  /**
   * This method returns a flag indicating if the 'orderTradability' component
   * is available. It returns 'true' if the component has a valid value.
   */
  public boolean hasOrderTradability() {
    return (orderTradability != null) ;
  }

  /**
   * This method returns the value of the 'orderEntryTime' component. For field
   * usage and ranges, see the definition of the 'AmpOrderbookBAPOrder'
   * type.
   */
  public AmpDateTime getOrderEntryTime() {
    return orderEntryTime;
  }

  /**
   * This method sets the value of the 'orderEntryTime' component. For field
   * usage and ranges, see the definition of the 'AmpOrderbookBAPOrder'
   * type.
   */
  public void setOrderEntryTime(AmpDateTime value) {
    orderEntryTime = value;
  }
  
  /**
   * This method returns a flag indicating if the 'orderEntryTime' component is
   * available. It returns 'true' if the component has a valid value.
   */
  public boolean hasOrderEntryTime() {
    return (orderEntryTime != null) ;
  }

  /**
   * This method returns the value of the 'trdAccId' component. For field usage
   * and ranges, see the definition of the 'AmpOrderbookBAPOrder' type.
   */
  public AmpTrdAccId getTrdAccId() {
    return trdAccId;
  }

  /**
   * This method sets the value of the 'trdAccId' component. For field usage and
   * ranges, see the definition of the 'AmpOrderbookBAPOrder' type.
   */
  public void setTrdAccId(AmpTrdAccId value) {
    trdAccId = value;
  }
  public void setTrdAccId(byte[] value) {
    this.trdAccId = new AmpTrdAccId(value);
  }

  /**
   * This method returns a flag indicating if the 'trdAccId' component is
   * available. It returns 'true' if the component has a valid value.
   */
  public boolean hasTrdAccId() {
    return (trdAccId != null) ;
  }

  /**
   * This method decodes the 'AmpOrderbookBAPOrder' value from the Basic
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
    // When b_moreTags is true, the SEQUENCE tag is read here. Otherwise b_tlen is the length of an
    // implicit tag the caller already matched.
    int b_len = b_moreTags ? matchTag(b_buf, Asn1Tag.SEQUENCE) : b_tlen;
    // Reset so that components missing from the input end up null and do not keep values from a
    // previous decode.
    init();
    Asn1BerDecodeContext b_ctxt = new Asn1BerDecodeContext(b_buf, b_len);
    IntHolder b_lenHolder = new IntHolder();
    if (b_ctxt.matchElemTag((short) 0x80, (short) 0, 0, b_lenHolder, true)) {
      userId = new AmpUserId();
      userId.decode(b_buf, false, b_lenHolder.value);
      // The whole value is read before the bound is checked. A userId longer than 30 fails the
      // entire decode.
      if (userId.getLength() < 0 || userId.getLength() > 30) {
        throw new Asn1ConsVioException("userId.getLength()", userId
            .getLength());
      }
    }
    if (b_ctxt.matchElemTag((short) 0x80, (short) 0, 1, b_lenHolder, true)) {
      orderTradability = new AmpDisplayCredit();
      // Only the tag is checked for orderTradability; no range check is made on its value.
      orderTradability.decode(b_buf, false, b_lenHolder.value);
    }
    // orderEntryTime is the only component matched with the constructed flag 0x20. Its tag [2]
    // must carry that flag to be taken here.
    if (b_ctxt.matchElemTag((short) 0x80, (short) 0x20, 2, b_lenHolder, true)) {
      orderEntryTime = new AmpDateTime();
      orderEntryTime.decode(b_buf, false, b_lenHolder.value);
      // An indefinite-length constructed value ends with its own end-of-contents octets. They must
      // be consumed here, before tag [3] can be matched.
      if (b_lenHolder.value == Asn1Type.Indefinite_Length) {
        matchTag(b_buf, Asn1Tag.EOC);
      }
    }
    if (b_ctxt.matchElemTag((short) 0x80, (short) 0, 3, b_lenHolder, true)) {
      trdAccId = new AmpTrdAccId();
      trdAccId.decode(b_buf, false, b_lenHolder.value);
      // trdAccId is limited to a length of 12.
      if (trdAccId.getLength() < 0 || trdAccId.getLength() > 12) {
        throw new Asn1ConsVioException("trdAccId.getLength()", trdAccId
            .getLength());
      }
    }

    // Reject components that appear out of order
    if (!b_ctxt.expired()) {
      // Each slot was matched at most once, in order. A known tag seen here came after a later
      // component or was repeated. Other tags are not rejected.
      Asn1Tag nextTag = b_buf.peekTag();
      if (nextTag.equals((short) 0x80, (short) 0, 0)) {
        throw new Asn1SeqOrderException();
      }
      if (nextTag.equals((short) 0x80, (short) 0, 1)) {
        throw new Asn1SeqOrderException();
      }
      if (nextTag.equals((short) 0x80, (short) 0x20, 2)) {
        throw new Asn1SeqOrderException();
      }
      if (nextTag.equals((short) 0x80, (short) 0, 3)) {
        throw new Asn1SeqOrderException();
      }
    }

    // Decode End-of-Contents octets
    if (b_moreTags && b_len == Asn1Type.Indefinite_Length) {
      // This applies only when this method read an indefinite-length SEQUENCE header itself.
      matchTag(b_buf, Asn1Tag.EOC);
    }
  }

  /**
   * This method encodes the 'AmpOrderbookBAPOrder' value into the Basic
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
    // The buffer fills from the end, so tags are written in the order 3, 2, 1, 0 to appear as 0,
    // 1, 2, 3. For example, a 4-byte trdAccId adds 4 plus its tag-and-length bytes.
    if (trdAccId != null) {
      int b_elemOpt3 = trdAccId.encode(b_buf, false);
      b_totlen += b_elemOpt3 + b_buf.encodeTagAndLength((short) 0x80,
          (short) 0, 3, b_elemOpt3);
    }
    if (orderEntryTime != null) {
      int b_elemOpt2 = orderEntryTime.encode(b_buf, false);
      // This component is written with the constructed flag 0x20 so it matches what decode()
      // expects for tag [2].
      b_totlen += b_elemOpt2 + b_buf.encodeTagAndLength((short) 0x80,
          (short) 0x20, 2, b_elemOpt2);
    }
    if (orderTradability != null) {
      int b_elemOpt1 = orderTradability.encode(b_buf, false);
      b_totlen += b_elemOpt1 + b_buf.encodeTagAndLength((short) 0x80,
          (short) 0, 1, b_elemOpt1);
    }
    if (userId != null) {
      int b_elemOpt0 = userId.encode(b_buf, false);
      b_totlen += b_elemOpt0 + b_buf.encodeTagAndLength((short) 0x80,
          (short) 0, 0, b_elemOpt0);
    }
    if (b_moreTags) {
      b_totlen += b_buf.encodeTagAndLength(Asn1Tag.SEQUENCE, b_totlen);
    }
    return b_totlen;
  }

  /**
   * This method prints out the 'AmpOrderbookBAPOrder' value in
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
    if (userId != null) {
      userId.print(p_stream, "userId", p_indentLvl + 1);
    }
    if (orderTradability != null) {
      orderTradability.print(p_stream, "orderTradability", p_indentLvl + 1);
    }
    if (orderEntryTime != null) {
      orderEntryTime.print(p_stream, "orderEntryTime", p_indentLvl + 1);
    }
    if (trdAccId != null) {
      trdAccId.print(p_stream, "trdAccId", p_indentLvl + 1);
    }
    indent(p_stream, p_indentLvl);
    p_stream.println("}");
  }

}
