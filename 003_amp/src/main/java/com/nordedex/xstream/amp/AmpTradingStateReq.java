package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
* Trading state Request
**/
public class AmpTradingStateReq extends Asn1Type {

/**
 * Default constructor. Constructs an ASN.1 value for this type.
 */
  public AmpTradingStateReq () {
  }

/**
 * Initialize the value. This SEQUENCE has no fields.
 */
  public void init ()
  {
  }

/**
 * Decode an explicit or implicit ASN.1 <i>AmpTradingStateReq</i> from a BER encoded byte array.
 * This method is used by decode methods in the parent tag type.
 *
 * @param
 * buffer   The decode buffer containing the BER encoding.
 *
 * @param
 * explicit true if tag and length are present
 *
 * @param
 * implicitLen length of the contents when the tag is not present.
 *
 *      exception
 * Asn1Exception   Thrown if a BER decoding error occurs.
 *
 *      exception
 * IOException  Thrown if an input/output error occurs on the
 *      underlying input stream.
 */
  public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
    throws Asn1Exception, IOException
  {
  // A SEQUENCE with no fields: decode reads only the outer tag and length, plus EOC for the
  // indefinite form.
  int decodedLen = implicitLen;

    if (explicit) {
      decodedLen = matchTag(buffer, Asn1Tag.SEQUENCE);
    }

    init();

    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext(buffer, decodedLen);

    IntHolder elemLen = new IntHolder();

      // Nothing is read from the contents.
      if (context.expired()) {}

    // -9999 marks an indefinite-length encoding
    if (explicit && decodedLen == -9999) {
      // In the indefinite form the end-of-contents marker must be consumed, or it stays in the
      // buffer for the next decode.
      matchTag(buffer, Asn1Tag.EOC);
    }

  }

/**
 * Encode ASN.1 <i>AmpTradingStateReq</i> to a BER encoded byte array.
 *
 * @param
 * buffer   The encode buffer for encoding.
 *
 * @param
 * explicit true if tag and length are to be encoded.
 *
 *      exception
 * Asn1Exception   Thrown if a BER encoding error occurs.
 */
  public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
  int valueLen = 0;

    if (explicit) {
      // Writes an empty SEQUENCE: tag 0x30 and length 0, so 2 is returned. With explicit false
      // nothing is written and 0 is returned.
      valueLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, valueLen);
    }

    return valueLen;
  }

  public void print (PrintStream outStream, String varName, int level)
  {
    indent(outStream, level);
    outStream.println(varName + " {");
    indent(outStream, level);
    outStream.println("}");
  }

}
