/*
 * Holds a reply made of an optional AmpMMMember and an optional AmpSuspensionStatus, and converts
 * it to and from a BER SEQUENCE using context tags [1] and [2]. decode fills the fields in tag
 * order after clearing them, and encode writes them in reverse into a buffer that fills from the
 * end. Either field may be absent, which hasMmMember and hasStatus report. print prints only the
 * fields that are present.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

public class AmpMMMemberRep extends Asn1Type {
	protected AmpMMMember mmMember;
	protected AmpSuspensionStatus status;

	public AmpMMMemberRep() {
	}

	public AmpMMMemberRep(final AmpMMMember mmMember, final AmpSuspensionStatus status) {
		this.mmMember = mmMember;
		this.status = status;
	}

	public AmpMMMemberRep(final AmpMMMember mmMember, final int status) {
		this.mmMember = mmMember;
		this.status = new AmpSuspensionStatus(status);
	}

	public void init() {
		mmMember = null;
		status = null;
	}

	public AmpMMMember getMmMember() {
		return mmMember;
	}

	public void setMmMember(final AmpMMMember mmMember) {
		this.mmMember = mmMember;
	}

	public boolean hasMmMember() {
		return mmMember != null;
	}

	public AmpSuspensionStatus getStatus() {
		return status;
	}

	public void setStatus(final AmpSuspensionStatus status) {
		this.status = status;
	}

	public void setStatus(final int status) {
		this.status = new AmpSuspensionStatus(status);
	}

	public boolean hasStatus() {
		return status != null;
	}

	public void decode(final Asn1BerDecodeBuffer buffer, final boolean isExplicit, final int implicitLength) throws Asn1Exception,
			java.io.IOException {
		final int elemLen = isExplicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		final Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, elemLen);
		final IntHolder lenHolder = new IntHolder();

		// The reset keeps a field that is absent from this input from holding a value left over
		// from a previous decode.
		init();

		// The member uses context tag [1] in constructed form instead of its SEQUENCE tag, so
		// AmpMMMember.decode runs with isExplicit false and cannot consume an end-of-contents
		// marker itself. This method matches the marker when the returned length is -9999.
		if (context.matchElemTag((short) 128, (short) 32, 1, lenHolder, true)) {
			mmMember = new AmpMMMember();
			mmMember.decode(buffer, false, lenHolder.value);
			if (lenHolder.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}

		if (context.matchElemTag((short) 128, (short) 0, 2, lenHolder, true)) {
			status = new AmpSuspensionStatus();
			status.decode(buffer, false, lenHolder.value);
		}

		// If status comes before the member, the member match fails, status is decoded, and then
		// tag [1] is found here, which throws Asn1SeqOrderException. A repeated status is rejected
		// the same way.
		if (!context.expired()) {
			final Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 128, (short) 32, 1) || tag.equals((short) 128, (short) 0, 2)) {
				throw new Asn1SeqOrderException();
			}
		}

		if (isExplicit && (elemLen == -9999)) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/**
	 * Each present field adds its content plus a context tag header, and the header is written
	 * after the content because the buffer fills backwards. With both fields null and explicit
	 * true, the result is just an empty SEQUENCE header.
	 */
	public int encode(final Asn1BerEncodeBuffer buffer, final boolean explicit) throws Asn1Exception {
		int totalCompStrmLen = 0;

		if (status != null) {
			final int compLen = status.encode(buffer, false);
			totalCompStrmLen += compLen;
			totalCompStrmLen += buffer.encodeTagAndLength((short) 128, (short) 0, 2, compLen);
		}

		if (mmMember != null) {
			final int compLen = mmMember.encode(buffer, false);
			totalCompStrmLen += compLen;
			totalCompStrmLen += buffer.encodeTagAndLength((short) 128, (short) 32, 1, compLen);
		}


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
		if (status != null) {
			status.print(stream, "status", indent + 1);
		}
		indent(stream, indent);
		stream.println("}");
	}

}
