/*
 * Wraps a BER ENUMERATED whose only accepted values are active (1) and deleted (2). Decode reads
 * through the base class and then checks the value, and encode checks before writing, so an
 * out-of-range value throws Asn1InvalidEnumException either way; toString and print map the value
 * to a name for debugging.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpUserOrderRuleStatus extends Asn1Enumerated {

  /* Possible Enumeration Values */
  public static final int active = 1;
  public static final int deleted = 2;

  /* Constructors */
  public AmpUserOrderRuleStatus() {
  }

  public AmpUserOrderRuleStatus(int v) {
    super(v);
  }

  public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) 
         throws Asn1Exception, IOException {

    /* Reject decoded values outside the enumeration */
    super.decode(buf, explicit, implicitLen);
    // The value is checked after super.decode has read it, so a wire value such as 3 throws here.
    if (value != active && value != deleted) {
      throw new Asn1InvalidEnumException (value);
    }
  }

  public int encode(Asn1BerEncodeBuffer buf, boolean explicit) 
         throws Asn1Exception {

    /* Reject values outside the enumeration before encoding */
    if (value != active && value != deleted) {
      throw new Asn1InvalidEnumException (value);
    }
    return super.encode(buf, explicit);
  }


  /* Convert AmpUserOrderRuleStatus value to corresponding string */
  public String toString() {
    switch (value) {
      case active:
        return "active";
      case deleted:
        return "deleted";
      // Any other value, for example 0 or 3, prints as UNDEFINED instead of throwing, so print
      // still works on values that encode would reject.
      default:
        return ("UNDEFINED");
    }
  }

    /* Print function for debug use */
  public void print(PrintStream ps, String varName, int level) {
    indent (ps, level);
    ps.println (varName + " = " + toString());
  }
} /* AmpUserOrderRuleStatus */
