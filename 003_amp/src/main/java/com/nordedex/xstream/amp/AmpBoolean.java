/*
 * Wraps the runtime's BER boolean type, adding only two constructors.
 */
package com.nordedex.xstream.amp;

public class AmpBoolean extends com.solnero.asn1j.runtime.Asn1Boolean {
  public AmpBoolean () {
    super();
  }

  public AmpBoolean (boolean value) {
    super(value);
  }
}
