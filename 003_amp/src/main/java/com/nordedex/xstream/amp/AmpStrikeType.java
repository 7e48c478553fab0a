/*
 * Encodes and decodes the three strike type codes, 0 to 2, as a BER enumerated value, rejecting
 * any other code on both paths and naming the code in toString for print.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

/**
 * Strike type.
 *
 */
public class AmpStrikeType extends Asn1Enumerated {

  public static final int price         = 0;

  public static final int atm           = 1;

  public static final int wide          = 2;

  public AmpStrikeType() {
  }

  public AmpStrikeType(int value) {
    super(value);
  }

  public void decode(Asn1BerDecodeBuffer buffer,
                     boolean explicit, int tagLen)
       throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

     super.decode(buffer, explicit, tagLen);

     // A decoded code that is negative or 3 and above throws Asn1InvalidEnumException.
     if (  value != price &&
           value != atm &&
           value != wide )
       throw new Asn1InvalidEnumException(value);

  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
       throws com.solnero.asn1j.runtime.Asn1Exception {

     // Validation comes before the base encode, so nothing is written for a code outside 0 to 2.
     if (  value != price &&
           value != atm &&
           value != wide )
       throw new Asn1InvalidEnumException(value);

     return super.encode(buffer, explicit);
  }

  public String toString() {
    switch (value) {
      case price:
        return "price";
      case atm:
        return "atm";
      case wide:
        return "wide";
    }
    // Out-of-range codes set through the constructor still print, as UNDEFINED.
    return "UNDEFINED";
  }

  public void print(java.io.PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName + " = " + toString());
  }
}
