/*
 * Enumerated type that allows only buy (1) and sell (2), checked both when decoding and before
 * encoding; toString and print show the name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class TestBuySellIdentifier extends Asn1Enumerated {

  public static final  int  buy   = 1;
  public static final  int  sell  = 2;

  public TestBuySellIdentifier () {
  }

  public TestBuySellIdentifier (int init) {
    super (init);
  }

  public void decode (Asn1BerDecodeBuffer _bb, boolean _explTag, int implicitLen) 
								throws Asn1Exception, IOException {
    // The value is checked only after the base decode has read it, so an out-of-range value such
    // as 3 throws Asn1InvalidEnumException with its bytes already consumed.
    super.decode (_bb, _explTag, implicitLen);
    if (this.value != buy &&
       this.value != sell) {
      throw new Asn1InvalidEnumException (this.value);
    }
  }

  public int encode (Asn1BerEncodeBuffer _bb, boolean explTag) throws Asn1Exception {
    // Checked before writing, so an invalid value never reaches the buffer.
    if (this.value != buy &&
       this.value != sell) {
      throw new Asn1InvalidEnumException (this.value);
    }
    return super.encode (_bb, explTag);
  }

  public String toString () {
    String str;
     switch (this.value)
    {
      case buy: str = "buy"; break;
      case sell: str = "sell"; break;
      // Unknown values print as UNDEFINED instead of throwing.
      default: str = "UNDEFINED";
    }
    return str;
  }

  public void print (PrintStream _outs, String _varName, int _level) {
    indent (_outs, _level);
    _outs.println (_varName + " = " + toString ());
  }
}
