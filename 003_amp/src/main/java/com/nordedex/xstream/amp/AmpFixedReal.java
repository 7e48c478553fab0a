/*
 * Subclasses AsnFixedReal without adding behaviour, passing a value with or without a scale, as
 * runtime objects or as double and long, on to its constructors.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;
import com.solnero.asn1j.runtime.Asn1Real;

public class AmpFixedReal extends AsnFixedReal {

  public AmpFixedReal() {
  }

  public AmpFixedReal(Asn1Real value, Asn1Integer scale) {
    super(value, scale);
  }

  public AmpFixedReal(Asn1Real value) {
    super(value);
  }

  public AmpFixedReal(double value, long scale) {
    super(value, scale);
  }

  public AmpFixedReal(double value) {
    super(value);
  }

}
