/*
 * Restricts a BER ENUMERATED to the nine named codes 0 through 8. Any other value is rejected on
 * both decode and encode, and each code prints as its constant name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

public class AmpSpecialOrderType extends Asn1Enumerated {
  public static final int implied = 0;
  public static final int soimplied = 1;
  public static final int crimplied = 2;
  public static final int socrimplied = 3;
  public static final int tracking = 4;
  public static final int indicative = 5;
  public static final int oco = 6;
  public static final int normal = 7;
  public static final int nonscaling = 8;

  public AmpSpecialOrderType() {}

  public AmpSpecialOrderType(int val) { super(val); }

  public void decode
    (Asn1BerDecodeBuffer buffer, boolean explicit, int tlvLength)
  throws Asn1Exception, java.io.IOException
  {
    super.decode(buffer, explicit, tlvLength);
    // The value is checked after the base decode has read it. Because the codes run 0 to 8 without
    // gaps, this is in effect a range test: a decoded 9 throws Asn1InvalidEnumException(9).
    if (
      value != implied &&
      value != soimplied &&
      value != crimplied &&
      value != socrimplied &&
      value != tracking &&
      value != indicative &&
      value != oco &&
      value != normal &&
      value != nonscaling) {
      throw new Asn1InvalidEnumException(value);
    }
  }

  public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
  throws Asn1Exception
  {
    // The same test runs before anything is written, so an invalid value throws without this
    // method adding bytes to the buffer.
    if (
      value != implied &&
      value != soimplied &&
      value != crimplied &&
      value != socrimplied &&
      value != tracking &&
      value != indicative &&
      value != oco &&
      value != normal &&
      value != nonscaling) {
      throw new Asn1InvalidEnumException(value);
    }
    return super.encode(buffer, explicit);
  }

  public String toString()
  {
    switch(value) {
    case implied:
      return "implied";

    case soimplied:
      return "soimplied";

    case crimplied:
      return "crimplied";

    case socrimplied:
      return "socrimplied";

    case tracking:
      return "tracking";

    case indicative:
      return "indicative";

    case oco:
      return "oco";

    case normal:
      return "normal";

    case nonscaling:
      return "nonscaling";

    }
    // Returned for any value outside 0 to 8, so print shows this text instead of throwing.
    return "UNDEFINED";
  }

  public void print (java.io.PrintStream out, String varName, int level)
  {
    indent(out, level);
    out.println(varName + " = " + toString());
  }
}
