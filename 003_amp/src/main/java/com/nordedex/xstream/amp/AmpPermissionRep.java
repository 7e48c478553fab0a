/*
 * Holds a BER SEQUENCE of three required fields: an integer message type and two access levels,
 * the second being the on-behalf-of level. decode reads them strictly in that order, an INTEGER
 * and then two ENUMERATED elements. It fails if any is missing or if a further INTEGER or
 * ENUMERATED follows them. encode writes the fields in reverse order, because the SEQUENCE header
 * can only be added once the content length is known.
 */
package com.nordedex.xstream.amp;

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

public class AmpPermissionRep extends Asn1Type {

	protected AmpInteger msgType;
	protected AmpAccessLevel accessLevel;
	protected AmpAccessLevel onBehalfOfAccessLevel;

	public AmpPermissionRep() {
		super();
	}

	public AmpPermissionRep(AmpInteger a_msgType,
			AmpAccessLevel a_accessLevel,
			AmpAccessLevel a_onBehalfOfAccessLevel) {

		msgType = a_msgType;
		accessLevel = a_accessLevel;
		onBehalfOfAccessLevel = a_onBehalfOfAccessLevel;
	}

	public AmpPermissionRep(long a_msgType,
			int a_accessLevel,
			int a_onBehalfOfAccessLevel) {

		msgType = new AmpInteger(a_msgType);
		accessLevel = new AmpAccessLevel(a_accessLevel);
		onBehalfOfAccessLevel = new AmpAccessLevel(a_onBehalfOfAccessLevel);
	}

	/**
	 * Clears every field, so a decode that fails partway on a reused instance leaves nulls rather
	 * than values from an earlier message.
	 */
	public void init () {
		msgType = null;
		accessLevel = null;
		onBehalfOfAccessLevel = null;
	}

	public AmpInteger getMsgType() {
		return msgType;
	}

	public void setMsgType(AmpInteger a_msgType) {
		msgType = a_msgType;
	}

	public void setMsgType(long a_msgType) {
		msgType = new AmpInteger(a_msgType);
	}

	public AmpAccessLevel getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(AmpAccessLevel a_accessLevel) {
		accessLevel = a_accessLevel;
	}

	public void setAccessLevel(int a_accessLevel) {
		accessLevel = new AmpAccessLevel(a_accessLevel);
	}

	public AmpAccessLevel getOnBehalfOfAccessLevel() {
		return onBehalfOfAccessLevel;
	}

	public void setOnBehalfOfAccessLevel(AmpAccessLevel a_onBehalfOfAccessLevel) {
		onBehalfOfAccessLevel = a_onBehalfOfAccessLevel;
	}

	public void setOnBehalfOfAccessLevel(int a_onBehalfOfAccessLevel) {
		onBehalfOfAccessLevel = new AmpAccessLevel(a_onBehalfOfAccessLevel);
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen)
	throws Asn1Exception, IOException {

		Asn1BerDecodeContext con;
		int seqTagLen;
		IntHolder elemLen = new IntHolder();
		Asn1Tag tag;

		if (explicit) {
			seqTagLen = matchTag(buf, Asn1Tag.SEQUENCE);
		}
		else {
			seqTagLen = implicitLen;
		}

		init();

		con = new Asn1BerDecodeContext(buf, seqTagLen);


		// Universal tag 2 is INTEGER. msgType must come first, so a first element that is absent
		// or has another tag throws Asn1MissingRequiredException.
		if (con.matchElemTag((short) 0, (short) 0, 2, elemLen, false)) {
			msgType = new AmpInteger();
			msgType.decode(buf, true, elemLen.value);
		}
		else {
			throw new Asn1MissingRequiredException (buf);
		}

		if (con.matchElemTag((short) 0, (short) 0, 10, elemLen, false)) {
			accessLevel = new AmpAccessLevel();
			accessLevel.decode(buf, true, elemLen.value);
		}
		else {
			throw new Asn1MissingRequiredException (buf);
		}

		// Both access levels carry the same ENUMERATED tag 10, so only their position tells them
		// apart: the first match fills accessLevel and this second one fills
		// onBehalfOfAccessLevel.
		if (con.matchElemTag((short) 0, (short) 0, 10, elemLen, false)) {
			onBehalfOfAccessLevel = new AmpAccessLevel();
			onBehalfOfAccessLevel.decode(buf, true, elemLen.value);
		}
		else {
			throw new Asn1MissingRequiredException (buf);
		}


		// After all three fields are read, a further INTEGER or ENUMERATED still inside the
		// sequence is reported as Asn1SeqOrderException; elements with other tags are left unread.
		if (con.expired()  == false) {
			tag = buf.peekTag();
			if ((tag.equals
					((short) 0, (short) 0, 2)) ||
					(tag.equals
							((short) 0, (short) 0, 10))) {
				throw new Asn1SeqOrderException();
			}
		}
		// -9999 marks an indefinite length
		if (explicit && (seqTagLen == -9999)) {
			// An indefinite-length sequence is closed by an end-of-contents tag, which is consumed
			// here so the caller resumes after it.
			matchTag(buf, Asn1Tag.EOC);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit)
	throws Asn1Exception {

		int bytesEncoded = 0;


		// Fields are written last to first, the reverse of decode, since the header is prepended
		// afterwards; all three must be non-null because each one is dereferenced.
		bytesEncoded += onBehalfOfAccessLevel.encode(buf, true);


		bytesEncoded += accessLevel.encode(buf, true);


		bytesEncoded += msgType.encode(buf, true);


		if (explicit) {
			// bytesEncoded now holds the content length, for example 9 bytes for three single-byte
			// values of 3 bytes each, and this becomes the SEQUENCE length.
			bytesEncoded += buf.encodeTagAndLength(Asn1Tag.SEQUENCE, bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(PrintStream out, String element_name, int indent) {

		indent(out, indent);
		out.println(element_name + " {");

		if (msgType != null) msgType.print(out, "msgType", indent + 1);
		if (accessLevel != null) accessLevel.print(out, "accessLevel", indent + 1);
		if (onBehalfOfAccessLevel != null) onBehalfOfAccessLevel.print(out, "onBehalfOfAccessLevel", indent + 1);

		indent(out, indent);
		out.println("}");
	}
}
