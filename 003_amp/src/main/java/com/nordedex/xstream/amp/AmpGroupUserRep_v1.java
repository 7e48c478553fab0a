/*
 * Holds a single required AmpGroupUserId inside a BER SEQUENCE, with the same wire shape as
 * AmpGroupUserAdd and AmpGroupUserRemove. encode emits the nested element and, when explicit, the
 * outer header; decode expects exactly that and throws on a missing or repeated element.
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

/**
 * ASN.1 Type AmpGroupUserRep-v1
 */
public class AmpGroupUserRep_v1 extends Asn1Type {
	/**
	 * Null until a constructor, setter or successful decode assigns it; print skips it when null,
	 * but encode requires it.
	 */
	protected AmpGroupUserId groupUserId;

	/**
	 * Creates an empty AmpGroupUserRep_v1.
	 *
	 */
	public AmpGroupUserRep_v1(){
	}
	/**
	 * Creates a new AmpGroupUserRep_v1 using the specified field values.
	 *
	 */
	public AmpGroupUserRep_v1(AmpGroupUserId groupUserId) {
		this.groupUserId = groupUserId;
	}

	public void init() {
		groupUserId = null;
	}

	/**
	 * Return the element groupUserId of this ASN.1 SEQUENCE
	 *
	 */
	public AmpGroupUserId getGroupUserId() {
		return groupUserId;
	}

	/**
	 * Set the element groupUserId of this ASN.1 SEQUENCE
	 *
	 */
	public void setGroupUserId(AmpGroupUserId groupUserId) {
		this.groupUserId = groupUserId;
	}

	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implicitLength)
	throws Asn1Exception, IOException {
		int decodedLength = explicit ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext acvGroupUserRepV1Context = new Asn1BerDecodeContext(decodeBuffer, decodedLength);
		IntHolder lengthHolder = new IntHolder();
		// Looks for universal constructed tag 16; lengthHolder receives the element's length for
		// the nested decode, and no match raises Asn1MissingRequiredException.
		if (acvGroupUserRepV1Context.matchElemTag((short)0,(short)32,16,lengthHolder,false)) {
			groupUserId = new AmpGroupUserId();
			groupUserId.decode(decodeBuffer, true, lengthHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException(decodeBuffer);
		}

		/* Check for out-of-order sequence elements */
		if (!acvGroupUserRepV1Context.expired()) {
			// The only tag refused here is another SEQUENCE, since one occurrence is the most this
			// type allows.
			Asn1Tag nextTag = decodeBuffer.peekTag();
			if (nextTag.equals((short)0,(short)32,16))
				throw new Asn1SeqOrderException();
		}

		/* -9999 marks an indefinite length */
		if (explicit && (decodedLength == -9999)) {
			matchTag(decodeBuffer, Asn1Tag.EOC);
		}

	}

	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
		/* Encode data values */
		int dataLength = 0;
		// The nested element is encoded with explicit true, so its full size, tag and length
		// included, is added to dataLength.
		dataLength += groupUserId.encode(encodeBuffer, true);

		/* Encode length and tag */
		if (explicit) {
			dataLength += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLength);
		}

		return dataLength;
	}

	public void print(PrintStream ps, String elemName, int indentLevel) {
		indent(ps, indentLevel);
		// Writes elemName and an opening brace, nests the field one indent level deeper, then
		// closes at the original level.
		ps.println(elemName + " {");
		if (groupUserId != null)
			groupUserId.print(ps, "groupUserId", indentLevel+1);
		indent(ps, indentLevel);
		ps.println("}");
	}
}
