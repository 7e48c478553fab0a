/*
 * Wraps an ASN.1 enumerated status that accepts only the five codes 1 to 5. The value is checked
 * after BER decoding and again before encoding, so an out-of-range code raises
 * Asn1InvalidEnumException in either direction. toString maps each accepted code to its lowercase
 * name, and print writes that name after indenting.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

/**
 * Definition: Status identifier.
 **/
public class AmpBCStatus extends Asn1Enumerated {
  /**
   * The codes run from 1 to 5 with no gaps. A new code must be added to the decode, encode and
   * toString switches, or it is rejected and printed as UNDEFINED.
   */
  public static final int sent=1;
  public static final int pending=2;
  public static final int removed=3;
  public static final int unapproved=4;
  public static final int rejected=5;

  /**
   * Public constructor for AmpBCStatus.
   */
  public AmpBCStatus() {
    super();
  }

  /**
   * Public constructor for AmpBCStatus.
   *
   * @param aValue  an <code>int</code> value.
   */
  public AmpBCStatus(int aValue) {
    super(aValue);
  }

  /**
  * {@hide}
  */
  public void decode(Asn1BerDecodeBuffer _b, boolean _xplicit, int implicitLen)
      throws Asn1Exception, java.io.IOException {
    super.decode(_b, _xplicit, implicitLen);
    switch (value) {
      case sent:
      case pending:
      case removed:
      case unapproved:
      case rejected:
        break;
      default:
        // The check runs only after super.decode has read the value, so a code such as 7 fails
        // after its bytes have already been read.
        throw new Asn1InvalidEnumException(value);
    }
  }

  /**
  * {@hide}
  */
  public int encode (Asn1BerEncodeBuffer _b, boolean _xplicit)
      throws Asn1Exception {
    switch (value) {
      case sent:
      case pending:
      case removed:
      case unapproved:
      case rejected:
        break;
      default:
        throw new Asn1InvalidEnumException(value);
    }
    // Validation comes first, so nothing is written to the buffer for an invalid code.
    return super.encode(_b, _xplicit);
  }

  /**
  * {@hide}
  */
  public  String toString() {
    switch (value) {
       case sent: return "sent";
       case pending: return "pending";
       case removed: return "removed";
       case unapproved: return "unapproved";
       case rejected: return "rejected";
    default : return "UNDEFINED"; }
  }

  /**
  * {@hide}
  */
  public void print (java.io.PrintStream _p, String _s, int _indent) {
    indent (_p, _indent);
    _p.println (_s + " = " + toString());
  }

}
