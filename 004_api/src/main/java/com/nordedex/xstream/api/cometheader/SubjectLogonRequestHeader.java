/*
 * Encodes and decodes a BER SEQUENCE of three required fields followed by three optional ones.
 * decode reads session_id, user and password in order, then takes each optional field only if its
 * explicit context tag [1], [2] or [3] comes next. encode writes the same fields back to front and
 * leaves out optional fields that are null. The public fields carry the state between decode,
 * encode and print.
 */
package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

public class SubjectLogonRequestHeader extends Asn1Type {
	public SubjectLogonRequestHeader() {
	}

	public SubjectLogonRequestHeader(SessionId session_id, UserId user, Password password, SessionId subject_session_id,
			ClientVersion client_version, ClientDescription description) {
		this.session_id = session_id;
		this.user = user;
		this.password = password;
		this.subject_session_id = subject_session_id;
		this.client_version = client_version;
		this.description = description;
	}

	/**
	 * Leaves subject_session_id, client_version and description null, so encode omits all three
	 * optional elements.
	 */
	public SubjectLogonRequestHeader(SessionId session_id, UserId user, Password password) {
		this.session_id = session_id;
		this.user = user;
		this.password = password;
	}

	/**
	 * client_version is taken as an object, not built from bytes; passing null for it leaves that
	 * optional element out when encoding.
	 */
	public SubjectLogonRequestHeader(byte[] session_idValue, byte[] userValue, byte[] passwordValue,
			byte[] subject_session_idValue, ClientVersion client_versionValue, byte[] descriptionValue) {
		this.session_id = new SessionId(session_idValue);
		this.user = new UserId(userValue);
		this.password = new Password(passwordValue);
		this.subject_session_id = new SessionId(subject_session_idValue);
		this.client_version = client_versionValue;
		this.description = new ClientDescription(descriptionValue);
	}

	public SubjectLogonRequestHeader(byte[] session_idValue, byte[] userValue, byte[] passwordValue) {
		this.session_id = new SessionId(session_idValue);
		this.user = new UserId(userValue);
		this.password = new Password(passwordValue);
	}

	// Public data members
	public SessionId session_id;
	public UserId user;
	public Password password;
	public SessionId subject_session_id;
	public ClientVersion client_version;
	public ClientDescription description;

	// Init method
	public void init() {
		// The reset matters because optional fields are assigned only when their tag is found;
		// without it, a reused object would keep optional values from a previous decode.
		session_id = null;
		user = null;
		password = null;
		subject_session_id = null;
		client_version = null;
		description = null;
	}

	// PDU methods
	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		int tlen = implicitLen;
		if (explicit) {
			tlen = matchTag(buf, Asn1Tag.SEQUENCE);
		}
		init();

		Asn1BerDecodeContext context = new Asn1BerDecodeContext(buf, tlen);

		IntHolder lenHolder = new IntHolder();

		// session_id, user and password all carry universal tag 4, so only their position tells
		// them apart; the first one absent throws Asn1MissingRequiredException from its else
		// branch.
		if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
			session_id = new com.nordedex.xstream.api.cometheader.SessionId();
			session_id.decode(buf, true, lenHolder.value);

			if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
				user = new com.nordedex.xstream.api.cometheader.UserId();
				user.decode(buf, true, lenHolder.value);

				if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
					password = new com.nordedex.xstream.api.cometheader.Password();
					password.decode(buf, true, lenHolder.value);

					// optional fields use explicit context-specific constructed tags [1]..[3]
					if (context.matchElemTag((short) 128, (short) 32, 1, lenHolder, true)) {
						// If the next tag is not [1], this block is skipped and subject_session_id
						// stays null; the inner value is decoded with its own tag inside the
						// wrapper.
						subject_session_id = new com.nordedex.xstream.api.cometheader.SessionId();
						subject_session_id.decode(buf, true, lenHolder.value);
						// A -9999 length here belongs to the [1] wrapper, not to the SEQUENCE, so
						// the wrapper's own end-of-contents marker is consumed before the next
						// optional tag is tested.
						if (lenHolder.value == -9999) {
							matchTag(buf, Asn1Tag.EOC);
						}
					}

					if (context.matchElemTag((short) 128, (short) 32, 2, lenHolder, true)) {
						client_version = new com.nordedex.xstream.api.cometheader.ClientVersion();
						client_version.decode(buf, true, lenHolder.value);
						if (lenHolder.value == -9999) {
							matchTag(buf, Asn1Tag.EOC);
						}
					}

					// Optional fields are tested only in the order [1], [2], [3]. For example, if
					// [3] arrives before [1], [3] is decoded as description and the later [1] is
					// left unread, and the check below rejects it.
					if (context.matchElemTag((short) 128, (short) 32, 3, lenHolder, true)) {
						description = new com.nordedex.xstream.api.cometheader.ClientDescription();
						description.decode(buf, true, lenHolder.value);
						if (lenHolder.value == -9999) {
							matchTag(buf, Asn1Tag.EOC);
						}
					}

					// Leftover content that starts with one of this SEQUENCE's own tags means a
					// field is repeated or out of order; any other tag passes this check.
					if (!context.expired()) {
						Asn1Tag newTag = buf.peekTag();
						if (newTag.equals((short) 0, (short) 0, 4)
								|| newTag.equals((short) 128, (short) 32, 1)
								|| newTag.equals((short) 128, (short) 32, 2)
								|| newTag.equals((short) 128, (short) 32, 3)) {
							throw new Asn1SeqOrderException();
						}

					}
					// -9999 marks an indefinite length
					if (explicit && tlen == -9999) {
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

		// Optional fields are written first because the buffer fills back to front; each one's
		// content is encoded, then its explicit constructed wrapper header goes in front.
		if (description != null) {
			int explicitLen = description.encode(buf, true);
			seqLen += explicitLen;
			// The wrapper header counts toward seqLen along with the content. For example, a
			// description whose own encoding is 10 bytes gets a 2-byte [3] header (tag byte 0xA3
			// from 128 | 32 | 3, then length 10), adding 12 in total.
			seqLen += buf.encodeTagAndLength((short) 128, (short) 32, 3, explicitLen); // tag
		}

		if (client_version != null) {
			int explicitLen = client_version.encode(buf, true);
			seqLen += explicitLen;
			seqLen += buf.encodeTagAndLength((short) 128, (short) 32, 2, explicitLen); // tag
		}

		if (subject_session_id != null) {
			int explicitLen = subject_session_id.encode(buf, true);
			seqLen += explicitLen;
			seqLen += buf.encodeTagAndLength((short) 128, (short) 32, 1, explicitLen); // tag
		}

		// Required fields are encoded without null checks, so session_id, user and password must
		// all be set before encode is called.
		seqLen += password.encode(buf, true);
		seqLen += user.encode(buf, true);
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
		// Only non-null fields are printed, so absent optional fields leave no line.
		indent(s, indentLevel);
		s.println(fieldName + " {");

		if (session_id != null)
			session_id.print(s, "session_id", indentLevel + 1);

		if (user != null)
			user.print(s, "user", indentLevel + 1);

		if (password != null)
			password.print(s, "password", indentLevel + 1);

		if (subject_session_id != null)
			subject_session_id.print(s, "subject_session_id", indentLevel + 1);

		if (client_version != null)
			client_version.print(s, "client_version", indentLevel + 1);

		if (description != null)
			description.print(s, "description", indentLevel + 1);

		indent(s, indentLevel);
		s.println("}");
	}

} // SubjectLogonRequestHeader

/* end SubjectLogonRequestHeader.java */
