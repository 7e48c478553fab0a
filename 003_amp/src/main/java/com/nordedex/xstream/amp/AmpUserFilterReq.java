/*
 * Empty request message: a BER SEQUENCE with no elements. decode handles only the outer tag and,
 * for indefinite length, the end-of-contents marker; encode writes just a SEQUENCE header, and
 * print shows an empty pair of braces.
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

public class AmpUserFilterReq extends Asn1Type {



  public AmpUserFilterReq () {

  }



  
  public void init () {
  }

  
  public void decode (Asn1BerDecodeBuffer buffer,
		      boolean explicit,
		      int implicitLen)
    throws Asn1Exception, IOException {

    int len;

    if (explicit) {
      len = matchTag (buffer, Asn1Tag.SEQUENCE);
    }
    else {
      len = implicitLen;
    }

    
    init ();

    Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, len);
    IntHolder lenHolder = new IntHolder ();


    if (! context.expired()) {
    }

    // A length of -9999 means indefinite length, closed by an end-of-contents marker.
    if (explicit && (len == -9999)) {
      matchTag (buffer, Asn1Tag.EOC);
    }
  }


  
  public int encode (Asn1BerEncodeBuffer buffer,
		     boolean explicit)
    throws Asn1Exception {

    int explicitLen = 0;
    int totalLen = 0;




    
    // With explicit false nothing is written and 0 is returned; otherwise the result is the size
    // of a SEQUENCE header with length 0.
    if (explicit) {
      explicitLen = totalLen;
      explicitLen += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, totalLen);
    }

    return explicitLen;
  }


  
  public void print (PrintStream ps, String fieldName, int level) {
    indent (ps, level); ps.println (fieldName + " {");

    indent (ps, level); ps.println ("}");
  }


}
