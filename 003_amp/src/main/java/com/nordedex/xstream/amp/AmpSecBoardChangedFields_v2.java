/*
 * Names bit positions in an ASN.1 BIT STRING that marks which fields of a security board changed.
 * The constructors pass a bit count with bytes, booleans, text or a BitSet to the Asn1BitString
 * base. The constants give the index each field occupies.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.util.BitSet;

public class AmpSecBoardChangedFields_v2 extends Asn1BitString {

	/**
	 * Three bytes give 24 bit positions, 0 to 23, enough for the highest constant, 23, which falls
	 * in the last byte (23 / 8 = 2).
	 */
	public AmpSecBoardChangedFields_v2 () {value = new byte [3];}


	public AmpSecBoardChangedFields_v2 (int numBits, byte bytes[])
	{
		super (numBits, bytes);
	}
	
	public AmpSecBoardChangedFields_v2 (boolean bits[])
	{
		super (bits);
	}


	public AmpSecBoardChangedFields_v2 (String str) 
   		throws Asn1ValueParseException
	{
		super (str);
	}


	public AmpSecBoardChangedFields_v2 (BitSet octet1) 
	{
		super (octet1);
	} 
    

	/**
	 * Numbering starts at 1, so bit 0 has no name here.
	 */
	public static final int bidPrice = 1;

	public static final int bidYield = 2;

	public static final int bidDepth = 3;

	public static final int offerPrice = 4;

	public static final int offerYield = 5;

	public static final int offerDepth = 6;

	public static final int lastPrice = 7;

	public static final int lastYield = 8;

	public static final int underlyingPrice = 9;

	public static final int nbboBidMkt = 10;

	public static final int nbboBidDepth = 11;

	public static final int nbboBidPrice = 12;

	public static final int nbboOfferMkt = 13;

	public static final int nbboOfferDepth = 14;

	public static final int nbboOfferPrice = 15;

	public static final int nLevelImpBidPrice = 16;

	public static final int nLevelImpBidChainLength = 17;

	public static final int nLevelImpBidTrdAccId = 18;

	public static final int nLevelImpOfferPrice = 19;

	public static final int nLevelImpOfferChainLength = 20;

	public static final int nLevelImpOfferTrdAccId = 21;

	public static final int minTradeSize = 22;

	public static final int couponRate = 23;
} //end of class
