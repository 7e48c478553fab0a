/*
 * Models a request message whose BER form is an empty SEQUENCE: it has no fields, decode only
 * consumes the header and any end-of-contents tag, and encode writes at most a zero-length
 * SEQUENCE header.
 */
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

public class AmpFutureYieldCurveParamReq_v1 extends Asn1Type {

	
public AmpFutureYieldCurveParamReq_v1 () {
}

	public void init () {
	}


	/**
	 * With explicit false nothing is read unless implicitLen is the indefinite marker -9999, and
	 * even then no end-of-contents tag is matched here, since that check needs explicit true.
	 */
	public void decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
		throws Asn1Exception, IOException
	{
		int tlvByteCount;
		int seqOrSetCount;

		if (explicit) {
			tlvByteCount = matchTag (buffer, Asn1Tag.SEQUENCE);
		}
		else {
			tlvByteCount = implicitLen;
		}

		seqOrSetCount = tlvByteCount;

		init ();

		Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext ( buffer, seqOrSetCount);

		IntHolder lenHolder = new IntHolder ();
		/*
		 * Decode end-of-sequence octets if indefinite length encoded
		 */
		if (!ctxt.expired ()) {
		}
		if (explicit && tlvByteCount == -9999) {
			matchTag (buffer, Asn1Tag.EOC );
		}
	}


	/**
	 * With explicit true the result is the header size alone, for example tag 0x30 and length
	 * 0x00, giving 2; with explicit false it returns 0 and writes nothing.
	 */
	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int bytesEncoded = 0;
		int seqOrSetLen = 0;

		/*
		 * Encode header.
		 */
		bytesEncoded += seqOrSetLen;
		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, seqOrSetLen);
		}

		return bytesEncoded;
	}


	public void print (PrintStream ps, String label, int level)
	{
		indent (ps, level);
		ps.println (label + " {");

		indent (ps, level); ps.println ("}");
	}


}
