/*
 * Bit string type with named bit positions 0, 1, 2 and 4; construction and encoding come from
 * Asn1BitString.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.util.BitSet;

public class TestBitString extends Asn1BitString {

  public static final  int  bitZero  = 0;
  public static final  int  bitOne   = 1;
  public static final  int  bitTwo   = 2;
  public static final  int  bitN     = 4;

  /**
   * Starts with a one-byte array, room for bit positions 0 to 7, which covers the highest named
   * bit, 4.
   */
  public TestBitString () {
    value = new byte [1];
  }

  public TestBitString (int numbits, byte value[]) {
    super (numbits, value);
  }

  public TestBitString (boolean[] value) {
    super (value);
  }

  public TestBitString (String value) throws Asn1ValueParseException {
    super (value);
  }

  public TestBitString (BitSet value) {
    super (value);
  }
}
