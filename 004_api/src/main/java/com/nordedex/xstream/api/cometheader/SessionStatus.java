package com.nordedex.xstream.api.cometheader;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1OctetString;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

import java.io.IOException;
import java.io.PrintStream;

/**
 * SEQUENCE of a required phase (ENUMERATED) followed by a required message (OCTET STRING), in that
 * fixed order.
 */
public class SessionStatus extends Asn1Type {
	public SessionStatus() {
	}

	public SessionStatus(SessionPhase phase, Asn1OctetString message) {
		this.phase = phase;
		this.message = message;
	}

	/**
	 * Wraps raw values. phaseValue is not checked until encode.
	 */
	public SessionStatus(int phaseValue, byte[] messageValue) {
		this.phase = new SessionPhase(phaseValue);
		this.message = new Asn1OctetString(messageValue);
	}

	// Public data members
	public SessionPhase phase;
	public Asn1OctetString message;

	// Init method
	public void init() {
		// Runs at the start of decode so no field from an earlier decode is left over.
		phase = null;
		message = null;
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

		// Universal tag 10 is ENUMERATED. If phase is absent, decoding stops with
		// Asn1MissingRequiredException.
		if (context.matchElemTag((short) 0, (short) 0, 10, lenHolder, false)) {
			phase = new com.nordedex.xstream.api.cometheader.SessionPhase();
			phase.decode(buf, true, lenHolder.value);

			// Universal tag 4 is OCTET STRING.
			if (context.matchElemTag((short) 0, (short) 0, 4, lenHolder, false)) {
				message = new Asn1OctetString();
				message.decode(buf, true, lenHolder.value);

				// Content left after message that repeats either field's tag means a duplicate or
				// out-of-order field. Other trailing tags are not refused here.
				if (!context.expired()) {
					Asn1Tag newTag = buf.peekTag();
					if (newTag.equals((short) 0, (short) 0, 10) || newTag.equals((short) 0, (short) 0, 4)) {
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

		// Fields are written last-first because the BER encode buffer is filled from the end. Both
		// fields must be set.
		seqLen += message.encode(buf, true);
		seqLen += phase.encode(buf, true);

		if (explicit) {
			// The SEQUENCE header is written after the content so it can carry the summed content
			// length.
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
		indent(s, indentLevel);
		s.println(fieldName + " {");

		if (phase != null)
			phase.print(s, "phase", indentLevel + 1);

		if (message != null)
			message.print(s, "message", indentLevel + 1);

		indent(s, indentLevel);
		s.println("}");
	}

} // SessionStatus

/* end SessionStatus.java */
