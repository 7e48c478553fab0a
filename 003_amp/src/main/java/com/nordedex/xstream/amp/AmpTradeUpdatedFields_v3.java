/*
 * Gives each trade field that can be flagged as changed a symbolic position in an ASN.1 BIT
 * STRING, and wraps that bit string. The integer constants are indexes into the string, running
 * from 1 to 102. maxBitsPlusOne sizes the buffer made by the no-argument constructor. Every other
 * constructor passes its input straight to the Asn1BitString base, which owns the bit storage and
 * its encoding.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.util.BitSet;

/**
*    Bit string marking which trade fields were updated.
**/
public class AmpTradeUpdatedFields_v3 extends Asn1BitString {

  /**
   * Positions start at 1, so no constant here names bit 0. Buy and sell variants of the same field
   * always sit on consecutive positions with the buy side first, as in 1 and 2 here.
   */
  public static final int buyBrokerRef                  = 1;
  public static final int sellBrokerRef                 = 2;
  public static final int buyTraderId                   = 3;
  public static final int sellTraderId                  = 4;
  public static final int buyOperatorId                 = 5;
  public static final int sellOperatorId                = 6;
  public static final int buyFirmId                     = 7;
  public static final int sellFirmId                    = 8;
  public static final int buyTrdAccId                   = 9;
  public static final int sellTrdAccId                  = 10;
  public static final int price                         = 11;
  public static final int quantity                      = 12;
  public static final int tradeSourceId                 = 13;
  /**
   * Positions 14 and 51 carry placeholder names but are real bits inside the buffer. Each value is
   * a literal, so renaming a constant moves nothing. Changing a number changes which bit both ends
   * read for that field.
   */
  public static final int unused14                      = 14;
  public static final int underlyingPrice               = 15;
  public static final int settleDate                    = 16;
  public static final int buyLinkBrokerFirmId           = 17;
  public static final int sellLinkBrokerFirmId          = 18;
  public static final int status                        = 19;
  public static final int mktPriceData                  = 20;
  public static final int buySTPStatus                  = 21;
  public static final int sellSTPStatus                 = 22;
  public static final int buySTPVersion                 = 23;
  public static final int sellSTPVersion                = 24;
  public static final int unadjustedMaturityDate        = 25;
  public static final int fixedPaymtSchedule            = 26;
  public static final int floatingPaymtSchedule         = 27;
  public static final int paymentHolidays2              = 28;
  public static final int floatingIndexRef              = 29;
  public static final int law                           = 30;
  public static final int fixedBroAmt                   = 31;
  public static final int fixedBroCurrency              = 32;
  public static final int fltgBroAmt                    = 33;
  public static final int fltgBroCurrency               = 34;
  public static final int breakClauseOptMan             = 35;
  public static final int compoundingPeriod             = 36;
  public static final int breakClauseRefBanksText       = 37;
  public static final int notes                         = 38;
  public static final int fixedBroRate                  = 39;
  public static final int fltgBroRate                   = 40;
  public static final int immRolls                      = 41;
  public static final int fixedVia                      = 42;
  public static final int floatingVia                   = 43;
  public static final int spreadoverrate                = 44;
  public static final int bondExchangeFlag              = 45;
  public static final int bond1Details                  = 46;
  public static final int bond2Details                  = 47;
  /**
   * No constant uses position 48. The numbering jumps from bond2Details at 47 to stub at 49, so
   * bit 48 lies inside the default buffer but has no name here.
   */
  public static final int stub                          = 49;
  public static final int fixingDateOffset              = 50;
  public static final int unused51                      = 51;
  public static final int fixedRatePeriodEnd            = 52;
  public static final int paySwiftCode                  = 53;
  public static final int recSwiftCode                  = 54;
  public static final int finalPaymentOffset            = 55;
  public static final int maturityDate                  = 56;
  public static final int fixedRatePayFreq              = 57;
  public static final int breakClauseYrsStart           = 58;
  public static final int breakClauseFreq               = 59;
  public static final int currency                      = 60;
  public static final int startDate                     = 61;
  public static final int fixedRateBasis				= 62;
  public static final int paymentHolidays               = 63;
  public static final int floatingRateIndex             = 64;
  public static final int floatingRatePaymentFreq       = 65;
  public static final int floatingRateBasis             = 66;
  public static final int floatingPaymentConvention     = 67;
  public static final int fixedPaymentConvention        = 68;
  public static final int fixingHolidays                = 69;
  public static final int endEndRolls                   = 70;
  public static final int documentation                 = 71;
  /**
   * The buy-first pairing continues here, but the parity differs from the start of the list.
   * buyBrokerUserName is on an even position (72), while buyTax is on an odd one (77).
   */
  public static final int buyBrokerUserName             = 72;
  public static final int sellBrokerUserName            = 73;
  public static final int buyTraderUserName             = 74;
  public static final int sellTraderUserName            = 75;
  public static final int yield                         = 76;
  public static final int buyTax                        = 77;
  public static final int sellTax                       = 78;
  public static final int buyFee                        = 79;
  public static final int sellFee                       = 80;
  public static final int accruedInterest               = 81;
  public static final int value_                      = 82;
  public static final int settlementValue               = 83;
  public static final int buyCommission                 = 84;
  public static final int sellCommission                = 85;
  public static final int buyAcceptAllowed              = 86;
  public static final int sellAcceptAllowed             = 87;
  public static final int externalTradeId               = 88;
  public static final int buyGuiReference               = 89;
  public static final int sellGuiReference              = 90;
  public static final int cashSettlementDate            = 91;
  public static final int cost                          = 92;
  public static final int premiumCurrency               = 93;
  public static final int premiumPayDate                = 94;
  public static final int optionStartDate               = 95;
  public static final int optionExpiryDate              = 96;
  public static final int optionExpiryTime              = 97;
  public static final int strikePrice1                  = 98;
  public static final int strikePrice2                  = 99;

  /**
   * These three are the highest positions assigned; a new field added after them takes the next
   * free number.
   */
  public static final int swapSettled        			= 100;
  public static final int buyShortBrokerRef         	= 101;
  public static final int sellShortBrokerRef        	= 102;

  /**
   * Kept one above the highest position, 102, so positions 0 through 102 all fall within the
   * default buffer. Raise it whenever a higher position is added, or the new bit may not fit in
   * the array built below.
   */
  public static final int maxBitsPlusOne = 103;

    /**
     * Default constructor.
     * Allocates enough bytes to hold every field bit.
     */
    public AmpTradeUpdatedFields_v3()
    {
        // Rounds the bit count up to whole bytes: (103 + 7) / 8 = 13 bytes, which is 104 bits.
        // That covers positions 0 to 102 with one spare bit. Java zero-fills the array, so every
        // field starts out with its bit clear.
        value  = new byte[(maxBitsPlusOne + 7) / 8 ];
    }

    /**
     * Create a bit string out of the specified array of bytes.
     * @param nbits     The number of significant bits in the bit string.
     * @param data      The supplied array of bytes.
     */
    public AmpTradeUpdatedFields_v3(int nbits, byte[] data)
    {
        // The bit count comes from the caller and can differ from maxBitsPlusOne. A position at or
        // above nbits lies outside the significant bits of this value.
        super(nbits, data);
    }

    /**
     * Initialize the ASN.1 bit string from a boolean array.
     *
     * @param
     * bitArray  The bit string as a Java boolean array. The first
     *      element of the array corresponds to the leftmost
     *      bit in the bit string.
     */
    public AmpTradeUpdatedFields_v3(boolean[] bitArray)
    {
        // The base class documents that the first element is the leftmost bit. An array of fewer
        // than 103 elements therefore cannot reach the highest positions defined above.
        super(bitArray);
    }

    /**
     * Initialize a bit string from the printable representation
     * of a bit string value.
     *
     * @param
     * val     The bit string value in printable form.
     *
     * @exception
     * Asn1ValueParseException   Thrown if the supplied string is not in the proper format.
     */
    public AmpTradeUpdatedFields_v3(String val) throws Asn1ValueParseException
    {
        // Parsing is done entirely by the base class. A string that is not in the printable
        // bit-string form fails with Asn1ValueParseException.
        super(val);
    }

    /**
     * Initialize a bit-string from a BitSet.
     *
     * @param
     * bset The bit string as a Java BitSet. The first
     *      element of the array corresponds to the leftmost
     *      bit in the bit string.
     */
    public AmpTradeUpdatedFields_v3(BitSet bset)
    {
        // The BitSet is handed to the base unchanged. Per the documented leftmost-first ordering,
        // its lowest indexes map to the first bits of the string.
        super(bset);
    }
}
