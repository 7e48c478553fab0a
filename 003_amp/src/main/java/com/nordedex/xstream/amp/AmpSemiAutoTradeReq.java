package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * A SEQUENCE with no components. Its whole encoding is the SEQUENCE tag followed by a zero length.
 */
public class AmpSemiAutoTradeReq extends Asn1Type
{
  /**
   * Constructor.
   */
  public AmpSemiAutoTradeReq ()
  {
  }

  public void init ()
  {
  }

  /**
   * Decode the element from the input stream.
   *
   * @param b     The decode buffer.
   * @param elemTag  true if the tag and length should be decoded,
   * otherwise false.
   * @param elemLen  The length of the encoded element.
   */
  public void decode (Asn1BerDecodeBuffer b, boolean elemTag, int elemLen)
     throws Asn1Exception, java.io.IOException
  {
    if (elemTag == true) {
      // The length read here bounds the sequence context. An indefinite length is closed by the
      // EOC matched at the end.
      elemLen = matchTag (b, Asn1Tag.SEQUENCE);
    }
    init();
    Asn1BerDecodeContext seqContext = new Asn1BerDecodeContext (b, elemLen);

    IntHolder componentLen = new IntHolder();

    if (seqContext.expired()) {
    }

    // -9999 marks an indefinite length encoding
    if (elemTag == true && elemLen == -9999) {
      // Consume the end-of-contents octets of an indefinite-length SEQUENCE. Without this, the
      // next element would be read starting at them.
      matchTag (b, Asn1Tag.EOC);
    }
  }

  /**
   * Encode the element to the output stream.
   *
   * @param b     The encode buffer.
   * @param elemTag  true if the tag and length should be encoded,
   * otherwise false.
   */
  public int encode (Asn1BerEncodeBuffer b, boolean elemTag)
     throws Asn1Exception
  {
    int nOctets = 0;
    if (elemTag == true) {
      // nOctets is still 0 here, so the tag is written with a zero length.
      nOctets += b.encodeTagAndLength (Asn1Tag.SEQUENCE, nOctets);
    }
    return nOctets;
  }

  /**
   * Print the element's value to a stream.
   *
   * @param  strm    The print stream.
   * @param  varName The variable name used when printing.
   * @param  level   The indentation level.
   */
  public void print (java.io.PrintStream strm, String varName, int level)
  {
    indent (strm, level);
    strm.println (varName + " {");

    indent (strm, level);
    strm.println ("}");
  }
}
