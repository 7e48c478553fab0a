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
 * ASN.1 Type AmpGroupTrdAccRep-v1
 */
public class AmpGroupTrdAccRep_v1 extends Asn1Type {
	/**
	 * Required first element. encode dereferences it, so it must be set before encoding.
	 */
	protected AmpGroupTrdAccId groupTrdAccId;
	/**
	 * Required second element, carried as a universal INTEGER.
	 */
	protected AmpInteger priority;

	/**
	 * Creates an empty AmpGroupTrdAccRep_v1.
	 *
	 */
	public AmpGroupTrdAccRep_v1(){
	}
	/**
	 * Creates a new AmpGroupTrdAccRep_v1 using the specified field values.
	 *
	 */
	public AmpGroupTrdAccRep_v1(AmpGroupTrdAccId groupTrdAccId, AmpInteger priority) {
		this.groupTrdAccId = groupTrdAccId;
 
		this.priority = priority;
	}
	/**
	 * Creates a new AmpGroupTrdAccRep_v1 using the specified field values.
	 *
	 */
	public AmpGroupTrdAccRep_v1(AmpGroupTrdAccId groupTrdAccId, long priority) {
		this.groupTrdAccId = groupTrdAccId;
 
		this.priority = new AmpInteger(priority);
	}

	/**
	 * Clears both elements so a reused object keeps nothing from an earlier decode.
	 */
	public void init() {
		groupTrdAccId = null;
		priority = null;
	}

	/**
	 * Return the element groupTrdAccId of this ASN.1 SEQUENCE
	 *
	 */
	public AmpGroupTrdAccId getGroupTrdAccId() {
		return groupTrdAccId;
	}

	/**
	 * Set the element groupTrdAccId of this ASN.1 SEQUENCE
	 *
	 */
	public void setGroupTrdAccId(AmpGroupTrdAccId groupTrdAccId) {
		this.groupTrdAccId = groupTrdAccId;
	}

	/**
	 * Return the element priority of this ASN.1 SEQUENCE
	 *
	 */
	public AmpInteger getPriority() {
		return priority;
	}

	/**
	 * Set the element priority of this ASN.1 SEQUENCE
	 *
	 */
	public void setPriority(AmpInteger priority) {
		this.priority = priority;
	}

	/**
	 * Set the element priority of this ASN.1 SEQUENCE
	 *
	 */
	public void setPriority(long priority) {
		this.priority = new AmpInteger(priority);
	}

	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int implicitLength)
	throws Asn1Exception, IOException {
		// When explicit is false, the caller has already read the SEQUENCE tag and passes in the
		// content length.
		int decodedLength = explicit ? matchTag(decodeBuffer, Asn1Tag.SEQUENCE) : implicitLength;
		init();
		Asn1BerDecodeContext acvGroupTrdAccRepV1Context = new Asn1BerDecodeContext(decodeBuffer, decodedLength);
		IntHolder lengthHolder = new IntHolder();
		// Universal constructed tag 16 (SEQUENCE) must come first. If either element is absent,
		// Asn1MissingRequiredException is thrown.
		if (acvGroupTrdAccRepV1Context.matchElemTag((short)0,(short)32,16,lengthHolder,false)) {
			groupTrdAccId = new AmpGroupTrdAccId();
			groupTrdAccId.decode(decodeBuffer, true, lengthHolder.value);
			// Universal INTEGER tag 2 is accepted only after groupTrdAccId has been read.
			if (acvGroupTrdAccRepV1Context.matchElemTag((short)0,(short)0,2,lengthHolder,false)) {
				priority = new AmpInteger();
				priority.decode(decodeBuffer, true, lengthHolder.value);
			}
			else {
				throw new Asn1MissingRequiredException(decodeBuffer);
			}
		}
		else {
			throw new Asn1MissingRequiredException(decodeBuffer);
		}

		/* Check for out-of-order sequence elements */
		if (!acvGroupTrdAccRepV1Context.expired()) {
			// A leftover element with either of this type's tags means a repeat or a wrong order.
			// Bytes with other tags are left unread.
			Asn1Tag nextTag = decodeBuffer.peekTag();
			if (nextTag.equals((short)0,(short)32,16) ||
				nextTag.equals((short)0,(short)0,2))
				throw new Asn1SeqOrderException();
		}

		/* -9999 marks an indefinite length */
		if (explicit && (decodedLength == -9999)) {
			// Reads the end-of-contents octets that close an indefinite-length SEQUENCE.
			matchTag(decodeBuffer, Asn1Tag.EOC);
		}

	}

	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
		/* Encode data values */
		int dataLength = 0;
		// The BER encode buffer fills from the end, so elements are encoded last to first.
		// Encoding priority before groupTrdAccId puts groupTrdAccId first on the wire.
		dataLength += priority.encode(encodeBuffer, true);
		dataLength += groupTrdAccId.encode(encodeBuffer, true);

		/* Encode length and tag */
		if (explicit) {
			// Adds the tag and length bytes to the content length, so the return value is the
			// total number of bytes written.
			dataLength += encodeBuffer.encodeTagAndLength(Asn1Tag.SEQUENCE, dataLength);
		}

		return dataLength;
	}

	public void print(PrintStream ps, String elemName, int indentLevel) {
		indent(ps, indentLevel);
		ps.println(elemName + " {");
		// Null elements are skipped so a partly filled object can still be printed.
		if (groupTrdAccId != null)
			groupTrdAccId.print(ps, "groupTrdAccId", indentLevel+1);
		if (priority != null)
			priority.print(ps, "priority", indentLevel+1);
		indent(ps, indentLevel);
		ps.println("}");
	}
}
