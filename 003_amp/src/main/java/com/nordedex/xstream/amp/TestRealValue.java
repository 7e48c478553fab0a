/*
 * REAL type that keeps Asn1Real's behaviour unchanged, built empty or from a double.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Real;

public class TestRealValue extends Asn1Real {

  public TestRealValue () {
  }

  public TestRealValue (double value) {
    super (value);
  }
}
