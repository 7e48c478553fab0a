/*
 * Defines the integer codes of an ASN.1 enumerated value for strategy trade types and keeps BER
 * encoding and decoding within those codes. The inherited value field is shared by all methods:
 * decode fills it through the base class and then checks it, encode checks it before the base
 * class writes it, and toString and print map it to its constant name. Codes run from 0 to 13 with
 * no gaps.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

/**
 * These constants differ from those in AmpStrategyType even where the names match, for example
 * straddle is 8 here but 6 there, so codes must not be passed between the two types.
 */
public class AmpStrategyTradeType_v1 extends Asn1Enumerated {

  public static final int outright        =  0;

  public static final int strategyLeg     =  1;

  public static final int spreadOver      =  2;

  public static final int soLeg           =  3;

  public static final int futureCross     =  4;

  public static final int fcFutureLeg     =  5;

  public static final int fcSwapLeg       =  6;

  public static final int strategy        =  7;

  public static final int straddle        =  8;

  public static final int straddleLeg     =  9;

  public static final int strangle        = 10;

  public static final int strangleLeg     = 11;

  public static final int collar          = 12;

  public static final int collarLeg       = 13;

  public AmpStrategyTradeType_v1() {
  }

  public AmpStrategyTradeType_v1(int value) {
    // The value is stored without a range check, so a code such as 20 is accepted here and only
    // rejected when encode runs.
    super(value);
  }

  public void decode(Asn1BerDecodeBuffer buffer,
                     boolean explicit, int tagLen)
       throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

     super.decode(buffer, explicit, tagLen);

     // Rejects any decoded code outside the listed constants, so a 14 read from the buffer raises
     // Asn1InvalidEnumException after the base class has decoded it.
     if (  value != outright &&
           value != strategyLeg &&
           value != spreadOver &&
           value != soLeg &&
           value != futureCross &&
           value != fcFutureLeg &&
           value != fcSwapLeg &&
           value != strategy &&
           value != straddle &&
           value != straddleLeg &&
           value != strangle &&
           value != strangleLeg &&
           value != collar &&
           value != collarLeg ) {
       throw new Asn1InvalidEnumException(value);
     }

  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
       throws com.solnero.asn1j.runtime.Asn1Exception {

     // Runs the same check as decode before anything is written, so an invalid value throws before
     // super.encode adds any bytes.
     if (  value != outright &&
           value != strategyLeg &&
           value != spreadOver &&
           value != soLeg &&
           value != futureCross &&
           value != fcFutureLeg &&
           value != fcSwapLeg &&
           value != strategy &&
           value != straddle &&
           value != straddleLeg &&
           value != strangle &&
           value != strangleLeg &&
           value != collar &&
           value != collarLeg ) {
       throw new Asn1InvalidEnumException(value);
     }

     return super.encode(buffer, explicit);
  }

  public String toString() {
    switch (value) {
      case outright:
        return "outright";
      case strategyLeg:
        return "strategyLeg";
      case spreadOver:
        return "spreadOver";
      case soLeg:
        return "soLeg";
      case futureCross:
        return "futureCross";
      case fcFutureLeg:
        return "fcFutureLeg";
      case fcSwapLeg:
        return "fcSwapLeg";
      case strategy:
        return "strategy";
      case straddle:
        return "straddle";
      case straddleLeg:
        return "straddleLeg";
      case strangle:
        return "strangle";
      case strangleLeg:
        return "strangleLeg";
      case collar:
        return "collar";
      case collarLeg:
        return "collarLeg";
    }
    // Codes outside the constants, which the int constructor allows, print as UNDEFINED instead of
    // throwing.
    return "UNDEFINED";
  }

  public void print(java.io.PrintStream ps, String varName, int level) {
    indent(ps, level);
    ps.println(varName + " = " + toString());
  }
}
