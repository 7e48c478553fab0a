/*
 * Carries the reply data for a futures yield-curve parameter set, which is a curve key, optional
 * price, yield and scaling factor, and a required default scaling factor, LTP and LTY, all encoded
 * as one BER SEQUENCE. decode resets every field, then reads the components in declaration order.
 * The three optional components are recognised by the context tags [1], [2] and [3]; the required
 * ones are matched by the plain universal SEQUENCE tag. encode writes the same components from
 * last to first into a buffer that grows toward its front, so they come out in decode order. The
 * has methods report which optional parts are present.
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

public class AmpFutureYieldCurveParamRep_v1 extends Asn1Type {

	protected AmpFutureYieldCurvePK futureYieldCurvePK;

	/**
	 * futurePrice, futureYield and scalingFactor are optional: null means absent, and encode then
	 * leaves them out.
	 */
	protected AmpPrice futurePrice;

	protected AmpYield futureYield;

	protected AmpFixedReal scalingFactor;

	protected AmpFixedReal defaultScalingFactor;

	protected AmpPrice futureLTP;

	protected AmpYield futureLTY;

	
public AmpFutureYieldCurveParamRep_v1 () {
}

public AmpFutureYieldCurveParamRep_v1 (AmpFutureYieldCurvePK futureYieldCurvePK, AmpPrice futurePrice, AmpYield futureYield, AmpFixedReal scalingFactor, AmpFixedReal defaultScalingFactor, AmpPrice futureLTP, AmpYield futureLTY) {
	this.futureYieldCurvePK = futureYieldCurvePK;
	this.futurePrice = futurePrice;
	this.futureYield = futureYield;
	this.scalingFactor = scalingFactor;
	this.defaultScalingFactor = defaultScalingFactor;
	this.futureLTP = futureLTP;
	this.futureLTY = futureLTY;
}

/**
 * Sets only the required components; the optional ones stay null and are omitted when encoding.
 */
public AmpFutureYieldCurveParamRep_v1 (AmpFutureYieldCurvePK futureYieldCurvePK, AmpFixedReal defaultScalingFactor, AmpPrice futureLTP, AmpYield futureLTY) {
	this.futureYieldCurvePK = futureYieldCurvePK;
	this.defaultScalingFactor = defaultScalingFactor;
	this.futureLTP = futureLTP;
	this.futureLTY = futureLTY;
}

	public void init () {
		futureYieldCurvePK = null;
		futurePrice = null;
		futureYield = null;
		scalingFactor = null;
		defaultScalingFactor = null;
		futureLTP = null;
		futureLTY = null;
	}

	public AmpFutureYieldCurvePK getFutureYieldCurvePK () {
		return futureYieldCurvePK;
	}

	public void setFutureYieldCurvePK (AmpFutureYieldCurvePK v) {
		futureYieldCurvePK = v;
	}

	public AmpPrice getFuturePrice () {
		return futurePrice;
	}

	public void setFuturePrice (AmpPrice v) {
		futurePrice = v;
	}

	/**
	 * Presence is simply non-null; there is no separate flag.
	 */
	public boolean hasFuturePrice () {
		return futurePrice != null;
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

	public AmpFixedReal getScalingFactor () {
		return scalingFactor;
	}

	public void setScalingFactor (AmpFixedReal v) {
		scalingFactor = v;
	}

	public boolean hasScalingFactor () {
		return scalingFactor != null;
	}

	public AmpFixedReal getDefaultScalingFactor () {
		return defaultScalingFactor;
	}

	public void setDefaultScalingFactor (AmpFixedReal v) {
		defaultScalingFactor = v;
	}

	public AmpPrice getFutureLTP () {
		return futureLTP;
	}

	public void setFutureLTP (AmpPrice v) {
		futureLTP = v;
	}

	public AmpYield getFutureLTY () {
		return futureLTY;
	}

	public void setFutureLTY (AmpYield v) {
		futureLTY = v;
	}


	/**
	 * The components must arrive in fixed order: the key, then any of [1] price, [2] yield and [3]
	 * scaling factor, then the default scaling factor, LTP and LTY. Each required component that
	 * fails to match throws a missing-required error, and that leaves the fields decoded so far
	 * set and the rest null.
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
			futurePrice = new AmpPrice ();
			futurePrice.decode (buffer, false, lenHolder.value);

			// With an indefinite [1] length, the implicit inner decode does not consume the
			// closing end-of-contents tag, so it is matched here.
			if (lenHolder.value == -9999) {
				matchTag (buffer, Asn1Tag.EOC);
			}
		}

		/*
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x80, (short)0x20, (short)0x2, lenHolder, true)) {
			futureYield = new AmpYield ();
			futureYield.decode (buffer, false, lenHolder.value);

			if (lenHolder.value == -9999) {
				matchTag (buffer, Asn1Tag.EOC);
			}
		}

		/*
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x80, (short)0x20, (short)0x3, lenHolder, true)) {
			scalingFactor = new AmpFixedReal ();
			scalingFactor.decode (buffer, false, lenHolder.value);

			if (lenHolder.value == -9999) {
				matchTag (buffer, Asn1Tag.EOC);
			}
		}

		/*
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x0, (short)0x20, (short)0x10, lenHolder, false)) {
			defaultScalingFactor = new AmpFixedReal ();
			defaultScalingFactor.decode (buffer, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException (buffer);
		}

		/*
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x0, (short)0x20, (short)0x10, lenHolder, false)) {
			futureLTP = new AmpPrice ();
			futureLTP.decode (buffer, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException (buffer);
		}

		/*
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x0, (short)0x20, (short)0x10, lenHolder, false)) {
			futureLTY = new AmpYield ();
			futureLTY.decode (buffer, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException (buffer);
		}


		/*
		 * Decode end-of-sequence octets if indefinite length encoded
		 */
		if (!ctxt.expired ()) {
			Asn1Tag t = buffer.peekTag (); 
			if (t.equals ((short)0x0, (short)0x20, (short)0x10) || t.equals ((short)0x80, (short)0x20, (short)0x1) || t.equals ((short)0x80, (short)0x20, (short)0x2) || t.equals ((short)0x80, (short)0x20, (short)0x3)) {
				throw new Asn1SeqOrderException ();
			}
		}
		if (explicit && tlvByteCount == -9999) {
			matchTag (buffer, Asn1Tag.EOC );
		}
	}


	/**
	 * The three required components and the key must be non-null. Each optional component is
	 * written as content first and then its [n] header, which ends up in front of it; the two
	 * sizes together form its share of seqOrSetLen.
	 */
	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int bytesEncoded = 0;
		int seqOrSetLen = 0;

		/*
		 * Encode component
		 */
		seqOrSetLen += futureLTY.encode (buffer, true);

		/*
		 * Encode component
		 */
		seqOrSetLen += futureLTP.encode (buffer, true);

		/*
		 * Encode component
		 */
		seqOrSetLen += defaultScalingFactor.encode (buffer, true);

		/*
		 * Encode component
		 */
		if (scalingFactor != null) {
			int contentLength = scalingFactor.encode (buffer, false);
			seqOrSetLen += contentLength;
			seqOrSetLen += buffer.encodeTagAndLength ((short)0x80, (short)0x20, (short)0x3, contentLength);
		}

		/*
		 * Encode component
		 */
		if (futureYield != null) {
			int contentLength = futureYield.encode (buffer, false);
			seqOrSetLen += contentLength;
			seqOrSetLen += buffer.encodeTagAndLength ((short)0x80, (short)0x20, (short)0x2, contentLength);
		}

		/*
		 * Encode component
		 */
		if (futurePrice != null) {
			int contentLength = futurePrice.encode (buffer, false);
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
	 * Absent optional fields are skipped, so the dump shows only the components present.
	 */
	public void print (PrintStream ps, String label, int level)
	{
		indent (ps, level);
		ps.println (label + " {");

		if (futureYieldCurvePK != null) {
			futureYieldCurvePK.print (ps, "futureYieldCurvePK", level + 1);
		}

		if (futurePrice != null) {
			futurePrice.print (ps, "futurePrice", level + 1);
		}

		if (futureYield != null) {
			futureYield.print (ps, "futureYield", level + 1);
		}

		if (scalingFactor != null) {
			scalingFactor.print (ps, "scalingFactor", level + 1);
		}

		if (defaultScalingFactor != null) {
			defaultScalingFactor.print (ps, "defaultScalingFactor", level + 1);
		}

		if (futureLTP != null) {
			futureLTP.print (ps, "futureLTP", level + 1);
		}

		if (futureLTY != null) {
			futureLTY.print (ps, "futureLTY", level + 1);
		}

		indent (ps, level); ps.println ("}");
	}


}
