package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * SEQUENCE of two required components, secCode then scalingFactor, identified by universal tags
 * rather than context tags.
 */
public class AmpDefaultScalingFactorSet extends Asn1Type {
	
	/**
	 * Required component, universal tag 4
	 */
	protected AmpSecurityCode secCode;
	
	/**
	 * Required component, universal tag 16 (constructed)
	 */
	protected AmpFixedReal scalingFactor;

	/**
	 * Default constructor
	 */
	public AmpDefaultScalingFactorSet() {
	}

	/**
	 * Parameterized constructor
	 */
	public AmpDefaultScalingFactorSet(
			AmpSecurityCode secCode,
			AmpFixedReal scalingFactor) {
		this.secCode = secCode;
		this.scalingFactor = scalingFactor;
	}

	/**
	 * Constructor taking the security code as raw bytes.
	 */
	public AmpDefaultScalingFactorSet (byte[] secCode,
			AmpFixedReal scalingFactor) {
		this.secCode = new AmpSecurityCode (secCode);
		this.scalingFactor = scalingFactor;
	}

	/**
	 * Initialize all members to null.
	 */
	public void init() {
		secCode = null;
		scalingFactor = null;
	}

	/**
	 * Positional get accessor method
	 */
	public AmpSecurityCode getSecCode() {
		return secCode;
	}
	
	/**
	 * Accessor method
	 */
	public void setSecCode(AmpSecurityCode x) {
		this.secCode = x;
	}

	/**
	 * Accessor method
	 */
	public void setSecCode(byte[] x) {
		this.secCode = new AmpSecurityCode (x);
	}

	/**
	 * Positional get accessor method
	 */
	public AmpFixedReal getScalingFactor() {
		return scalingFactor;
	}
	
	/**
	 * Accessor method
	 */
	public void setScalingFactor(AmpFixedReal x) {
		this.scalingFactor = x;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
	throws Asn1Exception, IOException {
		if (explicit) {
			implicitLen = matchTag(buffer, Asn1Tag.SEQUENCE);
		}


		// Clears both fields, so a decode that throws leaves them null or only partly filled.
		init();
		Asn1BerDecodeContext context = new Asn1BerDecodeContext (buffer, implicitLen);
		IntHolder lenHolder = new IntHolder();
		// secCode must come first. If either required component is missing, decoding throws
		// Asn1MissingRequiredException.
		if (context.matchElemTag ((short)0x0, (short)0x0, 4, lenHolder, false)) {
			this.secCode = new AmpSecurityCode ();
			secCode.decode (buffer, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException (buffer);
		}

		// The 0 to 100 length limit is enforced only on decode. encode writes whatever length
		// secCode holds.
		if (secCode.getLength() < 0 || secCode.getLength() > 100) {
			throw new Asn1ConsVioException("secCode.getLength()", secCode.getLength());
		}

		// scalingFactor decodes its own SEQUENCE tag (explicit=true), using the length found here.
		if (context.matchElemTag ((short)0x0, (short)0x20, 16, lenHolder, false)) {
			this.scalingFactor = new AmpFixedReal ();
			scalingFactor.decode (buffer, true, lenHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException (buffer);
		}

		// Any remaining component carrying one of the known tags is out of order.
		if (!context.expired()) {
			Asn1Tag t = buffer.peekTag ();
			if (t.equals((short)0x0, (short)0x0, 4) ||
			t.equals((short)0x0, (short)0x20, 16)) {
				throw new Asn1SeqOrderException ();
			}
		}

		if (explicit) {
			if (implicitLen == Asn1Type.INDEFINITE_LENGTH) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
	throws Asn1Exception {
		int implLength = 0;
		int dataLength;

		// scalingFactor is written first because the buffer fills from the end, so secCode
		// precedes it on the wire. Both fields must be non-null.
		dataLength = scalingFactor.encode (buffer, true);
		implLength += dataLength;

		dataLength = secCode.encode (buffer, true);
		implLength += dataLength;

		if (explicit) {
			implLength += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, implLength);
		}
		return implLength;
	}

	/**
	 * Converts an AmpDefaultScalingFactorSet instance into a more readable form.
	 *
	 * @param ps PrintStream instance to print output to
	 * @param fieldName Name of this component
	 * @param indent Indentation level of the printed text
	 */
	public void print (PrintStream ps, String fieldName, int indent) {
		indent(ps, indent);
		ps.println (fieldName + " {");
		if (secCode != null) {
			secCode.print(ps, "secCode", indent + 1);
		}

		if (scalingFactor != null) {
			scalingFactor.print(ps, "scalingFactor", indent + 1);
		}

		indent(ps, indent);
		ps.println ("}");
	}

}
