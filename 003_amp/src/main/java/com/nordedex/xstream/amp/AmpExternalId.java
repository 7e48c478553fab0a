/*
 * A text string type whose length must lie between 0 and 20. The length is checked on both decode
 * and encode, and the rest of its behaviour is inherited from AmpTextStr.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpExternalId extends AmpTextStr {
public AmpExternalId () {
super ();
}

public AmpExternalId (byte [] value) {
super (value);
}

public AmpExternalId (byte [] bytes, int offset, int length) {
super (bytes, offset, length);
}

public AmpExternalId (String str) throws Asn1ValueParseException {
super (str);
}

/**
 * The check runs after the base decode, so a 21-long value has already been read when
 * Asn1ConsVioException is thrown.
 */
public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int len)
  throws Asn1Exception, IOException {
super.decode (buffer, explicit, len);
if (! (this.getLength () >= 0&& this.getLength () <= 20)) {
throw new Asn1ConsVioException ("getLength()",
this.getLength ());
}
}

/**
 * The range check comes before the base encode, so an out-of-range value writes no bytes.
 */
public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
  throws Asn1Exception {
if (! (this.getLength () >= 0&& this.getLength () <= 20)) {
throw new Asn1ConsVioException ("getLength()",
this.getLength ());
}
return super.encode (buffer, explicit);
}

}
