/*
 * Wraps an ASN.1 ENUMERATED whose only valid values are 1 to 5, checking them on both decode and
 * encode and naming each one for printing.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpControlEventType extends Asn1Enumerated
{
  /**
   * Values outside 1..5, such as 0 or 6, raise Asn1InvalidEnumException in decode and encode.
   */
  public static final int changestate = 1;
  public static final int issuersuspend = 2;
  public static final int issuerunsuspend = 3;
  public static final int secboardsetrefprice = 4;
  public static final int secboardsetsettlementprice = 5;
  
  public AmpControlEventType()
  {
  }

  public AmpControlEventType(int value)
  {
    super(value);
  }

  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    // The check follows the base decode, so the bytes are already consumed when a bad value is
    // rejected.
    super.decode(buffer, explicit, implicitLength);
    switch (this.value) {
    case changestate:
    case issuersuspend:
    case issuerunsuspend:
    case secboardsetrefprice:
    case secboardsetsettlementprice:
      break;
    default:
      throw new Asn1InvalidEnumException(this.value);
    }
  }

  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    // Checking before the base encode keeps an invalid value out of the buffer.
    switch (this.value) {
    case changestate:
    case issuersuspend:
    case issuerunsuspend:
    case secboardsetrefprice:
    case secboardsetsettlementprice:
      break;
    default:
      throw new Asn1InvalidEnumException(this.value);
    }

    return super.encode(buffer, explicit);
  }

  public String toString()
  {
    switch (this.value) {
    case changestate:
		return "changestate";
	case	issuersuspend:
		return "issuersuspend";
	case	issuerunsuspend:
		return "issuerunsuspend";
	case	secboardsetrefprice:
		return "secboardsetrefprice";
	case	secboardsetsettlementprice:
		return "secboardsetsettlementprice";
		    }

    // Values outside 1..5 print as UNDEFINED instead of throwing, so print works on an unchecked
    // object.
    return "UNDEFINED";
  }

  public void print(PrintStream stream, String label, int level)
  {
    indent(stream, level);
    stream.println(label + " = " + toString());
  }
}
