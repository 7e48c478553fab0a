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
 * ASN.1 Type AmpGroupUserReq-v1
 */
public class AmpGroupUserReq_v1 extends Asn1Type {
	/**
	 * Only element. encode dereferences it, so it must be set before encoding.
	 */
	protected AmpGroupType groupType;

	/**
	 * Creates an empty AmpGroupUserReq_v1.
	 *
	 */
	public AmpGroupUserReq_v1(){
	}
	/**
	 * Creates a new AmpGroupUserReq_v1 using the specified field values.
	 *
	 */
	public AmpGroupUserReq_v1(AmpGroupType groupType) {
		this.groupType = groupType;
	}
	/**
	 * Creates a new AmpGroupUserReq_v1 using the specified field values.
	 *
	 */
	public AmpGroupUserReq_v1(int groupType) {
		this.groupType = new AmpGroupType(groupType);
	}

	/**
	 * Clears the element so a reused object keeps nothing from an earlier decode.
	 */
	public void init() {
		groupType = null;
	}

	/**
	 * Return the element groupType of this ASN.1 SEQUENCE
	 *
	 */
	public AmpGroupType getGroupType() {
		return groupType;
	}

	/**
	 * Set the element groupType of this ASN.1 SEQUENCE
	 *
	 */
	public void setGroupType(AmpGroupType groupType) {
		this.groupType = groupType;
	}

	/**
	 * Set the element groupType of this ASN.1 SEQUENCE
	 *
	 */
	public void setGroupType(int groupType) {
		this.groupType = new AmpGroupType(groupType);
	}

	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implicitLength)
	throws Asn1Exception, IOException {
		// When explicit is false, the caller has already read the SEQUENCE tag and passes in the
		// content length.
		int decodedLength = explicit ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext acvGroupUserReqV1Context = new Asn1BerDecodeContext(decodeBuffer, decodedLength);
		IntHolder lengthHolder = new IntHolder();
		// Universal ENUMERATED tag 10 is required. AmpGroupType.decode then rejects any value
		// other than 0 to 3 with Asn1InvalidEnumException.
		if (acvGroupUserReqV1Context.matchElemTag((short)0,(short)0,10,lengthHolder,false)) {
			groupType = new AmpGroupType();
			groupType.decode(decodeBuffer, true, lengthHolder.value);
		}
		else {
			throw new Asn1MissingRequiredException(decodeBuffer);
		}

		/* Check for out-of-order sequence elements */
		if (!acvGroupUserReqV1Context.expired()) {
			Asn1Tag nextTag = decodeBuffer.peekTag();
			// A second ENUMERATED among the remaining bytes is an order error. Other tags are left
			// unread.
			if (nextTag.equals((short)0,(short)0,10))
				throw new Asn1SeqOrderException();
		}

		/* -9999 marks an indefinite length */
		if (explicit && (decodedLength == -9999)) {
			// An indefinite length is closed by end-of-contents octets, which are consumed here.
			matchTag(decodeBuffer, Asn1Tag.EOC);
		}

	}

	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
		/* Encode data values */
		int dataLength = 0;
		dataLength += groupType.encode(encodeBuffer, true);

		/* Encode length and tag */
		if (explicit) {
			// For creditDesk the element is 0A 01 00 (3 bytes). The header 30 03 adds 2 more, so
			// encode returns 5.
			dataLength += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLength);
		}

		return dataLength;
	}

	public void print(PrintStream ps, String elemName, int indentLevel) {
		indent(ps, indentLevel);
		ps.println(elemName + " {");
		// A null element is skipped so an empty object still prints.
		if (groupType != null)
			groupType.print(ps, "groupType", indentLevel+1);
		indent(ps, indentLevel);
		ps.println("}");
	}
}
