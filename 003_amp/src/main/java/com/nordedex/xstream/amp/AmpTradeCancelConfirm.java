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

import java.io.IOException;
import java.io.PrintStream;

/**
 * SEQUENCE holding only the required tradeId. The same tradeId must be present on both decode and
 * encode.
 */
public class AmpTradeCancelConfirm extends Asn1Type {

  protected AmpTradeId tradeId;
  

  public AmpTradeCancelConfirm () {
  }

  public AmpTradeCancelConfirm (AmpTradeId tradeId) {
    this.tradeId = tradeId;
  }

  /**
   * Initialize this ASN.1 object.
   * This method is called *before* a value is decoded.
  **/
  public void init() {
    tradeId = null;
  }

  /**
   * Method to access tradeId.
   *
   * @return Value of tradeId.
   */
  public AmpTradeId getTradeId () {
    return tradeId;
  }

  /**
   * Method to set tradeId.
   *
   * @param newtradeId  Value to assign to tradeId.
   */
  public void setTradeId (AmpTradeId newtradeId) {
    tradeId = newtradeId;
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

    // The reset comes after the SEQUENCE tag check, so a failed tag match keeps whatever tradeId
    // was decoded before.
    init();

    Asn1BerDecodeContext   implContext = new Asn1BerDecodeContext (decodeBuf, explicitLen);
    IntHolder        implLenHolder;

    // Decode field tradeId.
    implLenHolder = new IntHolder();
    // (0, 32, 16) is the universal constructed SEQUENCE tag that an AmpTradeId starts with. A
    // missing match throws as a missing required field.
    if (implContext.matchElemTag ((short)0, (short)32, 16, implLenHolder, false)) {
      tradeId = new AmpTradeId ();

      tradeId.decode (decodeBuf, true, implLenHolder.value);
    } else
      throw new Asn1MissingRequiredException (decodeBuf);

  
    // A second SEQUENCE-tagged element before the end of this body would be a duplicate tradeId
    // and raises a sequence-order error.
    if (!implContext.expired() &&
        decodeBuf.peekTag ().equals ((short)0, (short)32, 16))
      throw new Asn1SeqOrderException ();

    // The indefinite-length form is closed by an end-of-contents marker, which is read here to
    // leave the buffer past this value.
    if (explicit && explicitLen == Asn1Type.INDEFINITE_LENGTH) {
      matchTag (decodeBuf, Asn1Tag.EOC);
    }

  }

  /**
   * BER encode this SEQUENCE.
   *
   * @param encodeBuf The output ASN.1 encoded message buffer.
   * @param explicit Whether to explicitly encode the SEQUENCE tag/length.
   */
  public int encode (Asn1BerEncodeBuffer encodeBuf, boolean explicit)
  throws Asn1Exception {
    // A null tradeId, as left by the empty constructor or init, makes this throw
    // NullPointerException.
    int len = 0;

    // Encode member tradeId.
     len += tradeId.encode (encodeBuf, true);
    
    // Encode tag/length (explicitly).
    if (explicit)
      len += encodeBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);

    // A returned 12 means a 10-byte tradeId plus a one-byte SEQUENCE tag and a one-byte short-form
    // length.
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

    // A null tradeId prints nothing between the braces.
    if (tradeId != null)
      tradeId.print (out, "tradeId", indent + 1);
    	indent (out, indent);
    out.println ("}");
  }
}
