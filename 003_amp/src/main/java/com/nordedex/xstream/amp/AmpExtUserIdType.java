/*
 * A short text string type whose length must lie between 0 and 4. The length is checked after each
 * decode and before each encode, and the rest of its behaviour comes from AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpExtUserIdType extends AmpTextStr {
public AmpExtUserIdType () {
super ();
}

public AmpExtUserIdType (byte [] value) {
super (value);
}

public AmpExtUserIdType (byte [] bytes, int offset, int length) {
super (bytes, offset, length);
}

public AmpExtUserIdType (String str) throws Asn1ValueParseException {
super (str);
}

/**
 * The base decode reads the value before the check. For example, a 5-long value is fully consumed
 * and then rejected with Asn1ConsVioException.
 */
public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int len)
  throws Asn1Exception, IOException {
super.decode (buffer, explicit, len);
if (! (this.getLength () >= 0&& this.getLength () <= 4)) {
throw new Asn1ConsVioException ("getLength()",
this.getLength ());
}
}

/**
 * The check runs before any bytes are written, so a rejected value adds nothing to the buffer.
 */
public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
  throws Asn1Exception {
if (! (this.getLength () >= 0&& this.getLength () <= 4)) {
throw new Asn1ConsVioException ("getLength()",
this.getLength ());
}
return super.encode (buffer, explicit);
}

}
