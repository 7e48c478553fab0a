/*
 * Encodes and decodes a BER SEQUENCE of three required elements in a fixed order. tradeId is a
 * constructed SEQUENCE with tag 16 and form bit 32, buySell is ENUMERATED with tag 10, and
 * allocationNo is INTEGER with tag 2. decode reads them in that order and refuses a repeat of any
 * of these tags afterward. encode writes them in reverse source order because the BER buffer fills
 * backward, so the wire order still matches decode. All three fields must be non-null before
 * encode.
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
 * Single trade allocation: trade id, buy/sell side and allocation number.
 */
public class AmpTradeAllocation extends com.solnero.asn1j.runtime.Asn1Type {


	/**
	 * Decoded as a constructed universal SEQUENCE, so AmpTradeId handles its own inner elements.
	 */
	protected AmpTradeId tradeId;

	protected AmpOrderVerb buySell;

	protected AmpAllocationNo allocationNo;

	// Constructors
	public AmpTradeAllocation() {}
	public AmpTradeAllocation(AmpTradeId initValue1, 
			AmpOrderVerb initValue2, 
			AmpAllocationNo initValue3) {
		tradeId = initValue1;
		buySell = initValue2;
		allocationNo = initValue3;
	}
	/**
	 * Wraps the int as AmpOrderVerb and the long as AmpAllocationNo, but stores tradeId as given.
	 */
	public AmpTradeAllocation(AmpTradeId initValue1, 
			int initVal2, 
			long initVal3) {
		tradeId = initValue1;
		buySell = new AmpOrderVerb(initVal2);
		allocationNo = new AmpAllocationNo(initVal3);
	}

	// Clear all fields
	public void init() {

		tradeId = null;
		buySell = null;
		allocationNo = null;
	}

	// Accessor methods

	public AmpTradeId getTradeId() {
		return tradeId;
	}

	public void setTradeId(AmpTradeId initValue) {
		this.tradeId = initValue;
	}

	public AmpOrderVerb getBuySell() {
		return buySell;
	}

	public void setBuySell(AmpOrderVerb initValue) {
		this.buySell = initValue;
	}

	public void setBuySell(int initVal) {
		this.buySell = new AmpOrderVerb(initVal);
	}

	public AmpAllocationNo getAllocationNo() {
		return allocationNo;
	}

	public void setAllocationNo(AmpAllocationNo initValue) {
		this.allocationNo = initValue;
	}

	public void setAllocationNo(long initVal) {
		this.allocationNo = new AmpAllocationNo(initVal);
	}

	public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int totLen) throws Asn1Exception, java.io.IOException {
		// When explicit, matchTag consumes the outer SEQUENCE tag and returns its content length;
		// otherwise totLen is used.
		int llen = explicit ? matchTag(buffer, Asn1Tag.SEQUENCE) : totLen;
		// Resets all three fields so nothing from an earlier decode remains.
		init();

		// Set up context-specific decoding
		Asn1BerDecodeContext gb = new Asn1BerDecodeContext(buffer, llen);
		IntHolder ret = new IntHolder();

		// Decode tradeId
		if (!gb.matchElemTag((short) 0, (short) 32, 16, ret, false)) {
			throw new Asn1MissingRequiredException(buffer);
		}
		tradeId = new AmpTradeId();
		tradeId.decode(buffer, true, ret.value);

		// Decode buySell
		if (!gb.matchElemTag((short) 0, (short) 0, 10, ret, false)) {
			throw new Asn1MissingRequiredException(buffer);
		}
		buySell = new AmpOrderVerb();
		buySell.decode(buffer, true, ret.value);

		// Decode allocationNo
		if (!gb.matchElemTag((short) 0, (short) 0, 2, ret, false)) {
			throw new Asn1MissingRequiredException(buffer);
		}
		allocationNo = new AmpAllocationNo();
		allocationNo.decode(buffer, true, ret.value);

		// Once all three fields are read, any remaining element carrying one of their tags is an
		// ordering error; trailing elements with other tags are not checked.
		if (!(gb.expired())) {
			Asn1Tag tag = buffer.peekTag();

			if ( (tag.equals((short)0, (short)32, 16)) ||
					(tag.equals((short)0, (short)0, 10)) ||
					(tag.equals((short)0, (short)0, 2)) ) {
				throw new Asn1SeqOrderException();
			}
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
		// Written last-first because the buffer grows toward the front: allocationNo, then
		// buySell, then tradeId gives the wire order tradeId, buySell, allocationNo.
		totLen += allocationNo.encode(buffer, true);
		totLen += buySell.encode(buffer, true);
		totLen += tradeId.encode(buffer, true);
		// totLen at this point is the combined length of the three tagged elements, used as the
		// SEQUENCE content length.
		if (explicit) totLen += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, totLen);

		return totLen;
	}

	public void print(java.io.PrintStream strm, String varName, int indent) {
		indent(strm, indent);
		strm.println(varName + " {");

		if (tradeId != null)
			tradeId.print(strm, "tradeId", indent + 1);

		if (buySell != null)
			buySell.print(strm, "buySell", indent + 1);

		if (allocationNo != null)
			allocationNo.print(strm, "allocationNo", indent + 1);

		indent(strm, indent);
		strm.println("}");
	}

}
