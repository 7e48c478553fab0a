/*
 * Holds one BER SEQUENCE of ten members: a firm/security identifier, an optional settled quantity,
 * and required planned and actual buy and sell quantities and values plus a divisor. decode reads
 * the members in declaration order from a buffer and fills the fields, rejecting a missing
 * required member or one that appears again. encode writes them back from the last member to the
 * first and then adds the sequence header. init clears every field and runs at the start of each
 * decode, and print dumps the members that are set as an indented tree.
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

public class AmpHoldingChangeRep extends Asn1Type {

	/**
	 * Every member except settledQty is required, and encode dereferences each of them, so they
	 * must all be non-null before encoding.
	 */
	protected AmpFirmSecId firmSecId;

	/**
	 * The only optional member: null means absent, and encode and print skip it. On the wire it
	 * carries the context tag [1] instead of a SEQUENCE tag.
	 */
	protected AmpQuantity settledQty;

	protected AmpQuantity totalQty;

	protected AmpQuantity planBuyQty;

	protected AmpQuantity planSellQty;

	protected AmpLargePrice actualBuyVal;

	protected AmpLargePrice actualSellVal;

	protected AmpQuantity actualBuyQty;

	protected AmpQuantity actualSellQty;

	protected AmpFixedReal wapDivisor;

	public AmpHoldingChangeRep() {
	}

	public AmpHoldingChangeRep(AmpFirmSecId firmSecId, AmpQuantity settledQty, AmpQuantity totalQty, AmpQuantity planBuyQty, AmpQuantity planSellQty, AmpLargePrice actualBuyVal, AmpLargePrice actualSellVal, AmpQuantity actualBuyQty, AmpQuantity actualSellQty, AmpFixedReal wapDivisor) {
		this.firmSecId = firmSecId;
		this.settledQty = settledQty;
		this.totalQty = totalQty;
		this.planBuyQty = planBuyQty;
		this.planSellQty = planSellQty;
		this.actualBuyVal = actualBuyVal;
		this.actualSellVal = actualSellVal;
		this.actualBuyQty = actualBuyQty;
		this.actualSellQty = actualSellQty;
		this.wapDivisor = wapDivisor;
	}

	/**
	 * Leaves settledQty null, so encode omits it and hasSettledQty reports false.
	 */
	public AmpHoldingChangeRep(AmpFirmSecId firmSecId, AmpQuantity totalQty, AmpQuantity planBuyQty, AmpQuantity planSellQty, AmpLargePrice actualBuyVal, AmpLargePrice actualSellVal, AmpQuantity actualBuyQty, AmpQuantity actualSellQty, AmpFixedReal wapDivisor) {
		this.firmSecId = firmSecId;
		this.totalQty = totalQty;
		this.planBuyQty = planBuyQty;
		this.planSellQty = planSellQty;
		this.actualBuyVal = actualBuyVal;
		this.actualSellVal = actualSellVal;
		this.actualBuyQty = actualBuyQty;
		this.actualSellQty = actualSellQty;
		this.wapDivisor = wapDivisor;
	}

	/**
	 * decode calls this before any member is read, so an optional member missing from the input
	 * stays null rather than keeping a value from an earlier decode.
	 */
	public void init() {
		firmSecId = null;
		settledQty = null;
		totalQty = null;
		planBuyQty = null;
		planSellQty = null;
		actualBuyVal = null;
		actualSellVal = null;
		actualBuyQty = null;
		actualSellQty = null;
		wapDivisor = null;
	}

	public AmpFirmSecId getFirmSecId() {
		return firmSecId;
	}

	public void setFirmSecId(AmpFirmSecId value) {
		firmSecId = value;
	}

	public AmpQuantity getSettledQty() {
		return settledQty;
	}

	public void setSettledQty(AmpQuantity value) {
		settledQty = value;
	}

	/**
	 * Presence test for the one optional member. It is true once a decode has found the [1]
	 * element or a setter has stored a non-null value.
	 */
	public boolean hasSettledQty() {
		if (settledQty != null) {
			return true;
		}
		else {
			return false;
		}
	}

	public AmpQuantity getTotalQty() {
		return totalQty;
	}

	public void setTotalQty(AmpQuantity value) {
		totalQty = value;
	}

	public AmpQuantity getPlanBuyQty() {
		return planBuyQty;
	}

	public void setPlanBuyQty(AmpQuantity value) {
		planBuyQty = value;
	}

	public AmpQuantity getPlanSellQty() {
		return planSellQty;
	}

	public void setPlanSellQty(AmpQuantity value) {
		planSellQty = value;
	}

	public AmpLargePrice getActualBuyVal() {
		return actualBuyVal;
	}

	public void setActualBuyVal(AmpLargePrice value) {
		actualBuyVal = value;
	}

	public AmpLargePrice getActualSellVal() {
		return actualSellVal;
	}

	public void setActualSellVal(AmpLargePrice value) {
		actualSellVal = value;
	}

	public AmpQuantity getActualBuyQty() {
		return actualBuyQty;
	}

	public void setActualBuyQty(AmpQuantity value) {
		actualBuyQty = value;
	}

	public AmpQuantity getActualSellQty() {
		return actualSellQty;
	}

	public void setActualSellQty(AmpQuantity value) {
		actualSellQty = value;
	}

	public AmpFixedReal getWapDivisor() {
		return wapDivisor;
	}

	public void setWapDivisor(AmpFixedReal value) {
		wapDivisor = value;
	}

	/**
	 * When _tagged is true, the universal SEQUENCE tag is matched here and its length is read.
	 * Otherwise the caller has already consumed an implicit tag and passes the content length in
	 * _length.
	 */
	public void decode(Asn1BerDecodeBuffer _b, boolean _tagged, int _length) throws Asn1Exception, IOException {
		int _seqLen;
		Asn1Tag _tag;
		IntHolder _lenHolder;
		Asn1BerDecodeContext _slen;

		if (_tagged) {
			_seqLen = super.matchTag(_b, Asn1Tag.SEQUENCE);
		}
		else {
			_seqLen = _length;
		}
		init();

		// The context tracks the _seqLen bytes of content, so the element matching below and the
		// expired test at the end work within this sequence.
		_slen = new Asn1BerDecodeContext(_b, _seqLen);
		_lenHolder = new IntHolder();

		// Each required member carries the universal constructed SEQUENCE tag (class 0, form 32,
		// number 16). A non-matching tag throws Asn1MissingRequiredException.
		if (!_slen.matchElemTag((short)0, (short)32, 16, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		firmSecId = new AmpFirmSecId();
		firmSecId.decode(_b, true, _lenHolder.value);

		// settledQty is optional and carries a context-specific constructed tag [1] (class 128,
		// form 32); when it is absent, the next required member is tried. Its content is decoded
		// with _tagged false because the [1] tag takes the place of the SEQUENCE tag.
		if (_slen.matchElemTag((short)128, (short)32, 1, _lenHolder, true)) {
			settledQty = new AmpQuantity();
			settledQty.decode(_b, false, _lenHolder.value);
			// When the element length comes back as -9999, its contents end with an
			// end-of-contents tag. That tag is consumed here before the next member is matched.
			if (_lenHolder.value == -9999) {
				super.matchTag(_b, Asn1Tag.EOC);
			}

		}

		// The eight required members that follow share one tag, so they are told apart only by
		// position, and their order on the wire must match this order.
		if (!_slen.matchElemTag((short)0, (short)32, 16, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		totalQty = new AmpQuantity();
		totalQty.decode(_b, true, _lenHolder.value);

		if (!_slen.matchElemTag((short)0, (short)32, 16, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		planBuyQty = new AmpQuantity();
		planBuyQty.decode(_b, true, _lenHolder.value);

		if (!_slen.matchElemTag((short)0, (short)32, 16, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		planSellQty = new AmpQuantity();
		planSellQty.decode(_b, true, _lenHolder.value);

		if (!_slen.matchElemTag((short)0, (short)32, 16, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		actualBuyVal = new AmpLargePrice();
		actualBuyVal.decode(_b, true, _lenHolder.value);

		if (!_slen.matchElemTag((short)0, (short)32, 16, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		actualSellVal = new AmpLargePrice();
		actualSellVal.decode(_b, true, _lenHolder.value);

		if (!_slen.matchElemTag((short)0, (short)32, 16, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		actualBuyQty = new AmpQuantity();
		actualBuyQty.decode(_b, true, _lenHolder.value);

		if (!_slen.matchElemTag((short)0, (short)32, 16, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		actualSellQty = new AmpQuantity();
		actualSellQty.decode(_b, true, _lenHolder.value);

		if (!_slen.matchElemTag((short)0, (short)32, 16, _lenHolder, false)) {
			throw new Asn1MissingRequiredException(_b);
		}
		wapDivisor = new AmpFixedReal();
		wapDivisor.decode(_b, true, _lenHolder.value);

		// Check if out of sequence element occurs.
		if (!_slen.expired()) {
			// If content is left and its tag is one this sequence already uses, a member came
			// twice or out of order, and decoding is rejected. Any other trailing tag is not
			// rejected here.
			_tag = _b.peekTag();
			if ((_tag.equals((short)0, (short)32, 16))
			||
				(_tag.equals((short)128, (short)32, 1))) {
				throw new Asn1SeqOrderException();
			}
		}

		// Only a tagged decode matched the outer header itself, so only then is the closing
		// end-of-contents tag of a -9999-length sequence consumed here.
		if (_tagged && _seqLen == -9999) {
			super.matchTag(_b, Asn1Tag.EOC);
		}
	}

	/**
	 * Members are written from last to first, each header after its contents and the SEQUENCE
	 * header after everything. The finished bytes therefore read in declaration order, with each
	 * header before what it measures. The result is the total number of bytes written, header
	 * included when _tagged is true.
	 */
	public int encode(Asn1BerEncodeBuffer _b, boolean _tagged) throws Asn1Exception {
		int _codeLength = 0;
		int _seqLen;

		_codeLength += wapDivisor.encode(_b, true);

		_codeLength +=actualSellQty.encode(_b, true);

		_codeLength +=actualBuyQty.encode(_b, true);

		_codeLength +=actualSellVal.encode(_b, true);

		_codeLength +=actualBuyVal.encode(_b, true);

		_codeLength +=planSellQty.encode(_b, true);

		_codeLength +=planBuyQty.encode(_b, true);

		_codeLength +=totalQty.encode(_b, true);

		// settledQty is encoded without its own SEQUENCE tag and then given the [1] header, sized
		// by its content length. For 5 content bytes, BER adds one tag byte and one length byte,
		// so _codeLength grows by 7.
		if (settledQty != null) {
			_seqLen = settledQty.encode(_b, false);
			_codeLength += _seqLen;
			_codeLength += _b.encodeTagAndLength((short)128, (short)32, 1, _seqLen);
		}

		_codeLength += firmSecId.encode(_b, true);

		// Encode the length.
		if (_tagged) {
			_codeLength += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _codeLength);
		}

		return _codeLength;
	}

	/**
	 * Writes _varName and an opening brace at _level, then each non-null member one level deeper
	 * in declaration order, then the closing brace. Null members are skipped.
	 */
	public void print(PrintStream _ps, String _varName, int _level) {
		indent(_ps, _level);
		_ps.println(_varName + " {");

		if (firmSecId != null) {
			firmSecId.print(_ps, "firmSecId", _level + 1);
		}

		if (settledQty != null) {
			settledQty.print(_ps, "settledQty", _level + 1);
		}

		if (totalQty != null) {
			totalQty.print(_ps, "totalQty", _level + 1);
		}

		if (planBuyQty != null) {
			planBuyQty.print(_ps, "planBuyQty", _level + 1);
		}

		if (planSellQty != null) {
			planSellQty.print(_ps, "planSellQty", _level + 1);
		}

		if (actualBuyVal != null) {
			actualBuyVal.print(_ps, "actualBuyVal", _level + 1);
		}

		if (actualSellVal != null) {
			actualSellVal.print(_ps, "actualSellVal", _level + 1);
		}

		if (actualBuyQty != null) {
			actualBuyQty.print(_ps, "actualBuyQty", _level + 1);
		}

		if (actualSellQty != null) {
			actualSellQty.print(_ps, "actualSellQty", _level + 1);
		}

		if (wapDivisor != null) {
			wapDivisor.print(_ps, "wapDivisor", _level + 1);
		}

		indent(_ps, _level);
		_ps.println("}");
	}
}
