/*
 * Holds exactly one of three alternatives, a transaction count, an end time or a time period, and
 * converts it to and from BER. The alternative is kept in choiceID and its value in element.
 * Setters set both, and getters return null unless their own alternative is current. Each
 * alternative travels under its own context-specific tag, so on decode the tag alone selects the
 * alternative.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

public class AmpTransLogStepThrough extends Asn1Choice {
	/**
	 * These choice identifiers are stored in choiceID. They differ from the wire tag numbers [0],
	 * [1] and [2] that decode and encode use for the same alternatives.
	 */
	public static final byte _NUMTRANSACTIONS = 1;
	public static final byte _UNTILTIME = 2;
	public static final byte _FORTIMEPERIOD = 3;

	public AmpTransLogStepThrough() {
	}

	public AmpTransLogStepThrough(byte choice, Asn1Type asn1type) {
		this.setElement(choice, asn1type);
	}

	public String getElemName() {
		switch (this.choiceID) {
		case _NUMTRANSACTIONS:
			return "numTransactions";
		case _UNTILTIME:
			return "untilTime";
		case _FORTIMEPERIOD:
			return "forTimePeriod";
		}
		return "UNDEFINED";
	}

	public AmpInteger getNumTransactions() {
		if (this.choiceID == _NUMTRANSACTIONS) {
			return (AmpInteger) this.element;
		} else {
			return null;
		}
	}

	public void setNumTransactions(AmpInteger ampinteger) {
		this.setElement(_NUMTRANSACTIONS, ampinteger);
	}

	public boolean isNumTransactions() {
		return this.choiceID == _NUMTRANSACTIONS;
	}

	public AmpDateTime getUntilTime() {
		if (this.choiceID == _UNTILTIME) {
			return (AmpDateTime) this.element;
		} else {
			return null;
		}
	}

	public void setUntilTime(AmpDateTime ampdatetime) {
		this.setElement(_UNTILTIME, ampdatetime);
	}

	public boolean isUntilTime() {
		return this.choiceID == _UNTILTIME;
	}

	/**
	 * Returns the same AmpInteger type as getNumTransactions, so only choiceID tells the two
	 * alternatives apart.
	 */
	public AmpInteger getForTimePeriod() {
		if (this.choiceID == _FORTIMEPERIOD) {
			return (AmpInteger) this.element;
		} else {
			return null;
		}
	}

	public void setForTimePeriod(AmpInteger ampinteger) {
		this.setElement(_FORTIMEPERIOD, ampinteger);
	}

	public boolean isForTimePeriod() {
		return this.choiceID == _FORTIMEPERIOD;
	}

	/**
	 * Ignores the explicit and length arguments it receives and reads one tag and length itself.
	 * The tags are implicit, so the chosen element decodes only its contents, with explicit set to
	 * false. Class 128 is context-specific and 32 marks a constructed value: [0] and [2] are
	 * primitive integers and [1] is a constructed time. Any other tag throws
	 * Asn1InvalidChoiceOptionException.
	 */
	public void decode(Asn1BerDecodeBuffer bytearraybuffer, boolean explicit, int length) throws Asn1Exception, IOException {
		Asn1Tag asn1tag = new Asn1Tag();
		bytearraybuffer.mark(8);
		length = bytearraybuffer.decodeTagAndLength(asn1tag);
		if (asn1tag.equals((short) 128, (short) 0, 0)) {
			this.setElement(_NUMTRANSACTIONS, new AmpInteger());
			this.element.decode(bytearraybuffer, false, length);
		} else if (asn1tag.equals((short) 128, (short) 32, 1)) {
			this.setElement(_UNTILTIME, new AmpDateTime());
			this.element.decode(bytearraybuffer, false, length);
			// Only the constructed alternative can carry an indefinite length (-9999), so only
			// this branch consumes a closing end-of-contents marker.
			if (length == -9999)
				matchTag(bytearraybuffer, Asn1Tag.EOC);
		} else if (asn1tag.equals((short) 128, (short) 0, 2)) {
			this.setElement(_FORTIMEPERIOD, new AmpInteger());
			this.element.decode(bytearraybuffer, false, length);
		} else {
			throw new Asn1InvalidChoiceOptionException(bytearraybuffer, asn1tag);
		}
	}

	/**
	 * Encodes the element's contents first, then writes its tag and length in front of them, and
	 * returns both lengths added together. A choiceID outside 1 to 3 has no tag to write and
	 * throws.
	 */
	public int encode(Asn1BerEncodeBuffer asn1berencodebuffer, boolean explicit) throws Asn1Exception {
		int l = 0;
		switch (this.choiceID) {
		case _NUMTRANSACTIONS:
			int l1 = ((AmpInteger) this.getElement()).encode(asn1berencodebuffer, false);
			l += l1 + asn1berencodebuffer.encodeTagAndLength((short) 128, (short) 0, 0, l1);
			break;
		case _UNTILTIME:
			int l2 = ((AmpDateTime) this.getElement()).encode(asn1berencodebuffer, false);
			l += l2 + asn1berencodebuffer.encodeTagAndLength((short) 128, (short) 32, 1, l2);
			break;
		case _FORTIMEPERIOD:
			int l3 = ((AmpInteger) this.getElement()).encode(asn1berencodebuffer, false);
			l += l3 + asn1berencodebuffer.encodeTagAndLength((short) 128, (short) 0, 2, l3);
			break;
		default:
			throw new Asn1InvalidChoiceOptionException();
		}
		return l;
	}

	public void print(PrintStream ps, String s, int i) {
		indent(ps, i);
		ps.println(s + " {");
		if (this.element != null)
			this.element.print(ps, this.getElemName(), i + 1);
		indent(ps, i);
		ps.println("}");
	}
}
