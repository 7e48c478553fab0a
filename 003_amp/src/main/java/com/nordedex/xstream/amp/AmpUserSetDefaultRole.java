/*
 * Encodes and decodes a BER SEQUENCE of two required octet strings, a user id of 0 to 30 octets
 * followed by a role id of 0 to 12. Both use universal tag 4, so only their position tells them
 * apart: decode reads the user id and then the role id, while encode writes the role id first
 * because the buffer is filled from the end.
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

public class AmpUserSetDefaultRole extends Asn1Type {
	protected AmpUserId userId;
	protected AmpTERoleId teroleId;

	public AmpUserSetDefaultRole() {
	}

	public AmpUserSetDefaultRole(AmpUserId userId, AmpTERoleId teroleId) {

		this.userId = userId;
		this.teroleId = teroleId;
	}

	/**
	 * Wraps each raw byte array in its typed holder; the sizes are only checked when decoding.
	 */
	public AmpUserSetDefaultRole(byte[] userId, byte[] teroleId) {

		this.userId = new AmpUserId(userId);
		this.teroleId = new AmpTERoleId(teroleId);
	}

	public void init() {
		userId = null;
		teroleId = null;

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

	public AmpTERoleId getTeroleId() {
		return teroleId;
	}

	public void setTeroleId(AmpTERoleId teroleId) {
		this.teroleId = teroleId;
	}

	public void setTeroleId(byte[] teroleId) {
		this.teroleId = new AmpTERoleId(teroleId);
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLen)
			throws Asn1Exception, IOException {
		int elemLen;

		elemLen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLen;

		init();

		Asn1BerDecodeContext seqContext = new Asn1BerDecodeContext(buffer, elemLen);

		IntHolder lenHolder = new IntHolder();
		if (seqContext.matchElemTag((short) 0, (short) 0,
				4, lenHolder, false)) {

			userId = new AmpUserId();
			userId.decode(buffer, true, lenHolder.value);

			if ((userId.getLength() < 0) || (userId.getLength() > 30)) 
				throw new Asn1ConsVioException("userId.getLength()", userId.getLength());
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}
		// This matches the same tag as the id above; since that id has been consumed, this second
		// octet string is taken as the role id, and its absence is an error.
		if (seqContext.matchElemTag((short) 0, (short) 0,
				4, lenHolder, false)) {

			teroleId = new AmpTERoleId();
			teroleId.decode(buffer, true, lenHolder.value);

			// The role id bound is 12 octets, tighter than the 30 allowed for the user id.
			if ((teroleId.getLength() < 0) || (teroleId.getLength() > 12)) 
				throw new Asn1ConsVioException("teroleId.getLength()", teroleId.getLength());
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		if (!seqContext.expired()) {
			Asn1Tag tag = buffer.peekTag();
			// A third octet string after both ids is a surplus element and is reported as an order
			// error.
			if (tag.equals((short) 0, (short) 0, 4)) 
				throw new Asn1SeqOrderException();
		}

		// -9999 marks an indefinite length
		if (explicit && elemLen == -9999)
			matchTag(buffer, Asn1Tag.EOC);

	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {

		int bytesEncoded = 0;

		// Both fields must be non-null; the role id goes first so that, read forwards, the user id
		// precedes it as decode expects.
		bytesEncoded += teroleId.encode(buffer, true);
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
		if (teroleId != null) {
			teroleId.print(ps, "teroleId", indent + 1);
		}

		indent(ps, indent);
		ps.println("}");
	}

}
