/*
 * Named bit positions for an ASN.1 BIT STRING of order methods, with all storage and encoding
 * inherited from Asn1BitString. Each constant is an index into the string, running from market at
 * 0 up to short_ at 34.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.util.BitSet;

public class AmpOrderMethods extends Asn1BitString {

	/**
	 *	Market
	 */
	public static final int market = 0;
	/**
	 *	Limit
	 */
	public static final int limit = 1;
	/**
	 *	OCO
	 */
	public static final int oco = 2;
	/**
	 *	Negdeal
	 */
	public static final int negdeal = 3;
	/**
	 *	Cross
	 */
	public static final int cross = 4;
	/**
	 *	Market Maker
	 */
	public static final int marketmaker = 5;
	/**
	 * No constant names position 6, so the index jumps from 5 to 7.
	 */
	public static final int orbetter = 7;
	/**
	 *	Undisclosed
	 */
	public static final int undisclosed = 8;
	/**
	 *	Buy-in
	 */
	public static final int buyin = 9;
	/**
	 *	Yield
	 */
	public static final int yield = 10;
	/**
	 *	Hidden
	 */
	public static final int hidden = 11;
	public static final int stop = 12;
	/**
	 *	Settle date
	 */
	public static final int settledate = 13;
	/**
	 *	No trading account
	 */
	public static final int notrdacc = 14;
	public static final int fodetails = 15;
	public static final int fillallornone = 16;
	public static final int fillpartmin = 17;
	public static final int fillzeromin = 18;
	/**
	 * The trailing underscore, as in short_, keeps the name clear of a Java keyword.
	 */
	public static final int public_ = 19;
	/**
	 *	CAB order
	 */
	public static final int cab = 20;
	/**
	 *	Comp gen order
	 */
	public static final int compgenorder = 21;
	/**
	 *	Good Till Time
	 */
	public static final int goodtilltime = 22;
	public static final int session = 23;
	public static final int day = 24;
	/**
	 *	Good Till Date
	 */
	public static final int goodtilldate = 25;
	public static final int goodtillcancelled = 26;
	/**
	 *	Order is to be deleted at once
	 */
	public static final int immwithdraw = 27;
	/**
	 *	Order tracking on
	 */
	public static final int tracking = 28;
	/**
	 *	Manual
	 */
	public static final int manual = 29;
	/**
	 *	Automatic
	 */
	public static final int automatic = 30;
	public static final int efpnegdeal = 31;
	/**
	 * Position 33 is likewise unnamed; the next constant is 34.
	 */
	public static final int blknegdeal = 32;
	/**
	 *	Short sell trade
	 */
	public static final int short_ = 34;

	/**
	 * One past the highest named bit, 34, and so the smallest bit count that holds every constant.
	 */
	public static final int maxBitsPlusOne = 35;

	public AmpOrderMethods() {
		// Rounds the bit count up to whole bytes: (35 + 7) & ~7 is 40, and 40 / 8 gives a 5-byte
		// array that Java zero-fills, so all bits start clear.
		value = new byte[((maxBitsPlusOne + 7) & ~7) / 8];
	}

	/**
	 * The remaining constructors pass their input straight to Asn1BitString, so their size comes
	 * from the argument rather than from maxBitsPlusOne.
	 */
	public AmpOrderMethods(int numBits, byte [] value) {
		super(numBits, value);
	}

	public AmpOrderMethods(boolean [] bits) {
		super(bits);
	}

	public AmpOrderMethods(String bitStr) throws Asn1ValueParseException {
		super(bitStr);
	}

	public AmpOrderMethods(BitSet bitSet) {
		super(bitSet);
	}

}
