/*
 * Holds a reply made of an optional AmpMMGroup and an optional AmpSuspensionStatus, and converts
 * it to and from a BER SEQUENCE. decode reads the group and then the status, each under its own
 * context-specific tag, and rejects a tag that repeats or comes out of order. encode writes the
 * same fields in reverse so that they arrive on the wire in the order decode expects. Either field
 * may be null: the has methods report which fields are present, and print lists only those.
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

public class AmpMMGroupRep extends Asn1Type {
	protected AmpMMGroup mmGroup;
	protected AmpSuspensionStatus status;

	public AmpMMGroupRep() {
	}

	public AmpMMGroupRep(final AmpMMGroup mmGroup, final AmpSuspensionStatus status) {
		this.mmGroup = mmGroup;
		this.status = status;
	}

	public AmpMMGroupRep(final AmpMMGroup mmGroup, final int status) {
		this.mmGroup = mmGroup;
		this.status = new AmpSuspensionStatus(status);
	}

	public void init() {
		mmGroup = null;
		status = null;
	}

	public AmpMMGroup getMmGroup() {
		return mmGroup;
	}

	public void setMmGroup(final AmpMMGroup mmGroup) {
		this.mmGroup = mmGroup;
	}

	public boolean hasMmGroup() {
		return mmGroup != null;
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

		// Clearing both fields first means a field missing from the input stays null instead of
		// keeping a value from an earlier decode of this object.
		init();

		// The group sits under context tag [1] in constructed form, and that tag replaces its own
		// SEQUENCE tag, so it is decoded with isExplicit false. That inner decode then leaves any
		// end-of-contents marker in place, which is why this method matches the marker when the
		// length came back as -9999.
		if (context.matchElemTag((short) 128, (short) 32, 1, lenHolder, true)) {
			mmGroup = new AmpMMGroup();
			mmGroup.decode(buffer, false, lenHolder.value);
			if (lenHolder.value == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}

		// The status is optional and sits under primitive context tag [2]. If the next tag is
		// anything else, status stays null from init.
		if (context.matchElemTag((short) 128, (short) 0, 2, lenHolder, true)) {
			status = new AmpSuspensionStatus();
			status.decode(buffer, false, lenHolder.value);
		}

		// A field tag still present here means a field came twice or out of order. For example, if
		// status is followed by group, the group match fails and status is decoded, then tag [1]
		// is found here and the method throws.
		if (!context.expired()) {
			final Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 128, (short) 32, 1) || tag.equals((short) 128, (short) 0, 2)) {
				throw new Asn1SeqOrderException();
			}
		}

		// -9999 is the length reported for an element closed by an end-of-contents marker. Only
		// the level that read the SEQUENCE tag consumes that marker, which is why isExplicit must
		// be true here.
		if (isExplicit && (elemLen == -9999)) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/**
	 * Writes the components from last to first, each content before its tag and length, so the
	 * buffer fills from the end and the group lands ahead of the status. The result counts every
	 * byte written, including the outer SEQUENCE header only when explicit is true.
	 */
	public int encode(final Asn1BerEncodeBuffer buffer, final boolean explicit) throws Asn1Exception {
		int totalCompStrmLen = 0;

		if (status != null) {
			final int compLen = status.encode(buffer, false);
			totalCompStrmLen += compLen;
			totalCompStrmLen += buffer.encodeTagAndLength((short) 128, (short) 0, 2, compLen);
		}

		if (mmGroup != null) {
			final int compLen = mmGroup.encode(buffer, false);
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

		if (mmGroup != null) {
			mmGroup.print(stream, "mmGroup", indent + 1);
		}
		if (status != null) {
			status.print(stream, "status", indent + 1);
		}
		indent(stream, indent);
		stream.println("}");
	}

}
