/*
 * Handles an ASN.1 SEQUENCE with no elements, so only the SEQUENCE header, when explicit, and a
 * possible end-of-contents tag are read or written.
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

public class AmpControlEventReq extends Asn1Type
{

  public void init()
  {
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    // The contents are never read; only the header and, for a -9999 length, the closing
    // end-of-contents tag are matched.
    if (explicit) 
      implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
    
    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLength);
    IntHolder elemLength = new IntHolder();

    // the sequence has no elements to decode
    if (!context.expired());

    if ((explicit) && (implicitLength == -9999))
      matchTag(buffer, Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    // With no elements len stays 0, so an explicit encoding is just a SEQUENCE header coding
    // length 0.
    int len = 0;

    if (explicit)
      len += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, len);

    return len;
  }

  public void print(PrintStream stream, String label, int level)
  {
    indent(stream, level);
    stream.println(label + " {");
    indent(stream, level);
    stream.println("}");
  }
}
