/*
 * Encodes and decodes a BER SEQUENCE of five required fields: two SessionId values, two
 * Asn1Boolean flags and an Asn1OctetString. decode reads them in a fixed order, each under its
 * universal tag, and throws at the first one that is absent. encode writes them back to front so
 * each length is known before its header, and print dumps whatever is set. The public fields are
 * the state shared by all three methods.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Boolean;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class SubjectLogonReplyHeader extends Asn1Type {
	public SubjectLogonReplyHeader() {
	}

	public SubjectLogonReplyHeader(SessionId session_id, SessionId subject_session_id, Asn1Boolean success,
			Asn1Boolean password_change_required, Asn1OctetString message) {
		this.session_id = session_id;
		this.subject_session_id = subject_session_id;
		this.success = success;
		this.password_change_required = password_change_required;
		this.message = message;
	}

	/**
	 * Wraps each raw value in its ASN.1 type, so every field is set and the object can be encoded
	 * straight away.
	 */
	public SubjectLogonReplyHeader(byte[] session_idValue, byte[] subject_session_idValue, boolean successValue,
			boolean password_change_requiredValue, byte[] messageValue) {
		this.session_id = new SessionId(session_idValue);
		this.subject_session_id = new SessionId(subject_session_idValue);
		this.success = new Asn1Boolean(successValue);
		this.password_change_required = new Asn1Boolean(password_change_requiredValue);
		this.message = new Asn1OctetString(messageValue);
	}

	// Public data members
	public SessionId session_id;
	public SessionId subject_session_id;
	public Asn1Boolean success;
	public Asn1Boolean password_change_required;
	public Asn1OctetString message;

	// Init method
	public void init() {
		// Clearing every field means a decode that throws part way leaves the fields it never
		// reached null, not holding values from an earlier message.
		session_id = null;
		subject_session_id = null;
		success = null;
		password_change_required = null;
		message = null;
	}

	// PDU methods
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		int tlen = implicitLen;
		// When explicit is true, the SEQUENCE tag is read here and its length comes from the
		// stream; otherwise the caller has already read the tag and passes the length in.
		if (explicit) {
			tlen = matchTag(buf, Asn1Tag.SEQUENCE);
		}
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, tlen);

		IntHolder lenHolder = new IntHolder();

		// Each match is nested inside the previous one, which enforces the order session_id,
		// subject_session_id, success, password_change_required, message; the first field missing
		// throws Asn1MissingRequiredException from its else branch.
		if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
			session_id = new com.nordedex.xstream.api.cometheader.SessionId();
			session_id.decode(buf, true, lenHolder.value);

			if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
				subject_session_id = new com.nordedex.xstream.api.cometheader.SessionId();
				subject_session_id.decode(buf, true, lenHolder.value);

				// Universal tag 1 is BOOLEAN, and both flags use it, so only their position tells
				// success from password_change_required.
				if (context.matchElemTag((short) 0, (short) 0, 1, lenHolder, false)) {
					success = new Asn1Boolean();
					success.decode(buf, true, lenHolder.value);

					if (context.matchElemTag((short) 0, (short) 0, 1, lenHolder, false)) {
						password_change_required = new Asn1Boolean();
						password_change_required.decode(buf, true, lenHolder.value);

						if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
							message = new Asn1OctetString();
							message.decode(buf, true, lenHolder.value);

							// Leftover content that starts with a tag this SEQUENCE uses means a
							// field is repeated or misplaced; any other tag does not trigger the
							// order error.
							if (!context.expired()) {
								Asn1Tag newTag = buf.peekTag();
								if (newTag.equals((short) 0, (short) 0, 4)
										|| newTag.equals((short) 0, (short) 0, 1)) {
									throw new Asn1SeqOrderException();
								}

							}
							// -9999 marks an indefinite length
							if (explicit && tlen == -9999) {
								// The end-of-contents marker of an indefinite-length SEQUENCE must
								// be consumed so the buffer position ends after this value.
								matchTag(buf, Asn1Tag.EOC);
							}
						} else {
							throw new Asn1MissingRequiredException(buf);
						}
					} else {
						throw new Asn1MissingRequiredException(buf);
					}
				} else {
					throw new Asn1MissingRequiredException(buf);
				}
			} else {
				throw new Asn1MissingRequiredException(buf);
			}
		} else {
			throw new Asn1MissingRequiredException(buf);
		}
	}

	/**
	 * BER encode
	 *
	 * @param buf
	 *            BER encode buffer
	 * @param explicit
	 *            true if the value is explicitly tagged
	 * @return The length of data encoded so far.
	 */
	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int seqLen = 0;

		// Fields are written last to first, because the SEQUENCE header is added after them, so
		// the buffer fills back to front. None is null-checked, so all five must be set. For
		// example, each Asn1Boolean takes 3 bytes (tag, length 1, one content byte), so the two
		// flags add 6 to seqLen.
		seqLen += message.encode(buf, true);
		seqLen += password_change_required.encode(buf, true);
		seqLen += success.encode(buf, true);
		seqLen += subject_session_id.encode(buf, true);
		seqLen += session_id.encode(buf, true);

		if (explicit) {
			seqLen += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, seqLen);
		}

		return seqLen;
	}

	/**
	 * Print the parse tree of this SEQUENCE.
	 *
	 * @param s
	 *            the output stream to write to
	 * @param fieldName
	 *            the name of the field associated with this sequence (e.g. in a
	 *            sequence)
	 * @param indentLevel
	 *            the number of indent tabs
	 */
	public void print(PrintStream s, String fieldName, int indentLevel) {
		// Unset fields are skipped, and each child is printed one indent level deeper than the
		// braces.
		indent(s, indentLevel);
		s.println(fieldName + " {");

		if (session_id != null)
			session_id.print(s, "session_id", indentLevel + 1);

		if (subject_session_id != null)
			subject_session_id.print(s, "subject_session_id", indentLevel + 1);

		if (success != null)
			success.print(s, "success", indentLevel + 1);

		if (password_change_required != null)
			password_change_required.print(s, "password_change_required", indentLevel + 1);

		if (message != null)
			message.print(s, "message", indentLevel + 1);

		indent(s, indentLevel);
		s.println("}");
	}

} // SubjectLogonReplyHeader

/* end SubjectLogonReplyHeader.java */
