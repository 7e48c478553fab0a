package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.io.IOException;

/**
 * A constrained version of AmpTextStr.
 */
public class AmpCustomTradeId extends AmpTextStr {
	
	/** 
	 * Default constructor method.
	 */
	public AmpCustomTradeId() {
	}

	/** 
	 * Constructor method that accepts a byte array as input.
	 */
	public AmpCustomTradeId(byte[] val) {
		super (val);
	}

	/** 
	 * Constructor method that accepts a byte array and a start index and
	 * length for the data in that array.
	 */
	public AmpCustomTradeId(byte[] val, int offset, int len) {
		super (val, offset, len);
	}

	/** 
	 * Constructor method with a string.
	 */
	public AmpCustomTradeId(java.lang.String val)
	throws Asn1ValueParseException {
		super (val);
	}

	/**
	 * BER decode method.  Decode data from the specified
	 * buffer according to BER rules.
	 */
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	throws Asn1Exception, IOException {
		super.decode(buffer, explicit, implicitLen);

		// Length must be 0 to 21. The check runs after decoding, so an out-of-range value is
		// already stored when this throws.
		if (getLength() < 0 || getLength() > 21) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
	}

	/**
	 * BER encode method.  Encode the object according to
	 * BER rules and output to the specified buffer.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	throws Asn1Exception {

		// The same bound is checked before writing, so no value longer than 21 reaches the buffer.
		// The constructors here do not check it.
		if (getLength() < 0 || getLength() > 21) {
			throw new Asn1ConsVioException("getLength()", getLength());
		}
		return super.encode(buffer, explicit);
	}
}
