/*
 * Defines a BER BIT STRING whose bit positions flag which trade fields changed. Named constants
 * give each position, and the constructors hand the bits to Asn1BitString in several forms.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BitString;
import com.solnero.asn1j.runtime.Asn1ValueParseException;

import java.util.BitSet;

/**
 * Each constant is a bit position rather than a mask, so marking a changed price means setting bit
 * 11; no constant names position 0.
 */
public class AmpTradeUpdatedFields_v2  extends Asn1BitString {
    public static final int buyBrokerRef = 1; 
    public static final int sellBrokerRef = 2; 
    public static final int buyTraderId = 3; 
    public static final int sellTraderId = 4; 
    public static final int buyOperatorId = 5; 
    public static final int sellOperatorId = 6; 
    public static final int buyFirmId = 7; 
    public static final int sellFirmId = 8; 
    public static final int buyTrdAccId = 9; 
    public static final int sellTrdAccId = 10; 
    public static final int price = 11; 
    public static final int quantity = 12; 
    public static final int tradeSourceId = 13; 
    public static final int unused14 = 14; 
    public static final int underlyingPrice = 15; 
    public static final int settleDate = 16; 
    public static final int buyLinkBrokerFirmId = 17; 
    public static final int sellLinkBrokerFirmId = 18; 
    public static final int status = 19; 
    public static final int mktPriceData = 20; 
    public static final int buySTPStatus = 21; 
    public static final int sellSTPStatus = 22; 
    public static final int buySTPVersion = 23; 
    public static final int sellSTPVersion = 24; 
    public static final int unadjustedMaturityDate = 25; 
    public static final int fixedPaymtSchedule = 26; 
    public static final int floatingPaymtSchedule = 27; 
    public static final int paymentHolidays2 = 28; 
    public static final int floatingIndexRef = 29; 
    public static final int law = 30; 
    public static final int fixedBroAmt = 31; 
    public static final int fixedBroCurrency = 32; 
    public static final int fltgBroAmt = 33; 
    public static final int fltgBroCurrency = 34; 
    public static final int breakClauseOptMan = 35; 
    public static final int compoundingPeriod = 36; 
    public static final int breakClauseRefBanksText = 37; 
    public static final int notes = 38; 
    public static final int fixedBroRate = 39; 
    public static final int fltgBroRate = 40; 
    public static final int immRolls = 41; 
    public static final int fixedVia = 42; 
    public static final int floatingVia = 43; 
    public static final int spreadoverrate = 44; 
    public static final int bondExchangeFlag = 45; 
    public static final int bond1Details = 46; 
    public static final int bond2Details = 47; 
    /**
     * The numbering jumps from 47 to 49 here, so no constant refers to bit 48.
     */
    public static final int stub = 49; 
    public static final int fixingDateOffset = 50; 
    public static final int unused51 = 51; 
    public static final int fixedRatePeriodEnd = 52; 
    public static final int paySwiftCode = 53; 
    public static final int recSwiftCode = 54; 
    public static final int finalPaymentOffset = 55; 
    public static final int maturityDate = 56; 
    public static final int fixedRatePayFreq = 57; 
    public static final int breakClauseYrsStart = 58; 
    public static final int breakClauseFreq = 59; 
    public static final int currency = 60; 
    public static final int startDate = 61; 
    public static final int fixedRateBasis = 62; 
    public static final int paymentHolidays = 63; 
    public static final int floatingRateIndex = 64; 
    public static final int floatingRatePaymentFreq = 65; 
    public static final int floatingRateBasis = 66; 
    public static final int floatingPaymentConvention = 67; 
    public static final int fixedPaymentConvention = 68; 
    public static final int fixingHolidays = 69; 
    public static final int endEndRolls = 70; 
    public static final int documentation = 71; 
    public static final int buyBrokerUserName = 72; 
    public static final int sellBrokerUserName = 73; 
    public static final int buyTraderUserName = 74; 
    public static final int sellTraderUserName = 75; 
    public static final int yield = 76; 
    public static final int buyTax = 77; 
    public static final int sellTax = 78; 
    public static final int buyFee = 79; 
    public static final int sellFee = 80; 
    public static final int accruedInterest = 81; 
    public static final int value_ = 82; 
    public static final int settlementValue = 83; 
    public static final int buyCommission = 84; 
    public static final int sellCommission = 85; 
    public static final int buyAcceptAllowed = 86; 
    public static final int sellAcceptAllowed = 87; 
    public static final int externalTradeId = 88; 
    public static final int buyGuiReference = 89; 
    public static final int sellGuiReference = 90; 
    /**
     * maxBitsPlusOne is one past the highest named position, 90, so it equals the count of
     * positions 0 through 90, that is 91 bits.
     */
    public static final int maxBitsPlusOne = 91; 

    /**
     * Twelve bytes give 96 bits, the smallest whole-byte size that holds the 91 positions counted
     * by maxBitsPlusOne: 91 divided by 8 is 11.375, which rounds up to 12.
     */
    public AmpTradeUpdatedFields_v2() {
        super();
        // Assigning value after super() replaces whatever buffer the base constructor left, so
        // bits up to position 95 fit in the array from the start.
        value = new byte[12];
    }

    /**
     * Passes an explicit bit count with the byte array that holds those bits, so the count can
     * stop short of a whole number of bytes, for example 91 bits in 12 bytes.
     */
    public AmpTradeUpdatedFields_v2(int numBits, byte [] bits) {
        super(numBits, bits);
    }

    /**
     * Builds the bits from one boolean per position.
     */
    public AmpTradeUpdatedFields_v2(boolean [] bools) {
        super(bools);
    }

    /**
     * Parses a textual bit string value; a string the base class cannot parse raises
     * Asn1ValueParseException.
     */
    public AmpTradeUpdatedFields_v2(String value)
      throws Asn1ValueParseException {
        super(value);
    }

    /**
     * Takes the bits from a java.util.BitSet; the constants above can serve as its indexes, as in
     * bitSet.set(AmpTradeUpdatedFields_v2.status) for index 19.
     */
    public AmpTradeUpdatedFields_v2(BitSet bitSet) {
        super(bitSet);
    }
}
