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
 * SEQUENCE of two required text members. tradeConditionId is limited to 4 bytes and description to
 * 255, and both must be set to encode.
 */
public class AmpTradeConditionRep extends Asn1Type {

  protected AmpTradeConditionId tradeConditionId;
  
  protected AmpTradeConditionDesc description;
  

  public AmpTradeConditionRep () {
  }

  public AmpTradeConditionRep (AmpTradeConditionId tradeConditionId, AmpTradeConditionDesc description) {
    this.tradeConditionId = tradeConditionId;
    this.description = description;
  }

  /**
   * Lengths are not enforced at construction. A 5-byte id is accepted here and rejected only when
   * encoded.
   */
  public AmpTradeConditionRep (byte [] tradeConditionIdPtr, byte [] descriptionPtr) {
    this.tradeConditionId = new AmpTradeConditionId(tradeConditionIdPtr);
    this.description = new AmpTradeConditionDesc(descriptionPtr);
  }

  /**
   * Initialize this ASN.1 object.
   * This method is called *before* a value is decoded.
  **/
  public void init() {
    tradeConditionId = null;
    description = null;
  }

  /**
   * Method to access tradeConditionId.
   *
   * @return Value of tradeConditionId.
   */
  public AmpTradeConditionId getTradeConditionId () {
    return tradeConditionId;
  }

  /**
   * Method to set tradeConditionId.
   *
   * @param newTradeConditionId  Value to assign to tradeConditionId.
   */
  public void setTradeConditionId (AmpTradeConditionId newTradeConditionId) {
    tradeConditionId = newTradeConditionId;
  }

  /**
   * Method to set tradeConditionId.
   *
   * @param tradeConditionIdPtr Byte buffer to set.
   */
  public void setTradeConditionId (byte [] tradeConditionIdPtr) {
    this.tradeConditionId = new AmpTradeConditionId(tradeConditionIdPtr);
  }

  /**
   * Method to access description.
   *
   * @return Value of description.
   */
  public AmpTradeConditionDesc getDescription () {
    return description;
  }

  /**
   * Method to set description.
   *
   * @param newDescription  Value to assign to description.
   */
  public void setDescription (AmpTradeConditionDesc newDescription) {
    description = newDescription;
  }

  /**
   * Method to set description.
   *
   * @param descriptionPtr Byte buffer to set.
   */
  public void setDescription (byte [] descriptionPtr) {
    this.description = new AmpTradeConditionDesc(descriptionPtr);
  }

  /**
   * BER decode this SEQUENCE.
   *
   * @param decodeBuf The input stream to decode.
   * @param explicit Whether the SEQUENCE tag and length are decoded here.
   * @param implLen Length of this object, used when the tag is not decoded here.
   * @exception Asn1Exception A decoding exception occurred.
   * @exception IOException An I/O exception occurred.
   */
  public void decode (Asn1BerDecodeBuffer decodeBuf,
          boolean explicit, int implLen)
    throws Asn1Exception, IOException
  {
    int explicitLen = implLen;
    if (explicit) explicitLen = matchTag (decodeBuf, Asn1Tag.SEQUENCE);

    // If description later fails to decode, tradeConditionId keeps its new value and description
    // stays null.
    init();

    Asn1BerDecodeContext   implContext = new Asn1BerDecodeContext (decodeBuf, explicitLen);
    IntHolder        implLenHolder;

    // Decode field tradeConditionId.
    implLenHolder = new IntHolder();
    // Universal primitive tag 4 is OCTET STRING. Both members share this tag, so only their
    // position tells them apart, and tradeConditionId must come first.
    if (implContext.matchElemTag ((short)0, (short)0, 4, implLenHolder, false)) {
      tradeConditionId = new AmpTradeConditionId ();

      tradeConditionId.decode (decodeBuf, true, implLenHolder.value);
    } else
      throw new Asn1MissingRequiredException (decodeBuf);

    // Perform any constraint checks.
    if ( !(tradeConditionId.getLength() >= 0) || !(tradeConditionId.getLength() <= 4)) throw new Asn1ConsVioException (
	 "tradeConditionId.getLength()", tradeConditionId.getLength ());

    // Decode field description.
    implLenHolder = new IntHolder();
    // The second OCTET STRING is taken as description. If it is absent, decode throws even though
    // tradeConditionId decoded.
    if (implContext.matchElemTag ((short)0, (short)0, 4, implLenHolder, false)) {
      description = new AmpTradeConditionDesc ();

      description.decode (decodeBuf, true, implLenHolder.value);
    } else
      throw new Asn1MissingRequiredException (decodeBuf);

    // Perform any constraint checks.
    if ( !(description.getLength() >= 0) || !(description.getLength() <= 255)) throw new Asn1ConsVioException (
	 "description.getLength()", description.getLength ());

  
    // A third OCTET STRING left inside this body is reported as a sequence-order error.
    if (!implContext.expired() &&
        decodeBuf.peekTag ().equals ((short)0, (short)0, 4))
      throw new Asn1SeqOrderException ();

    if (explicit && explicitLen == Asn1Type.INDEFINITE_LENGTH) {
      matchTag (decodeBuf, Asn1Tag.EOC);
    }

  }

  /**
   * BER encode this SEQUENCE; members are encoded in reverse order.
   *
   * @param encodeBuf The output ASN.1 encoded message buffer.
   * @param explicit Whether to explicitly encode the SEQUENCE tag/length.
   */
  public int encode (Asn1BerEncodeBuffer encodeBuf, boolean explicit)
  throws Asn1Exception {
    // The buffer is filled from the back, so description is written first to appear second.
    // Swapping the two calls swaps the fields on the wire.
    int len = 0;

    // Encode member description.
     len += description.encode (encodeBuf, true);
    

    // Encode member tradeConditionId.
     len += tradeConditionId.encode (encodeBuf, true);
    
    // Encode tag/length (explicitly).
    if (explicit)
      len += encodeBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);

    // For a 3-byte id and a 20-byte description, this returns 5 + 22 + 2 = 29 with explicit set.
    // Each OCTET STRING and the SEQUENCE add a one-byte tag and a one-byte length.
    return len;
  }

  /**
   * Print out a debug string representation of this ASN.1 SEQUENCE.
   *
   * @param out The print stream to print to.
   * @param desc The description or identifier to print.
   * @param indent The indent level for nested items.
   */
  public void print (PrintStream out, String desc, int indent) {
    indent (out, indent);
    out.println (desc + " {");

    // Null members are skipped, so a partly decoded object prints only what it holds.
    if (tradeConditionId != null)
      tradeConditionId.print (out, "tradeConditionId", indent + 1);

    if (description != null)
      description.print (out, "description", indent + 1);
    	indent (out, indent);
    out.println ("}");
  }
}
