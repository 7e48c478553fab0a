/*
 * Holds a SEQUENCE of ten optional components, one buy and one sell value for each of five kinds,
 * and converts it to and from BER. Each component has a context tag from 1 to 10. A null field
 * means the component is absent. decode clears all fields through init and then reads the
 * components in ascending tag order, skipping any that are missing. encode visits them from tag 10
 * down to 1 into the same buffer. print walks the fields in declaration order and skips the null
 * ones.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerDecodeContext;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1ConsVioException;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1SeqOrderException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;
import com.solnero.asn1j.runtime.IntHolder;

/**
 * All ten fields are optional: the has methods, encode and print each treat null as "not present",
 * so setting a field to null removes it from the encoding.
 */
public class AmpNegDealCrossDetails extends Asn1Type {

	/**
	 * Leaves every field null; decode fills them from the input.
	 */
	public AmpNegDealCrossDetails() {
	}

	/**
	 * Stores the given objects as they are, so the caller and this object share them; any argument
	 * may be null to leave that component absent.
	 */
	public AmpNegDealCrossDetails(AmpTrdAccChoice buyTrdAccChoice,
			AmpTrdAccChoice sellTrdAccChoice, AmpBrokerRef buyBrokerRef,
			AmpBrokerRef sellBrokerRef, AmpPositionType buyPositionType,
			AmpTradeRef buyTradeReference, AmpPositionType sellPositionType,
			AmpTradeRef sellTradeReference, AmpShortBrokerRef buyShortBrokerRef,
			AmpShortBrokerRef sellShortBrokerRef) {
		this.buyTrdAccChoice = buyTrdAccChoice;
		this.sellTrdAccChoice = sellTrdAccChoice;
		this.buyBrokerRef = buyBrokerRef;
		this.sellBrokerRef = sellBrokerRef;
		this.buyPositionType = buyPositionType;
		this.buyTradeReference = buyTradeReference;
		this.sellPositionType = sellPositionType;
		this.sellTradeReference = sellTradeReference;
		this.buyShortBrokerRef = buyShortBrokerRef;
		this.sellShortBrokerRef = sellShortBrokerRef;
	}

	/**
	 * Wraps each raw byte array or int in a new wrapper object, so these eight fields are non-null
	 * afterwards and are always encoded; only the two account choices can be left absent by
	 * passing null.
	 */
	public AmpNegDealCrossDetails(AmpTrdAccChoice buyTrdAccChoice,
			AmpTrdAccChoice sellTrdAccChoice,byte[] buyBrokerRef,
			byte[] sellBrokerRef,int buyPositionType, byte[] buyTradeReference,
			int sellPositionType,byte[] sellTradeReference,
			byte[] buyShortBrokerRef, byte[] sellShortBrokerRef) {
		this.buyTrdAccChoice = buyTrdAccChoice;
		this.sellTrdAccChoice = sellTrdAccChoice;
		this.buyBrokerRef = new AmpBrokerRef(buyBrokerRef);
		this.sellBrokerRef = new AmpBrokerRef(sellBrokerRef);
		this.buyPositionType = new AmpPositionType(buyPositionType);
		this.buyTradeReference = new AmpTradeRef(buyTradeReference);
		this.sellPositionType = new AmpPositionType(sellPositionType);
		this.sellTradeReference = new AmpTradeRef(sellTradeReference);
		this.buyShortBrokerRef = new AmpShortBrokerRef(buyShortBrokerRef);
		this.sellShortBrokerRef = new AmpShortBrokerRef(sellShortBrokerRef);
	}

	// Initialize the members of this object to their defaults
	public void init() {
		// decode calls this before reading, so a component missing from the input ends up null
		// rather than keeping a value from an earlier decode into the same object.
		buyTrdAccChoice = null;
		sellTrdAccChoice = null;
		buyBrokerRef = null;
		sellBrokerRef = null;
		buyPositionType = null;
		buyTradeReference = null;
		sellPositionType = null;
		sellTradeReference = null;
		buyShortBrokerRef = null;
		sellShortBrokerRef = null;
	}

	public AmpTrdAccChoice getBuyTrdAccChoice() {
		return buyTrdAccChoice;
	}

	public void setBuyTrdAccChoice(AmpTrdAccChoice buyTrdAccChoice) {
		this.buyTrdAccChoice = buyTrdAccChoice;
	}

	public boolean hasBuyTrdAccChoice() {
		return (buyTrdAccChoice != null);
	}

	public AmpTrdAccChoice getSellTrdAccChoice() {
		return sellTrdAccChoice;
	}

	public void setSellTrdAccChoice(AmpTrdAccChoice sellTrdAccChoice) {
		this.sellTrdAccChoice = sellTrdAccChoice;
	}

	public boolean hasSellTrdAccChoice() {
		return (sellTrdAccChoice != null);
	}

	public AmpBrokerRef getBuyBrokerRef() {
		return buyBrokerRef;
	}

	public void setBuyBrokerRef(AmpBrokerRef buyBrokerRef) {
		this.buyBrokerRef = buyBrokerRef;
	}

	/**
	 * Each byte[] or int overload builds a new wrapper around the raw value instead of storing a
	 * caller-made wrapper.
	 */
	public void setBuyBrokerRef(byte[] buyBrokerRef) {
		this.buyBrokerRef = new AmpBrokerRef(buyBrokerRef);
	}

	public boolean hasBuyBrokerRef() {
		return (buyBrokerRef != null);
	}

	public AmpBrokerRef getSellBrokerRef() {
		return sellBrokerRef;
	}

	public void setSellBrokerRef(AmpBrokerRef sellBrokerRef) {
		this.sellBrokerRef = sellBrokerRef;
	}

	public void setSellBrokerRef(byte[] sellBrokerRef) {
		this.sellBrokerRef = new AmpBrokerRef(sellBrokerRef);
	}

	public boolean hasSellBrokerRef() {
		return (sellBrokerRef != null);
	}

	public AmpPositionType getBuyPositionType() {
		return buyPositionType;
	}

	public void setBuyPositionType(AmpPositionType buyPositionType) {
		this.buyPositionType = buyPositionType;
	}

	public void setBuyPositionType(int buyPositionType) {
		this.buyPositionType = new AmpPositionType(buyPositionType);
	}

	public boolean hasBuyPositionType() {
		return (buyPositionType != null);
	}

	public AmpTradeRef getBuyTradeReference() {
		return buyTradeReference;
	}

	public void setBuyTradeReference(AmpTradeRef buyTradeReference) {
		this.buyTradeReference = buyTradeReference;
	}

	public void setBuyTradeReference(byte[] buyTradeReference) {
		this.buyTradeReference = new AmpTradeRef(buyTradeReference);
	}

	public boolean hasBuyTradeReference() {
		return (buyTradeReference != null);
	}

	public AmpPositionType getSellPositionType() {
		return sellPositionType;
	}

	public void setSellPositionType(AmpPositionType sellPositionType) {
		this.sellPositionType = sellPositionType;
	}

	public void setSellPositionType(int sellPositionType) {
		this.sellPositionType = new AmpPositionType(sellPositionType);
	}

	public boolean hasSellPositionType() {
		return (sellPositionType != null);
	}

	public AmpTradeRef getSellTradeReference() {
		return sellTradeReference;
	}

	public void setSellTradeReference(AmpTradeRef sellTradeReference) {
		this.sellTradeReference = sellTradeReference;
	}

	public void setSellTradeReference(byte[] sellTradeReference) {
		this.sellTradeReference = new AmpTradeRef(sellTradeReference);
	}

	public boolean hasSellTradeReference() {
		return (sellTradeReference != null);
	}

	public AmpShortBrokerRef getBuyShortBrokerRef() {
		return buyShortBrokerRef;
	}

	public void setBuyShortBrokerRef(AmpShortBrokerRef buyShortBrokerRef) {
		this.buyShortBrokerRef = buyShortBrokerRef;
	}

	public void setBuyShortBrokerRef(byte[] buyShortBrokerRef) {
		this.buyShortBrokerRef = new AmpShortBrokerRef(buyShortBrokerRef);
	}

	public boolean hasBuyShortBrokerRef() {
		return (buyShortBrokerRef != null);
	}

	public AmpShortBrokerRef getSellShortBrokerRef() {
		return sellShortBrokerRef;
	}

	public void setSellShortBrokerRef(AmpShortBrokerRef sellShortBrokerRef) {
		this.sellShortBrokerRef = sellShortBrokerRef;
	}

	public void setSellShortBrokerRef(byte[] sellShortBrokerRef) {
		this.sellShortBrokerRef = new AmpShortBrokerRef(sellShortBrokerRef);
	}

	public boolean hasSellShortBrokerRef() {
		return (sellShortBrokerRef != null);
	}

	/**
	 * Decode the content of a AmpNegDealCrossDetails object using the specified
	 * decode buffer
	 */
	public void decode(Asn1BerDecodeBuffer _dcbuf, boolean _explicit, int _len)
			throws Asn1Exception, java.io.IOException {
		// When _explicit is true, matchTag consumes the outer SEQUENCE tag and returns its content
		// length (-9999 if indefinite); otherwise the caller has already read the tag and passes
		// the length in _len.
		int _seqBlkLen;

		if (_explicit)
			_seqBlkLen = matchTag(_dcbuf, Asn1Tag.SEQUENCE);
		else
			_seqBlkLen = _len;

		// Initialize fields of this object
		init();

		// Decode the components in this SEQUENCE...create a new BER decode
		// buffer
		Asn1BerDecodeContext _ctxbuf = new Asn1BerDecodeContext(_dcbuf,
				_seqBlkLen);
		// Reused for every component: each successful matchElemTag puts the length of the element
		// it matched here, and the following decode call uses that length.
		IntHolder _holder = new IntHolder();

		// -9999 marks an indefinite length, which is closed by an EOC tag
		if (_ctxbuf.matchElemTag((short) 0x0080, (short) 0x0020, 1, _holder,
				true)) {
			// Tags 1 and 2 are context class (0x0080) with the constructed bit (0x0020), so the
			// choice sits inside its own tag and may use an indefinite length closed by EOC. When
			// the next tag differs, matchElemTag returns false and the optional field stays null.
			buyTrdAccChoice = new AmpTrdAccChoice();
			buyTrdAccChoice.decode(_dcbuf, false, _holder.value);
			if (_holder.value == -9999)
				matchTag(_dcbuf, Asn1Tag.EOC);
		}

		if (_ctxbuf.matchElemTag((short) 0x0080, (short) 0x0020, 2, _holder,
				true)) {
			sellTrdAccChoice = new AmpTrdAccChoice();
			sellTrdAccChoice.decode(_dcbuf, false, _holder.value);
			if (_holder.value == -9999)
				matchTag(_dcbuf, Asn1Tag.EOC);
		}

		if (_ctxbuf.matchElemTag((short) 0x0080, (short) 0x0000, 3, _holder,
				true)) {
			// The remaining tags are primitive (0x0000). The broker reference is checked only
			// after decoding it: a value of 256 bytes throws Asn1ConsVioException, while 0 to 255
			// bytes is accepted.
			buyBrokerRef = new AmpBrokerRef();
			buyBrokerRef.decode(_dcbuf, false, _holder.value);
			if (buyBrokerRef.getLength() < 0 || buyBrokerRef.getLength() > 255)
				throw new Asn1ConsVioException("buyBrokerRef.getLength()",
						buyBrokerRef.getLength());
		}

		if (_ctxbuf.matchElemTag((short) 0x0080, (short) 0x0000, 4, _holder,
				true)) {
			sellBrokerRef = new AmpBrokerRef();
			sellBrokerRef.decode(_dcbuf, false, _holder.value);
			if (sellBrokerRef.getLength() < 0
					|| sellBrokerRef.getLength() > 255)
				throw new Asn1ConsVioException("sellBrokerRef.getLength()",
						sellBrokerRef.getLength());
		}

		if (_ctxbuf.matchElemTag((short) 0x0080, (short) 0x0000, 5, _holder,
				true)) {
			// No range check is made here on position types, unlike the reference fields.
			buyPositionType = new AmpPositionType();
			buyPositionType.decode(_dcbuf, false, _holder.value);
		}

		if (_ctxbuf.matchElemTag((short) 0x0080, (short) 0x0000, 6, _holder,
				true)) {
			buyTradeReference = new AmpTradeRef();
			buyTradeReference.decode(_dcbuf, false, _holder.value);
			// Trade references are limited to 30 bytes; a 31-byte value fails decoding with
			// Asn1ConsVioException.
			if (buyTradeReference.getLength() < 0
					|| buyTradeReference.getLength() > 30)
				throw new Asn1ConsVioException("buyTradeReference.getLength()",
						buyTradeReference.getLength());
		}

		if (_ctxbuf.matchElemTag((short) 0x0080, (short) 0x0000, 7, _holder,
				true)) {
			sellPositionType = new AmpPositionType();
			sellPositionType.decode(_dcbuf, false, _holder.value);
		}

		if (_ctxbuf.matchElemTag((short) 0x0080, (short) 0x0000, 8, _holder,
				true)) {
			sellTradeReference = new AmpTradeRef();
			sellTradeReference.decode(_dcbuf, false, _holder.value);
			if (sellTradeReference.getLength() < 0
					|| sellTradeReference.getLength() > 30)
				throw new Asn1ConsVioException(
						"sellTradeReference.getLength()",
						sellTradeReference.getLength());
		}

		if (_ctxbuf.matchElemTag((short) 0x0080, (short) 0x0000, 9, _holder,
				true)) {
			buyShortBrokerRef = new AmpShortBrokerRef();
			buyShortBrokerRef.decode(_dcbuf, false, _holder.value);
			// Short broker references are limited to 32 bytes.
			if (buyShortBrokerRef.getLength() < 0
					|| buyShortBrokerRef.getLength() > 32)
				throw new Asn1ConsVioException(
						"buyShortBrokerRef.getLength()",
						buyShortBrokerRef.getLength());
		}

		if (_ctxbuf.matchElemTag((short) 0x0080, (short) 0x0000, 10, _holder,
				true)) {
			sellShortBrokerRef = new AmpShortBrokerRef();
			sellShortBrokerRef.decode(_dcbuf, false, _holder.value);
			if (sellShortBrokerRef.getLength() < 0
					|| sellShortBrokerRef.getLength() > 32)
				throw new Asn1ConsVioException(
						"sellShortBrokerRef.getLength()",
						sellShortBrokerRef.getLength());
		}

		// Each slot was tried only once, in order, so a known tag left in the block must be out of
		// sequence. For example, with input tag 5 followed by tag 2, slot 2 saw tag 5 and skipped.
		// Tag 5 was then decoded, and tag 2 remains here and triggers Asn1SeqOrderException. Tags
		// outside 1 to 10 do not raise this error.
		if (!_ctxbuf.expired()) {
			Asn1Tag _tag = _dcbuf.peekTag();
			if (_tag.equals((short) 0x0080, (short) 0x0020, 1)
					|| _tag.equals((short) 0x0080, (short) 0x0020, 2)
					|| _tag.equals((short) 0x0080, (short) 0x0000, 3)
					|| _tag.equals((short) 0x0080, (short) 0x0000, 4)
					|| _tag.equals((short) 0x0080, (short) 0x0000, 5)
					|| _tag.equals((short) 0x0080, (short) 0x0000, 6)
					|| _tag.equals((short) 0x0080, (short) 0x0000, 7)
					|| _tag.equals((short) 0x0080, (short) 0x0000, 8)
					|| _tag.equals((short) 0x0080, (short) 0x0000, 9)
					|| _tag.equals((short) 0x0080, (short) 0x0000, 10))
				throw new Asn1SeqOrderException();
		}

		if (_explicit) {
			// An explicit SEQUENCE with an indefinite length must end with its own EOC; an
			// implicit one leaves that to the caller.
			if (_seqBlkLen == -9999) {
				matchTag(_dcbuf, Asn1Tag.EOC);
			}
		}

	} // end decode()

	/**
	 * Encode this AmpNegDealCrossDetails object using the specified encode
	 * buffer
	 */
	public int encode(Asn1BerEncodeBuffer _ecbuf, boolean _explicit)
			throws Asn1Exception {
		// _totallen holds the content length of the component just encoded, which
		// encodeTagAndLength needs. _seqlen adds up content plus tag-and-length bytes for the
		// whole sequence.
		int _totallen = 0;
		int _seqlen = 0;

		_seqlen = 0;
		// Each body is encoded before its tag and length, and the fields go from tag 10 down to 1.
		// The header therefore has to land in front of the body, so the buffer is built back to
		// front and the output reads tags 1 to 10 in the ascending order decode expects.
		if (sellShortBrokerRef != null) {
			_seqlen += (_totallen = sellShortBrokerRef.encode(_ecbuf, false));
			_seqlen += _ecbuf.encodeTagAndLength((short) 0x0080, (short) 0x0000,
					10, _totallen);
		}
		if (buyShortBrokerRef != null) {
			_seqlen += (_totallen = buyShortBrokerRef.encode(_ecbuf, false));
			_seqlen += _ecbuf.encodeTagAndLength((short) 0x0080, (short) 0x0000,
					9, _totallen);
		}
		if (sellTradeReference != null) {
			_seqlen += (_totallen = sellTradeReference.encode(_ecbuf, false));
			_seqlen += _ecbuf.encodeTagAndLength((short) 0x0080, (short) 0x0000,
					8, _totallen);
		}
		if (sellPositionType != null) {
			_seqlen += (_totallen = sellPositionType.encode(_ecbuf, false));
			_seqlen += _ecbuf.encodeTagAndLength((short) 0x0080, (short) 0x0000,
					7, _totallen);
		}
		if (buyTradeReference != null) {
			_seqlen += (_totallen = buyTradeReference.encode(_ecbuf, false));
			_seqlen += _ecbuf.encodeTagAndLength((short) 0x0080, (short) 0x0000,
					6, _totallen);
		}
		if (buyPositionType != null) {
			_seqlen += (_totallen = buyPositionType.encode(_ecbuf, false));
			_seqlen += _ecbuf.encodeTagAndLength((short) 0x0080, (short) 0x0000,
					5, _totallen);
		}
		if (sellBrokerRef != null) {
			_seqlen += (_totallen = sellBrokerRef.encode(_ecbuf, false));
			_seqlen += _ecbuf.encodeTagAndLength((short) 0x0080, (short) 0x0000,
					4, _totallen);
		}
		if (buyBrokerRef != null) {
			_seqlen += (_totallen = buyBrokerRef.encode(_ecbuf, false));
			_seqlen += _ecbuf.encodeTagAndLength((short) 0x0080, (short) 0x0000,
					3, _totallen);
		}
		if (sellTrdAccChoice != null) {
			_seqlen += (_totallen = sellTrdAccChoice.encode(_ecbuf, false));
			// Tags 1 and 2 carry the constructed bit, matching what decode looks for; the other
			// eight are primitive.
			_seqlen += _ecbuf.encodeTagAndLength((short) 0x0080, (short) 0x0020,
					2, _totallen);
		}
		if (buyTrdAccChoice != null) {
			_seqlen += (_totallen = buyTrdAccChoice.encode(_ecbuf, false));
			_seqlen += _ecbuf.encodeTagAndLength((short) 0x0080, (short) 0x0020,
					1, _totallen);
		}
		// Only an explicit encode adds the outer SEQUENCE tag and length, and the returned count
		// includes those bytes. With 20 content bytes, the definite short-form header adds 2
		// bytes, so 22 is returned, against 20 when not explicit.
		if (_explicit) {
			_totallen = _seqlen;
			_totallen += _ecbuf.encodeTagAndLength(Asn1Tag.SEQUENCE, _totallen);
		} else
			_totallen = _seqlen;

		return _totallen;
	} // end encode()

	// Members

	protected AmpTrdAccChoice buyTrdAccChoice;
	/**
	 * Context tag numbers follow declaration order: buyTrdAccChoice 1, this field 2, buyBrokerRef
	 * 3, sellBrokerRef 4, buyPositionType 5, buyTradeReference 6, sellPositionType 7,
	 * sellTradeReference 8, buyShortBrokerRef 9, sellShortBrokerRef 10.
	 */
	protected AmpTrdAccChoice sellTrdAccChoice;
	protected AmpBrokerRef buyBrokerRef;
	protected AmpBrokerRef sellBrokerRef;
	protected AmpPositionType buyPositionType;
	protected AmpTradeRef buyTradeReference;
	protected AmpPositionType sellPositionType;
	protected AmpTradeRef sellTradeReference;
	protected AmpShortBrokerRef buyShortBrokerRef;
	protected AmpShortBrokerRef sellShortBrokerRef;

	/**
	 * Print the value of this AmpNegDealCrossDetails object to the specified
	 * stream
	 */
	public void print(java.io.PrintStream _ps, String _varname, int _level) {
		// The name and opening brace go at _level. Each present field prints itself one level
		// deeper, and absent fields produce no line at all.
		indent(_ps, _level);
		_ps.println(_varname + " {");
		if (buyTrdAccChoice != null) {
			buyTrdAccChoice.print(_ps, "buyTrdAccChoice", _level + 1);
		}
		if (sellTrdAccChoice != null) {
			sellTrdAccChoice.print(_ps, "sellTrdAccChoice", _level + 1);
		}
		if (buyBrokerRef != null) {
			buyBrokerRef.print(_ps, "buyBrokerRef", _level + 1);
		}
		if (sellBrokerRef != null) {
			sellBrokerRef.print(_ps, "sellBrokerRef", _level + 1);
		}
		if (buyPositionType != null) {
			buyPositionType.print(_ps, "buyPositionType", _level + 1);
		}
		if (buyTradeReference != null) {
			buyTradeReference.print(_ps, "buyTradeReference", _level + 1);
		}
		if (sellPositionType != null) {
			sellPositionType.print(_ps, "sellPositionType", _level + 1);
		}
		if (sellTradeReference != null) {
			sellTradeReference.print(_ps, "sellTradeReference", _level + 1);
		}
		if (buyShortBrokerRef != null) {
			buyShortBrokerRef.print(_ps, "buyShortBrokerRef", _level + 1);
		}
		if (sellShortBrokerRef != null) {
			sellShortBrokerRef.print(_ps, "sellShortBrokerRef", _level + 1);
		}
		// The closing brace uses the same indent as the opening line so nested structures line up.
		indent(_ps, _level);
		_ps.println("}");
	} // end print()

} // end AmpNegDealCrossDetails
