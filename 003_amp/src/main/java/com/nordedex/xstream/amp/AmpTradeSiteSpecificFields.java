/*
 * Holds one of four site-specific field sets for a trade as an ASN.1 CHOICE, selected by choiceID
 * 1 to 4. On the wire each alternative sits under a context-specific constructed tag [0] to [3],
 * always one less than its choiceID. That tag stands in for the alternative's own tag, so the
 * inner encode and decode run with explicit false. The typed getters, setters and is-tests all
 * work on the choiceID and element held by the base class.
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

public class AmpTradeSiteSpecificFields extends Asn1Choice {

	/**
	 * Choice ids start at 1; for example _FEX (3) is tagged [2] on the wire.
	 */
	public static final byte _NULL_ = 1;
	public static final byte _ICAP = 2;
	public static final byte _FEX = 3;
	public static final byte _BVC = 4;

	public AmpTradeSiteSpecificFields() {
		super();
	}

	public AmpTradeSiteSpecificFields(byte id, Asn1Type e) {
		setElement(id, e);
	}

	public String getElemName() {
		switch (choiceID) {
		case _NULL_:
			return "null_";
		case _ICAP:
			return "icap";
		case _FEX:
			return "fex";
		case _BVC:
			return "bvc";
		default:
			break;
		}

		return "UNDEFINED";
	}

	/**
	 * Each getter returns the element only while its own alternative is selected. After setFex,
	 * getNull_, getIcap and getBvc all return null.
	 */
	public AmpNull getNull_() {
		if (choiceID == _NULL_) {
			return (AmpNull) element;
		} else {
			return null;
		}
	}

	/**
	 * Each setter replaces whatever alternative was held before.
	 */
	public void setNull_(AmpNull null_) {
		setElement(_NULL_, null_);
	}

	public boolean isNull_() {
		return choiceID == _NULL_;
	}

	public AmpTradeIcapFields getIcap() {
		if (choiceID == _ICAP) {
			return (AmpTradeIcapFields) element;
		} else {
			return null;
		}
	}

	public void setIcap(AmpTradeIcapFields icap) {
		setElement(_ICAP, icap);
	}

	public boolean isIcap() {
		return choiceID == _ICAP;
	}

	public AmpTradeFEXFields getFex() {
		if (choiceID == _FEX) {
			return (AmpTradeFEXFields) element;
		} else {
			return null;
		}
	}

	public void setFex(AmpTradeFEXFields fex) {
		setElement(_FEX, fex);
	}

	public boolean isFex() {
		return choiceID == _FEX;
	}

	public AmpTradeBVCFields getBvc() {
		if (choiceID == _BVC) {
			return (AmpTradeBVCFields) element;
		} else {
			return null;
		}
	}

	public void setBvc(AmpTradeBVCFields bvc) {
		setElement(_BVC, bvc);
	}

	public boolean isBvc() {
		return choiceID == _BVC;
	}

	public void decode(Asn1BerDecodeBuffer buf, boolean explicit, int implicitLen) throws Asn1Exception, IOException {
		int encoding_length = implicitLen;
		Asn1Tag tag;

		tag = new Asn1Tag();

		buf.mark(8);
		// explicit and implicitLen are ignored. The alternative's tag is always read here, and its
		// length replaces implicitLen.
		encoding_length = buf.decodeTagAndLength(tag);

		// context-specific, constructed tags [0]..[3]
		if (tag.equals((short) 128, (short) 32, 0)) {
			setElement(_NULL_, new AmpNull());
			// The inner decode gets the length read from the [0] tag, since the element carries no
			// tag of its own.
			element.decode(buf, false, encoding_length);

			// Check for end-of-contents marker (indefinite length)
			if (encoding_length == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 128, (short) 32, 1)) {
			setElement(_ICAP, new AmpTradeIcapFields());
			element.decode(buf, false, encoding_length);

			// Check for end-of-contents marker (indefinite length)
			if (encoding_length == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 128, (short) 32, 2)) {
			setElement(_FEX, new AmpTradeFEXFields());
			element.decode(buf, false, encoding_length);

			// Check for end-of-contents marker (indefinite length)
			if (encoding_length == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 128, (short) 32, 3)) {
			setElement(_BVC, new AmpTradeBVCFields());
			element.decode(buf, false, encoding_length);

			// Check for end-of-contents marker (indefinite length)
			if (encoding_length == -9999) {
				matchTag(buf, Asn1Tag.EOC);
			}
		} else {
			// Any tag other than context [0]..[3] is rejected, including a universal SEQUENCE, and
			// the tag that was found is passed to the exception.
			throw new Asn1InvalidChoiceOptionException(buf, tag);
		}
	}

	public int encode(Asn1BerEncodeBuffer buf, boolean explicit) throws Asn1Exception {
		int length = 0;
		int _enclen;

		switch (choiceID) {
		case _NULL_:
			// The element is written first and the tag after it, because the tag's length field
			// needs _enclen. The returned length counts both.
			_enclen = ((AmpNull) getElement()).encode(buf, false);
			length += _enclen + buf.encodeTagAndLength((short) 128, (short) 32, 0, _enclen);

			break;

		case _ICAP:
			_enclen = ((AmpTradeIcapFields) getElement()).encode(buf, false);
			length += _enclen + buf.encodeTagAndLength((short) 128, (short) 32, 1, _enclen);

			break;

		case _FEX:
			_enclen = ((AmpTradeFEXFields) getElement()).encode(buf, false);
			length += _enclen + buf.encodeTagAndLength((short) 128, (short) 32, 2, _enclen);

			break;

		case _BVC:
			_enclen = ((AmpTradeBVCFields) getElement()).encode(buf, false);
			length += _enclen + buf.encodeTagAndLength((short) 128, (short) 32, 3, _enclen);

			break;

		default:
			// Reached when no known alternative is selected, so encode never writes an empty
			// choice.
			throw new Asn1InvalidChoiceOptionException();
		}

		return length;
	}

	public void print(PrintStream _ps, String _varname, int _level) {
		indent(_ps, _level);
		_ps.println(_varname + " {");

		if (element != null) {
			// The nested line is labelled with the alternative's name, such as icap.
			element.print(_ps, getElemName(), _level + 1);
		}

		indent(_ps, _level);
		_ps.println("}");
	}

}
