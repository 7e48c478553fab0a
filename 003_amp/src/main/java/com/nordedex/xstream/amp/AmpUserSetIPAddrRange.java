/*
 * Encodes and decodes a BER SEQUENCE of six required parts: a user id of up to 30 octets, an
 * action value under universal tag 10, then four addresses of up to 16 octets each, the new
 * range's from and to followed by the old range's from and to. Five parts share the octet string
 * tag, so decode relies purely on their order and throws when any one is missing or over size.
 * encode writes the six in reverse because the buffer fills from the end, and print shows
 * whichever parts are set.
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

public class AmpUserSetIPAddrRange extends Asn1Type {
	protected AmpUserId userId;
	/**
	 * Action, carried under universal tag 10, the BER ENUMERATED tag; decoding its value is left
	 * to its own class.
	 */
	protected AmpUserSetIPAddrRange_action action;
	/**
	 * The new pair and the old pair are each a from and a to address; decode checks only their
	 * sizes, not how they relate to each other.
	 */
	protected AmpIpAddress newIPAddrFrom;
	protected AmpIpAddress newIPAddrTo;
	protected AmpIpAddress oldIPAddrFrom;
	protected AmpIpAddress oldIPAddrTo;

	public AmpUserSetIPAddrRange() {
	}

	public AmpUserSetIPAddrRange(AmpUserId userId,
			AmpUserSetIPAddrRange_action action, AmpIpAddress newIPAddrFrom,
			AmpIpAddress newIPAddrTo, AmpIpAddress oldIPAddrFrom,
			AmpIpAddress oldIPAddrTo) {

		this.userId = userId;
		this.action = action;
		this.newIPAddrFrom = newIPAddrFrom;
		this.newIPAddrTo = newIPAddrTo;
		this.oldIPAddrFrom = oldIPAddrFrom;
		this.oldIPAddrTo = oldIPAddrTo;
	}

	/**
	 * Takes raw values: the int becomes the action and each byte array is wrapped, with sizes
	 * checked only on decode.
	 */
	public AmpUserSetIPAddrRange(byte[] userId, int action,
			byte[] newIPAddrFrom, byte[] newIPAddrTo, byte[] oldIPAddrFrom,
			byte[] oldIPAddrTo) {

		this.userId = new AmpUserId(userId);
		this.action = new AmpUserSetIPAddrRange_action(action);
		this.newIPAddrFrom = new AmpIpAddress(newIPAddrFrom);
		this.newIPAddrTo = new AmpIpAddress(newIPAddrTo);
		this.oldIPAddrFrom = new AmpIpAddress(oldIPAddrFrom);
		this.oldIPAddrTo = new AmpIpAddress(oldIPAddrTo);
	}

	/**
	 * Clears every part so decode starts from nulls even when the object is reused.
	 */
	public void init() {
		userId = null;
		action = null;
		newIPAddrFrom = null;
		newIPAddrTo = null;
		oldIPAddrFrom = null;
		oldIPAddrTo = null;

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

	public AmpUserSetIPAddrRange_action getAction() {
		return action;
	}

	public void setAction(AmpUserSetIPAddrRange_action action) {
		this.action = action;
	}

	/**
	 * Wraps a plain int as the action; the value is not checked here.
	 */
	public void setAction(int action) {
		this.action = new AmpUserSetIPAddrRange_action(action);
	}

	public AmpIpAddress getNewIPAddrFrom() {
		return newIPAddrFrom;
	}

	public void setNewIPAddrFrom(AmpIpAddress newIPAddrFrom) {
		this.newIPAddrFrom = newIPAddrFrom;
	}

	public void setNewIPAddrFrom(byte[] newIPAddrFrom) {
		this.newIPAddrFrom = new AmpIpAddress(newIPAddrFrom);
	}

	public AmpIpAddress getNewIPAddrTo() {
		return newIPAddrTo;
	}

	public void setNewIPAddrTo(AmpIpAddress newIPAddrTo) {
		this.newIPAddrTo = newIPAddrTo;
	}

	public void setNewIPAddrTo(byte[] newIPAddrTo) {
		this.newIPAddrTo = new AmpIpAddress(newIPAddrTo);
	}

	public AmpIpAddress getOldIPAddrFrom() {
		return oldIPAddrFrom;
	}

	public void setOldIPAddrFrom(AmpIpAddress oldIPAddrFrom) {
		this.oldIPAddrFrom = oldIPAddrFrom;
	}

	public void setOldIPAddrFrom(byte[] oldIPAddrFrom) {
		this.oldIPAddrFrom = new AmpIpAddress(oldIPAddrFrom);
	}

	public AmpIpAddress getOldIPAddrTo() {
		return oldIPAddrTo;
	}

	public void setOldIPAddrTo(AmpIpAddress oldIPAddrTo) {
		this.oldIPAddrTo = oldIPAddrTo;
	}

	public void setOldIPAddrTo(byte[] oldIPAddrTo) {
		this.oldIPAddrTo = new AmpIpAddress(oldIPAddrTo);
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
		// After the user id, a tag 10 element must come next; anything else, including a further
		// octet string, raises the missing-required error.
		if (seqContext.matchElemTag((short) 0, (short) 0,
				10, lenHolder, false)) {

			action = new AmpUserSetIPAddrRange_action();
			action.decode(buffer, true, lenHolder.value);

		} else {
			throw new Asn1MissingRequiredException(buffer);
		}
		// The four addresses all carry tag 4, so these four blocks must stay in this order:
		// swapping two would silently exchange the values.
		if (seqContext.matchElemTag((short) 0, (short) 0,
				4, lenHolder, false)) {

			newIPAddrFrom = new AmpIpAddress();
			newIPAddrFrom.decode(buffer, true, lenHolder.value);

			// Each address may hold 0 to 16 octets, so a 4-octet or a 16-octet value passes and a
			// 17-octet one throws.
			if ((newIPAddrFrom.getLength() < 0) || (newIPAddrFrom.getLength() > 16)) 
				throw new Asn1ConsVioException("newIPAddrFrom.getLength()", newIPAddrFrom.getLength());
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}
		if (seqContext.matchElemTag((short) 0, (short) 0,
				4, lenHolder, false)) {

			newIPAddrTo = new AmpIpAddress();
			newIPAddrTo.decode(buffer, true, lenHolder.value);

			if ((newIPAddrTo.getLength() < 0) || (newIPAddrTo.getLength() > 16)) 
				throw new Asn1ConsVioException("newIPAddrTo.getLength()", newIPAddrTo.getLength());
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}
		if (seqContext.matchElemTag((short) 0, (short) 0,
				4, lenHolder, false)) {

			oldIPAddrFrom = new AmpIpAddress();
			oldIPAddrFrom.decode(buffer, true, lenHolder.value);

			if ((oldIPAddrFrom.getLength() < 0) || (oldIPAddrFrom.getLength() > 16)) 
				throw new Asn1ConsVioException("oldIPAddrFrom.getLength()", oldIPAddrFrom.getLength());
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}
		if (seqContext.matchElemTag((short) 0, (short) 0,
				4, lenHolder, false)) {

			oldIPAddrTo = new AmpIpAddress();
			oldIPAddrTo.decode(buffer, true, lenHolder.value);

			if ((oldIPAddrTo.getLength() < 0) || (oldIPAddrTo.getLength() > 16)) 
				throw new Asn1ConsVioException("oldIPAddrTo.getLength()", oldIPAddrTo.getLength());
		} else {
			throw new Asn1MissingRequiredException(buffer);
		}

		if (!seqContext.expired()) {
			Asn1Tag tag = buffer.peekTag();
			// With all six read, a further octet string or tag 10 element can only be a surplus
			// copy, so it is an order error.
			if (tag.equals((short) 0, (short) 0, 4) ||
				tag.equals((short) 0, (short) 0, 10))
				throw new Asn1SeqOrderException();
		}

		// -9999 marks an indefinite length
		if (explicit && elemLen == -9999)
			matchTag(buffer, Asn1Tag.EOC);

	}

	/**
	 * All six fields are dereferenced without null checks, so every one must be set before
	 * encoding.
	 */
	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
			throws Asn1Exception {

		int bytesEncoded = 0;

		// Last field first: the old to address ends up at the back of the output, each earlier
		// part is placed in front of it, and the user id comes last.
		bytesEncoded += oldIPAddrTo.encode(buffer, true);
		bytesEncoded += oldIPAddrFrom.encode(buffer, true);
		bytesEncoded += newIPAddrTo.encode(buffer, true);
		bytesEncoded += newIPAddrFrom.encode(buffer, true);
		bytesEncoded += action.encode(buffer, true);
		bytesEncoded += userId.encode(buffer, true);

		// The SEQUENCE header wraps the total of the six parts; e.g. 40 content bytes gain a
		// one-byte tag and a one-byte length, giving 42.
		if (explicit) {
			bytesEncoded += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE,
					bytesEncoded);
		}

		return bytesEncoded;
	}

	public void print(PrintStream ps, String id, int indent) {
		indent(ps, indent);
		ps.println(id + " {");

		// Prints the parts in sequence order, skipping any still null.
		if (userId != null) {
			userId.print(ps, "userId", indent + 1);
		}
		if (action != null) {
			action.print(ps, "action", indent + 1);
		}
		if (newIPAddrFrom != null) {
			newIPAddrFrom.print(ps, "newIPAddrFrom", indent + 1);
		}
		if (newIPAddrTo != null) {
			newIPAddrTo.print(ps, "newIPAddrTo", indent + 1);
		}
		if (oldIPAddrFrom != null) {
			oldIPAddrFrom.print(ps, "oldIPAddrFrom", indent + 1);
		}
		if (oldIPAddrTo != null) {
			oldIPAddrTo.print(ps, "oldIPAddrTo", indent + 1);
		}

		indent(ps, indent);
		ps.println("}");
	}

}
