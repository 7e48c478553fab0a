/*
 * Encodes and decodes a SEQUENCE with no members; only its header, and an end-of-contents marker
 * when the length is indefinite, are read or written.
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

public class AmpInstrBoardReq extends Asn1Type {
    public void init() {

}

    public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int elemLen)
        throws Asn1Exception, IOException
   {
    // When explicit is false the caller has already consumed the tag and passes the content length
    // in elemLen; otherwise matchTag consumes the SEQUENCE header and returns its length.
    int decodeLength = elemLen;
    if (explicit) {
      decodeLength = matchTag( buf, Asn1Tag.SEQUENCE);
    }
    this.init();
    {
      Asn1BerDecodeContext seqContext =
          new Asn1BerDecodeContext(buf, decodeLength);
      IntHolder lenH = new IntHolder();
      if (!seqContext.expired())
        ;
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
      // Encodes the SEQUENCE tag with length zero, giving a two-byte header, since there is no
      // content.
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
