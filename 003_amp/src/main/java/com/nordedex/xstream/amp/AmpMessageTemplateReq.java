/*
 * Represents an empty request sequence. decode reads only the outer SEQUENCE framing and encode
 * writes an empty one.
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

public class AmpMessageTemplateReq extends Asn1Type {

  public void init ()
  {
  }

  public void decode (Asn1BerDecodeBuffer buf, boolean expl, int implLen)
          throws Asn1Exception, IOException
  {
    // With expl true the SEQUENCE tag and length are read here. For indefinite length the
    // end-of-contents marker is matched before returning.
    int explLen = (expl) ? matchTag (buf, Asn1Tag.SEQUENCE) : implLen;
    init ();

    Asn1BerDecodeContext context =
            new Asn1BerDecodeContext (buf, explLen);

    IntHolder elemLen = new IntHolder ();

    if (!context.expired()) {
    }

    if (expl && (explLen == Asn1Type.INDEFINITE_LENGTH)) {
      matchTag (buf, Asn1Tag.EOC);
    }
  }

  public int encode (Asn1BerEncodeBuffer buf, boolean explTag)
          throws Asn1Exception
  {
    int len = 0;



    // With explTag the output is a SEQUENCE header of length zero. Otherwise nothing is written
    // and 0 is returned.
    if (explTag) {
      len += buf.encodeTagAndLength (Asn1Tag.SEQUENCE, len);
    }

    return len;
  }

  /**
   * Prints only an empty pair of braces after varName.
   */
  public void print (PrintStream out, String varName, int level) {
    indent (out, level);
    out.println(varName + " {");
    indent (out, level);
    out.println("}");
  }
}
