/*
 * An enumerated value limited to seven codes, 0 through 6. Decode and encode reject any other
 * number with Asn1InvalidEnumException, and toString and print render the code as its name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

public class AmpSettlementPriceType extends Asn1Enumerated
{
  /**
   * The codes run without gaps from 0 to 6, so adding one means extending both validity checks and
   * the toString switch.
   */
  public static final int indicative = 0;
  public static final int intraday = 1;
  public static final int endofday = 2;
  public static final int final_ = 3;
  public static final int midday = 4;
  public static final int expiry = 5;
  public static final int adjust = 6;

  /**
   * Constructor.
   */
  public AmpSettlementPriceType ()
  {
  }

  public AmpSettlementPriceType (int value)
  {
    super (value);
  }

  public void decode (Asn1BerDecodeBuffer b, boolean explicit, int expln)
      throws Asn1Exception, java.io.IOException
  {
    super.decode (b, explicit, expln);

    // This runs after super.decode has set value, so a decoded 7 is read first and only then
    // rejected.
    if (value != indicative && value != intraday && value != endofday && value != final_ && value != midday && value != expiry && value != adjust)
      throw new Asn1InvalidEnumException (value);
  }

  public int encode (Asn1BerEncodeBuffer b, boolean explicit)
      throws Asn1Exception
  {
    // The value is validated before super.encode runs, so an invalid value throws before any
    // octets are written.
    if (value != indicative && value != intraday && value != endofday && value != final_ && value != midday && value != expiry && value != adjust)
      throw new Asn1InvalidEnumException (value);

    return super.encode (b, explicit);
  }

  public String toString()
  {
    switch (value) {
    case indicative: return "indicative";
    case intraday: return "intraday";
    case endofday: return "endofday";
    // The Java constant has a trailing underscore because final is a reserved word, but the
    // printed name has none.
    case final_: return "final";
    case midday: return "midday";
    case expiry: return "expiry";
    case adjust: return "adjust";
    }
    // This is returned for any value outside 0 to 6, so print shows such a value as UNDEFINED.
    return "UNDEFINED";
  }

  public void print (java.io.PrintStream strm, String varName, int level)
  {
    indent (strm, level);
    // The name is printed, not the number: value 3 prints as varName = final.
    strm.println (varName + " = " + toString());
  }
}
