package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * ENUMERATED accepting only 1 to 5. Both decode and encode reject any other number.
 */
public class AmpSwaptionType extends Asn1Enumerated {

	public static final int pay = 1;
	public static final int receive = 2;
	public static final int straddle = 3;
	public static final int strangle = 4;
	public static final int collar = 5;

	public AmpSwaptionType() {
		super();
	}

	/**
	 * Initializes item to supplied value.
	 */
	public AmpSwaptionType (int val) {
		super (val);
	}

	/**
	 * Decodes an instance of this type from the supplied BER buffer.
	 *
	 * @param in The BER buffer containing the encoded ASN.1 type.
	 * @param explicitTagging If true, expect ASN.1 type tag and length;
	 * otherwise use implicitLen parameter.
	 * @param implicitLen The length of the encoded ASN.1 type.  This 
	 * parameter is not used if explicitTagging is true.
	 * @exception Asn1Exception Error in underlying ASN.1 types.
	 * @exception java.io.IOException I/O error reading from input stream.
	 */
	public void decode(Asn1BerDecodeBuffer in, boolean explicitTagging, int implicitLen) 
	    throws Asn1Exception, IOException {

		// Call super to do actual decoding
		super.decode(in, explicitTagging, implicitLen);

		// Validate decoded value
		switch(value) {
			case pay:
			case receive:
			case straddle:
			case strangle:
			case collar:
				break;
			default:
				// An out-of-range value is rejected only after the base class has consumed it from
				// the buffer.
				throw new Asn1InvalidEnumException(value);
		}
	}

	/**
	 * Encodes this ASN.1 type into the supplied BER buffer.
	 *
	 * @param out The output BER encode buffer.
	 * @param explicitTagging If true, encode ASN.1 type tags and 
	 * lengths; otherwise just encode the value.		 
	 * @exception Asn1Exception Error encoding ASN.1 type.
	 */
	public int encode(Asn1BerEncodeBuffer out, boolean explicitTagging) 
	    throws Asn1Exception {

		// Validate value to be encoded
		switch(value) {
			case pay:
			case receive:
			case straddle:
			case strangle:
			case collar:
				break;
			default:
				// The int constructor does not check its argument, so a bad value surfaces here at
				// encode time, before anything is written.
				throw new Asn1InvalidEnumException(value);
		}

		return super.encode(out, explicitTagging);
	}

	/**
	 * Returns this ASN.1 type value as a readable string.
	 *
	 * @return The ASN.1 value as a string.
	 */
	public String toString() {
		switch (value) {
			case pay: 
				return("pay");
			case receive: 
				return("receive");
			case straddle: 
				return("straddle");
			case strangle: 
				return("strangle");
			case collar: 
				return("collar");
		}
		// Values outside 1 to 5 yield "UNDEFINED" instead of an exception, so print still works on
		// a value that would fail to encode.
		return "UNDEFINED";
	}

	public void print(PrintStream ps, String fieldName, int indentLevel) {
		indent(ps, indentLevel);
		ps.println(fieldName + " = " + toString());
	}
}
