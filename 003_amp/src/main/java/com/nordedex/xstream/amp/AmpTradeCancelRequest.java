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

public class AmpTradeCancelRequest extends Asn1Type {

  protected AmpTradeId tradeId;
  

  public AmpTradeCancelRequest () {
  }

  public AmpTradeCancelRequest (AmpTradeId tradeId) {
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

    init();

    Asn1BerDecodeContext   implContext = new Asn1BerDecodeContext (decodeBuf, explicitLen);
    IntHolder        implLenHolder;

    // Decode field tradeId.
    implLenHolder = new IntHolder();
    if (implContext.matchElemTag ((short)0, (short)32, 16, implLenHolder, false)) {
      tradeId = new AmpTradeId ();

      tradeId.decode (decodeBuf, true, implLenHolder.value);
    } else
      throw new Asn1MissingRequiredException (decodeBuf);

  
    if (!implContext.expired() &&
        decodeBuf.peekTag ().equals ((short)0, (short)32, 16))
      throw new Asn1SeqOrderException ();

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
    int len = 0;

    // Encode member tradeId.
     len += tradeId.encode (encodeBuf, true);
    
    // Encode tag/length (explicitly).
    if (explicit)
      len += encodeBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);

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

    if (tradeId != null)
      tradeId.print (out, "tradeId", indent + 1);
    	indent (out, indent);
    out.println ("}");
  }
}
