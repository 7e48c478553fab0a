/*
 * Wraps one required AmpMMMember in an outer BER SEQUENCE. decode expects exactly one inner
 * universal SEQUENCE and hands it to AmpMMMember.decode with isExplicit true, so the member reads
 * its own tag and length. encode and print pass straight through to the member.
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

public class AmpMMMemberAdd extends Asn1Type {
	protected AmpMMMember mmMember;

	public AmpMMMemberAdd() {
	}

	public AmpMMMemberAdd(final AmpMMMember mmMember) {
		this.mmMember = mmMember;
	}

	public void init() {
		mmMember = null;
	}

	public AmpMMMember getMmMember() {
		return mmMember;
	}

	public void setMmMember(final AmpMMMember mmMember) {
		this.mmMember = mmMember;
	}

	public void decode(final Asn1BerDecodeBuffer buffer, final boolean isExplicit, final int implicitLength) throws Asn1Exception,
			java.io.IOException {
		final int elemLen = isExplicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		final Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, elemLen);
		final IntHolder lenHolder = new IntHolder();

		init();

		// Tag (0, 32, 16) is the universal constructed SEQUENCE tag, so this matches the member's
		// own header. If that header is absent, the whole element is rejected with
		// Asn1MissingRequiredException.
		if (context.matchElemTag((short) 0, (short) 32, 16, lenHolder, false)) {
			mmMember = new AmpMMMember();
			mmMember.decode(buffer, true, lenHolder.value);
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// A second member SEQUENCE after the first throws Asn1SeqOrderException, so this wrapper
		// carries exactly one member.
		if (!context.expired()) {
			final Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 32, 16)) {
				throw new Asn1SeqOrderException();
			}
		}

		if (isExplicit && (elemLen == -9999)) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/**
	 * mmMember must be non-null. The result is the member's encoded length, plus the outer header
	 * when explicit is true.
	 */
	public int encode(final Asn1BerEncodeBuffer buffer, final boolean explicit) throws Asn1Exception {
		int totalCompStrmLen = 0;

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
		indent(stream, indent);
		stream.println("}");
	}

}
