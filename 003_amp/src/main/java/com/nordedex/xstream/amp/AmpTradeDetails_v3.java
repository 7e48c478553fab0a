/*
 * Holds one record of 57 optional trade-detail components and converts it to and from BER, the
 * ASN.1 Basic Encoding Rules, as a SEQUENCE whose elements carry context-specific tags 1 to 60,
 * with 22, 26 and 29 unused. A null field means the component is absent: encode skips it, print
 * skips it, and the has methods report false. decode first clears every field through init(), then
 * tries each tag once in ascending order, so input must list its elements in that order or an
 * Asn1SeqOrderException follows. encode walks the same fields from tag 60 down to tag 1 because
 * its buffer grows toward the front, which puts them in ascending order on the wire. This class
 * checks string-like components against length limits only in decode.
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

import java.io.IOException;
import java.io.PrintStream;

/**
 * ASN.1 SEQUENCE type with 57 optional components, each stored as its own runtime wrapper object;
 * the class keeps no state beyond those fields.
 */
public class AmpTradeDetails_v3 extends Asn1Type {

  /**
   * Tag 1, primitive form, decoded as AmpInteger with no range check; null means the element is
   * omitted.
   */
  protected AmpInteger buySTPVersion;

  /**
   * Tag 2, primitive AmpInteger, the counterpart of buySTPVersion; decode applies no range check
   * to it either.
   */
  protected AmpInteger sellSTPVersion;

  /**
   * Tag 3, primitive AmpDate; decode checks no range, and the long overloads pass the value
   * straight to AmpDate.
   */
  protected AmpDate unadjustedMaturityDate;

  /**
   * Tag 4, primitive; decode rejects a decoded length below 0 or above 255.
   */
  protected AmpTradeDetailsLongStr fixedPaymtSchedule;

  /**
   * Tag 5, primitive, with the same 0 to 255 length limit in decode as fixedPaymtSchedule.
   */
  protected AmpTradeDetailsLongStr floatingPaymtSchedule;

  /**
   * Tag 6, primitive AmpCodeStr; decode accepts lengths from 0 to 30.
   */
  protected AmpCodeStr paymentHolidays;

  /**
   * Tag 7, primitive AmpTradeDetailsShortStr, limited to lengths 0 to 20 on decode.
   */
  protected AmpTradeDetailsShortStr floatingIndexRef;

  /**
   * Tag 8, primitive short string with the 0 to 20 length limit.
   */
  protected AmpTradeDetailsShortStr law;

  /**
   * Tag 9, constructed form, so decode must handle an indefinite length and its closing EOC; has
   * no raw-value setter.
   */
  protected AmpFixedReal fixedBroAmt;

  /**
   * Tag 10, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr fixedBroCurrency;

  /**
   * Tag 11, constructed form like fixedBroAmt, and likewise settable only as an AmpFixedReal
   * object.
   */
  protected AmpFixedReal fltgBroAmt;

  /**
   * Tag 12, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr fltgBroCurrency;

  /**
   * Tag 13, primitive short string, 0 to 20 on decode.
   */
  protected AmpTradeDetailsShortStr breakClauseOptMan;

  /**
   * Tag 14, primitive long string, 0 to 255 on decode.
   */
  protected AmpTradeDetailsLongStr compoundingPeriod;

  /**
   * Tag 15, primitive long string, 0 to 255 on decode.
   */
  protected AmpTradeDetailsLongStr breakClauseRefBanksText;

  /**
   * Tag 16, primitive long string, 0 to 255 on decode.
   */
  protected AmpTradeDetailsLongStr notes;

  /**
   * Tag 17, constructed AmpPercent; no raw-value setter exists, so callers must build the object.
   */
  protected AmpPercent fixedBroRate;

  /**
   * Tag 18, constructed AmpPercent, handled the same way as fixedBroRate in every method.
   */
  protected AmpPercent fltgBroRate;

  /**
   * Tag 19, primitive AmpBoolean; a stored false is still present and still encoded, only null
   * omits it.
   */
  protected AmpBoolean immRolls;

  /**
   * Tag 20, primitive AmpTradeDetailsViaStr, accepted on decode for lengths 0 to 120.
   */
  protected AmpTradeDetailsViaStr fixedVia;

  /**
   * Tag 21, primitive via string with the same 0 to 120 limit.
   */
  protected AmpTradeDetailsViaStr floatingVia;

  /**
   * Tag 23, primitive AmpBoolean; tag 22 is skipped by every method of this class.
   */
  protected AmpBoolean bondExchangeFlag;

  /**
   * Tag 24, constructed nested record; the whole AmpNegDealSOBondDetails is decoded and encoded
   * through its own methods.
   */
  protected AmpNegDealSOBondDetails bond1Details;

  /**
   * Tag 25, constructed nested record of the same type as bond1Details; tag 26 follows unused.
   */
  protected AmpNegDealSOBondDetails bond2Details;

  /**
   * Tag 27, primitive short string, 0 to 20 on decode.
   */
  protected AmpTradeDetailsShortStr stub;

  /**
   * Tag 28, primitive AmpInteger with no range check; tag 29 is unused.
   */
  protected AmpInteger fixingDateOffset;

  /**
   * Tag 30, primitive AmpDate, not range-checked.
   */
  protected AmpDate fixedRatePeriodEnd;

  /**
   * Tag 31, primitive short string, 0 to 20; from here on every tag number needs a two-octet BER
   * tag.
   */
  protected AmpTradeDetailsShortStr paySwiftCode;

  /**
   * Tag 32, primitive short string, 0 to 20 on decode.
   */
  protected AmpTradeDetailsShortStr recSwiftCode;

  /**
   * Tag 33, primitive AmpInteger, not range-checked.
   */
  protected AmpInteger finalPaymentOffset;

  /**
   * Tag 34, primitive AmpDate, separate from unadjustedMaturityDate at tag 3.
   */
  protected AmpDate maturityDate;

  /**
   * Tag 35, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr fixedRatePayFreq;

  /**
   * Tag 36, primitive short string, 0 to 20 on decode.
   */
  protected AmpTradeDetailsShortStr breakClauseYrsStart;

  /**
   * Tag 37, primitive short string, 0 to 20 on decode.
   */
  protected AmpTradeDetailsShortStr breakClauseFreq;

  /**
   * Tag 38, primitive AmpCurrencyId, the tightest limit in the record: decode accepts lengths 0 to
   * 3.
   */
  protected AmpCurrencyId currency;

  /**
   * Tag 39, primitive AmpDate, not range-checked.
   */
  protected AmpDate startDate;

  /**
   * Tag 40, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr fixedRateBasis;

  /**
   * Tag 41, primitive code string, 0 to 30, independent of paymentHolidays at tag 6.
   */
  protected AmpCodeStr paymentHolidays2;

  /**
   * Tag 42, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr floatingRateIndex;

  /**
   * Tag 43, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr floatingRatePaymentFreq;

  /**
   * Tag 44, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr floatingRateBasis;

  /**
   * Tag 45, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr floatingPaymentConvention;

  /**
   * Tag 46, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr fixedPaymentConvention;

  /**
   * Tag 47, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr fixingHolidays;

  /**
   * Tag 48, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr endEndRolls;

  /**
   * Tag 49, primitive code string, 0 to 30 on decode.
   */
  protected AmpCodeStr documentation;

  /**
   * Tag 50, primitive AmpUserName; decode accepts lengths 0 to 80.
   */
  protected AmpUserName buyBrokerUserName;

  /**
   * Tag 51, primitive AmpUserName, 0 to 80 on decode.
   */
  protected AmpUserName sellBrokerUserName;

  /**
   * Tag 52, primitive AmpUserName, 0 to 80 on decode.
   */
  protected AmpUserName buyTraderUserName;

  /**
   * Tag 53, primitive AmpUserName, 0 to 80 on decode.
   */
  protected AmpUserName sellTraderUserName;

  /**
   * Tag 54, primitive AmpBoolean; present-but-false differs from absent, which hasBuyAcceptAllowed
   * tells apart.
   */
  protected AmpBoolean buyAcceptAllowed;

  /**
   * Tag 55, primitive AmpBoolean, paired with buyAcceptAllowed.
   */
  protected AmpBoolean sellAcceptAllowed;

  /**
   * Tag 56, primitive AmpExternalTradeId, limited to lengths 0 to 6 on decode.
   */
  protected AmpExternalTradeId externalTradeId;

  /**
   * Tag 57, constructed AmpPrice, object-only like the other constructed components.
   */
  protected AmpPrice forwardPrice;

  /**
   * Tag 58, constructed AmpLargePrice, object-only and EOC-aware on decode.
   */
  protected AmpLargePrice forwardValue;

  /**
   * Tag 59, primitive short string, 0 to 20 on decode.
   */
  protected AmpTradeDetailsShortStr buyGuiReference;

  /**
   * Tag 60, the highest tag, so encode writes it first and decode tries it last; primitive short
   * string, 0 to 20.
   */
  protected AmpTradeDetailsShortStr sellGuiReference;

  /**
   * Leaves all 57 fields null, so encode on a fresh object writes no components, or with _explicit
   * true just a two-byte empty SEQUENCE; setters or decode fill it in later.
   */
  public AmpTradeDetails_v3() {
  }

  /**
   * Stores each argument reference as given, with no copying and no checks; pass null for any
   * component that should be absent. Lengths are not checked here, so an over-long string can be
   * encoded yet rejected by decode's length checks when read back.
   */
  public AmpTradeDetails_v3(
    AmpInteger buySTPVersion,
    AmpInteger sellSTPVersion,
    AmpDate unadjustedMaturityDate,
    AmpTradeDetailsLongStr fixedPaymtSchedule,
    AmpTradeDetailsLongStr floatingPaymtSchedule,
    AmpCodeStr paymentHolidays,
    AmpTradeDetailsShortStr floatingIndexRef,
    AmpTradeDetailsShortStr law,
    AmpFixedReal fixedBroAmt,
    AmpCodeStr fixedBroCurrency,
    AmpFixedReal fltgBroAmt,
    AmpCodeStr fltgBroCurrency,
    AmpTradeDetailsShortStr breakClauseOptMan,
    AmpTradeDetailsLongStr compoundingPeriod,
    AmpTradeDetailsLongStr breakClauseRefBanksText,
    AmpTradeDetailsLongStr notes,
    AmpPercent fixedBroRate,
    AmpPercent fltgBroRate,
    AmpBoolean immRolls,
    AmpTradeDetailsViaStr fixedVia,
    AmpTradeDetailsViaStr floatingVia,
    AmpBoolean bondExchangeFlag,
    AmpNegDealSOBondDetails bond1Details,
    AmpNegDealSOBondDetails bond2Details,
    AmpTradeDetailsShortStr stub,
    AmpInteger fixingDateOffset,
    AmpDate fixedRatePeriodEnd,
    AmpTradeDetailsShortStr paySwiftCode,
    AmpTradeDetailsShortStr recSwiftCode,
    AmpInteger finalPaymentOffset,
    AmpDate maturityDate,
    AmpCodeStr fixedRatePayFreq,
    AmpTradeDetailsShortStr breakClauseYrsStart,
    AmpTradeDetailsShortStr breakClauseFreq,
    AmpCurrencyId currency,
    AmpDate startDate,
    AmpCodeStr fixedRateBasis,
    AmpCodeStr paymentHolidays2,
    AmpCodeStr floatingRateIndex,
    AmpCodeStr floatingRatePaymentFreq,
    AmpCodeStr floatingRateBasis,
    AmpCodeStr floatingPaymentConvention,
    AmpCodeStr fixedPaymentConvention,
    AmpCodeStr fixingHolidays,
    AmpCodeStr endEndRolls,
    AmpCodeStr documentation,
    AmpUserName buyBrokerUserName,
    AmpUserName sellBrokerUserName,
    AmpUserName buyTraderUserName,
    AmpUserName sellTraderUserName,
    AmpBoolean buyAcceptAllowed,
    AmpBoolean sellAcceptAllowed,
    AmpExternalTradeId externalTradeId,
    AmpPrice forwardPrice,
    AmpLargePrice forwardValue,
    AmpTradeDetailsShortStr buyGuiReference,
    AmpTradeDetailsShortStr sellGuiReference
    ) {
    this.buySTPVersion = buySTPVersion;
    this.sellSTPVersion = sellSTPVersion;
    this.unadjustedMaturityDate = unadjustedMaturityDate;
    this.fixedPaymtSchedule = fixedPaymtSchedule;
    this.floatingPaymtSchedule = floatingPaymtSchedule;
    this.paymentHolidays = paymentHolidays;
    this.floatingIndexRef = floatingIndexRef;
    this.law = law;
    this.fixedBroAmt = fixedBroAmt;
    this.fixedBroCurrency = fixedBroCurrency;
    this.fltgBroAmt = fltgBroAmt;
    this.fltgBroCurrency = fltgBroCurrency;
    this.breakClauseOptMan = breakClauseOptMan;
    this.compoundingPeriod = compoundingPeriod;
    this.breakClauseRefBanksText = breakClauseRefBanksText;
    this.notes = notes;
    this.fixedBroRate = fixedBroRate;
    this.fltgBroRate = fltgBroRate;
    this.immRolls = immRolls;
    this.fixedVia = fixedVia;
    this.floatingVia = floatingVia;
    this.bondExchangeFlag = bondExchangeFlag;
    this.bond1Details = bond1Details;
    this.bond2Details = bond2Details;
    this.stub = stub;
    this.fixingDateOffset = fixingDateOffset;
    this.fixedRatePeriodEnd = fixedRatePeriodEnd;
    this.paySwiftCode = paySwiftCode;
    this.recSwiftCode = recSwiftCode;
    this.finalPaymentOffset = finalPaymentOffset;
    this.maturityDate = maturityDate;
    this.fixedRatePayFreq = fixedRatePayFreq;
    this.breakClauseYrsStart = breakClauseYrsStart;
    this.breakClauseFreq = breakClauseFreq;
    this.currency = currency;
    this.startDate = startDate;
    this.fixedRateBasis = fixedRateBasis;
    this.paymentHolidays2 = paymentHolidays2;
    this.floatingRateIndex = floatingRateIndex;
    this.floatingRatePaymentFreq = floatingRatePaymentFreq;
    this.floatingRateBasis = floatingRateBasis;
    this.floatingPaymentConvention = floatingPaymentConvention;
    this.fixedPaymentConvention = fixedPaymentConvention;
    this.fixingHolidays = fixingHolidays;
    this.endEndRolls = endEndRolls;
    this.documentation = documentation;
    this.buyBrokerUserName = buyBrokerUserName;
    this.sellBrokerUserName = sellBrokerUserName;
    this.buyTraderUserName = buyTraderUserName;
    this.sellTraderUserName = sellTraderUserName;
    this.buyAcceptAllowed = buyAcceptAllowed;
    this.sellAcceptAllowed = sellAcceptAllowed;
    this.externalTradeId = externalTradeId;
    this.forwardPrice = forwardPrice;
    this.forwardValue = forwardValue;
    this.buyGuiReference = buyGuiReference;
    this.sellGuiReference = sellGuiReference;
  }

  /**
   * Builds 49 of the components from plain values, each long, boolean or byte[] wrapped in a new
   * runtime object; since a new wrapper is never null, those 49 fields always count as present and
   * are always encoded. Only the eight object parameters (both broker amounts, both broker rates,
   * both bond details, forwardPrice and forwardValue) can be passed as null to leave them out.
   */
  public AmpTradeDetails_v3(
    long buySTPVersion,
    long sellSTPVersion,
    long unadjustedMaturityDate,
    byte[] fixedPaymtSchedule,
    byte[] floatingPaymtSchedule,
    byte[] paymentHolidays,
    byte[] floatingIndexRef,
    byte[] law,
    AmpFixedReal fixedBroAmt,
    byte[] fixedBroCurrency,
    AmpFixedReal fltgBroAmt,
    byte[] fltgBroCurrency,
    byte[] breakClauseOptMan,
    byte[] compoundingPeriod,
    byte[] breakClauseRefBanksText,
    byte[] notes,
    AmpPercent fixedBroRate,
    AmpPercent fltgBroRate,
    boolean immRolls,
    byte[] fixedVia,
    byte[] floatingVia,
    boolean bondExchangeFlag,
    AmpNegDealSOBondDetails bond1Details,
    AmpNegDealSOBondDetails bond2Details,
    byte[] stub,
    long fixingDateOffset,
    long fixedRatePeriodEnd,
    byte[] paySwiftCode,
    byte[] recSwiftCode,
    long finalPaymentOffset,
    long maturityDate,
    byte[] fixedRatePayFreq,
    byte[] breakClauseYrsStart,
    byte[] breakClauseFreq,
    byte[] currency,
    long startDate,
    byte[] fixedRateBasis,
    byte[] paymentHolidays2,
    byte[] floatingRateIndex,
    byte[] floatingRatePaymentFreq,
    byte[] floatingRateBasis,
    byte[] floatingPaymentConvention,
    byte[] fixedPaymentConvention,
    byte[] fixingHolidays,
    byte[] endEndRolls,
    byte[] documentation,
    byte[] buyBrokerUserName,
    byte[] sellBrokerUserName,
    byte[] buyTraderUserName,
    byte[] sellTraderUserName,
    boolean buyAcceptAllowed,
    boolean sellAcceptAllowed,
    byte[] externalTradeId,
    AmpPrice forwardPrice,
    AmpLargePrice forwardValue,
    byte[] buyGuiReference,
    byte[] sellGuiReference
    ) {
    // Longs for the versions, offsets and dates go into AmpInteger or AmpDate unchanged; no range
    // is checked here.
    this.buySTPVersion = new AmpInteger(buySTPVersion);
    this.sellSTPVersion = new AmpInteger(sellSTPVersion);
    this.unadjustedMaturityDate = new AmpDate(unadjustedMaturityDate);
    this.fixedPaymtSchedule = new AmpTradeDetailsLongStr(fixedPaymtSchedule);
    this.floatingPaymtSchedule = new AmpTradeDetailsLongStr(floatingPaymtSchedule);
    this.paymentHolidays = new AmpCodeStr(paymentHolidays);
    this.floatingIndexRef = new AmpTradeDetailsShortStr(floatingIndexRef);
    this.law = new AmpTradeDetailsShortStr(law);
    // The eight wrapper-typed arguments are stored by reference, the only fields this constructor
    // can leave null.
    this.fixedBroAmt = fixedBroAmt;
    this.fixedBroCurrency = new AmpCodeStr(fixedBroCurrency);
    this.fltgBroAmt = fltgBroAmt;
    this.fltgBroCurrency = new AmpCodeStr(fltgBroCurrency);
    this.breakClauseOptMan = new AmpTradeDetailsShortStr(breakClauseOptMan);
    this.compoundingPeriod = new AmpTradeDetailsLongStr(compoundingPeriod);
    this.breakClauseRefBanksText = new AmpTradeDetailsLongStr(breakClauseRefBanksText);
    this.notes = new AmpTradeDetailsLongStr(notes);
    this.fixedBroRate = fixedBroRate;
    this.fltgBroRate = fltgBroRate;
    this.immRolls = new AmpBoolean(immRolls);
    this.fixedVia = new AmpTradeDetailsViaStr(fixedVia);
    this.floatingVia = new AmpTradeDetailsViaStr(floatingVia);
    this.bondExchangeFlag = new AmpBoolean(bondExchangeFlag);
    this.bond1Details = bond1Details;
    this.bond2Details = bond2Details;
    this.stub = new AmpTradeDetailsShortStr(stub);
    this.fixingDateOffset = new AmpInteger(fixingDateOffset);
    this.fixedRatePeriodEnd = new AmpDate(fixedRatePeriodEnd);
    this.paySwiftCode = new AmpTradeDetailsShortStr(paySwiftCode);
    this.recSwiftCode = new AmpTradeDetailsShortStr(recSwiftCode);
    this.finalPaymentOffset = new AmpInteger(finalPaymentOffset);
    this.maturityDate = new AmpDate(maturityDate);
    this.fixedRatePayFreq = new AmpCodeStr(fixedRatePayFreq);
    this.breakClauseYrsStart = new AmpTradeDetailsShortStr(breakClauseYrsStart);
    this.breakClauseFreq = new AmpTradeDetailsShortStr(breakClauseFreq);
    // The byte array becomes the currency component with no check against the limit of 3 that
    // decode enforces.
    this.currency = new AmpCurrencyId(currency);
    this.startDate = new AmpDate(startDate);
    this.fixedRateBasis = new AmpCodeStr(fixedRateBasis);
    this.paymentHolidays2 = new AmpCodeStr(paymentHolidays2);
    this.floatingRateIndex = new AmpCodeStr(floatingRateIndex);
    this.floatingRatePaymentFreq = new AmpCodeStr(floatingRatePaymentFreq);
    this.floatingRateBasis = new AmpCodeStr(floatingRateBasis);
    this.floatingPaymentConvention = new AmpCodeStr(floatingPaymentConvention);
    this.fixedPaymentConvention = new AmpCodeStr(fixedPaymentConvention);
    this.fixingHolidays = new AmpCodeStr(fixingHolidays);
    this.endEndRolls = new AmpCodeStr(endEndRolls);
    this.documentation = new AmpCodeStr(documentation);
    this.buyBrokerUserName = new AmpUserName(buyBrokerUserName);
    this.sellBrokerUserName = new AmpUserName(sellBrokerUserName);
    this.buyTraderUserName = new AmpUserName(buyTraderUserName);
    this.sellTraderUserName = new AmpUserName(sellTraderUserName);
    this.buyAcceptAllowed = new AmpBoolean(buyAcceptAllowed);
    this.sellAcceptAllowed = new AmpBoolean(sellAcceptAllowed);
    this.externalTradeId = new AmpExternalTradeId(externalTradeId);
    this.forwardPrice = forwardPrice;
    this.forwardValue = forwardValue;
    this.buyGuiReference = new AmpTradeDetailsShortStr(buyGuiReference);
    this.sellGuiReference = new AmpTradeDetailsShortStr(sellGuiReference);
  }

  /**
   * Sets every one of the 57 fields to null, returning the object to the default constructor's
   * state; decode calls it first so no component from an earlier value survives when new input
   * omits it.
   */
  public void init () {
    buySTPVersion = null;
    sellSTPVersion = null;
    unadjustedMaturityDate = null;
    fixedPaymtSchedule = null;
    floatingPaymtSchedule = null;
    paymentHolidays = null;
    floatingIndexRef = null;
    law = null;
    fixedBroAmt = null;
    fixedBroCurrency = null;
    fltgBroAmt = null;
    fltgBroCurrency = null;
    breakClauseOptMan = null;
    compoundingPeriod = null;
    breakClauseRefBanksText = null;
    notes = null;
    fixedBroRate = null;
    fltgBroRate = null;
    immRolls = null;
    fixedVia = null;
    floatingVia = null;
    bondExchangeFlag = null;
    bond1Details = null;
    bond2Details = null;
    stub = null;
    fixingDateOffset = null;
    fixedRatePeriodEnd = null;
    paySwiftCode = null;
    recSwiftCode = null;
    finalPaymentOffset = null;
    maturityDate = null;
    fixedRatePayFreq = null;
    breakClauseYrsStart = null;
    breakClauseFreq = null;
    currency = null;
    startDate = null;
    fixedRateBasis = null;
    paymentHolidays2 = null;
    floatingRateIndex = null;
    floatingRatePaymentFreq = null;
    floatingRateBasis = null;
    floatingPaymentConvention = null;
    fixedPaymentConvention = null;
    fixingHolidays = null;
    endEndRolls = null;
    documentation = null;
    buyBrokerUserName = null;
    sellBrokerUserName = null;
    buyTraderUserName = null;
    sellTraderUserName = null;
    buyAcceptAllowed = null;
    sellAcceptAllowed = null;
    externalTradeId = null;
    forwardPrice = null;
    forwardValue = null;
    buyGuiReference = null;
    sellGuiReference = null;
  }

  /**
   * Returns the held reference itself, not a copy, or null when tag 1 is absent.
   */
  public AmpInteger getBuySTPVersion() {
    return buySTPVersion;
  }

  /**
   * Passing null removes the component, so hasBuySTPVersion turns false and encode leaves out tag
   * 1.
   */
  public void setBuySTPVersion(AmpInteger value) {
    this.buySTPVersion = value;
  }

  /**
   * Overload that wraps the long in a fresh AmpInteger, replacing whatever object was held before.
   */
  public void setBuySTPVersion(long value) {
    this.buySTPVersion = new AmpInteger(value);
  }

  /**
   * Same presence test that encode and print apply before touching the field.
   */
  public boolean hasBuySTPVersion() {
    return buySTPVersion != null;
  }

  public AmpInteger getSellSTPVersion() {
    return sellSTPVersion;
  }

  /**
   * Storing null here drops tag 2 from the next encode.
   */
  public void setSellSTPVersion(AmpInteger value) {
    this.sellSTPVersion = value;
  }

  public void setSellSTPVersion(long value) {
    this.sellSTPVersion = new AmpInteger(value);
  }

  public boolean hasSellSTPVersion() {
    return sellSTPVersion != null;
  }

  public AmpDate getUnadjustedMaturityDate() {
    return unadjustedMaturityDate;
  }

  public void setUnadjustedMaturityDate(AmpDate value) {
    this.unadjustedMaturityDate = value;
  }

  /**
   * Wraps the long in a new AmpDate; no date range is checked at this point.
   */
  public void setUnadjustedMaturityDate(long value) {
    this.unadjustedMaturityDate = new AmpDate(value);
  }

  public boolean hasUnadjustedMaturityDate() {
    return unadjustedMaturityDate != null;
  }

  public AmpTradeDetailsLongStr getFixedPaymtSchedule() {
    return fixedPaymtSchedule;
  }

  public void setFixedPaymtSchedule(AmpTradeDetailsLongStr value) {
    this.fixedPaymtSchedule = value;
  }

  /**
   * Wraps the bytes in a new long-string wrapper without applying the 255 limit that decode
   * enforces for tag 4.
   */
  public void setFixedPaymtSchedule(byte[] value) {
    this.fixedPaymtSchedule = new AmpTradeDetailsLongStr(value);
  }

  public boolean hasFixedPaymtSchedule() {
    return fixedPaymtSchedule != null;
  }

  public AmpTradeDetailsLongStr getFloatingPaymtSchedule() {
    return floatingPaymtSchedule;
  }

  public void setFloatingPaymtSchedule(AmpTradeDetailsLongStr value) {
    this.floatingPaymtSchedule = value;
  }

  /**
   * No check against the 255 limit decode applies to tag 5.
   */
  public void setFloatingPaymtSchedule(byte[] value) {
    this.floatingPaymtSchedule = new AmpTradeDetailsLongStr(value);
  }

  public boolean hasFloatingPaymtSchedule() {
    return floatingPaymtSchedule != null;
  }

  public AmpCodeStr getPaymentHolidays() {
    return paymentHolidays;
  }

  public void setPaymentHolidays(AmpCodeStr value) {
    this.paymentHolidays = value;
  }

  /**
   * No check against the limit of 30 that decode applies to tag 6.
   */
  public void setPaymentHolidays(byte[] value) {
    this.paymentHolidays = new AmpCodeStr(value);
  }

  public boolean hasPaymentHolidays() {
    return paymentHolidays != null;
  }

  public AmpTradeDetailsShortStr getFloatingIndexRef() {
    return floatingIndexRef;
  }

  public void setFloatingIndexRef(AmpTradeDetailsShortStr value) {
    this.floatingIndexRef = value;
  }

  /**
   * Wraps the bytes without the limit of 20 that decode applies to tag 7.
   */
  public void setFloatingIndexRef(byte[] value) {
    this.floatingIndexRef = new AmpTradeDetailsShortStr(value);
  }

  public boolean hasFloatingIndexRef() {
    return floatingIndexRef != null;
  }

  public AmpTradeDetailsShortStr getLaw() {
    return law;
  }

  public void setLaw(AmpTradeDetailsShortStr value) {
    this.law = value;
  }

  /**
   * Wraps the bytes without the limit of 20 decode applies to tag 8.
   */
  public void setLaw(byte[] value) {
    this.law = new AmpTradeDetailsShortStr(value);
  }

  public boolean hasLaw() {
    return law != null;
  }

  /**
   * There is no raw-value overload for this component; an AmpFixedReal must be built by the
   * caller, as in the second constructor.
   */
  public AmpFixedReal getFixedBroAmt() {
    return fixedBroAmt;
  }

  public void setFixedBroAmt(AmpFixedReal value) {
    this.fixedBroAmt = value;
  }

  /**
   * False both on a fresh object and after a decode whose input had no tag 9.
   */
  public boolean hasFixedBroAmt() {
    return fixedBroAmt != null;
  }

  public AmpCodeStr getFixedBroCurrency() {
    return fixedBroCurrency;
  }

  public void setFixedBroCurrency(AmpCodeStr value) {
    this.fixedBroCurrency = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 10.
   */
  public void setFixedBroCurrency(byte[] value) {
    this.fixedBroCurrency = new AmpCodeStr(value);
  }

  public boolean hasFixedBroCurrency() {
    return fixedBroCurrency != null;
  }

  /**
   * Object-only component like getFixedBroAmt; the returned reference is the one encode writes.
   */
  public AmpFixedReal getFltgBroAmt() {
    return fltgBroAmt;
  }

  public void setFltgBroAmt(AmpFixedReal value) {
    this.fltgBroAmt = value;
  }

  public boolean hasFltgBroAmt() {
    return fltgBroAmt != null;
  }

  public AmpCodeStr getFltgBroCurrency() {
    return fltgBroCurrency;
  }

  public void setFltgBroCurrency(AmpCodeStr value) {
    this.fltgBroCurrency = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 12.
   */
  public void setFltgBroCurrency(byte[] value) {
    this.fltgBroCurrency = new AmpCodeStr(value);
  }

  public boolean hasFltgBroCurrency() {
    return fltgBroCurrency != null;
  }

  public AmpTradeDetailsShortStr getBreakClauseOptMan() {
    return breakClauseOptMan;
  }

  public void setBreakClauseOptMan(AmpTradeDetailsShortStr value) {
    this.breakClauseOptMan = value;
  }

  /**
   * Wraps the bytes without the limit of 20 decode applies to tag 13.
   */
  public void setBreakClauseOptMan(byte[] value) {
    this.breakClauseOptMan = new AmpTradeDetailsShortStr(value);
  }

  public boolean hasBreakClauseOptMan() {
    return breakClauseOptMan != null;
  }

  public AmpTradeDetailsLongStr getCompoundingPeriod() {
    return compoundingPeriod;
  }

  public void setCompoundingPeriod(AmpTradeDetailsLongStr value) {
    this.compoundingPeriod = value;
  }

  /**
   * Wraps the bytes without the limit of 255 decode applies to tag 14.
   */
  public void setCompoundingPeriod(byte[] value) {
    this.compoundingPeriod = new AmpTradeDetailsLongStr(value);
  }

  public boolean hasCompoundingPeriod() {
    return compoundingPeriod != null;
  }

  public AmpTradeDetailsLongStr getBreakClauseRefBanksText() {
    return breakClauseRefBanksText;
  }

  public void setBreakClauseRefBanksText(AmpTradeDetailsLongStr value) {
    this.breakClauseRefBanksText = value;
  }

  /**
   * Wraps the bytes without the limit of 255 decode applies to tag 15.
   */
  public void setBreakClauseRefBanksText(byte[] value) {
    this.breakClauseRefBanksText = new AmpTradeDetailsLongStr(value);
  }

  public boolean hasBreakClauseRefBanksText() {
    return breakClauseRefBanksText != null;
  }

  public AmpTradeDetailsLongStr getNotes() {
    return notes;
  }

  public void setNotes(AmpTradeDetailsLongStr value) {
    this.notes = value;
  }

  /**
   * Wraps the bytes without the limit of 255 decode applies to tag 16.
   */
  public void setNotes(byte[] value) {
    this.notes = new AmpTradeDetailsLongStr(value);
  }

  public boolean hasNotes() {
    return notes != null;
  }

  /**
   * AmpPercent has no raw-value setter here; set it with a built object or through either
   * constructor.
   */
  public AmpPercent getFixedBroRate() {
    return fixedBroRate;
  }

  public void setFixedBroRate(AmpPercent value) {
    this.fixedBroRate = value;
  }

  public boolean hasFixedBroRate() {
    return fixedBroRate != null;
  }

  /**
   * Same object-only pattern as getFixedBroRate, for tag 18.
   */
  public AmpPercent getFltgBroRate() {
    return fltgBroRate;
  }

  public void setFltgBroRate(AmpPercent value) {
    this.fltgBroRate = value;
  }

  public boolean hasFltgBroRate() {
    return fltgBroRate != null;
  }

  public AmpBoolean getImmRolls() {
    return immRolls;
  }

  public void setImmRolls(AmpBoolean value) {
    this.immRolls = value;
  }

  /**
   * Wraps the boolean in a new AmpBoolean, so even false leaves the component present and encoded;
   * only the object overload with null removes it.
   */
  public void setImmRolls(boolean value) {
    this.immRolls = new AmpBoolean(value);
  }

  public boolean hasImmRolls() {
    return immRolls != null;
  }

  public AmpTradeDetailsViaStr getFixedVia() {
    return fixedVia;
  }

  public void setFixedVia(AmpTradeDetailsViaStr value) {
    this.fixedVia = value;
  }

  /**
   * Wraps the bytes without the limit of 120 decode applies to tag 20.
   */
  public void setFixedVia(byte[] value) {
    this.fixedVia = new AmpTradeDetailsViaStr(value);
  }

  public boolean hasFixedVia() {
    return fixedVia != null;
  }

  public AmpTradeDetailsViaStr getFloatingVia() {
    return floatingVia;
  }

  public void setFloatingVia(AmpTradeDetailsViaStr value) {
    this.floatingVia = value;
  }

  /**
   * Wraps the bytes without the limit of 120 decode applies to tag 21.
   */
  public void setFloatingVia(byte[] value) {
    this.floatingVia = new AmpTradeDetailsViaStr(value);
  }

  public boolean hasFloatingVia() {
    return floatingVia != null;
  }

  public AmpBoolean getBondExchangeFlag() {
    return bondExchangeFlag;
  }

  public void setBondExchangeFlag(AmpBoolean value) {
    this.bondExchangeFlag = value;
  }

  /**
   * As with setImmRolls, a false value still counts as present for tag 23.
   */
  public void setBondExchangeFlag(boolean value) {
    this.bondExchangeFlag = new AmpBoolean(value);
  }

  public boolean hasBondExchangeFlag() {
    return bondExchangeFlag != null;
  }

  /**
   * Returns the nested record under constructed tag 24; it is the same object encode will write.
   */
  public AmpNegDealSOBondDetails getBond1Details() {
    return bond1Details;
  }

  public void setBond1Details(AmpNegDealSOBondDetails value) {
    this.bond1Details = value;
  }

  public boolean hasBond1Details() {
    return bond1Details != null;
  }

  /**
   * Returns the nested record under tag 25, or null when absent.
   */
  public AmpNegDealSOBondDetails getBond2Details() {
    return bond2Details;
  }

  public void setBond2Details(AmpNegDealSOBondDetails value) {
    this.bond2Details = value;
  }

  public boolean hasBond2Details() {
    return bond2Details != null;
  }

  public AmpTradeDetailsShortStr getStub() {
    return stub;
  }

  public void setStub(AmpTradeDetailsShortStr value) {
    this.stub = value;
  }

  /**
   * Wraps the bytes without the limit of 20 decode applies to tag 27.
   */
  public void setStub(byte[] value) {
    this.stub = new AmpTradeDetailsShortStr(value);
  }

  public boolean hasStub() {
    return stub != null;
  }

  public AmpInteger getFixingDateOffset() {
    return fixingDateOffset;
  }

  public void setFixingDateOffset(AmpInteger value) {
    this.fixingDateOffset = value;
  }

  /**
   * Wraps the long in a new AmpInteger for tag 28.
   */
  public void setFixingDateOffset(long value) {
    this.fixingDateOffset = new AmpInteger(value);
  }

  public boolean hasFixingDateOffset() {
    return fixingDateOffset != null;
  }

  public AmpDate getFixedRatePeriodEnd() {
    return fixedRatePeriodEnd;
  }

  public void setFixedRatePeriodEnd(AmpDate value) {
    this.fixedRatePeriodEnd = value;
  }

  /**
   * Wraps the long in a new AmpDate for tag 30.
   */
  public void setFixedRatePeriodEnd(long value) {
    this.fixedRatePeriodEnd = new AmpDate(value);
  }

  public boolean hasFixedRatePeriodEnd() {
    return fixedRatePeriodEnd != null;
  }

  public AmpTradeDetailsShortStr getPaySwiftCode() {
    return paySwiftCode;
  }

  public void setPaySwiftCode(AmpTradeDetailsShortStr value) {
    this.paySwiftCode = value;
  }

  /**
   * Wraps the bytes without the limit of 20 decode applies to tag 31.
   */
  public void setPaySwiftCode(byte[] value) {
    this.paySwiftCode = new AmpTradeDetailsShortStr(value);
  }

  public boolean hasPaySwiftCode() {
    return paySwiftCode != null;
  }

  public AmpTradeDetailsShortStr getRecSwiftCode() {
    return recSwiftCode;
  }

  public void setRecSwiftCode(AmpTradeDetailsShortStr value) {
    this.recSwiftCode = value;
  }

  /**
   * Wraps the bytes without the limit of 20 decode applies to tag 32.
   */
  public void setRecSwiftCode(byte[] value) {
    this.recSwiftCode = new AmpTradeDetailsShortStr(value);
  }

  public boolean hasRecSwiftCode() {
    return recSwiftCode != null;
  }

  public AmpInteger getFinalPaymentOffset() {
    return finalPaymentOffset;
  }

  public void setFinalPaymentOffset(AmpInteger value) {
    this.finalPaymentOffset = value;
  }

  /**
   * Wraps the long in a new AmpInteger for tag 33.
   */
  public void setFinalPaymentOffset(long value) {
    this.finalPaymentOffset = new AmpInteger(value);
  }

  public boolean hasFinalPaymentOffset() {
    return finalPaymentOffset != null;
  }

  public AmpDate getMaturityDate() {
    return maturityDate;
  }

  public void setMaturityDate(AmpDate value) {
    this.maturityDate = value;
  }

  /**
   * Wraps the long in a new AmpDate for tag 34.
   */
  public void setMaturityDate(long value) {
    this.maturityDate = new AmpDate(value);
  }

  public boolean hasMaturityDate() {
    return maturityDate != null;
  }

  public AmpCodeStr getFixedRatePayFreq() {
    return fixedRatePayFreq;
  }

  public void setFixedRatePayFreq(AmpCodeStr value) {
    this.fixedRatePayFreq = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 35.
   */
  public void setFixedRatePayFreq(byte[] value) {
    this.fixedRatePayFreq = new AmpCodeStr(value);
  }

  public boolean hasFixedRatePayFreq() {
    return fixedRatePayFreq != null;
  }

  public AmpTradeDetailsShortStr getBreakClauseYrsStart() {
    return breakClauseYrsStart;
  }

  public void setBreakClauseYrsStart(AmpTradeDetailsShortStr value) {
    this.breakClauseYrsStart = value;
  }

  /**
   * Wraps the bytes without the limit of 20 decode applies to tag 36.
   */
  public void setBreakClauseYrsStart(byte[] value) {
    this.breakClauseYrsStart = new AmpTradeDetailsShortStr(value);
  }

  public boolean hasBreakClauseYrsStart() {
    return breakClauseYrsStart != null;
  }

  public AmpTradeDetailsShortStr getBreakClauseFreq() {
    return breakClauseFreq;
  }

  public void setBreakClauseFreq(AmpTradeDetailsShortStr value) {
    this.breakClauseFreq = value;
  }

  /**
   * Wraps the bytes without the limit of 20 decode applies to tag 37.
   */
  public void setBreakClauseFreq(byte[] value) {
    this.breakClauseFreq = new AmpTradeDetailsShortStr(value);
  }

  public boolean hasBreakClauseFreq() {
    return breakClauseFreq != null;
  }

  public AmpCurrencyId getCurrency() {
    return currency;
  }

  public void setCurrency(AmpCurrencyId value) {
    this.currency = value;
  }

  /**
   * Wraps the bytes in a new AmpCurrencyId; a length above 3 is not stopped here but would make
   * decode throw when the encoded record is read back.
   */
  public void setCurrency(byte[] value) {
    this.currency = new AmpCurrencyId(value);
  }

  public boolean hasCurrency() {
    return currency != null;
  }

  public AmpDate getStartDate() {
    return startDate;
  }

  public void setStartDate(AmpDate value) {
    this.startDate = value;
  }

  /**
   * Wraps the long in a new AmpDate for tag 39.
   */
  public void setStartDate(long value) {
    this.startDate = new AmpDate(value);
  }

  public boolean hasStartDate() {
    return startDate != null;
  }

  public AmpCodeStr getFixedRateBasis() {
    return fixedRateBasis;
  }

  public void setFixedRateBasis(AmpCodeStr value) {
    this.fixedRateBasis = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 40.
   */
  public void setFixedRateBasis(byte[] value) {
    this.fixedRateBasis = new AmpCodeStr(value);
  }

  public boolean hasFixedRateBasis() {
    return fixedRateBasis != null;
  }

  public AmpCodeStr getPaymentHolidays2() {
    return paymentHolidays2;
  }

  public void setPaymentHolidays2(AmpCodeStr value) {
    this.paymentHolidays2 = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 41.
   */
  public void setPaymentHolidays2(byte[] value) {
    this.paymentHolidays2 = new AmpCodeStr(value);
  }

  public boolean hasPaymentHolidays2() {
    return paymentHolidays2 != null;
  }

  public AmpCodeStr getFloatingRateIndex() {
    return floatingRateIndex;
  }

  public void setFloatingRateIndex(AmpCodeStr value) {
    this.floatingRateIndex = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 42.
   */
  public void setFloatingRateIndex(byte[] value) {
    this.floatingRateIndex = new AmpCodeStr(value);
  }

  public boolean hasFloatingRateIndex() {
    return floatingRateIndex != null;
  }

  public AmpCodeStr getFloatingRatePaymentFreq() {
    return floatingRatePaymentFreq;
  }

  public void setFloatingRatePaymentFreq(AmpCodeStr value) {
    this.floatingRatePaymentFreq = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 43.
   */
  public void setFloatingRatePaymentFreq(byte[] value) {
    this.floatingRatePaymentFreq = new AmpCodeStr(value);
  }

  public boolean hasFloatingRatePaymentFreq() {
    return floatingRatePaymentFreq != null;
  }

  public AmpCodeStr getFloatingRateBasis() {
    return floatingRateBasis;
  }

  public void setFloatingRateBasis(AmpCodeStr value) {
    this.floatingRateBasis = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 44.
   */
  public void setFloatingRateBasis(byte[] value) {
    this.floatingRateBasis = new AmpCodeStr(value);
  }

  public boolean hasFloatingRateBasis() {
    return floatingRateBasis != null;
  }

  public AmpCodeStr getFloatingPaymentConvention() {
    return floatingPaymentConvention;
  }

  public void setFloatingPaymentConvention(AmpCodeStr value) {
    this.floatingPaymentConvention = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 45.
   */
  public void setFloatingPaymentConvention(byte[] value) {
    this.floatingPaymentConvention = new AmpCodeStr(value);
  }

  public boolean hasFloatingPaymentConvention() {
    return floatingPaymentConvention != null;
  }

  public AmpCodeStr getFixedPaymentConvention() {
    return fixedPaymentConvention;
  }

  public void setFixedPaymentConvention(AmpCodeStr value) {
    this.fixedPaymentConvention = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 46.
   */
  public void setFixedPaymentConvention(byte[] value) {
    this.fixedPaymentConvention = new AmpCodeStr(value);
  }

  public boolean hasFixedPaymentConvention() {
    return fixedPaymentConvention != null;
  }

  public AmpCodeStr getFixingHolidays() {
    return fixingHolidays;
  }

  public void setFixingHolidays(AmpCodeStr value) {
    this.fixingHolidays = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 47.
   */
  public void setFixingHolidays(byte[] value) {
    this.fixingHolidays = new AmpCodeStr(value);
  }

  public boolean hasFixingHolidays() {
    return fixingHolidays != null;
  }

  public AmpCodeStr getEndEndRolls() {
    return endEndRolls;
  }

  public void setEndEndRolls(AmpCodeStr value) {
    this.endEndRolls = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 48.
   */
  public void setEndEndRolls(byte[] value) {
    this.endEndRolls = new AmpCodeStr(value);
  }

  public boolean hasEndEndRolls() {
    return endEndRolls != null;
  }

  public AmpCodeStr getDocumentation() {
    return documentation;
  }

  public void setDocumentation(AmpCodeStr value) {
    this.documentation = value;
  }

  /**
   * Wraps the bytes without the limit of 30 decode applies to tag 49.
   */
  public void setDocumentation(byte[] value) {
    this.documentation = new AmpCodeStr(value);
  }

  public boolean hasDocumentation() {
    return documentation != null;
  }

  public AmpUserName getBuyBrokerUserName() {
    return buyBrokerUserName;
  }

  public void setBuyBrokerUserName(AmpUserName value) {
    this.buyBrokerUserName = value;
  }

  /**
   * Wraps the bytes without the limit of 80 decode applies to tag 50.
   */
  public void setBuyBrokerUserName(byte[] value) {
    this.buyBrokerUserName = new AmpUserName(value);
  }

  public boolean hasBuyBrokerUserName() {
    return buyBrokerUserName != null;
  }

  public AmpUserName getSellBrokerUserName() {
    return sellBrokerUserName;
  }

  public void setSellBrokerUserName(AmpUserName value) {
    this.sellBrokerUserName = value;
  }

  /**
   * Wraps the bytes without the limit of 80 decode applies to tag 51.
   */
  public void setSellBrokerUserName(byte[] value) {
    this.sellBrokerUserName = new AmpUserName(value);
  }

  public boolean hasSellBrokerUserName() {
    return sellBrokerUserName != null;
  }

  public AmpUserName getBuyTraderUserName() {
    return buyTraderUserName;
  }

  public void setBuyTraderUserName(AmpUserName value) {
    this.buyTraderUserName = value;
  }

  /**
   * Wraps the bytes without the limit of 80 decode applies to tag 52.
   */
  public void setBuyTraderUserName(byte[] value) {
    this.buyTraderUserName = new AmpUserName(value);
  }

  public boolean hasBuyTraderUserName() {
    return buyTraderUserName != null;
  }

  public AmpUserName getSellTraderUserName() {
    return sellTraderUserName;
  }

  public void setSellTraderUserName(AmpUserName value) {
    this.sellTraderUserName = value;
  }

  /**
   * Wraps the bytes without the limit of 80 decode applies to tag 53.
   */
  public void setSellTraderUserName(byte[] value) {
    this.sellTraderUserName = new AmpUserName(value);
  }

  public boolean hasSellTraderUserName() {
    return sellTraderUserName != null;
  }

  public AmpBoolean getBuyAcceptAllowed() {
    return buyAcceptAllowed;
  }

  public void setBuyAcceptAllowed(AmpBoolean value) {
    this.buyAcceptAllowed = value;
  }

  /**
   * Wraps the boolean; false still marks tag 54 as present.
   */
  public void setBuyAcceptAllowed(boolean value) {
    this.buyAcceptAllowed = new AmpBoolean(value);
  }

  public boolean hasBuyAcceptAllowed() {
    return buyAcceptAllowed != null;
  }

  public AmpBoolean getSellAcceptAllowed() {
    return sellAcceptAllowed;
  }

  public void setSellAcceptAllowed(AmpBoolean value) {
    this.sellAcceptAllowed = value;
  }

  /**
   * Wraps the boolean; false still marks tag 55 as present.
   */
  public void setSellAcceptAllowed(boolean value) {
    this.sellAcceptAllowed = new AmpBoolean(value);
  }

  public boolean hasSellAcceptAllowed() {
    return sellAcceptAllowed != null;
  }

  public AmpExternalTradeId getExternalTradeId() {
    return externalTradeId;
  }

  public void setExternalTradeId(AmpExternalTradeId value) {
    this.externalTradeId = value;
  }

  /**
   * Wraps the bytes without the limit of 6 decode applies to tag 56.
   */
  public void setExternalTradeId(byte[] value) {
    this.externalTradeId = new AmpExternalTradeId(value);
  }

  public boolean hasExternalTradeId() {
    return externalTradeId != null;
  }

  /**
   * Object-only component under constructed tag 57; build an AmpPrice to set it.
   */
  public AmpPrice getForwardPrice() {
    return forwardPrice;
  }

  public void setForwardPrice(AmpPrice value) {
    this.forwardPrice = value;
  }

  public boolean hasForwardPrice() {
    return forwardPrice != null;
  }

  /**
   * Object-only component under constructed tag 58.
   */
  public AmpLargePrice getForwardValue() {
    return forwardValue;
  }

  public void setForwardValue(AmpLargePrice value) {
    this.forwardValue = value;
  }

  public boolean hasForwardValue() {
    return forwardValue != null;
  }

  public AmpTradeDetailsShortStr getBuyGuiReference() {
    return buyGuiReference;
  }

  public void setBuyGuiReference(AmpTradeDetailsShortStr value) {
    this.buyGuiReference = value;
  }

  /**
   * Wraps the bytes without the limit of 20 decode applies to tag 59.
   */
  public void setBuyGuiReference(byte[] value) {
    this.buyGuiReference = new AmpTradeDetailsShortStr(value);
  }

  public boolean hasBuyGuiReference() {
    return buyGuiReference != null;
  }

  public AmpTradeDetailsShortStr getSellGuiReference() {
    return sellGuiReference;
  }

  public void setSellGuiReference(AmpTradeDetailsShortStr value) {
    this.sellGuiReference = value;
  }

  /**
   * Wraps the bytes without the limit of 20 decode applies to tag 60.
   */
  public void setSellGuiReference(byte[] value) {
    this.sellGuiReference = new AmpTradeDetailsShortStr(value);
  }

  public boolean hasSellGuiReference() {
    return sellGuiReference != null;
  }

  /**
   * Reads one record from _b. With _explicit true it first consumes the universal SEQUENCE tag and
   * takes the length from it; with false the caller has already read an implicit tag and passes
   * the content length in _l, which is how this class decodes its own components. A thrown
   * Asn1ConsVioException or Asn1SeqOrderException stops decoding midway, leaving the fields read
   * so far set, including the one that failed its length check, and the rest null.
   */
  public void decode(Asn1BerDecodeBuffer _b, boolean _explicit, int _l) throws Asn1Exception, IOException {

    // _e is the content length that bounds the element checks, or -9999 when the outer SEQUENCE
    // used indefinite length, which the last lines answer by consuming the closing EOC.
    int _e = _explicit ? matchTag(_b, Asn1Tag.SEQUENCE) : _l;

    // Clearing must come before matching, because each field is assigned only when its tag is
    // found and would otherwise keep an older value.
    init ();
    // The context is built over _b and _e; each matchElemTag and the final expired() test consult
    // it.
    Asn1BerDecodeContext _c = new Asn1BerDecodeContext (_b, _e);
    // One holder serves every element: each successful match overwrites its value with that
    // element's length, which is read before the next match.
    IntHolder tlvByteCount = new IntHolder();

    // Tags are context-specific (128); constructed (32) elements may use indefinite length (-9999)
    if (_c.matchElemTag((short) 128, (short) 0, 1, tlvByteCount, true)) {
      // Each block has the same shape: when the next element carries this tag, a fresh wrapper is
      // decoded implicitly over the length just matched; otherwise the field stays null and the
      // next tag number is tried. Example: input holding only tags 1 and 38 sets buySTPVersion and
      // currency and leaves the other 55 fields null.
      buySTPVersion = new AmpInteger();
      buySTPVersion.decode(_b, false, tlvByteCount.value);
    }

    // Integers and dates get no check after decoding; only the string-like wrappers are tested
    // against a length range.
    if (_c.matchElemTag((short) 128, (short) 0, 2, tlvByteCount, true)) {
      sellSTPVersion = new AmpInteger();
      sellSTPVersion.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 3, tlvByteCount, true)) {
      unadjustedMaturityDate = new AmpDate();
      unadjustedMaturityDate.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 4, tlvByteCount, true)) {
      fixedPaymtSchedule = new AmpTradeDetailsLongStr();
      fixedPaymtSchedule.decode(_b, false, tlvByteCount.value);
      // The test runs after decode on the decoded value, so a schedule of length 256 is fully
      // read, stored in the field, and then rejected with its name and length 256.
      if (fixedPaymtSchedule.getLength() < 0 || fixedPaymtSchedule.getLength() > 255)
        throw new Asn1ConsVioException ("fixedPaymtSchedule.getLength()",fixedPaymtSchedule.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 5, tlvByteCount, true)) {
      floatingPaymtSchedule = new AmpTradeDetailsLongStr();
      floatingPaymtSchedule.decode(_b, false, tlvByteCount.value);
      // Same 0 to 255 range as tag 4, reported under this field's name.
      if (floatingPaymtSchedule.getLength() < 0 || floatingPaymtSchedule.getLength() > 255)
        throw new Asn1ConsVioException ("floatingPaymtSchedule.getLength()",floatingPaymtSchedule.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 6, tlvByteCount, true)) {
      paymentHolidays = new AmpCodeStr();
      paymentHolidays.decode(_b, false, tlvByteCount.value);
      // Code strings allow up to 30: a decoded length of 30 passes and 31 throws.
      if (paymentHolidays.getLength() < 0 || paymentHolidays.getLength() > 30)
        throw new Asn1ConsVioException ("paymentHolidays.getLength()",paymentHolidays.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 7, tlvByteCount, true)) {
      floatingIndexRef = new AmpTradeDetailsShortStr();
      floatingIndexRef.decode(_b, false, tlvByteCount.value);
      // Short strings allow up to 20: length 20 passes, 21 throws.
      if (floatingIndexRef.getLength() < 0 || floatingIndexRef.getLength() > 20)
        throw new Asn1ConsVioException ("floatingIndexRef.getLength()",floatingIndexRef.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 8, tlvByteCount, true)) {
      law = new AmpTradeDetailsShortStr();
      law.decode(_b, false, tlvByteCount.value);
      // Same 0 to 20 range as floatingIndexRef.
      if (law.getLength() < 0 || law.getLength() > 20)
        throw new Asn1ConsVioException ("law.getLength()",law.getLength());
    }

    // Form 32 is passed here and in the order check below, as for all eight components that have
    // no raw-value setter; only these eight test tlvByteCount for -9999.
    if (_c.matchElemTag((short) 128, (short) 32, 9, tlvByteCount, true)) {
      fixedBroAmt = new AmpFixedReal();
      fixedBroAmt.decode(_b, false, tlvByteCount.value);
      // For an indefinite-length element, this consumes the end-of-contents octets that close it;
      // without this the next tag check would meet those octets instead of the next element.
      // Primitive elements skip this step because BER allows indefinite length only for
      // constructed encodings.
      if (tlvByteCount.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 10, tlvByteCount, true)) {
      fixedBroCurrency = new AmpCodeStr();
      fixedBroCurrency.decode(_b, false, tlvByteCount.value);
      // Code-string range 0 to 30, as for tag 6.
      if (fixedBroCurrency.getLength() < 0 || fixedBroCurrency.getLength() > 30)
        throw new Asn1ConsVioException ("fixedBroCurrency.getLength()",fixedBroCurrency.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 32, 11, tlvByteCount, true)) {
      fltgBroAmt = new AmpFixedReal();
      fltgBroAmt.decode(_b, false, tlvByteCount.value);
      // Same EOC handling as tag 9, for the floating-side amount.
      if (tlvByteCount.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 12, tlvByteCount, true)) {
      fltgBroCurrency = new AmpCodeStr();
      fltgBroCurrency.decode(_b, false, tlvByteCount.value);
      if (fltgBroCurrency.getLength() < 0 || fltgBroCurrency.getLength() > 30)
        throw new Asn1ConsVioException ("fltgBroCurrency.getLength()",fltgBroCurrency.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 13, tlvByteCount, true)) {
      breakClauseOptMan = new AmpTradeDetailsShortStr();
      breakClauseOptMan.decode(_b, false, tlvByteCount.value);
      // Short-string range 0 to 20.
      if (breakClauseOptMan.getLength() < 0 || breakClauseOptMan.getLength() > 20)
        throw new Asn1ConsVioException ("breakClauseOptMan.getLength()",breakClauseOptMan.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 14, tlvByteCount, true)) {
      compoundingPeriod = new AmpTradeDetailsLongStr();
      compoundingPeriod.decode(_b, false, tlvByteCount.value);
      // Long-string range 0 to 255.
      if (compoundingPeriod.getLength() < 0 || compoundingPeriod.getLength() > 255)
        throw new Asn1ConsVioException ("compoundingPeriod.getLength()",compoundingPeriod.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 15, tlvByteCount, true)) {
      breakClauseRefBanksText = new AmpTradeDetailsLongStr();
      breakClauseRefBanksText.decode(_b, false, tlvByteCount.value);
      // Long-string range 0 to 255.
      if (breakClauseRefBanksText.getLength() < 0 || breakClauseRefBanksText.getLength() > 255)
        throw new Asn1ConsVioException ("breakClauseRefBanksText.getLength()",breakClauseRefBanksText.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 16, tlvByteCount, true)) {
      notes = new AmpTradeDetailsLongStr();
      notes.decode(_b, false, tlvByteCount.value);
      // Long-string range 0 to 255.
      if (notes.getLength() < 0 || notes.getLength() > 255)
        throw new Asn1ConsVioException ("notes.getLength()",notes.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 32, 17, tlvByteCount, true)) {
      fixedBroRate = new AmpPercent();
      fixedBroRate.decode(_b, false, tlvByteCount.value);
      // Consumes the EOC of an indefinite-length tag 17 before tag 18 is tried.
      if (tlvByteCount.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    if (_c.matchElemTag((short) 128, (short) 32, 18, tlvByteCount, true)) {
      fltgBroRate = new AmpPercent();
      fltgBroRate.decode(_b, false, tlvByteCount.value);
      // Consumes the EOC of an indefinite-length tag 18 before tag 19 is tried.
      if (tlvByteCount.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 19, tlvByteCount, true)) {
      immRolls = new AmpBoolean();
      // Booleans carry no range test.
      immRolls.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 20, tlvByteCount, true)) {
      fixedVia = new AmpTradeDetailsViaStr();
      fixedVia.decode(_b, false, tlvByteCount.value);
      // Via strings allow up to 120.
      if (fixedVia.getLength() < 0 || fixedVia.getLength() > 120)
        throw new Asn1ConsVioException ("fixedVia.getLength()",fixedVia.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 21, tlvByteCount, true)) {
      floatingVia = new AmpTradeDetailsViaStr();
      floatingVia.decode(_b, false, tlvByteCount.value);
      // Same 0 to 120 range as tag 20.
      if (floatingVia.getLength() < 0 || floatingVia.getLength() > 120)
        throw new Asn1ConsVioException ("floatingVia.getLength()",floatingVia.getLength());
    }

    // Matching jumps from 21 to 23 here, and later from 25 to 27 and from 28 to 30; no component
    // uses 22, 26 or 29.
    if (_c.matchElemTag((short) 128, (short) 0, 23, tlvByteCount, true)) {
      bondExchangeFlag = new AmpBoolean();
      bondExchangeFlag.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 32, 24, tlvByteCount, true)) {
      bond1Details = new AmpNegDealSOBondDetails();
      bond1Details.decode(_b, false, tlvByteCount.value);
      // Consumes the EOC after an indefinite-length nested bond record.
      if (tlvByteCount.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    if (_c.matchElemTag((short) 128, (short) 32, 25, tlvByteCount, true)) {
      bond2Details = new AmpNegDealSOBondDetails();
      bond2Details.decode(_b, false, tlvByteCount.value);
      // Same EOC handling for the second bond record.
      if (tlvByteCount.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 27, tlvByteCount, true)) {
      stub = new AmpTradeDetailsShortStr();
      stub.decode(_b, false, tlvByteCount.value);
      // Short-string range 0 to 20.
      if (stub.getLength() < 0 || stub.getLength() > 20)
        throw new Asn1ConsVioException ("stub.getLength()",stub.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 28, tlvByteCount, true)) {
      fixingDateOffset = new AmpInteger();
      // No range test for the integer offset.
      fixingDateOffset.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 30, tlvByteCount, true)) {
      fixedRatePeriodEnd = new AmpDate();
      // No range test for the date.
      fixedRatePeriodEnd.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 31, tlvByteCount, true)) {
      paySwiftCode = new AmpTradeDetailsShortStr();
      paySwiftCode.decode(_b, false, tlvByteCount.value);
      // Short-string range 0 to 20.
      if (paySwiftCode.getLength() < 0 || paySwiftCode.getLength() > 20)
        throw new Asn1ConsVioException ("paySwiftCode.getLength()",paySwiftCode.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 32, tlvByteCount, true)) {
      recSwiftCode = new AmpTradeDetailsShortStr();
      recSwiftCode.decode(_b, false, tlvByteCount.value);
      // Short-string range 0 to 20.
      if (recSwiftCode.getLength() < 0 || recSwiftCode.getLength() > 20)
        throw new Asn1ConsVioException ("recSwiftCode.getLength()",recSwiftCode.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 33, tlvByteCount, true)) {
      finalPaymentOffset = new AmpInteger();
      finalPaymentOffset.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 34, tlvByteCount, true)) {
      maturityDate = new AmpDate();
      maturityDate.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 35, tlvByteCount, true)) {
      fixedRatePayFreq = new AmpCodeStr();
      fixedRatePayFreq.decode(_b, false, tlvByteCount.value);
      // Code-string range 0 to 30.
      if (fixedRatePayFreq.getLength() < 0 || fixedRatePayFreq.getLength() > 30)
        throw new Asn1ConsVioException ("fixedRatePayFreq.getLength()",fixedRatePayFreq.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 36, tlvByteCount, true)) {
      breakClauseYrsStart = new AmpTradeDetailsShortStr();
      breakClauseYrsStart.decode(_b, false, tlvByteCount.value);
      // Short-string range 0 to 20.
      if (breakClauseYrsStart.getLength() < 0 || breakClauseYrsStart.getLength() > 20)
        throw new Asn1ConsVioException ("breakClauseYrsStart.getLength()",breakClauseYrsStart.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 37, tlvByteCount, true)) {
      breakClauseFreq = new AmpTradeDetailsShortStr();
      breakClauseFreq.decode(_b, false, tlvByteCount.value);
      // Short-string range 0 to 20.
      if (breakClauseFreq.getLength() < 0 || breakClauseFreq.getLength() > 20)
        throw new Asn1ConsVioException ("breakClauseFreq.getLength()",breakClauseFreq.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 38, tlvByteCount, true)) {
      currency = new AmpCurrencyId();
      currency.decode(_b, false, tlvByteCount.value);
      // Length 3 passes and 4 throws, the tightest limit in this method.
      if (currency.getLength() < 0 || currency.getLength() > 3)
        throw new Asn1ConsVioException ("currency.getLength()",currency.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 39, tlvByteCount, true)) {
      startDate = new AmpDate();
      startDate.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 40, tlvByteCount, true)) {
      fixedRateBasis = new AmpCodeStr();
      fixedRateBasis.decode(_b, false, tlvByteCount.value);
      // Code-string range 0 to 30; the same range holds for every AmpCodeStr through tag 49.
      if (fixedRateBasis.getLength() < 0 || fixedRateBasis.getLength() > 30)
        throw new Asn1ConsVioException ("fixedRateBasis.getLength()",fixedRateBasis.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 41, tlvByteCount, true)) {
      paymentHolidays2 = new AmpCodeStr();
      paymentHolidays2.decode(_b, false, tlvByteCount.value);
      if (paymentHolidays2.getLength() < 0 || paymentHolidays2.getLength() > 30)
        throw new Asn1ConsVioException ("paymentHolidays2.getLength()",paymentHolidays2.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 42, tlvByteCount, true)) {
      floatingRateIndex = new AmpCodeStr();
      floatingRateIndex.decode(_b, false, tlvByteCount.value);
      if (floatingRateIndex.getLength() < 0 || floatingRateIndex.getLength() > 30)
        throw new Asn1ConsVioException ("floatingRateIndex.getLength()",floatingRateIndex.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 43, tlvByteCount, true)) {
      floatingRatePaymentFreq = new AmpCodeStr();
      floatingRatePaymentFreq.decode(_b, false, tlvByteCount.value);
      if (floatingRatePaymentFreq.getLength() < 0 || floatingRatePaymentFreq.getLength() > 30)
        throw new Asn1ConsVioException ("floatingRatePaymentFreq.getLength()",floatingRatePaymentFreq.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 44, tlvByteCount, true)) {
      floatingRateBasis = new AmpCodeStr();
      floatingRateBasis.decode(_b, false, tlvByteCount.value);
      if (floatingRateBasis.getLength() < 0 || floatingRateBasis.getLength() > 30)
        throw new Asn1ConsVioException ("floatingRateBasis.getLength()",floatingRateBasis.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 45, tlvByteCount, true)) {
      floatingPaymentConvention = new AmpCodeStr();
      floatingPaymentConvention.decode(_b, false, tlvByteCount.value);
      if (floatingPaymentConvention.getLength() < 0 || floatingPaymentConvention.getLength() > 30)
        throw new Asn1ConsVioException ("floatingPaymentConvention.getLength()",floatingPaymentConvention.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 46, tlvByteCount, true)) {
      fixedPaymentConvention = new AmpCodeStr();
      fixedPaymentConvention.decode(_b, false, tlvByteCount.value);
      if (fixedPaymentConvention.getLength() < 0 || fixedPaymentConvention.getLength() > 30)
        throw new Asn1ConsVioException ("fixedPaymentConvention.getLength()",fixedPaymentConvention.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 47, tlvByteCount, true)) {
      fixingHolidays = new AmpCodeStr();
      fixingHolidays.decode(_b, false, tlvByteCount.value);
      if (fixingHolidays.getLength() < 0 || fixingHolidays.getLength() > 30)
        throw new Asn1ConsVioException ("fixingHolidays.getLength()",fixingHolidays.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 48, tlvByteCount, true)) {
      endEndRolls = new AmpCodeStr();
      endEndRolls.decode(_b, false, tlvByteCount.value);
      if (endEndRolls.getLength() < 0 || endEndRolls.getLength() > 30)
        throw new Asn1ConsVioException ("endEndRolls.getLength()",endEndRolls.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 49, tlvByteCount, true)) {
      documentation = new AmpCodeStr();
      documentation.decode(_b, false, tlvByteCount.value);
      if (documentation.getLength() < 0 || documentation.getLength() > 30)
        throw new Asn1ConsVioException ("documentation.getLength()",documentation.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 50, tlvByteCount, true)) {
      buyBrokerUserName = new AmpUserName();
      buyBrokerUserName.decode(_b, false, tlvByteCount.value);
      // User names allow up to 80: length 80 passes, 81 throws; tags 51 to 53 use the same range.
      if (buyBrokerUserName.getLength() < 0 || buyBrokerUserName.getLength() > 80)
        throw new Asn1ConsVioException ("buyBrokerUserName.getLength()",buyBrokerUserName.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 51, tlvByteCount, true)) {
      sellBrokerUserName = new AmpUserName();
      sellBrokerUserName.decode(_b, false, tlvByteCount.value);
      if (sellBrokerUserName.getLength() < 0 || sellBrokerUserName.getLength() > 80)
        throw new Asn1ConsVioException ("sellBrokerUserName.getLength()",sellBrokerUserName.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 52, tlvByteCount, true)) {
      buyTraderUserName = new AmpUserName();
      buyTraderUserName.decode(_b, false, tlvByteCount.value);
      if (buyTraderUserName.getLength() < 0 || buyTraderUserName.getLength() > 80)
        throw new Asn1ConsVioException ("buyTraderUserName.getLength()",buyTraderUserName.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 53, tlvByteCount, true)) {
      sellTraderUserName = new AmpUserName();
      sellTraderUserName.decode(_b, false, tlvByteCount.value);
      if (sellTraderUserName.getLength() < 0 || sellTraderUserName.getLength() > 80)
        throw new Asn1ConsVioException ("sellTraderUserName.getLength()",sellTraderUserName.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 54, tlvByteCount, true)) {
      buyAcceptAllowed = new AmpBoolean();
      // No range test for the boolean at tag 54, nor for tag 55 after it.
      buyAcceptAllowed.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 55, tlvByteCount, true)) {
      sellAcceptAllowed = new AmpBoolean();
      sellAcceptAllowed.decode(_b, false, tlvByteCount.value);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 56, tlvByteCount, true)) {
      externalTradeId = new AmpExternalTradeId();
      externalTradeId.decode(_b, false, tlvByteCount.value);
      // External trade ids allow up to 6.
      if (externalTradeId.getLength() < 0 || externalTradeId.getLength() > 6)
        throw new Asn1ConsVioException ("externalTradeId.getLength()",externalTradeId.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 32, 57, tlvByteCount, true)) {
      forwardPrice = new AmpPrice();
      forwardPrice.decode(_b, false, tlvByteCount.value);
      // Consumes the EOC after an indefinite-length forwardPrice.
      if (tlvByteCount.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    if (_c.matchElemTag((short) 128, (short) 32, 58, tlvByteCount, true)) {
      forwardValue = new AmpLargePrice();
      forwardValue.decode(_b, false, tlvByteCount.value);
      // Consumes the EOC after an indefinite-length forwardValue.
      if (tlvByteCount.value == -9999)
        matchTag(_b, Asn1Tag.EOC);
    }

    if (_c.matchElemTag((short) 128, (short) 0, 59, tlvByteCount, true)) {
      buyGuiReference = new AmpTradeDetailsShortStr();
      buyGuiReference.decode(_b, false, tlvByteCount.value);
      // Short-string range 0 to 20, as for tag 60 after it.
      if (buyGuiReference.getLength() < 0 || buyGuiReference.getLength() > 20)
        throw new Asn1ConsVioException ("buyGuiReference.getLength()",buyGuiReference.getLength());
    }

    if (_c.matchElemTag((short) 128, (short) 0, 60, tlvByteCount, true)) {
      sellGuiReference = new AmpTradeDetailsShortStr();
      sellGuiReference.decode(_b, false, tlvByteCount.value);
      if (sellGuiReference.getLength() < 0 || sellGuiReference.getLength() > 20)
        throw new Asn1ConsVioException ("sellGuiReference.getLength()",sellGuiReference.getLength());
    }

    // A known element left over here means the elements arrived out of order
    if (!_c.expired ()) {
      // The list below names exactly the 57 tags matched above, with the same forms. Example: tags
      // 1, 5, 4 in that order; tag 1 is read, the tag 4 check fails on tag 5, tag 5 is read, then
      // nothing matches the remaining tag 4, which is found here and raises the exception. A tag
      // not in the list, such as 22, does not raise it here.
      Asn1Tag _t = _b.peekTag();
      if (   _t.equals((short) 128, (short) 0,  1) 
          || _t.equals((short) 128, (short) 0,  2) 
          || _t.equals((short) 128, (short) 0,  3) 
          || _t.equals((short) 128, (short) 0,  4) 
          || _t.equals((short) 128, (short) 0,  5) 
          || _t.equals((short) 128, (short) 0,  6) 
          || _t.equals((short) 128, (short) 0,  7) 
          || _t.equals((short) 128, (short) 0,  8) 
          || _t.equals((short) 128, (short) 32,  9) 
          || _t.equals((short) 128, (short) 0, 10) 
          || _t.equals((short) 128, (short) 32, 11) 
          || _t.equals((short) 128, (short) 0, 12) 
          || _t.equals((short) 128, (short) 0, 13) 
          || _t.equals((short) 128, (short) 0, 14) 
          || _t.equals((short) 128, (short) 0, 15) 
          || _t.equals((short) 128, (short) 0, 16) 
          || _t.equals((short) 128, (short) 32, 17) 
          || _t.equals((short) 128, (short) 32, 18) 
          || _t.equals((short) 128, (short) 0, 19) 
          || _t.equals((short) 128, (short) 0, 20) 
          || _t.equals((short) 128, (short) 0, 21) 
          || _t.equals((short) 128, (short) 0, 23) 
          || _t.equals((short) 128, (short) 32, 24) 
          || _t.equals((short) 128, (short) 32, 25) 
          || _t.equals((short) 128, (short) 0, 27) 
          || _t.equals((short) 128, (short) 0, 28) 
          || _t.equals((short) 128, (short) 0, 30) 
          || _t.equals((short) 128, (short) 0, 31) 
          || _t.equals((short) 128, (short) 0, 32) 
          || _t.equals((short) 128, (short) 0, 33) 
          || _t.equals((short) 128, (short) 0, 34) 
          || _t.equals((short) 128, (short) 0, 35) 
          || _t.equals((short) 128, (short) 0, 36) 
          || _t.equals((short) 128, (short) 0, 37) 
          || _t.equals((short) 128, (short) 0, 38) 
          || _t.equals((short) 128, (short) 0, 39) 
          || _t.equals((short) 128, (short) 0, 40) 
          || _t.equals((short) 128, (short) 0, 41) 
          || _t.equals((short) 128, (short) 0, 42) 
          || _t.equals((short) 128, (short) 0, 43) 
          || _t.equals((short) 128, (short) 0, 44) 
          || _t.equals((short) 128, (short) 0, 45) 
          || _t.equals((short) 128, (short) 0, 46) 
          || _t.equals((short) 128, (short) 0, 47) 
          || _t.equals((short) 128, (short) 0, 48) 
          || _t.equals((short) 128, (short) 0, 49) 
          || _t.equals((short) 128, (short) 0, 50) 
          || _t.equals((short) 128, (short) 0, 51) 
          || _t.equals((short) 128, (short) 0, 52) 
          || _t.equals((short) 128, (short) 0, 53) 
          || _t.equals((short) 128, (short) 0, 54) 
          || _t.equals((short) 128, (short) 0, 55) 
          || _t.equals((short) 128, (short) 0, 56) 
          || _t.equals((short) 128, (short) 32, 57) 
          || _t.equals((short) 128, (short) 32, 58) 
          || _t.equals((short) 128, (short) 0, 59) 
          || _t.equals((short) 128, (short) 0, 60) 
      )
        throw new Asn1SeqOrderException ();
    }
    // Closes an explicit SEQUENCE sent with indefinite length; a definite-length outer SEQUENCE
    // needs no closing octets, and with _explicit false the caller handles the end.
    if (_explicit && _e == -9999)
      matchTag (_b, Asn1Tag.EOC);
  }

  /**
   * Writes the record into _b and returns the number of bytes added, including the outer SEQUENCE
   * header when _explicit is true. Components are encoded without their own universal tags and
   * then given their context tag, always with a definite length, since each length is known once
   * its content is written.
   */
  public int encode(Asn1BerEncodeBuffer _b, boolean _explicit) throws Asn1Exception {
    // Running total of content bytes plus the tag-and-length bytes that encodeTagAndLength
    // reports.
    int _codeLen = 0;

    // The buffer is filled back to front, so elements are encoded last to first
    if (sellGuiReference != null) {
      int len = sellGuiReference.encode(_b, false);
      // Worked example: with 5 content bytes, tag 60 needs two tag octets under BER, because
      // numbers of 31 and above use the long form, plus one length octet, so this component adds 8
      // to _codeLen.
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 60, len);
    }

    if (buyGuiReference != null) {
      int len = buyGuiReference.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 59, len);
    }

    if (forwardValue != null) {
      int len = forwardValue.encode(_b, false);
      // Form 32 here matches the form decode expects for tag 58; changing a form means changing
      // decode's match and its order-check list as well.
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 32, 58, len);
    }

    if (forwardPrice != null) {
      int len = forwardPrice.encode(_b, false);
      // Constructed form again, in step with decode's match for tag 57.
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 32, 57, len);
    }

    if (externalTradeId != null) {
      int len = externalTradeId.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 56, len);
    }

    if (sellAcceptAllowed != null) {
      int len = sellAcceptAllowed.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 55, len);
    }

    if (buyAcceptAllowed != null) {
      int len = buyAcceptAllowed.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 54, len);
    }

    if (sellTraderUserName != null) {
      int len = sellTraderUserName.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 53, len);
    }

    if (buyTraderUserName != null) {
      int len = buyTraderUserName.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 52, len);
    }

    if (sellBrokerUserName != null) {
      int len = sellBrokerUserName.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 51, len);
    }

    if (buyBrokerUserName != null) {
      int len = buyBrokerUserName.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 50, len);
    }

    if (documentation != null) {
      int len = documentation.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 49, len);
    }

    if (endEndRolls != null) {
      int len = endEndRolls.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 48, len);
    }

    if (fixingHolidays != null) {
      int len = fixingHolidays.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 47, len);
    }

    if (fixedPaymentConvention != null) {
      int len = fixedPaymentConvention.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 46, len);
    }

    if (floatingPaymentConvention != null) {
      int len = floatingPaymentConvention.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 45, len);
    }

    if (floatingRateBasis != null) {
      int len = floatingRateBasis.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 44, len);
    }

    if (floatingRatePaymentFreq != null) {
      int len = floatingRatePaymentFreq.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 43, len);
    }

    if (floatingRateIndex != null) {
      int len = floatingRateIndex.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 42, len);
    }

    if (paymentHolidays2 != null) {
      int len = paymentHolidays2.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 41, len);
    }

    if (fixedRateBasis != null) {
      int len = fixedRateBasis.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 40, len);
    }

    if (startDate != null) {
      int len = startDate.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 39, len);
    }

    if (currency != null) {
      int len = currency.encode(_b, false);
      // The currency length is not checked on this side; only decode enforces the limit of 3.
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 38, len);
    }

    if (breakClauseFreq != null) {
      int len = breakClauseFreq.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 37, len);
    }

    if (breakClauseYrsStart != null) {
      int len = breakClauseYrsStart.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 36, len);
    }

    if (fixedRatePayFreq != null) {
      int len = fixedRatePayFreq.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 35, len);
    }

    if (maturityDate != null) {
      int len = maturityDate.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 34, len);
    }

    if (finalPaymentOffset != null) {
      int len = finalPaymentOffset.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 33, len);
    }

    if (recSwiftCode != null) {
      int len = recSwiftCode.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 32, len);
    }

    if (paySwiftCode != null) {
      int len = paySwiftCode.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 31, len);
    }

    if (fixedRatePeriodEnd != null) {
      int len = fixedRatePeriodEnd.encode(_b, false);
      // Tag 30 comes straight after 31 going down, and tag 28 follows, since 29 is unused.
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 30, len);
    }

    if (fixingDateOffset != null) {
      int len = fixingDateOffset.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 28, len);
    }

    if (stub != null) {
      int len = stub.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 27, len);
    }

    if (bond2Details != null) {
      int len = bond2Details.encode(_b, false);
      // Nested bond records are written by their own encode, then wrapped in constructed tag 25 or
      // 24.
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 32, 25, len);
    }

    if (bond1Details != null) {
      int len = bond1Details.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 32, 24, len);
    }

    if (bondExchangeFlag != null) {
      int len = bondExchangeFlag.encode(_b, false);
      // Tag 23 is followed by 21, since 22 is unused.
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 23, len);
    }

    if (floatingVia != null) {
      int len = floatingVia.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 21, len);
    }

    if (fixedVia != null) {
      int len = fixedVia.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 20, len);
    }

    if (immRolls != null) {
      int len = immRolls.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 19, len);
    }

    if (fltgBroRate != null) {
      int len = fltgBroRate.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 32, 18, len);
    }

    if (fixedBroRate != null) {
      int len = fixedBroRate.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 32, 17, len);
    }

    if (notes != null) {
      int len = notes.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 16, len);
    }

    if (breakClauseRefBanksText != null) {
      int len = breakClauseRefBanksText.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 15, len);
    }

    if (compoundingPeriod != null) {
      int len = compoundingPeriod.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 14, len);
    }

    if (breakClauseOptMan != null) {
      int len = breakClauseOptMan.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 13, len);
    }

    if (fltgBroCurrency != null) {
      int len = fltgBroCurrency.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 12, len);
    }

    if (fltgBroAmt != null) {
      int len = fltgBroAmt.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 32, 11, len);
    }

    if (fixedBroCurrency != null) {
      int len = fixedBroCurrency.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 10, len);
    }

    if (fixedBroAmt != null) {
      int len = fixedBroAmt.encode(_b, false);
      // Constructed form for tag 9, matching decode.
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 32, 9, len);
    }

    if (law != null) {
      int len = law.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 8, len);
    }

    if (floatingIndexRef != null) {
      int len = floatingIndexRef.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 7, len);
    }

    if (paymentHolidays != null) {
      int len = paymentHolidays.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 6, len);
    }

    if (floatingPaymtSchedule != null) {
      int len = floatingPaymtSchedule.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 5, len);
    }

    if (fixedPaymtSchedule != null) {
      int len = fixedPaymtSchedule.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 4, len);
    }

    if (unadjustedMaturityDate != null) {
      int len = unadjustedMaturityDate.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 3, len);
    }

    if (sellSTPVersion != null) {
      int len = sellSTPVersion.encode(_b, false);
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 2, len);
    }

    if (buySTPVersion != null) {
      int len = buySTPVersion.encode(_b, false);
      // Tag 1 is written last so it ends up first in the output. Example: with one content byte,
      // the header adds one tag octet and one length octet, so this component contributes 3.
      _codeLen += len + _b.encodeTagAndLength((short) 128, (short) 0, 1, len);
    }

    // The SEQUENCE header must follow every component write, since it wraps everything already in
    // the buffer; its length is _codeLen before the header bytes are added.
    if (_explicit)
      _codeLen += _b.encodeTagAndLength(Asn1Tag.SEQUENCE, _codeLen);

    // Callers nesting this record as an implicit component use this value as the length for their
    // own context tag.
    return _codeLen;
  }

  /**
   * Writes a readable dump: the label _tab and an opening brace at _indent, each present component
   * at _indent+1 in ascending tag order, then a closing brace. Absent components print nothing, so
   * an empty record prints only the two brace lines.
   */
  public void print(PrintStream _s, String _tab, int _indent) {
    indent (_s, _indent);
    _s.println (_tab + " {");

    // Each component prints under its field name; nested records such as the bond details receive
    // _indent+1 and handle their own layout.
    if (buySTPVersion != null)
      buySTPVersion.print (_s, "buySTPVersion", _indent+1);

    if (sellSTPVersion != null)
      sellSTPVersion.print (_s, "sellSTPVersion", _indent+1);

    if (unadjustedMaturityDate != null)
      unadjustedMaturityDate.print (_s, "unadjustedMaturityDate", _indent+1);

    if (fixedPaymtSchedule != null)
      fixedPaymtSchedule.print (_s, "fixedPaymtSchedule", _indent+1);

    if (floatingPaymtSchedule != null)
      floatingPaymtSchedule.print (_s, "floatingPaymtSchedule", _indent+1);

    if (paymentHolidays != null)
      paymentHolidays.print (_s, "paymentHolidays", _indent+1);

    if (floatingIndexRef != null)
      floatingIndexRef.print (_s, "floatingIndexRef", _indent+1);

    if (law != null)
      law.print (_s, "law", _indent+1);

    if (fixedBroAmt != null)
      fixedBroAmt.print (_s, "fixedBroAmt", _indent+1);

    if (fixedBroCurrency != null)
      fixedBroCurrency.print (_s, "fixedBroCurrency", _indent+1);

    if (fltgBroAmt != null)
      fltgBroAmt.print (_s, "fltgBroAmt", _indent+1);

    if (fltgBroCurrency != null)
      fltgBroCurrency.print (_s, "fltgBroCurrency", _indent+1);

    if (breakClauseOptMan != null)
      breakClauseOptMan.print (_s, "breakClauseOptMan", _indent+1);

    if (compoundingPeriod != null)
      compoundingPeriod.print (_s, "compoundingPeriod", _indent+1);

    if (breakClauseRefBanksText != null)
      breakClauseRefBanksText.print (_s, "breakClauseRefBanksText", _indent+1);

    if (notes != null)
      notes.print (_s, "notes", _indent+1);

    if (fixedBroRate != null)
      fixedBroRate.print (_s, "fixedBroRate", _indent+1);

    if (fltgBroRate != null)
      fltgBroRate.print (_s, "fltgBroRate", _indent+1);

    if (immRolls != null)
      immRolls.print (_s, "immRolls", _indent+1);

    if (fixedVia != null)
      fixedVia.print (_s, "fixedVia", _indent+1);

    if (floatingVia != null)
      floatingVia.print (_s, "floatingVia", _indent+1);

    if (bondExchangeFlag != null)
      bondExchangeFlag.print (_s, "bondExchangeFlag", _indent+1);

    // Nested bond record printed through its own print, which may span several lines.
    if (bond1Details != null)
      bond1Details.print (_s, "bond1Details", _indent+1);

    if (bond2Details != null)
      bond2Details.print (_s, "bond2Details", _indent+1);

    if (stub != null)
      stub.print (_s, "stub", _indent+1);

    if (fixingDateOffset != null)
      fixingDateOffset.print (_s, "fixingDateOffset", _indent+1);

    if (fixedRatePeriodEnd != null)
      fixedRatePeriodEnd.print (_s, "fixedRatePeriodEnd", _indent+1);

    if (paySwiftCode != null)
      paySwiftCode.print (_s, "paySwiftCode", _indent+1);

    if (recSwiftCode != null)
      recSwiftCode.print (_s, "recSwiftCode", _indent+1);

    if (finalPaymentOffset != null)
      finalPaymentOffset.print (_s, "finalPaymentOffset", _indent+1);

    if (maturityDate != null)
      maturityDate.print (_s, "maturityDate", _indent+1);

    if (fixedRatePayFreq != null)
      fixedRatePayFreq.print (_s, "fixedRatePayFreq", _indent+1);

    if (breakClauseYrsStart != null)
      breakClauseYrsStart.print (_s, "breakClauseYrsStart", _indent+1);

    if (breakClauseFreq != null)
      breakClauseFreq.print (_s, "breakClauseFreq", _indent+1);

    if (currency != null)
      currency.print (_s, "currency", _indent+1);

    if (startDate != null)
      startDate.print (_s, "startDate", _indent+1);

    if (fixedRateBasis != null)
      fixedRateBasis.print (_s, "fixedRateBasis", _indent+1);

    if (paymentHolidays2 != null)
      paymentHolidays2.print (_s, "paymentHolidays2", _indent+1);

    if (floatingRateIndex != null)
      floatingRateIndex.print (_s, "floatingRateIndex", _indent+1);

    if (floatingRatePaymentFreq != null)
      floatingRatePaymentFreq.print (_s, "floatingRatePaymentFreq", _indent+1);

    if (floatingRateBasis != null)
      floatingRateBasis.print (_s, "floatingRateBasis", _indent+1);

    if (floatingPaymentConvention != null)
      floatingPaymentConvention.print (_s, "floatingPaymentConvention", _indent+1);

    if (fixedPaymentConvention != null)
      fixedPaymentConvention.print (_s, "fixedPaymentConvention", _indent+1);

    if (fixingHolidays != null)
      fixingHolidays.print (_s, "fixingHolidays", _indent+1);

    if (endEndRolls != null)
      endEndRolls.print (_s, "endEndRolls", _indent+1);

    if (documentation != null)
      documentation.print (_s, "documentation", _indent+1);

    if (buyBrokerUserName != null)
      buyBrokerUserName.print (_s, "buyBrokerUserName", _indent+1);

    if (sellBrokerUserName != null)
      sellBrokerUserName.print (_s, "sellBrokerUserName", _indent+1);

    if (buyTraderUserName != null)
      buyTraderUserName.print (_s, "buyTraderUserName", _indent+1);

    if (sellTraderUserName != null)
      sellTraderUserName.print (_s, "sellTraderUserName", _indent+1);

    if (buyAcceptAllowed != null)
      buyAcceptAllowed.print (_s, "buyAcceptAllowed", _indent+1);

    if (sellAcceptAllowed != null)
      sellAcceptAllowed.print (_s, "sellAcceptAllowed", _indent+1);

    if (externalTradeId != null)
      externalTradeId.print (_s, "externalTradeId", _indent+1);

    if (forwardPrice != null)
      forwardPrice.print (_s, "forwardPrice", _indent+1);

    if (forwardValue != null)
      forwardValue.print (_s, "forwardValue", _indent+1);

    if (buyGuiReference != null)
      buyGuiReference.print (_s, "buyGuiReference", _indent+1);

    if (sellGuiReference != null)
      sellGuiReference.print (_s, "sellGuiReference", _indent+1);

    // The closing brace uses the same indent as the opening line, so nested dumps line up.
    indent (_s, _indent);
    _s.println ("}");
  }

}
