/*
 * Pairs a required group identifier with a required user identifier and converts the pair to and
 * from a BER SEQUENCE. Both identifiers are universal OCTET STRINGs with the same tag, so decode
 * tells them apart only by position: the first is the group id and the second is the user id.
 * decode rejects a missing field, a length outside 0 to 30, or a further OCTET STRING after the
 * two. encode writes them back in reverse into a buffer that fills from the end.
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

public class AmpMMMember extends Asn1Type {
	protected AmpMMGroupId mmGroupId;
	protected AmpUserId userId;

	public AmpMMMember() {
	}

	public AmpMMMember(final AmpMMGroupId mmGroupId, final AmpUserId userId) {
		this.mmGroupId = mmGroupId;
		this.userId = userId;
	}

	/**
	 * Wraps the raw byte arrays in the identifier types. The 0 to 30 length limit is enforced by
	 * decode, not by this constructor or the byte-array setters.
	 */
	public AmpMMMember(final byte[] mmGroupId, final byte[] userId) {
		this.mmGroupId = new AmpMMGroupId(mmGroupId);
		this.userId = new AmpUserId(userId);
	}

	public void init() {
		mmGroupId = null;
		userId = null;
	}

	public AmpMMGroupId getMmGroupId() {
		return mmGroupId;
	}

	public void setMmGroupId(final AmpMMGroupId mmGroupId) {
		this.mmGroupId = mmGroupId;
	}

	public void setMmGroupId(final byte[] mmGroupId) {
		this.mmGroupId = new AmpMMGroupId(mmGroupId);
	}

	public AmpUserId getUserId() {
		return userId;
	}

	public void setUserId(final AmpUserId userId) {
		this.userId = userId;
	}

	public void setUserId(final byte[] userId) {
		this.userId = new AmpUserId(userId);
	}

	public void decode(final Asn1BerDecodeBuffer buffer, final boolean isExplicit, final int implicitLength) throws Asn1Exception,
			java.io.IOException {
		final int elemLen = isExplicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : implicitLength;
		final Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, elemLen);
		final IntHolder lenHolder = new IntHolder();

		init();

		// Tag (0, 0, 4) is the universal primitive OCTET STRING tag. The field is decoded with
		// isExplicit true, so AmpMMGroupId reads its own tag and length.
		if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
			mmGroupId = new AmpMMGroupId();
			mmGroupId.decode(buffer, true, lenHolder.value);
			// A 31-byte group id fails this check and throws Asn1ConsVioException carrying the
			// actual length. Lengths of 0 and 30 both pass.
			if (!(mmGroupId.getLength() >= 0 && mmGroupId.getLength() <= 30)) {
				throw new Asn1ConsVioException("mmGroupId.getLength()", mmGroupId.getLength());
			}
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// This is the same tag as the group id, so only its second position marks it as the user
		// id.
		if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
			userId = new AmpUserId();
			userId.decode(buffer, true, lenHolder.value);
			if (!(userId.getLength() >= 0 && userId.getLength() <= 30)) {
				throw new Asn1ConsVioException("userId.getLength()", userId.getLength());
			}
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		// A further OCTET STRING after both required fields means an extra identifier, and it is
		// rejected with a sequence-order error.
		if (!context.expired()) {
			final Asn1Tag tag = buffer.peekTag();
			if (tag.equals((short) 0, (short) 0, 4)) {
				throw new Asn1SeqOrderException();
			}
		}

		if (isExplicit && (elemLen == -9999)) {
			matchTag(buffer, Asn1Tag.EOC);
		}
	}

	/**
	 * Both fields are dereferenced unconditionally, so both must be set before encoding. The user
	 * id is written first because the buffer fills backwards, which leaves the group id first on
	 * the wire.
	 */
	public int encode(final Asn1BerEncodeBuffer buffer, final boolean explicit) throws Asn1Exception {
		int totalCompStrmLen = 0;

		totalCompStrmLen += userId.encode(buffer, true);
		totalCompStrmLen += mmGroupId.encode(buffer, true);

		if (explicit) {
			totalCompStrmLen += (buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
			    totalCompStrmLen));
		}

		return totalCompStrmLen;
	}

	public void print(final java.io.PrintStream stream, final String tag, final int indent) {
		indent(stream, indent);
		stream.println(tag + " {");

		if (mmGroupId != null) {
			mmGroupId.print(stream, "mmGroupId", indent + 1);
		}
		if (userId != null) {
			userId.print(stream, "userId", indent + 1);
		}
		indent(stream, indent);
		stream.println("}");
	}

}
