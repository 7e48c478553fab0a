/*
 * Wraps an ASN.1 ENUMERATED whose only valid values are 1 to 4, checking them on both decode and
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

public class AmpControlEventStatus extends Asn1Enumerated
{
  /**
   * Values outside 1..4, such as 0 or 5, raise Asn1InvalidEnumException in decode and encode.
   */
  public static final int sent                   = 1;
  public static final int pending                = 2;
  public static final int removed                = 3;
  public static final int failed                 = 4;
  
  public AmpControlEventStatus()
  {
  }

  public AmpControlEventStatus(int value)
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
    case sent:
    case pending:
    case removed:
    case failed:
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
    case sent:
    case pending:
    case removed:
    case failed:
      break;
    default:
      throw new Asn1InvalidEnumException(this.value);
    }

    return super.encode(buffer, explicit);
  }

  public String toString()
  {
    switch (this.value) {
    case sent:
	    return "sent";
	  case pending:
		 return "pending";
	  case removed:
		 return "removed";
	  case failed:
		 return "failed";
    }

    // Values outside 1..4 print as UNDEFINED instead of throwing, so print works on an unchecked
    // object.
    return "UNDEFINED";
  }

  public void print(PrintStream stream, String label, int level)
  {
    indent(stream, level);
    stream.println(label + " = " + toString());
  }
}
