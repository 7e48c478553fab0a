/*
 * A text string that accepts only lengths from 0 to 12. The length is checked after decoding and
 * before encoding, and a value outside that range throws Asn1ConsVioException carrying the actual
 * length.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

public class AmpTransitionId extends AmpTextStr {
	public AmpTransitionId() {
	}
	public AmpTransitionId(byte[] abyte0) {
		super(abyte0);
	}
	public AmpTransitionId(byte[] abyte0, int i, int j) {
		super(abyte0, i, j);
	}
	public AmpTransitionId(String s) throws Asn1ValueParseException {
		super(s);
	}
	public void decode(Asn1BerDecodeBuffer bytearraybuffer, boolean explicit, int i) throws Asn1Exception, IOException {
		super.decode(bytearraybuffer, explicit, i);
		// The check runs only after the superclass has consumed the bytes, so a 13-character value
		// has already been read from the buffer when this throws.
		if(this.getLength()>=0 && this.getLength()<=12)
			return;
		else
			throw new Asn1ConsVioException("getLength()", this.getLength());
	}
	public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean explicit) throws Asn1Exception {
		// The length is checked before anything is written, so an out-of-range value adds nothing
		// to the buffer.
		if(this.getLength()>=0 && this.getLength()<=12)
			return super.encode(asn1berencodebuffer, explicit);
		else
			throw new Asn1ConsVioException("getLength()", this.getLength());
	}
}
