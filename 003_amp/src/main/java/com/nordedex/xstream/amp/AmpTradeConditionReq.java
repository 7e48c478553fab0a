package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/**
 * SEQUENCE with no members. Only its tag, length and optional end-of-contents marker are handled.
 */
public class AmpTradeConditionReq extends Asn1Type {

  /**
   * Initialize this ASN.1 object.
   * This method is called *before* a value is decoded.
  **/
  public void init() {
  }

  

  /**
   * BER decode this empty SEQUENCE.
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

    // The context is created and discarded, and no member elements are read from the body.
    new Asn1BerDecodeContext (decodeBuf, explicitLen);

  
    // In indefinite-length form the end-of-contents marker must follow the tag directly, which
    // means an empty body.
    if (explicit && explicitLen == Asn1Type.INDEFINITE_LENGTH) {
      matchTag (decodeBuf, Asn1Tag.EOC);
    }

  }

  /**
   * BER encode this empty SEQUENCE.
   *
   * @param encodeBuf The output ASN.1 encoded message buffer.
   * @param explicit Whether to explicitly encode the SEQUENCE tag/length.
   */
  public int encode (Asn1BerEncodeBuffer encodeBuf, boolean explicit)
  throws Asn1Exception {
    int len = 0;

    // Encode tag/length (explicitly).
    if (explicit)
      len += encodeBuf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);

    // Returns 2 when explicit is set (tag 0x30 and length 0). Otherwise it returns 0 and writes
    // nothing.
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

    	indent (out, indent);
    out.println ("}");
  }
}
