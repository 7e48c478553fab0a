/*
 * Holds an ENUMERATED value limited to the four codes 0 to 3. The value is checked after decoding
 * and before encoding, and is mapped to a readable name for printing.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.PrintStream;

public class AmpMMComplyStatus extends Asn1Enumerated {

  public static final int nonApplicable = 0;
  public static final int complying = 1;
  public static final int adjusting = 2;
  public static final int notComplying = 3;

   public AmpMMComplyStatus() {
  }
   /**
    * The int constructor does not check the value; an out-of-range code such as 7 is only rejected
    * when encode is called.
    */
   public AmpMMComplyStatus(int val) {
     super(val);
  }

  /**
   * Reads the value through the base class, then throws Asn1InvalidEnumException for any code
   * outside 0 to 3.
   */
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit,
    int len) throws Asn1Exception, java.io.IOException {
    super.decode(buffer, explicit, len);

    if (! (value == nonApplicable || value == complying
        || value == adjusting || value == notComplying)) {
      throw new Asn1InvalidEnumException(value);
    }
  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
       int bytesEncoded = 0;

    if (! (value == nonApplicable || value == complying
        || value == adjusting || value == notComplying)) {
      throw new Asn1InvalidEnumException(value);
    }
    bytesEncoded += super.encode(buffer, explicit);

    return bytesEncoded;
  }

  /**
   * A value outside the four codes, for example 7, falls through the switch and yields UNDEFINED
   * instead of throwing.
   */
  public String toString () {
    switch (value) {
      case nonApplicable:
        return "nonApplicable";
      case complying:
        return "complying";
      case adjusting:
        return "adjusting";
      case notComplying:
        return "notComplying";
    }
    return "UNDEFINED";
  }

  public void print(PrintStream ps, String varName, int indent) {
    indent(ps, indent);
    ps.println(varName + " = " + toString ());
  }
}
