/*
 * Encodes and decodes a BER SEQUENCE of two required integers, the timer event index followed by a
 * sequence number, both with universal tag 2. Because the tags are equal, decode tells the fields
 * apart only by position and refuses a third integer as an ordering error. encode writes the
 * fields in reverse source order, so the bytes on the wire come out in the order decode expects.
 * Both fields are null after the no-argument constructor or init, and encode needs both set.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1MissingRequiredException;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * A message requesting that a certain timer event shall be executed.
 */
public class AmpTimerEventExecute extends com.solnero.asn1j.runtime.Asn1Type {


	protected AmpInteger timerEventIdx;

	protected AmpInteger seqNum;

	// Constructors
	public AmpTimerEventExecute() {}
	public AmpTimerEventExecute(AmpInteger initValue1, 
			AmpInteger initValue2) {
		timerEventIdx = initValue1;
		seqNum = initValue2;
	}
	/**
	 * Wraps both raw longs in new AmpInteger objects, in parameter order: index first, then
	 * sequence number.
	 */
	public AmpTimerEventExecute(long initVal1, 
			long initVal2) {
		timerEventIdx = new AmpInteger(initVal1);
		seqNum = new AmpInteger(initVal2);
	}

	// Clear all fields
	public void init() {

		timerEventIdx = null;
		seqNum = null;
	}

	// Accessor methods

	public AmpInteger getTimerEventIdx() {
		return timerEventIdx;
	}

	public void setTimerEventIdx(AmpInteger initValue) {
		this.timerEventIdx = initValue;
	}

	public void setTimerEventIdx(long initVal) {
		this.timerEventIdx = new AmpInteger(initVal);
	}

	public AmpInteger getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(AmpInteger initValue) {
		this.seqNum = initValue;
	}

	public void setSeqNum(long initVal) {
		this.seqNum = new AmpInteger(initVal);
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int totLen) throws Asn1Exception, java.io.IOException {
		// When explicit, matchTag consumes the SEQUENCE tag and returns the content length that
		// the decode context uses to find the sequence end.
		int llen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : totLen;
		// Clears both fields so a reused instance keeps nothing from an earlier decode.
		init();

		// Set up context-specific decoding
		Asn1BerDecodeContext gb = new Asn1BerDecodeContext(buffer, llen);
		IntHolder ret = new IntHolder();

		// Decode timerEventIdx
		if (!gb.matchElemTag((short) 0, (short) 0, 2, ret, false)) {
			throw new Asn1MissingRequiredException(buffer);
		}
		timerEventIdx = new AmpInteger();
		timerEventIdx.decode(buffer, true, ret.value);

		// Decode seqNum
		if (!gb.matchElemTag((short) 0, (short) 0, 2, ret, false)) {
			throw new Asn1MissingRequiredException(buffer);
		}
		seqNum = new AmpInteger();
		seqNum.decode(buffer, true, ret.value);

		// A third integer inside the sequence is refused; with content 5, 9, 11, for example, both
		// fields are set and then Asn1SeqOrderException is thrown.
		if (!(gb.expired()) && (buffer.peekTag().equals((short)0, (short)0, 2))) {
			throw new Asn1SeqOrderException();
		}

		// Indefinite length: consume the end-of-contents marker
		if (explicit) {
			if (llen == -9999) {
				matchTag(buffer, Asn1Tag.EOC);
			}
		}
	}

	public int encode(Asn1BerEncodeBuffer buffer, boolean explicit) throws Asn1Exception {
		int totLen = 0;
		// seqNum is written before timerEventIdx because the buffer fills from the end backward;
		// swapping these two lines would swap the values on the wire.
		totLen += seqNum.encode(buffer, true);
		totLen += timerEventIdx.encode(buffer, true);
		// The header length is the byte count of both elements with their own tags; the returned
		// value adds the header's own bytes.
		if (explicit) totLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);

		return totLen;
	}

	public void print(java.io.PrintStream strm, String varName, int indent) {
		indent(strm, indent);
		strm.println(varName + " {");

		if (timerEventIdx != null)
			timerEventIdx.print(strm, "timerEventIdx", indent + 1);

		if (seqNum != null)
			seqNum.print(strm, "seqNum", indent + 1);

		indent(strm, indent);
		strm.println("}");
	}

}
