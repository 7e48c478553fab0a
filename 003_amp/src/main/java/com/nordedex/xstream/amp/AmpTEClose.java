package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/**
 * SEQUENCE with no fields; only its tag and length are carried.
 */
public class AmpTEClose extends Asn1Type {

	public AmpTEClose() {
	}

	/** 
	 * Assigns default values for all fields.
	 */
	public void init() {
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

		int decodeLen;     

		if (explicitTagging) {
			decodeLen = matchTag(in, Asn1Tag.SEQUENCE);      
		} else { 
			decodeLen = implicitLen;      
		}

		// Has nothing to reset; it is kept so the decode step matches the other types.
		init();


		// The sequence has no fields to decode
		Asn1BerDecodeContext context  =
				new Asn1BerDecodeContext (in, decodeLen);

		// Contents within the sequence length are neither read nor rejected here.
		if (!context.expired()) { 
		}
		// An indefinite-length empty sequence still carries an end-of-contents marker to consume.
		if (explicitTagging && decodeLen == INDEFINITE_LENGTH) {
			matchTag(in, Asn1Tag.EOC);
		}
		return;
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

		int bytesEncoded = 0;


		// With tagging, this writes the SEQUENCE tag and a zero length, 2 bytes in all. Without
		// tagging, nothing is written and 0 is returned.
		if (explicitTagging) {
			bytesEncoded +=
			    out.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}
		return bytesEncoded;
	}

	public void print(PrintStream ps, String fieldName, int indentLevel) {
		indent(ps, indentLevel);
		ps.println(fieldName + " {");

		indent(ps, indentLevel);
		ps.println("}");
	}

}
