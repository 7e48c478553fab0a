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
 * An empty SEQUENCE with no elements; decode reads only the outer tag and, for an indefinite
 * length, its end-of-contents marker.
 */
public class AmpMinStepArrayReq   extends Asn1Type {

  /**
   * Default constructor.
   */
  public AmpMinStepArrayReq () {
  }

  /**
   * Force initialization of object.
   */
  public void init () {
  }

  /**
   * Decode this object from the BER-encoded input stream.
   *
   * @param  buffer      The BER decode buffer input stream.
   * @param  decodeTag   Decode the tag if true; else ignore the tag.
   * @param  elemLen     The length of this element.
   * @exception Asn1Exception If the object could not be decoded from
   * the input stream.
   * @exception IOException An I/O error occurred while reading the encoded object.
   *
   */
  public void decode (Asn1BerDecodeBuffer buffer, boolean decodeTag, int elemLen)
    throws Asn1Exception, IOException {
    int dataLen = elemLen;
    if (decodeTag) dataLen = matchTag (buffer, Asn1Tag.SEQUENCE);
    init ();

    Asn1BerDecodeContext  ctxt = new Asn1BerDecodeContext (buffer, dataLen);
    IntHolder seqElemLen = new IntHolder();


    if (!ctxt.expired()) { }

    // -9999 marks an indefinite length
    if (decodeTag && dataLen == -9999)
      matchTag (buffer, Asn1Tag.EOC);
  }

  /**
   * Encode this object into a BER-encoded output stream.
   *
   * @param  buffer      The output stream.
   * @param  encodeTag   Encode the tag if true; else don't encode the tag.
   * @exception Asn1Exception If the object could not be encoded into the
   * output stream.
   *
   */
  public int encode (Asn1BerEncodeBuffer buffer, boolean encodeTag) throws Asn1Exception {
    int bytesEncoded = 0;


    // Nothing precedes the header, so the content length is always zero. With encodeTag the result
    // is the SEQUENCE tag plus a zero length, two bytes; without it the method returns 0.
    if (encodeTag)
      bytesEncoded += buffer.encodeTagAndLength
        (Asn1Tag.SEQUENCE, bytesEncoded);
    return bytesEncoded;
  }

  /**
   * Print this object to the specified output stream.
   *
   * @param  out         The output stream.
   * @param  varName     The name of the variable/typename for this value.
   * @param  indent      The indentation level (for nice formatting).
   */
  public void print (PrintStream out, String varName, int indent) {
    indent (out, indent); out.println (varName + " {");

    indent (out, indent); out.println ("}");
  }
}
