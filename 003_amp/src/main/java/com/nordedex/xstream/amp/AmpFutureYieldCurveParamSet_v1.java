/*
 * Carries the request that sets futures yield-curve parameters: a required curve key plus an
 * optional yield, price and scaling factor, encoded as one BER SEQUENCE. decode clears all fields
 * through init, then reads the key, the optional [1] yield and [2] price, and finally an untagged
 * optional scaling factor. encode writes those components in reverse into a buffer filled from its
 * end. The context-tag numbers differ from the reply type, where [1] is the price and [2] the
 * yield, so the two types do not share a wire layout.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpFutureYieldCurveParamSet_v1 extends Asn1Type {

	protected AmpFutureYieldCurvePK futureYieldCurvePK;

	protected AmpYield futureYield;

	protected AmpPrice futurePrice;

	protected AmpFixedReal scalingFactor;

	
public AmpFutureYieldCurveParamSet_v1 () {
}

public AmpFutureYieldCurveParamSet_v1 (AmpFutureYieldCurvePK futureYieldCurvePK, AmpYield futureYield, AmpPrice futurePrice, AmpFixedReal scalingFactor) {
	this.futureYieldCurvePK = futureYieldCurvePK;
	this.futureYield = futureYield;
	this.futurePrice = futurePrice;
	this.scalingFactor = scalingFactor;
}

/**
 * Only the key is set; the three optional components stay null and are left out by encode.
 */
public AmpFutureYieldCurveParamSet_v1 (AmpFutureYieldCurvePK futureYieldCurvePK) {
	this.futureYieldCurvePK = futureYieldCurvePK;
}

	public void init () {
		futureYieldCurvePK = null;
		futureYield = null;
		futurePrice = null;
		scalingFactor = null;
	}

	public AmpFutureYieldCurvePK getFutureYieldCurvePK () {
		return futureYieldCurvePK;
	}

	public void setFutureYieldCurvePK (AmpFutureYieldCurvePK v) {
		futureYieldCurvePK = v;
	}

	public AmpYield getFutureYield () {
		return futureYield;
	}

	public void setFutureYield (AmpYield v) {
		futureYield = v;
	}

	public boolean hasFutureYield () {
		return futureYield != null;
	}

	public AmpPrice getFuturePrice () {
		return futurePrice;
	}

	public void setFuturePrice (AmpPrice v) {
		futurePrice = v;
	}

	public boolean hasFuturePrice () {
		return futurePrice != null;
	}

	public AmpFixedReal getScalingFactor () {
		return scalingFactor;
	}

	public void setScalingFactor (AmpFixedReal v) {
		scalingFactor = v;
	}

	public boolean hasScalingFactor () {
		return scalingFactor != null;
	}


	/**
	 * Only the key is required; a missing key throws a missing-required error. The rest are taken
	 * when their tags appear in order.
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
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x0, (short)0x20, (short)0x10, lenHolder, false)) {
			futureYieldCurvePK = new AmpFutureYieldCurvePK ();
			futureYieldCurvePK.decode (buffer, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException (buffer);
		}

		/*
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x80, (short)0x20, (short)0x1, lenHolder, true)) {
			futureYield = new AmpYield ();
			futureYield.decode (buffer, false, lenHolder.value);

			if (lenHolder.value == -9999) {
				matchTag (buffer, Asn1Tag.EOC);
			}
		}

		/*
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x80, (short)0x20, (short)0x2, lenHolder, true)) {
			futurePrice = new AmpPrice ();
			futurePrice.decode (buffer, false, lenHolder.value);

			if (lenHolder.value == -9999) {
				matchTag (buffer, Asn1Tag.EOC);
			}
		}

		/*
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x0, (short)0x20, (short)0x10, lenHolder, false)) {
			scalingFactor = new AmpFixedReal ();
			scalingFactor.decode (buffer, true, lenHolder.value);
		}


		/*
		 * Decode end-of-sequence octets if indefinite length encoded
		 */
		if (!ctxt.expired ()) {
			Asn1Tag t = buffer.peekTag (); 
			if (t.equals ((short)0x0, (short)0x20, (short)0x10) || t.equals ((short)0x80, (short)0x20, (short)0x1) || t.equals ((short)0x80, (short)0x20, (short)0x2)) {
				throw new Asn1SeqOrderException ();
			}
		}
		if (explicit && tlvByteCount == -9999) {
			matchTag (buffer, Asn1Tag.EOC );
		}
	}


	/**
	 * futureYieldCurvePK must be set; the optional parts are written only when non-null, starting
	 * from the last in decode order.
	 */
	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int bytesEncoded = 0;
		int seqOrSetLen = 0;

		/*
		 * Encode component
		 */
		if (scalingFactor != null) {
			seqOrSetLen += scalingFactor.encode (buffer, true);
		}

		/*
		 * Encode component
		 */
		if (futurePrice != null) {
			int contentLength = futurePrice.encode (buffer, false);
			seqOrSetLen += contentLength;
			seqOrSetLen += buffer.encodeTagAndLength ((short)0x80, (short)0x20, (short)0x2, contentLength);
		}

		/*
		 * Encode component
		 */
		if (futureYield != null) {
			int contentLength = futureYield.encode (buffer, false);
			seqOrSetLen += contentLength;
			seqOrSetLen += buffer.encodeTagAndLength ((short)0x80, (short)0x20, (short)0x1, contentLength);
		}

		/*
		 * Encode component
		 */
		seqOrSetLen += futureYieldCurvePK.encode (buffer, true);

		/*
		 * Encode header.
		 */
		bytesEncoded += seqOrSetLen;
		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength (Asn1Tag.SEQUENCE, seqOrSetLen);
		}

		return bytesEncoded;
	}


	/**
	 * Only non-null fields are printed, one level deeper than the enclosing braces.
	 */
	public void print (PrintStream ps, String label, int level)
	{
		indent (ps, level);
		ps.println (label + " {");

		if (futureYieldCurvePK != null) {
			futureYieldCurvePK.print (ps, "futureYieldCurvePK", level + 1);
		}

		if (futureYield != null) {
			futureYield.print (ps, "futureYield", level + 1);
		}

		if (futurePrice != null) {
			futurePrice.print (ps, "futurePrice", level + 1);
		}

		if (scalingFactor != null) {
			scalingFactor.print (ps, "scalingFactor", level + 1);
		}

		indent (ps, level); ps.println ("}");
	}


}
