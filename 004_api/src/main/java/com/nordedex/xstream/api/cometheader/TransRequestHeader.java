/*
 * Holds the request header SEQUENCE: a required session_id (universal tag 4), an optional
 * subject_user in context tag [2], a required transaction_id (universal tag 2), and an optional
 * client_reference in context tag [3]. decode clears the fields with init, then reads the elements
 * in that order within the bounded sequence, refusing a missing required element or a known tag
 * that appears after its slot. encode writes the elements in reverse order and returns the total
 * byte count, and print shows only the fields that are set.
 */
package com.nordedex.xstream.api.cometheader;

public class TransRequestHeader extends com.solnero.asn1j.runtime.Asn1Type {

	public TransRequestHeader() {
	}

	public TransRequestHeader(SessionId session_id, UserId subject_user,
			TransactionId transaction_id, ClientReference client_reference) {
		this.session_id = session_id;
		this.subject_user = subject_user;
		this.transaction_id = transaction_id;
		this.client_reference = client_reference;
	}

	/**
	 * Leaves subject_user and client_reference null, so encode writes only the two required
	 * elements.
	 */
	public TransRequestHeader(SessionId session_id,
			TransactionId transaction_id) {
		this.session_id = session_id;
		this.transaction_id = transaction_id;
	}

	public TransRequestHeader(byte[] session_id, byte[] subject_user,
			long transaction_id, long client_reference) {
		this.session_id = new SessionId(session_id);
		this.subject_user = new UserId(subject_user);
		this.transaction_id = new TransactionId(transaction_id);
		this.client_reference = new ClientReference(client_reference);
	}

	/**
	 * The same two-field form, built from raw values.
	 */
	public TransRequestHeader(byte[] session_id, long transaction_id) {
		this.session_id = new SessionId(session_id);
		this.transaction_id = new TransactionId(transaction_id);
	}

	/**
	 * Resets all four fields so that optional fields absent from a new message stay null instead
	 * of keeping earlier values.
	 */
	public void init() {
		session_id = null;
		subject_user = null;
		transaction_id = null;
		client_reference = null;
	}

	public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buf,
			boolean explicit, int implicitLen)
			throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
		int len = 0;
		// With explicit, the SEQUENCE tag is matched here to get the length. Otherwise the caller
		// supplies the length in implicitLen.
		if (explicit) {
			len = matchTag(buf, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
		} else {
			len = implicitLen;
		}
		init();
		com.solnero.asn1j.runtime.Asn1BerDecodeContext context = new com.solnero.asn1j.runtime.Asn1BerDecodeContext(
				buf, len);
		com.solnero.asn1j.runtime.IntHolder vlen = new com.solnero.asn1j.runtime.IntHolder();
		// session_id must be the first element. Any other tag ends decoding with
		// Asn1MissingRequiredException.
		if (!context.matchElemTag(
				(short) 0, (short) 0, 4,
				vlen, false)) {
			throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buf);
		}
		session_id = new SessionId();
		session_id.decode(buf, true, vlen.value);
		// subject_user is optional and sits between the two required fields inside [2]. When it is
		// absent, the next check still expects transaction_id.
		if (context.matchElemTag((short) 128, (short) 32, 2,
				vlen, true)) {
			subject_user = new UserId();
			subject_user.decode(buf, true, vlen.value);
			if (vlen.value == -9999) {
				matchTag(buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
			}
		}

		// transaction_id is required whether or not subject_user was present, so a header holding
		// only session_id fails here.
		if (!context.matchElemTag(
				(short) 0, (short) 0, 2,
				vlen, false)) {
			throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buf);
		}
		transaction_id = new TransactionId();
		transaction_id.decode(buf, true, vlen.value);
		// client_reference is optional inside [3]. A wrapper length of -9999 means an
		// end-of-contents tag must follow its value.
		if (context.matchElemTag((short) 128, (short) 32, 3,
				vlen, true)) {
			client_reference = new ClientReference();
			client_reference.decode(buf, true, vlen.value);
			if (vlen.value == -9999) {
				matchTag(buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
			}
		}

		// Any of the four field tags still left in the sequence is out of place. For example, a
		// [2] subject_user arriving after transaction_id is not taken by the [3] check and raises
		// Asn1SeqOrderException here.
		if (!context.expired()) {
			com.solnero.asn1j.runtime.Asn1Tag nextTag = buf.peekTag();
			if (nextTag
					.equals((short) 0,
							(short) 0, 4)
					|| nextTag.equals((short) 128, (short) 32,
							2)
					|| nextTag
							.equals(
									(short) 0,
									(short) 0, 2)
					|| nextTag.equals((short) 128, (short) 32,
							3)) {
				throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
			}
		}
		// Closes an explicitly tagged sequence whose length was -9999 by consuming its
		// end-of-contents tag.
		if (explicit && len == -9999) {
			matchTag(buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
		}
	}

	public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buf,
			boolean explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
		int bytesEncoded = 0;
		int explicitLen = 0;
		// Elements are written in the reverse of decode's order, starting with client_reference.
		// Each context tag and length follow their content so they can use its length vlen.
		if (client_reference != null) {
			int vlen = client_reference.encode(buf, true);
			bytesEncoded += vlen;
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32,
					3, vlen);
		}
		bytesEncoded += transaction_id.encode(buf, true);
		// subject_user is written after transaction_id and before session_id, keeping the reverse
		// of the decode order.
		if (subject_user != null) {
			int vlen = subject_user.encode(buf, true);
			bytesEncoded += vlen;
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32,
					2, vlen);
		}
		bytesEncoded += session_id.encode(buf, true);
		// The outer SEQUENCE tag and length are added only for explicit encoding and cover every
		// field byte counted so far.
		if (explicit) {
			explicitLen = buf.encodeTagAndLength(
					com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE, bytesEncoded);
			bytesEncoded += explicitLen;
		}
		return bytesEncoded;
	}

	public void print(java.io.PrintStream out, String varName, int indent) {
		indent(out, indent);
		out.println(varName + " {");
		if (session_id != null) {
			session_id.print(out, "session_id", indent + 1);
		}
		if (subject_user != null) {
			subject_user.print(out, "subject_user", indent + 1);
		}
		if (transaction_id != null) {
			transaction_id.print(out, "transaction_id", indent + 1);
		}
		if (client_reference != null) {
			client_reference.print(out, "client_reference", indent + 1);
		}
		indent(out, indent);
		out.println("}");
	}

	public SessionId session_id;
	public UserId subject_user;
	public TransactionId transaction_id;
	public ClientReference client_reference;
}
