/*
 * Holds the reply header SEQUENCE: a required session_id with universal tag 4 (OCTET STRING), a
 * required transaction_id with universal tag 2 (INTEGER), and an optional client_reference wrapped
 * in context tag [1]. decode clears every field with init, then reads the elements in that fixed
 * order inside a context bounded by the sequence length, refusing missing required elements and
 * known tags that arrive late. encode writes the same elements from last to first and returns the
 * byte total, and print lists only the fields that are set.
 */
package com.nordedex.xstream.api.cometheader;

public class TransReplyHeader extends com.solnero.asn1j.runtime.Asn1Type {

	public TransReplyHeader() {
	}

	public TransReplyHeader(SessionId session_id, TransactionId transaction_id,
			ClientReference client_reference) {
		this.session_id = session_id;
		this.transaction_id = transaction_id;
		this.client_reference = client_reference;
	}

	/**
	 * Leaves client_reference null, so encode omits the [1] element.
	 */
	public TransReplyHeader(SessionId session_id, TransactionId transaction_id) {
		this.session_id = session_id;
		this.transaction_id = transaction_id;
	}

	public TransReplyHeader(byte[] session_id, long transaction_id,
			long client_reference) {
		this.session_id = new SessionId(session_id);
		this.transaction_id = new TransactionId(transaction_id);
		this.client_reference = new ClientReference(client_reference);
	}

	public TransReplyHeader(byte[] session_id, long transaction_id) {
		this.session_id = new SessionId(session_id);
		this.transaction_id = new TransactionId(transaction_id);
	}

	/**
	 * Clears all fields so a reused object keeps nothing from an earlier decode. decode calls it
	 * before reading.
	 */
	public void init() {
		session_id = null;
		transaction_id = null;
		client_reference = null;
	}

	public void decode(com.solnero.asn1j.runtime.Asn1BerDecodeBuffer buf,
			boolean explicit, int implicitLen)
			throws com.solnero.asn1j.runtime.Asn1Exception, java.io.IOException {
		int len = 0;
		// When explicit is set, the SEQUENCE tag is read here and its length is used. Otherwise
		// the caller has already read the tag and passes the length in implicitLen.
		if (explicit) {
			len = matchTag(buf, com.solnero.asn1j.runtime.Asn1Tag.SEQUENCE);
		} else {
			len = implicitLen;
		}
		init();
		// The context limits element matching to len content bytes, so matchElemTag and expired
		// work inside this sequence only.
		com.solnero.asn1j.runtime.Asn1BerDecodeContext context = new com.solnero.asn1j.runtime.Asn1BerDecodeContext(
				buf, len);
		com.solnero.asn1j.runtime.IntHolder vlen = new com.solnero.asn1j.runtime.IntHolder();
		// session_id must come first. If the next element lacks universal tag 4, the header is
		// refused as incomplete.
		if (!context.matchElemTag(
				(short) 0, (short) 0, 4,
				vlen, false)) {
			throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buf);
		}
		session_id = new SessionId();
		session_id.decode(buf, true, vlen.value);
		if (!context.matchElemTag(
				(short) 0, (short) 0, 2,
				vlen, false)) {
			throw new com.solnero.asn1j.runtime.Asn1MissingRequiredException(buf);
		}
		transaction_id = new TransactionId();
		transaction_id.decode(buf, true, vlen.value);
		// The optional [1] element (class 128 context, form 32 constructed) wraps
		// client_reference, and its absence leaves the field null. A wrapper length of -9999 makes
		// the code read a closing end-of-contents tag after the inner value.
		if (context.matchElemTag((short) 128, (short) 32, 1,
				vlen, true)) {
			client_reference = new ClientReference();
			client_reference.decode(buf, true, vlen.value);
			if (vlen.value == -9999) {
				matchTag(buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
			}
		}
		// Bytes left that start with any of the three field tags mean a field was repeated or came
		// out of order, such as a second [1] after client_reference, and raise
		// Asn1SeqOrderException. Other trailing tags are left unread.
		if (!context.expired()) {
			com.solnero.asn1j.runtime.Asn1Tag nextTag = buf.peekTag();
			if (nextTag
					.equals((short) 0,
							(short) 0, 4)
					|| nextTag
							.equals(
									(short) 0,
									(short) 0, 2)
					|| nextTag.equals((short) 128, (short) 32,
							1)) {
				throw new com.solnero.asn1j.runtime.Asn1SeqOrderException();
			}
		}
		// For an explicitly tagged sequence whose length was -9999, the sequence's own
		// end-of-contents tag is consumed last.
		if (explicit && len == -9999) {
			matchTag(buf, com.solnero.asn1j.runtime.Asn1Tag.EOC);
		}
	}

	public int encode(com.solnero.asn1j.runtime.Asn1BerEncodeBuffer buf,
			boolean explicit) throws com.solnero.asn1j.runtime.Asn1Exception {
		int bytesEncoded = 0;
		int explicitLen = 0;
		// Elements are encoded last to first: client_reference, then transaction_id, then
		// session_id. The [1] tag and length are written after the content so they can use its
		// length vlen.
		if (client_reference != null) {
			int vlen = client_reference.encode(buf, true);
			bytesEncoded += vlen;
			bytesEncoded += buf.encodeTagAndLength((short) 128, (short) 32,
					1, vlen);
		}
		// transaction_id and session_id must be set here, because unlike client_reference they are
		// encoded without a null check.
		bytesEncoded += transaction_id.encode(buf, true);
		bytesEncoded += session_id.encode(buf, true);
		// The SEQUENCE tag and length are added only when explicit is true and cover all field
		// bytes. For example, 20 content bytes plus a 2-byte header returns 22.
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
	public TransactionId transaction_id;
	public ClientReference client_reference;
}
