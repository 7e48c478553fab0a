/*
 * Wraps an ASN.1 ENUMERATED value whose valid codes are the six constants 0 to 5, and checks that
 * set on both BER decode and encode. Decoding reads the value through the base class first and
 * then rejects any code outside the set. Encoding rejects an invalid code before anything is
 * written to the buffer. toString and print map the code back to the constant's name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpQuoteStatus extends Asn1Enumerated {

  public AmpQuoteStatus() { }

  public AmpQuoteStatus(int v) { super(v); }

   
  public static final int initiatorIndic = 0;
  public static final int respondantIndic = 1;
  public static final int initiatorFirm = 2;
  public static final int respondantFirm = 3;
  public static final int matched = 4;
  public static final int cancelled = 5;

  public void decode(Asn1BerDecodeBuffer _aBuf, boolean explTag, int implicitLen)
    throws Asn1Exception, IOException {

    super.decode(_aBuf, explTag, implicitLen);
    // The check runs after super.decode has stored the code in value. A decoded 6 fails all six
    // comparisons, raises Asn1InvalidEnumException and is left in value.
    if (!((value == initiatorIndic) || (value == respondantIndic) || (value == initiatorFirm) || (value == respondantFirm)
          || (value == matched) || (value == cancelled)))
      throw new Asn1InvalidEnumException(value);
  }

  public int encode(Asn1BerEncodeBuffer _aBuf, boolean explTag)
    throws Asn1Exception {

    if (!((value == initiatorIndic) || (value == respondantIndic) || (value == initiatorFirm) || (value == respondantFirm)
          || (value == matched) || (value == cancelled)))
      throw new Asn1InvalidEnumException(value);
    return super.encode(_aBuf, explTag);
  }

  public String toString() {
    switch (value) {
      case initiatorIndic:
        return "initiatorIndic";
      case respondantIndic:
        return "respondantIndic";
      case initiatorFirm:
        return "initiatorFirm";
      case respondantFirm:
        return "respondantFirm";
      case matched:
        return "matched";
      case cancelled:
        return "cancelled";
    }
    // Reached for any code outside 0 to 5, for example one given to the int constructor, which
    // does no check. toString never throws.
    return "UNDEFINED";
  }

  public void print(PrintStream _ps, String name, int level)  {

    indent(_ps, level);
    _ps.println (name + " = " + toString());
  }

}
