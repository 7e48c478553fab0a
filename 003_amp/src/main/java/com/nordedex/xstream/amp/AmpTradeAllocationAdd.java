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
 * 
 * Trade allocation add request message
 *
 */
public class AmpTradeAllocationAdd extends Asn1Type {

  /**
   * 
   * The trade allocation to split from.
   *
   */
  protected AmpTradeAllocation fromTradeAllocationId;

  /**
   * 
   * The quantity to allocate.
   *
   */
  protected AmpQuantity allocationQty;

  /**
   * 
   * The trade or trading account to allocate a quantity
   * to.
   *
   */
  protected AmpTrdAccId trdAccId;

  /**
   * 
   * The position type to allocate a
   * quantity to.
   *
   */
  protected AmpPositionType positionType;

  /**
   * 
   * Traders free text reference to the trade.
   *
   */
  protected AmpTradeRef tradeReference;

  /**
   * 
   * Brokers free text reference to the trade.
   *
   */
  protected AmpBrokerRef brokerRef;

  /**
   * 
   * Default constructor.
   * 
   */
  public AmpTradeAllocationAdd() {
  }

  /**
   * 
   * Constructor to initialize fields with given values.
   * 
   */
  public AmpTradeAllocationAdd(AmpTradeAllocation fromTradeAllocationId, 
    AmpQuantity allocationQty, AmpTrdAccId trdAccId, AmpPositionType positionType, 
    AmpTradeRef tradeReference, AmpBrokerRef brokerRef) {
    // Assigns the arguments as given, with no checks. The four mandatory fields must be non-null
    // before encode, which dereferences them. Null optional fields are left out of the encoding.
    this.fromTradeAllocationId = fromTradeAllocationId;
    this.allocationQty = allocationQty;
    this.trdAccId = trdAccId;
    this.positionType = positionType;
    this.tradeReference = tradeReference;
    this.brokerRef = brokerRef;
  }

  /**
   * 
   * Constructor to initialize fields with given values.
   * 
   */
  public AmpTradeAllocationAdd(AmpTradeAllocation fromTradeAllocationId, 
    AmpQuantity allocationQty, AmpTrdAccId trdAccId, AmpPositionType positionType) {
    // Leaves tradeReference and brokerRef null, so encode omits both optional elements and
    // hasTradeReference/hasBrokerRef return false.
    this.fromTradeAllocationId = fromTradeAllocationId;
    this.allocationQty = allocationQty;
    this.trdAccId = trdAccId;
    this.positionType = positionType;
  }

  /**
   * 
   * Constructor to initialize fields with given values.
   * 
   */
  public AmpTradeAllocationAdd(AmpTradeAllocation fromTradeAllocationId, 
    AmpQuantity allocationQty, byte[] trdAccId, int positionType, byte[] tradeReference, 
    byte[] brokerRef) {
    // The optional fields are always wrapped in new objects here, so both count as present and are
    // always encoded, whatever array is passed.
    this.fromTradeAllocationId = fromTradeAllocationId;
    this.allocationQty = allocationQty;
    this.trdAccId = new AmpTrdAccId(trdAccId);
    this.positionType = new AmpPositionType(positionType);
    this.tradeReference = new AmpTradeRef(tradeReference);
    this.brokerRef = new AmpBrokerRef(brokerRef);
  }

  /**
   * 
   * Constructor to initialize fields with given values.
   * 
   */
  public AmpTradeAllocationAdd(AmpTradeAllocation fromTradeAllocationId, 
    AmpQuantity allocationQty, byte[] trdAccId, int positionType) {
    // Wraps the raw account id and position type value. The optional fields stay null and are not
    // encoded.
    this.fromTradeAllocationId = fromTradeAllocationId;
    this.allocationQty = allocationQty;
    this.trdAccId = new AmpTrdAccId(trdAccId);
    this.positionType = new AmpPositionType(positionType);
  }

  /**
   * 
   * Initialize fields to their default values.
   * 
   */
  public void init() {
    // Called by decode before any element is read, so an instance reused for decoding never keeps
    // optional fields from an earlier message.
    fromTradeAllocationId = null;
    allocationQty = null;
    trdAccId = null;
    positionType = null;
    tradeReference = null;
    brokerRef = null;
  }

  /**
   * 
   * Gets the value of the fromTradeAllocationId field.
   * @return      value of the fromTradeAllocationId field.
   * 
   */
  public AmpTradeAllocation getFromTradeAllocationId() {
    return fromTradeAllocationId;
  }

  /**
   * 
   * Sets the value of the fromTradeAllocationId field.
   * @param        fromTradeAllocationId the value to set.
   * 
   */
  public void setFromTradeAllocationId(AmpTradeAllocation fromTradeAllocationId) {
    this.fromTradeAllocationId = fromTradeAllocationId;
  }

  /**
   * 
   * Gets the value of the allocationQty field.
   * @return      value of the allocationQty field.
   * 
   */
  public AmpQuantity getAllocationQty() {
    return allocationQty;
  }

  /**
   * 
   * Sets the value of the allocationQty field.
   * @param        allocationQty the value to set.
   * 
   */
  public void setAllocationQty(AmpQuantity allocationQty) {
    this.allocationQty = allocationQty;
  }

  /**
   * 
   * Gets the value of the trdAccId field.
   * @return      value of the trdAccId field.
   * 
   */
  public AmpTrdAccId getTrdAccId() {
    return trdAccId;
  }

  /**
   * 
   * Sets the value of the trdAccId field.
   * @param        trdAccId the value to set.
   * 
   */
  public void setTrdAccId(AmpTrdAccId trdAccId) {
    this.trdAccId = trdAccId;
  }

  /**
   * 
   * Sets the value of the trdAccId field.
   * @param        trdAccId the value to set.
   * 
   */
  public void setTrdAccId(byte[] trdAccId) {
    // Always leaves the field non-null. The 0 to 12 length limit is checked only when decoding.
    this.trdAccId = new AmpTrdAccId(trdAccId);
  }

  /**
   * 
   * Gets the value of the positionType field.
   * @return      value of the positionType field.
   * 
   */
  public AmpPositionType getPositionType() {
    return positionType;
  }

  /**
   * 
   * Sets the value of the positionType field.
   * @param        positionType the value to set.
   * 
   */
  public void setPositionType(AmpPositionType positionType) {
    this.positionType = positionType;
  }

  /**
   * 
   * Sets the value of the positionType field.
   * @param        positionType the value to set.
   * 
   */
  public void setPositionType(int positionType) {
    // Always leaves the field non-null, even when the int is not a value the type accepts.
    this.positionType = new AmpPositionType(positionType);
  }

  /**
   * 
   * Gets the value of the tradeReference field.
   * @return      value of the tradeReference field.
   * 
   */
  public AmpTradeRef getTradeReference() {
    return tradeReference;
  }

  /**
   * 
   * Sets the value of the tradeReference field.
   * @param        tradeReference the value to set.
   * 
   */
  public void setTradeReference(AmpTradeRef tradeReference) {
    this.tradeReference = tradeReference;
  }

  /**
   * 
   * Sets the value of the tradeReference field.
   * @param        tradeReference the value to set.
   * 
   */
  public void setTradeReference(byte[] tradeReference) {
    // After this call hasTradeReference returns true and the field is encoded. Pass the
    // AmpTradeRef overload a null to remove it.
    this.tradeReference = new AmpTradeRef(tradeReference);
  }

  /**
   * 
   * Tests whether the tradeReference field is present.
   * @return      true if the tradeReference field is present.
   * 
   */
  public boolean hasTradeReference() {
    // Presence means non-null. Encode and print use the same test, so setting the field to null is
    // how it is dropped.
    return (tradeReference != null);
  }

  /**
   * 
   * Gets the value of the brokerRef field.
   * @return      value of the brokerRef field.
   * 
   */
  public AmpBrokerRef getBrokerRef() {
    return brokerRef;
  }

  /**
   * 
   * Sets the value of the brokerRef field.
   * @param        brokerRef the value to set.
   * 
   */
  public void setBrokerRef(AmpBrokerRef brokerRef) {
    this.brokerRef = brokerRef;
  }

  /**
   * 
   * Sets the value of the brokerRef field.
   * @param        brokerRef the value to set.
   * 
   */
  public void setBrokerRef(byte[] brokerRef) {
    // After this call hasBrokerRef returns true and the field is encoded. The 0 to 255 length
    // limit is checked only when decoding.
    this.brokerRef = new AmpBrokerRef(brokerRef);
  }

  /**
   * 
   * Tests whether the brokerRef field is present.
   * @return      true if the brokerRef field is present.
   * 
   */
  public boolean hasBrokerRef() {
    return (brokerRef != null);
  }

  /**
   * 
   * Decode this type's components from the specified ASN.1 
   * BER buffer.
   * @param        buffer the buffer containing the encoded data.
   * @param        explicit true if this element's tag and length should 
   *                decoded, false if absent.
   * @param        implicitLen length of the element when explicit is false.
   * @exception     Asn1Exception if a decoding error occurs.
   * @exception     IOException if an I/O error occurs.
   * 
   */
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen) 
      throws Asn1Exception, IOException {
    int len;
    Asn1BerDecodeContext context;
    boolean matched;
    IntHolder lenHolder = new IntHolder();

    // Check that explicit tag and length match those expected.

    len = (explicit) ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

    // Resets all fields first, so optional elements missing from this input read back as null.
    init();

    // Limits element matching to this sequence's len bytes, so elements belonging to an enclosing
    // message are not taken as ours.
    context = new Asn1BerDecodeContext(buffer, len);

    // Decode fields.

    if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {  // Decode element 0.
      // Element 0 is a universal constructed tag 16 (SEQUENCE). The child is passed explicit true,
      // so it reads its own tag and length.
      fromTradeAllocationId =  new AmpTradeAllocation();
      fromTradeAllocationId.decode(buffer, true, lenHolder.value);
    } else
      throw new Asn1MissingRequiredException(buffer);

    // Mandatory elements must arrive in this exact order. A missing or reordered one throws
    // Asn1MissingRequiredException.
    if (context.matchElemTag((short)0, (short)32, 16, lenHolder, false)) {  // Decode element 1.
      allocationQty =  new AmpQuantity();
      allocationQty.decode(buffer, true, lenHolder.value);
    } else
      throw new Asn1MissingRequiredException(buffer);

    // Universal primitive tag 4 (OCTET STRING).
    if (context.matchElemTag((short)0, (short)0, 4, lenHolder, false)) {  // Decode element 2.
      trdAccId =  new AmpTrdAccId();
      trdAccId.decode(buffer, true, lenHolder.value);
    } else
      throw new Asn1MissingRequiredException(buffer);

    // The accepted range is 0 to 12 bytes inclusive. For example, a 13-byte account id throws
    // Asn1ConsVioException.
    if ((trdAccId.getLength() >= 0) && (trdAccId.getLength() <= 12)) {  // Check length.
    }
    else {
      throw new Asn1ConsVioException("trdAccId.getLength()", trdAccId.getLength());
    }

    // Universal primitive tag 10 (ENUMERATED).
    if (context.matchElemTag((short)0, (short)0, 10, lenHolder, false)) {  // Decode element 3.
      positionType =  new AmpPositionType();
      positionType.decode(buffer, true, lenHolder.value);
    } else
      throw new Asn1MissingRequiredException(buffer);

    // Context tag [1], primitive and implicit. The tag has no universal type, so the child gets
    // explicit false and the length read here. If absent, the field stays null.
    if (context.matchElemTag((short)128, (short)0, 1, lenHolder, true)) {  // Decode optional element 4.
      tradeReference =  new AmpTradeRef();
      tradeReference.decode(buffer, false, lenHolder.value);

      // The accepted range is 0 to 30 bytes inclusive.
      if ((tradeReference.getLength() >= 0) && (tradeReference.getLength() <= 30)) {  // Check length.
      }
      else {
        throw new Asn1ConsVioException("tradeReference.getLength()", 
          tradeReference.getLength());
      }
    }

    // Context tag [2], implicit. It is checked only after [1], so tag [2] followed by [1] leaves
    // [1] unmatched.
    if (context.matchElemTag((short)128, (short)0, 2, lenHolder, true)) {  // Decode optional element 5.
      brokerRef =  new AmpBrokerRef();
      brokerRef.decode(buffer, false, lenHolder.value);

      // The accepted range is 0 to 255 bytes inclusive.
      if ((brokerRef.getLength() >= 0) && (brokerRef.getLength() <= 255)) {  // Check length.
      }
      else {
        throw new Asn1ConsVioException("brokerRef.getLength()", brokerRef.getLength());
      }
    }

    // Leftover bytes that start with one of this sequence's own tags are a duplicate or
    // out-of-order element. Any other leftover tag raises nothing here.
    if (!context.expired()) {
      Asn1Tag tag = buffer.peekTag();
      matched = tag.equals((short)0, (short)32, 16) || 
        tag.equals((short)0, (short)0, 4) || 
        tag.equals((short)0, (short)0, 10) || 
        tag.equals((short)128, (short)0, 1) || 
        tag.equals((short)128, (short)0, 2);

      if (matched)
        throw new Asn1SeqOrderException();
    }

    // A len of -9999 marks indefinite length. The end-of-contents octets are consumed only when
    // this method also read the SEQUENCE header.
    if (explicit && len == -9999) {  // Indefinite length.
      matchTag(buffer, Asn1Tag.EOC);
    }

  }

  /**
   * 
   * Encode this type's components to the specified ASN.1 
   * BER buffer.
   * @param        buffer the buffer in which encoded data is stored. 
   * @param        explicit true if this element's tag and length should 
   *                be encoded, false if tag is to be omitted.
   * @return      The number of bytes in the encoded data.
   * @exception     Asn1Exception if an encoding error occurs.
   * 
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
    // Elements are encoded last to first and the header after them, because each length is known
    // only once its content is written. The result reads as element 0 to 5 in order.
    int len = 0;

    int length;


    // The returned byte count covers both the content and the [2] tag-and-length header added
    // around it.
    if (brokerRef != null) { // Encode optional brokerRef.
      length = brokerRef.encode(buffer, false);
      len += length +
      buffer.encodeTagAndLength((short)(128), (short)(0), 2, length);

    }
    
    if (tradeReference != null) { // Encode optional tradeReference.
      length = tradeReference.encode(buffer, false);
      len += length +
      buffer.encodeTagAndLength((short)(128), (short)(0), 1, length);

    }

    //           Encode element 3.
    len += positionType.encode(buffer, true);

    //           Encode element 2.
    len += trdAccId.encode(buffer, true);

    //           Encode element 1.
    len += allocationQty.encode(buffer, true);

    //           Encode element 0.
    len += fromTradeAllocationId.encode(buffer, true);

    // With 40 content bytes, a one-byte SEQUENCE tag plus a one-byte short-form length gives a
    // return value of 42.
    if (explicit) { // Encode explicit header.
      len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);
    }

    return len;
  }

  /**
   * 
   * Print this type to the specified stream.
   * @param        strm the stream to which print output is written.
   * @param        varName the variable name of this type.
   * @param        indent the current indent level (for pretty-printing).
   * 
   */
  public void print(PrintStream strm, String varName, int indent) {
    indent(strm, indent);
    strm.println(varName + " {");

    // Null fields are skipped even when mandatory, so a partly built or partly decoded message can
    // still be printed.
    if (fromTradeAllocationId != null) { // print mandatory field
      fromTradeAllocationId.print(strm, "fromTradeAllocationId", indent+1);
    }
    if (allocationQty != null) { // print mandatory field
      allocationQty.print(strm, "allocationQty", indent+1);
    }
    if (trdAccId != null) { // print mandatory field
      trdAccId.print(strm, "trdAccId", indent+1);
    }
    if (positionType != null) { // print mandatory field
      positionType.print(strm, "positionType", indent+1);
    }
    if (tradeReference != null) { // print optional field
      tradeReference.print(strm, "tradeReference", indent+1);
    }
    if (brokerRef != null) { // print optional field
      brokerRef.print(strm, "brokerRef", indent+1);
    }
    indent(strm, indent);
    strm.println("}");
  }
}
