/*
 * Represents an ASN.1 SEQUENCE with no fields. Encoding gives only a SEQUENCE tag with zero
 * length, or nothing when explicit is false. Decoding matches the tag and any indefinite-length
 * end marker but builds no content.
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

public class AmpTEOpen
    extends Asn1Type
{

  public AmpTEOpen ()
  {
  }

  public void
  init ()
  {
  }

  public void
  decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implTaglen)
    throws Asn1Exception, IOException
  {
    int len = explicit ? matchTag (buffer, Asn1Tag.SEQUENCE) : implTaglen;

    init ();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
    new IntHolder ();

    if ((! context.expired ()))
    {

    }

    // Consumes the end-of-contents marker of an indefinite-length form, so the caller's next read
    // starts at the following element.
    if (explicit)
    {
      // -9999 marks an indefinite length
      if (len == -9999)
      { matchTag (buffer, Asn1Tag.EOC); }
    }
  }


  public int
  encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int totalLength = 0;

    // The length passed is 0, so the explicit form is only a tag and a zero length, and the method
    // returns just those header bytes.
    if (explicit)
    { totalLength += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLength); }

    return totalLength;
  }


  /**
   * Prints the name and an empty pair of braces at the same indent, since there are no fields to
   * list.
   */
  public void
  print (PrintStream ps, String varName, int indent)
  {
    indent (ps, indent);
    ps.println (varName + " {");
    indent (ps, indent);
    ps.println ("}");
  }
}
