/*
 * Defines the ten integer codes, 0 to 9, of the strategy type enumeration and confines BER
 * encoding and decoding to them. The inherited value field links the methods: decode reads it
 * through the base class and then validates it, encode validates it before the base class writes
 * it, and toString names it for print.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

/**
 * Codes overlap in name but not in number with AmpStrategyTradeType_v1, so a value from one must
 * not be passed as the other; collar is 8 here and 12 there.
 */
public class AmpStrategyType extends Asn1Enumerated {

  public static final int spread          = 0;

  public static final int custom          = 1;

  public static final int spreadover      = 2;

  public static final int futurecross     = 3;

  public static final int butterfly       = 4;

  public static final int tenor           = 5;

  public static final int straddle        = 6;

  public static final int strangle        = 7;

  public static final int collar          = 8;

  public static final int strips          = 9;

  public AmpStrategyType() {
  }

  public AmpStrategyType(int value) {
    super(value);
  }

  public void decode(Asn1BerDecodeBuffer buffer,
                     boolean explicit, int tagLen)
       throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

     super.decode(buffer, explicit, tagLen);

     // A decoded code such as 10 passes the base class but fails here with
     // Asn1InvalidEnumException.
     if (  value != spread &&
           value != custom &&
           value != spreadover &&
           value != futurecross &&
           value != butterfly &&
           value != tenor &&
           value != straddle &&
           value != strangle &&
           value != collar &&
           value != strips ) {
       throw new Asn1InvalidEnumException(value);
     }

  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
       throws com.solnero.asn1j.runtime.Asn1Exception {

     // Checked before writing, because the int constructor stores any value unchecked.
     if (  value != spread &&
           value != custom &&
           value != spreadover &&
           value != futurecross &&
           value != butterfly &&
           value != tenor &&
           value != straddle &&
           value != strangle &&
           value != collar &&
           value != strips ) {
       throw new Asn1InvalidEnumException(value);
     }

     return super.encode(buffer, explicit);
  }

  public String toString() {
    switch (value) {
      case spread:
        return "spread";
      case custom:
        return "custom";
      case spreadover:
        return "spreadover";
      case futurecross:
        return "futurecross";
      case butterfly:
        return "butterfly";
      case tenor:
        return "tenor";
      case straddle:
        return "straddle";
      case strangle:
        return "strangle";
      case collar:
        return "collar";
      case strips:
        return "strips";
    }
    // Unknown codes return UNDEFINED rather than failing, so print does not throw on a bad value.
    return "UNDEFINED";
  }

  public void print(java.io.PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName + " = " + toString());
  }
}
