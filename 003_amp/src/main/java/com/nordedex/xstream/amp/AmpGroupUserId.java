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
 * ASN.1 Type AmpGroupUserId
 */
public class AmpGroupUserId extends Asn1Type {
	/**
	 * On decode this must be an OCTET STRING of 0 to 40 bytes.
	 */
	protected AmpGroupId groupId;
	/**
	 * On decode this must be an OCTET STRING of 0 to 30 bytes.
	 */
	protected AmpUserId userId;

	/**
	 * Creates an empty AmpGroupUserId.
	 *
	 */
	public AmpGroupUserId(){
	}
	/**
	 * Creates a new AmpGroupUserId using the specified field values.
	 *
	 */
	public AmpGroupUserId(AmpGroupId groupId, AmpUserId userId) {
		this.groupId = groupId;
 
		this.userId = userId;
	}
	/**
	 * Creates a new AmpGroupUserId using the specified field values.
	 *
	 */
	public AmpGroupUserId(byte[] groupId, byte[] userId) {
		// Wraps the given arrays. Their lengths are not checked here.
		this.groupId = new AmpGroupId(groupId);
 
		this.userId = new AmpUserId(userId);
	}

	/**
	 * Clears both elements so a reused object keeps nothing from an earlier decode.
	 */
	public void init() {
		groupId = null;
		userId = null;
	}

	/**
	 * Return the element groupId of this ASN.1 SEQUENCE
	 *
	 */
	public AmpGroupId getGroupId() {
		return groupId;
	}

	/**
	 * Set the element groupId of this ASN.1 SEQUENCE
	 *
	 */
	public void setGroupId(AmpGroupId groupId) {
		this.groupId = groupId;
	}

	/**
	 * Set the element groupId of this ASN.1 SEQUENCE
	 *
	 */
	public void setGroupId(byte[] groupId) {
		this.groupId = new AmpGroupId(groupId);
	}

	/**
	 * Return the element userId of this ASN.1 SEQUENCE
	 *
	 */
	public AmpUserId getUserId() {
		return userId;
	}

	/**
	 * Set the element userId of this ASN.1 SEQUENCE
	 *
	 */
	public void setUserId(AmpUserId userId) {
		this.userId = userId;
	}

	/**
	 * Set the element userId of this ASN.1 SEQUENCE
	 *
	 */
	public void setUserId(byte[] userId) {
		this.userId = new AmpUserId(userId);
	}

	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implicitLength)
	throws Asn1Exception, IOException {
		int decodedLength = explicit ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext acvGroupUserIdContext = new Asn1BerDecodeContext(decodeBuffer, decodedLength);
		IntHolder lengthHolder = new IntHolder();
		// Both elements carry universal OCTET STRING tag 4, so only their position tells groupId
		// from userId.
		if (acvGroupUserIdContext.matchElemTag((short)0,(short)0,4,lengthHolder,false)) {
			groupId = new AmpGroupId();
			groupId.decode(decodeBuffer, true, lengthHolder.value);
			// The length limits are enforced on decode only, and encode writes whatever length is
			// set. Asn1ConsVioException reports the offending length.
			if (groupId.getLength() < 0 || groupId.getLength() > 40)
				throw new Asn1ConsVioException("groupId.getLength()", groupId.getLength());
			// A missing userId after a valid groupId still raises Asn1MissingRequiredException.
			if (acvGroupUserIdContext.matchElemTag((short)0,(short)0,4,lengthHolder,false)) {
				userId = new AmpUserId();
				userId.decode(decodeBuffer, true, lengthHolder.value);
				if (userId.getLength() < 0 || userId.getLength() > 30)
					throw new Asn1ConsVioException("userId.getLength()", userId.getLength());
			}
			else {
				throw new Asn1MissingRequiredException(decodeBuffer);
			}
		}
		else {
			throw new Asn1MissingRequiredException(decodeBuffer);
		}

		/* Check for out-of-order sequence elements */
		if (!acvGroupUserIdContext.expired()) {
			Asn1Tag nextTag = decodeBuffer.peekTag();
			// A third OCTET STRING among the remaining bytes is rejected as out of order. Other
			// tags are left unread.
			if (nextTag.equals((short)0,(short)0,4))
				throw new Asn1SeqOrderException();
		}

		/* -9999 marks an indefinite length */
		if (explicit && (decodedLength == -9999)) {
			// Consumes the end-of-contents octets after an indefinite-length SEQUENCE.
			matchTag(decodeBuffer, Asn1Tag.EOC);
		}

	}

	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
		/* Encode data values */
		int dataLength = 0;
		// The BER buffer fills from the end, so encoding userId first puts groupId first on the
		// wire. Both elements must be non-null.
		dataLength += userId.encode(encodeBuffer, true);
		dataLength += groupId.encode(encodeBuffer, true);

		/* Encode length and tag */
		if (explicit) {
			// Adding the header length makes the return value the full number of bytes written.
			dataLength += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLength);
		}

		return dataLength;
	}

	public void print(PrintStream ps, String elemName, int indentLevel) {
		indent(ps, indentLevel);
		ps.println(elemName + " {");
		// Null elements are skipped so a partly filled object can still be printed.
		if (groupId != null)
			groupId.print(ps, "groupId", indentLevel+1);
		if (userId != null)
			userId.print(ps, "userId", indentLevel+1);
		indent(ps, indentLevel);
		ps.println("}");
	}
}
