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
 * This is an empty SEQUENCE with no fields, so there is nothing to set or read.
 */
public class AmpMDSOrderReq extends Asn1Type {

	public AmpMDSOrderReq () {
	}

	// Initialize all elements
	public void init() {
	}


	/**
	 * Decodes AmpMDSOrderReq.
	 *
	 * @param buffer   The source buffer.
	 * @throws Asn1Exception if an error occurs while decoding.
	 */
	public void decode(
		Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	throws
	Asn1Exception, IOException {
		if (explicit) {
			// The outer tag is still matched so the buffer moves past it and implicitLen holds the
			// contents length.
			implicitLen = matchTag( buffer, Asn1Tag.SEQUENCE );
		}

		// Call local class initialization method.
		init();

		Asn1BerDecodeContext context =
					new Asn1BerDecodeContext(buffer, implicitLen);

		IntHolder lenHolder = new IntHolder();

		// The sequence has no elements, so nothing is checked here.
		if (!context.expired()) {
		}

		// -9999 marks an indefinite length
		if (explicit && implicitLen == -9999) {
			// end-of-contents octets
			matchTag( buffer, Asn1Tag.EOC );
		}

	} // end decode method


	/**
	 * Encodes AmpMDSOrderReq.
	 *
	 * @param buffer   The destination buffer.
	 * @return int The number of bytes encoded.
	 * @throws Asn1Exception if an error occurs while encoding.
	 */
	public int encode(
			Asn1BerEncodeBuffer buffer, boolean explicit)
	throws
	Asn1Exception {
		int bytesEncoded = 0;

		if (explicit) {
			// With no contents, only the SEQUENCE tag and a zero length are written (0x30 0x00),
			// so this returns 2. Without the flag it returns 0.
			bytesEncoded += buffer.encodeTagAndLength( Asn1Tag.SEQUENCE, bytesEncoded );
		}

		return bytesEncoded;
	} // end encode


	/**
	 * @see Asn1Type#print(PrintStream, String, int)
	 */
	 public void print( PrintStream out, String label, int indent ) {
		// Only the label and an empty brace pair are printed, since there are no elements.
		indent( out, indent );
		out.println( label + " {" );

		indent( out, indent );
		out.println( "}" );
	} // end print

} // end class AmpMDSOrderReq
