/*
 * A text string type whose length must lie between 0 and 30. The length is checked after each
 * decode and before each encode; every other behaviour comes from AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpExtTrdAccId extends AmpTextStr {
public AmpExtTrdAccId () {
super ();
}

public AmpExtTrdAccId (byte [] value) {
super (value);
}

public AmpExtTrdAccId (byte [] bytes, int offset, int length) {
super (bytes, offset, length);
}

public AmpExtTrdAccId (String str) throws Asn1ValueParseException {
super (str);
}

/**
 * The base decode runs first, so a 31-long value is read in full and only then rejected with
 * Asn1ConsVioException.
 */
public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int len)
  throws Asn1Exception, IOException {
super.decode (buffer, explicit, len);
if (! (this.getLength () >= 0&& this.getLength () <= 30)) {
throw new Asn1ConsVioException ("getLength()",
this.getLength ());
}
}

/**
 * Checking before the base encode means an out-of-range value writes nothing to the buffer.
 */
public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
  throws Asn1Exception {
if (! (this.getLength () >= 0&& this.getLength () <= 30)) {
throw new Asn1ConsVioException ("getLength()",
this.getLength ());
}
return super.encode (buffer, explicit);
}

}
