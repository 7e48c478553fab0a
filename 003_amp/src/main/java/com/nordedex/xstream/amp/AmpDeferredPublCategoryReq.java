/*
 * Models a request SEQUENCE with no fields. decode only checks the SEQUENCE header and, for length
 * -9999, the closing EOC marker. encode writes nothing, or just a header with length zero. print
 * shows empty braces.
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

public class AmpDeferredPublCategoryReq extends Asn1Type {





  public AmpDeferredPublCategoryReq() {
  }

  public void init() {
  }

  public void decode(Asn1BerDecodeBuffer __b, boolean __explicit, int implicitLen)
    throws Asn1Exception, IOException {
    int lenimplicit;

    if (__explicit) {
      lenimplicit = matchTag(__b, Asn1Tag.SEQUENCE);
    }
    else lenimplicit = implicitLen;

    init();

    Asn1BerDecodeContext __bc = new Asn1BerDecodeContext(__b, lenimplicit);

    new IntHolder ();

    // Any content bytes that remain are neither read nor rejected here.
    if (!__bc.expired()) {
    }

    if (__explicit && lenimplicit == -9999) matchTag(__b,Asn1Tag.EOC);
  }

  public int encode(Asn1BerEncodeBuffer __b, boolean __explicit)
    throws Asn1Exception {
    int lenimplicit = 0;

    if (__explicit) {
      // With explicit true, the result is the size of a SEQUENCE header whose length is 0. With
      // explicit false, nothing is written and 0 is returned.
      lenimplicit += __b.encodeTagAndLength(Asn1Tag.SEQUENCE, lenimplicit);
    }

    return lenimplicit;
  }

  public void print(PrintStream __out, String __title, int __level) {
    indent(__out,__level);
    __out.println(__title + " {");

    indent(__out,__level);
    __out.println("}");
  }
}
