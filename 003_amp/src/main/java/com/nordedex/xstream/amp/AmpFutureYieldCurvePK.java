/*
 * Holds a two-part key, a group identifier and a security code, and converts it to and from a BER
 * SEQUENCE of two octet strings. print gives an indented text dump of it. decode first clears both
 * fields through init, then reads groupId and then secCode; each is required and its length is
 * checked. encode writes them in reverse order, so the buffer, which is filled from its end, holds
 * groupId first. The other message types here embed this key as their first component.
 */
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

public class AmpFutureYieldCurvePK extends Asn1Type {

	protected AmpGroupId groupId;

	protected AmpSecurityCode secCode;

	
public AmpFutureYieldCurvePK () {
}

public AmpFutureYieldCurvePK (AmpGroupId groupId, AmpSecurityCode secCode) {
	this.groupId = groupId;
	this.secCode = secCode;
}

/**
 * Wraps each raw byte array in its field type; no length limit is applied here, only in decode.
 */
public AmpFutureYieldCurvePK (byte[] groupIdBytes, byte[] secCodeBytes) {
	groupId = new AmpGroupId (groupIdBytes);
	secCode = new AmpSecurityCode (secCodeBytes);
}

	public void init () {
		groupId = null;
		secCode = null;
	}

	public AmpGroupId getGroupId () {
		return groupId;
	}

	public void setGroupId (AmpGroupId v) {
		groupId = v;
	}

	public void setGroupId (byte[] v) {
		groupId = new AmpGroupId (v);
	}

	public AmpSecurityCode getSecCode () {
		return secCode;
	}

	public void setSecCode (AmpSecurityCode v) {
		secCode = v;
	}

	public void setSecCode (byte[] v) {
		secCode = new AmpSecurityCode (v);
	}


	/**
	 * With explicit true the method matches its own universal SEQUENCE tag and takes the content
	 * length from it; with false the caller has already consumed the tag, and implicitLen supplies
	 * that length.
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

		// The context confines component matching to seqOrSetCount content bytes, so a component
		// absent before that point is reported as not matched.
		Asn1BerDecodeContext ctxt = new Asn1BerDecodeContext ( buffer, seqOrSetCount);

		IntHolder lenHolder = new IntHolder ();
		/*
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x0, (short)0x0, (short)0x4, lenHolder, false)) {
			groupId = new AmpGroupId ();
			groupId.decode (buffer, true, lenHolder.value);
			// groupId may hold at most 40 bytes, so a 41-byte value fails the decode with a
			// constraint violation.
			if (groupId.getLength () < 0 || groupId.getLength () > 40) throw new Asn1ConsVioException ("groupId.getLength()", groupId.getLength ());
		}
		else {
			throw new Asn1MissingRequiredException (buffer);
		}

		/*
		 * Decode component
		 */

		if (ctxt.matchElemTag ((short)0x0, (short)0x0, (short)0x4, lenHolder, false)) {
			secCode = new AmpSecurityCode ();
			secCode.decode (buffer, true, lenHolder.value);
			// secCode may be up to 100 bytes; 101 bytes is rejected in the same way.
			if (secCode.getLength () < 0 || secCode.getLength () > 100) throw new Asn1ConsVioException ("secCode.getLength()", secCode.getLength ());
		}
		else {
			throw new Asn1MissingRequiredException (buffer);
		}


		/*
		 * Decode end-of-sequence octets if indefinite length encoded
		 */
		if (!ctxt.expired () && buffer.peekTag ().equals ((short)0x0, (short)0x0, (short)0x4)) {
			throw new Asn1SeqOrderException ();
		}
		// A length of -9999 marks indefinite-length content, which must end with an
		// end-of-contents tag that is consumed here.
		if (explicit && tlvByteCount == -9999) {
			matchTag (buffer, Asn1Tag.EOC );
		}
	}


	/**
	 * Both fields must be set before encoding, since each is encoded unconditionally. The return
	 * value counts the content bytes, plus the SEQUENCE header only when explicit is true.
	 */
	public int encode (Asn1BerEncodeBuffer buffer, boolean explicit)
		throws Asn1Exception
	{
		int bytesEncoded = 0;
		int seqOrSetLen = 0;

		/*
		 * Encode component
		 */
		seqOrSetLen += secCode.encode (buffer, true);

		/*
		 * Encode component
		 */
		seqOrSetLen += groupId.encode (buffer, true);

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
	 * Only non-null fields are printed, each one indentation level deeper than the braces.
	 */
	public void print (PrintStream ps, String label, int level)
	{
		indent (ps, level);
		ps.println (label + " {");

		if (groupId != null) {
			groupId.print (ps, "groupId", level + 1);
		}

		if (secCode != null) {
			secCode.print (ps, "secCode", level + 1);
		}

		indent (ps, level); ps.println ("}");
	}


}
