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
 * SEQUENCE with one required member, tradeId. Decode rejects input without it, and encode needs it
 * set.
 */
public class AmpTradeCancelApprove extends Asn1Type {

  protected AmpTradeId tradeId;
  

  public AmpTradeCancelApprove () {
  }

  public AmpTradeCancelApprove (AmpTradeId tradeId) {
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

    // The old value is cleared only after the outer tag matched, so a tag mismatch leaves the
    // previous tradeId in place.
    init();

    Asn1BerDecodeContext   implContext = new Asn1BerDecodeContext (decodeBuf, explicitLen);
    IntHolder        implLenHolder;

    // Decode field tradeId.
    implLenHolder = new IntHolder();
    // Universal, constructed, number 16 is the BER SEQUENCE tag. Any other first element means the
    // required tradeId is absent.
    if (implContext.matchElemTag ((short)0, (short)32, 16, implLenHolder, false)) {
      tradeId = new AmpTradeId ();

      tradeId.decode (decodeBuf, true, implLenHolder.value);
    } else
      throw new Asn1MissingRequiredException (decodeBuf);

  
    // Content left in this SEQUENCE that starts with another SEQUENCE tag is a repeated tradeId,
    // and it is rejected.
    if (!implContext.expired() &&
        decodeBuf.peekTag ().equals ((short)0, (short)32, 16))
      throw new Asn1SeqOrderException ();

    // An indefinite-length body ends with an end-of-contents marker, which must be consumed so the
    // buffer stops after this value.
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
    // tradeId must be set first. With the no-argument constructor it is null and this throws
    // NullPointerException.
    int len = 0;

    // Encode member tradeId.
     len += tradeId.encode (encodeBuf, true);
    
    // Encode tag/length (explicitly).
    if (explicit)
      len += encodeBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);

    // A 10-byte tradeId encoding with explicit set returns 12, since the one-byte tag and one-byte
    // length come on top.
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

    // An unset tradeId is skipped, so the output is an empty pair of braces.
    if (tradeId != null)
      tradeId.print (out, "tradeId", indent + 1);
    	indent (out, indent);
    out.println ("}");
  }
}
