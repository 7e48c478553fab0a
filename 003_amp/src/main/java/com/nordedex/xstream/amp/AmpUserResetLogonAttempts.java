/*
 * Encodes and decodes a BER SEQUENCE holding exactly one required user id, an octet string of 0 to
 * 30 octets. decode throws if the id is absent or too long and rejects a second id after it;
 * encode expects the id to be set.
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

public class AmpUserResetLogonAttempts extends Asn1Type {
	protected AmpUserId userId;

	public AmpUserResetLogonAttempts() {
	}

	public AmpUserResetLogonAttempts(AmpUserId userId) {

		this.userId = userId;
	}

	public AmpUserResetLogonAttempts(byte[] userId) {

		this.userId = new AmpUserId(userId);
	}

	/**
	 * Resets the id so a failed or partial decode cannot leave an earlier value behind.
	 */
	public void init() {
		userId = null;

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
			// The id is required, so a SEQUENCE that does not start with an octet string fails
			// here rather than leaving userId null.
			throw new Asn1MissingRequiredException(buffer);
		}

		if (!seqContext.expired()) {
			Asn1Tag tag = buffer.peekTag();
			// A further octet string after the id is a duplicate, reported as an order error.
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

		// No null check here: userId must be set by a constructor, setter or decode before
		// encoding, or this call throws.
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

		// Unlike encode, print tolerates a missing id and just prints the empty braces.
		if (userId != null) {
			userId.print(ps, "userId", indent + 1);
		}

		indent(ps, indent);
		ps.println("}");
	}

}
