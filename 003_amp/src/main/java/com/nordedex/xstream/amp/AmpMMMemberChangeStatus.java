/*
 * Carries a member and the suspension status it should receive, both required, as a BER SEQUENCE.
 * decode reads the member as a nested universal SEQUENCE and then the status as a universal
 * ENUMERATED, each with its own tag. It throws if either is missing, or if either tag appears
 * again afterwards. encode writes the status before the member because the buffer fills from the
 * end, and print shows whichever fields are set.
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

public class AmpMMMemberChangeStatus extends Asn1Type {
	protected AmpMMMember mmMember;
	protected AmpSuspensionStatus newStatus;

	public AmpMMMemberChangeStatus() {
	}

	public AmpMMMemberChangeStatus(final AmpMMMember mmMember, final AmpSuspensionStatus newStatus) {
		this.mmMember = mmMember;
		this.newStatus = newStatus;
	}

	/**
	 * The int form wraps the value in a new AmpSuspensionStatus, and the int setter does the same.
	 */
	public AmpMMMemberChangeStatus(final AmpMMMember mmMember, final int newStatus) {
		this.mmMember = mmMember;
		this.newStatus = new AmpSuspensionStatus(newStatus);
	}

	public void init() {
		mmMember = null;
		newStatus = null;
	}

	public AmpMMMember getMmMember() {
		return mmMember;
	}

	public void setMmMember(final AmpMMMember mmMember) {
		this.mmMember = mmMember;
	}

	public AmpSuspensionStatus getNewStatus() {
		return newStatus;
	}

	public void setNewStatus(final AmpSuspensionStatus newStatus) {
		this.newStatus = newStatus;
	}

	public void setNewStatus(final int newStatus) {
		this.newStatus = new AmpSuspensionStatus(newStatus);
	}

	public void decode(final Asn1BerDecodeBuffer buffer, final boolean isExplicit, final int implicitLength) throws Asn1Exception,
			java.io.IOException {
		final int elemLen = isExplicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		final Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, elemLen);
		final IntHolder lenHolder = new IntHolder();

		init();

		if (context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
			mmMember = new AmpMMMember();
			mmMember.decode(buffer, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// Tag (0, 0, 10) is the universal primitive ENUMERATED tag. The status must follow the
		// member: if the status comes first, the member match above fails and the method throws
		// before reaching this line.
		if (context.matchElemTag((short) 0, (short) 0, 10, lenHolder, false)) {
			newStatus = new AmpSuspensionStatus();
			newStatus.decode(buffer, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// A repeated member or status left in the sequence is reported as a sequence-order error.
		if (!context.expired()) {
			final Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 32, 16) || tag.equals((short) 0, (short) 0, 10)) {
				throw new Asn1SeqOrderException();
			}
		}

		if (isExplicit && (elemLen == -9999)) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/**
	 * Both fields must be non-null. Writing the status first leaves the member first in the
	 * finished encoding, which matches decode.
	 */
	public int encode(final Asn1BerEncodeBuffer buffer, final boolean explicit) throws Asn1Exception {
		int totalCompStrmLen = 0;

		totalCompStrmLen += newStatus.encode(buffer, true);
		totalCompStrmLen += mmMember.encode(buffer, true);

		if (explicit) {
			totalCompStrmLen += (buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
			    totalCompStrmLen));
		}

		return totalCompStrmLen;
	}

	public void print(final java.io.PrintStream stream, final String tag, final int indent) {
		indent(stream, indent);
		stream.println(tag + " {");

		if (mmMember != null) {
			mmMember.print(stream, "mmMember", indent + 1);
		}
		if (newStatus != null) {
			newStatus.print(stream, "newStatus", indent + 1);
		}
		indent(stream, indent);
		stream.println("}");
	}

}
