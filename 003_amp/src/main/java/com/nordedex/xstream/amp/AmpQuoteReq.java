package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * SEQUENCE with no elements. It only carries the outer tag and length.
 */
public class AmpQuoteReq extends Asn1Type {

	// Default constructor for this class
	public AmpQuoteReq() {
	}


	// Initialize all elements of this class
	public void init() {
	}

	// Decode method for this Asn1Type
	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int tlen) throws Asn1Exception, IOException {

		int			vlen;
		IntHolder		llenH = new IntHolder();
		Asn1BerDecodeContext	con;

		if (explicit) {
			vlen = matchTag(buffer, Asn1Tag.SEQUENCE);
		}
		else {
			vlen = tlen;
		}

		init();
		con = new Asn1BerDecodeContext(buffer, vlen);


		// Any contents inside the sequence are neither read nor rejected.
		if (! con.expired()) {
		}

		// -9999 marks an indefinite length
		if (explicit) {
			// An indefinite-length form must still have its end-of-contents marker consumed.
			if (vlen == -9999)
				matchTag(buffer, Asn1Tag.EOC);
		}

	}


	// Method to return a BER encoding of this Asn1Type
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {

		int totalLength=0;





		// Explicit encoding writes a SEQUENCE tag with zero length and returns 2. Otherwise
		// nothing is written and 0 is returned.
		if (explicit) {
			totalLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
								totalLength);
		}
		return totalLength;
	}

	// Print method for this Asn1Type
	public void print(PrintStream _ps, String identifierString, int indent) {

		indent(_ps, indent);
		_ps.println(identifierString + " {"); 
    	
		indent(_ps, indent);
		_ps.println("}");
	}

}
