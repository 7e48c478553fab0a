/*
 * Encodes and decodes a BER SEQUENCE with no members, so only the outer tag, the length and, for
 * an indefinite length, the end-of-contents marker carry data.
 */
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

public class AmpIndustryReq extends Asn1Type {
    public void init() {

}

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemLen)
        throws Asn1Exception, IOException
  {
    // With explicit false the caller has already read the tag, and elemLen is the content length
    // it found; with explicit true, matchTag reads the SEQUENCE header and returns its length.
    int decodeLength = elemLen;
    if (explicit) {
      decodeLength = matchTag( buf, Asn1Tag.SEQUENCE);
    }
    this.init();
    {
      Asn1BerDecodeContext seqContext =
          new Asn1BerDecodeContext(buf, decodeLength);
      IntHolder lenH = new IntHolder();

      if (!seqContext.expired()) {
      }
    }
    // -9999 marks an indefinite length
    if (explicit && decodeLength == -9999) {
      matchTag(buf, Asn1Tag.EOC);
    }
  }


    public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
        throws Asn1Exception
  {
    int codeSize = 0;

    if (explicit) {
      // codeSize is still zero here, so an explicit encoding is just the SEQUENCE tag with length
      // zero; with explicit false nothing is written and 0 is returned.
      codeSize += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, codeSize);
    }

    return codeSize;
  }


  /**
   * Prints this object as ASN.1 text.
   */
  public void print(PrintStream _ps, String _varName, int _indent)
  {
    indent(_ps,_indent);
    _ps.println (_varName + " {");

    indent(_ps,_indent);
    _ps.println("}");
  }
}
