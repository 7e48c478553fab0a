/*
 * Encodes and decodes, in BER, a SEQUENCE of three optional parts: a user id octet string of 0 to
 * 30 octets, then two nested values under constructed context tags [1] and [2]. decode reads the
 * parts in that order, leaves any absent one null, and rejects a repeated known tag. encode writes
 * them in reverse, and print dumps whichever parts are present as an indented block.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class AmpUserRep_v1 extends Asn1Type {
	protected AmpUserId userId;
	protected AmpUserRepStatic_v1 statics;
	protected AmpUserRepDynamic dynamics;

	public AmpUserRep_v1() {
	}

	public AmpUserRep_v1(AmpUserId userId, AmpUserRepStatic_v1 statics,
			AmpUserRepDynamic dynamics) {

		this.userId = userId;
		this.statics = statics;
		this.dynamics = dynamics;
	}

	public AmpUserRep_v1(byte[] userId, AmpUserRepStatic_v1 statics,
			AmpUserRepDynamic dynamics) {

		this.userId = new AmpUserId(userId);
		this.statics = statics;
		this.dynamics = dynamics;
	}

	/**
	 * Clears all three parts so a reused object keeps nothing from an earlier decode; decode calls
	 * it before reading.
	 */
	public void init() {
		userId = null;
		statics = null;
		dynamics = null;

	}

	public AmpUserId getUserId() {
		return userId;
	}

	public void setUserId(AmpUserId userId) {
		this.userId = userId;
	}

	public void setUserId(byte[] userId) {
		this.userId = new AmpUserId(userId);
	}

	public boolean hasUserId() {
		return userId != null;
	}

	public AmpUserRepStatic_v1 getStatics() {
		return statics;
	}

	public void setStatics(AmpUserRepStatic_v1 statics) {
		this.statics = statics;
	}

	public boolean hasStatics() {
		return statics != null;
	}

	public AmpUserRepDynamic getDynamics() {
		return dynamics;
	}

	public void setDynamics(AmpUserRepDynamic dynamics) {
		this.dynamics = dynamics;
	}

	public boolean hasDynamics() {
		return dynamics != null;
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {
		int elemLen;

		// With explicit set, the SEQUENCE tag is read here and its length used; otherwise the
		// caller has already read an implicit tag and passes its length.
		elemLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

		init();

		Asn1BerDecodeContext seqContext = new Asn1BerDecodeContext(buffer, elemLen);

		IntHolder lenHolder = new IntHolder();
		if (seqContext.matchElemTag((short) 0, (short) 0,
				4, lenHolder, false)) {

			userId = new AmpUserId();
			userId.decode(buffer, true, lenHolder.value);

			// The 0 to 30 rule is checked after decoding, so an over-long id is read in full
			// before the violation is thrown with its actual length.
			if ((userId.getLength() < 0) || (userId.getLength() > 30)) 
				throw new Asn1ConsVioException("userId.getLength()", userId.getLength());
		}
		if (seqContext.matchElemTag((short) 128, (short) 32,
				1, lenHolder, true)) {

			statics = new AmpUserRepStatic_v1();
			// Decoded with explicit false because context tag [1] replaces the value's own tag; in
			// that mode it does not consume an end-of-contents marker, so the marker is matched
			// just below.
			statics.decode(buffer, false, lenHolder.value);
			// -9999 marks an indefinite length
			if(lenHolder.value == -9999)
				matchTag(buffer,Asn1Tag.EOC);
		}
		if (seqContext.matchElemTag((short) 128, (short) 32,
				2, lenHolder, true)) {

			dynamics = new AmpUserRepDynamic();
			dynamics.decode(buffer, false, lenHolder.value);
			if(lenHolder.value == -9999)
				matchTag(buffer,Asn1Tag.EOC);
		}
		// If content remains and the next tag is one already handled, the part is out of order or
		// repeated, e.g. a [1] after [2]; other trailing tags are not rejected here.
		if (!seqContext.expired()) {
			Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 4) ||
				tag.equals((short) 128, (short) 32, 1) ||
				tag.equals((short) 128, (short) 32, 2))
				throw new Asn1SeqOrderException();
		}

		if (explicit && elemLen == -9999)
			matchTag(buffer, Asn1Tag.EOC);

	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {

		int bytesEncoded = 0;

		// Work from the last part to the first, each body before its tag and length; e.g. a 5-byte
		// dynamics body plus a one-byte [2] tag and a one-byte length adds 7.
		if (dynamics != null) {
			int len = dynamics.encode(buffer, false);

			bytesEncoded += len;

			bytesEncoded += buffer.encodeTagAndLength((short) 128,
					(short) 32, 2, len);
		}
		if (statics != null) {
			int len = statics.encode(buffer, false);

			bytesEncoded += len;

			bytesEncoded += buffer.encodeTagAndLength((short) 128,
					(short) 32, 1, len);
		}
		if (userId != null)
			bytesEncoded += userId.encode(buffer, true);

		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(PrintStream ps, String id, int indent) {
		indent(ps, indent);
		ps.println(id + " {");

		if (userId != null) {
			userId.print(ps, "userId", indent + 1);
		}
		if (statics != null) {
			statics.print(ps, "statics", indent + 1);
		}
		if (dynamics != null) {
			dynamics.print(ps, "dynamics", indent + 1);
		}

		indent(ps, indent);
		ps.println("}");
	}

}
