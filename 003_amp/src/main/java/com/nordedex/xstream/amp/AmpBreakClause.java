/*
 * Text string whose length must stay between 0 and 255, checked after each decode and before each
 * encode; storage and coding come from AmpTextStr.
 */
package com.nordedex.xstream.amp;

public class AmpBreakClause extends AmpTextStr {
  public AmpBreakClause () {
    super();
  }

  public AmpBreakClause (byte[] elements) {
    super(elements);
  }

  public AmpBreakClause (byte[] data, int offset, int count) {
    super(data, offset, count);
  }

  public AmpBreakClause (String str) throws com.solnero.asn1j.runtime.Asn1ValueParseException {
    super(str);
  }

  public void
  decode (com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {

    super.decode (buf, explicit, implicitLen);
    // The check runs after the whole value is read, so a 256-long value is consumed from the
    // buffer and then rejected with a constraint violation.
    if ((getLength () > 255) || (getLength () < 0)) {
      throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("getLength()", getLength ());
    }
  }

  public int
  encode (com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buf, boolean explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
    // Checking first means an over-long value throws before any bytes reach the buffer.
    if ((getLength () > 255) || (getLength () < 0)) {
      throw new com.solnero.asn1j.runtime.Asn1ConsVioException ("getLength()", getLength ());
    }
    return super.encode (buf, explicit);
  }
}
