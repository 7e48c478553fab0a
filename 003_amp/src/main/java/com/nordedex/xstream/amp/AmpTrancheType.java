/*
 * Enumerated type that accepts only 1 (combined) and 2 (payreceive). It checks the value on both
 * decode and encode and prints its name.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTrancheType extends Asn1Enumerated {
	public static final int combined = 1;

	public static final int payreceive = 2;

	public AmpTrancheType() {
	}

	public AmpTrancheType(int value) {
		super(value);
	}

	/**
	 * Validates after the superclass decodes, so a 0 or 3 read from the input raises
	 * Asn1InvalidEnumException.
	 */
	public void decode(Asn1BerDecodeBuffer _aBuf_, boolean _aExplicit_,
			int _aLength_) throws Asn1Exception, IOException {
		super.decode(_aBuf_, _aExplicit_, _aLength_);

		if (value != combined && value != payreceive)
			throw new Asn1InvalidEnumException(value);
	}

	/**
	 * Rejects any other value before writing a single byte.
	 */
	public int encode(Asn1BerEncodeBuffer _aBuf_, boolean _aExplicit_)
			throws Asn1Exception {
		if (value != combined && value != payreceive)
			throw new Asn1InvalidEnumException(value);

		return super.encode(_aBuf_, _aExplicit_);
	}

	/**
	 * Maps the two known values to their names; any other value gives "UNDEFINED".
	 */
	public String toString() {
		switch (value) {
		case combined:
			return "combined";

		case payreceive:
			return "payreceive";
		}

		return "UNDEFINED";
	}

	/**
	 * Prints one line, such as "type = combined" for a name of "type".
	 */
	public void print(PrintStream _aOut_, String _aName_,
			int _indentLevel_) {
		indent(_aOut_, _indentLevel_);
		_aOut_.println(_aName_ + " = " + toString());
	}
}
