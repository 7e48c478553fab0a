/*
 * Enumerated reply status limited to success (1), failure (2), exception (3) and
 * bulkTransactionReply (4), checked on both decode and encode, with names for printing.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class TestReplyType extends Asn1Enumerated {

  public static final  int  success               = 1;
  public static final  int  failure               = 2;
  public static final  int  exception             = 3;
  public static final  int  bulkTransactionReply  = 4;

  public TestReplyType () {
  }

  public TestReplyType (int init) {
    super (init);
  }

  public void decode (Asn1BerDecodeBuffer _bb, boolean _explTag, int implicitLen) 
								throws Asn1Exception, IOException {
    // The range check runs after the base decode, so a value of 5 or 0 fails with
    // Asn1InvalidEnumException after its bytes are read.
    super.decode (_bb, _explTag, implicitLen);
    if (this.value != success &&
       this.value != failure &&
       this.value != exception &&
       this.value != bulkTransactionReply) {
      throw new Asn1InvalidEnumException (this.value);
    }
  }

  public int encode (Asn1BerEncodeBuffer _bb, boolean explTag) throws Asn1Exception {
    // Checking before the base encode keeps an invalid value out of the buffer entirely.
    if (this.value != success &&
       this.value != failure &&
       this.value != exception &&
       this.value != bulkTransactionReply) {
      throw new Asn1InvalidEnumException (this.value);
    }
    return super.encode (_bb, explTag);
  }

  public String toString () {
    String str;
     switch (this.value)
    {
      case success: str = "success"; break;
      case failure: str = "failure"; break;
      case exception: str = "exception"; break;
      case bulkTransactionReply: str = "bulkTransactionReply"; break;
      // Values outside 1 to 4 show as UNDEFINED, so print never throws on them.
      default: str = "UNDEFINED";
    }
    return str;
  }

  /**
   * Prints one line of the form name = status, for example reply = failure for 2.
   */
  public void print (PrintStream _outs, String _varName, int _level) {
    indent (_outs, _level);
    _outs.println (_varName + " = " + toString ());
  }
}
