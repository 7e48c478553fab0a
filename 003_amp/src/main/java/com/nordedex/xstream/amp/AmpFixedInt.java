/*
 * Subclasses AsnFixedInt without adding behaviour, passing optional lower and upper bounds, as
 * runtime integers or longs, on to its constructors.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1Integer;

public class AmpFixedInt extends AsnFixedInt {

  public AmpFixedInt() {
  }

  public AmpFixedInt(Asn1Integer lbound, Asn1Integer ubound) {
    super(lbound, ubound);
  }

  public AmpFixedInt(long lbound, long ubound) {
    super(lbound, ubound);
  }

}
