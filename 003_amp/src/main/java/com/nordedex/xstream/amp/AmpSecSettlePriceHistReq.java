/*
 * Represents a message with no fields, encoded as an empty BER SEQUENCE. decode consumes only the
 * header and, for indefinite length, the end-of-contents marker. encode writes nothing but the
 * header, so the explicit form has zero content length and the implicit form adds no bytes.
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

public class AmpSecSettlePriceHistReq extends Asn1Type
{
  public AmpSecSettlePriceHistReq()
  {
  }

  public void init()
  {
  }

  public void decode(Asn1BerDecodeBuffer __b, boolean explicit,
                     int implicitLen) throws Asn1Exception, IOException
  {
    // The tag is read only in the explicit case; the content length is kept so the end-of-contents
    // check below can use it.
    int tlen =
      explicit ? matchTag(__b, Asn1Tag.SEQUENCE) : implicitLen;

    init();
    Asn1BerDecodeContext context =
      new Asn1BerDecodeContext(__b, tlen);
    new IntHolder();

    if (!context.expired())
    {
    }
    // -9999 marks an indefinite-length encoding
    if (explicit && tlen == -9999) {
      matchTag (__b, Asn1Tag.EOC);
    }
    return;
  }

  public int encode(Asn1BerEncodeBuffer __b, boolean explicit)
    throws Asn1Exception
  {
    int tlen = 0;

    // tlen is still 0 here, so the header encodes an empty body and the returned count covers the
    // header bytes alone.
    if (explicit) {
      tlen += __b.encodeTagAndLength (Asn1Tag.SEQUENCE, tlen);
    }
    return tlen;
  }

  /**
   * With no fields, the output is just the opening and closing braces at the same indent.
   */
  public void print(PrintStream __out, String varName, int level)
  {
    indent(__out, level);
    __out.println(varName + " {");

    indent(__out, level);
    __out.println("}");
  }
}
