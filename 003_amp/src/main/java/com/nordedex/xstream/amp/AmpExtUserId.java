/*
 * A text string type whose length must lie between 0 and 30. The length is checked on both decode
 * and encode, and everything else is inherited from AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpExtUserId extends AmpTextStr {
public AmpExtUserId () {
super ();
}

public AmpExtUserId (byte [] value) {
super (value);
}

public AmpExtUserId (byte [] bytes, int offset, int length) {
super (bytes, offset, length);
}

public AmpExtUserId (String str) throws Asn1ValueParseException {
super (str);
}

/**
 * The range is checked after the base decode has consumed the value, so a length of 31 throws
 * Asn1ConsVioException once the data has been read.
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
 * The range check comes before the base encode, so an out-of-range value leaves the buffer
 * untouched.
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
