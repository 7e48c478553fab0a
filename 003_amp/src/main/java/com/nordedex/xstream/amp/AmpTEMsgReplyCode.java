/*
 * Treats a reply code as a BER-encoded ASN.1 ENUMERATED whose only legal values are the named int
 * constants below. The inherited value is tested against that same set three times: after decode
 * has read it, before encode writes it, and in toString, which turns it back into the constant's
 * name. A value outside the set makes decode and encode throw Asn1InvalidEnumException, while
 * toString returns a fallback text instead. The constants, the two membership chains and the
 * switch therefore form one list, and all four must be edited together.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Enumerated;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidEnumException;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Each public constant is both a legal wire value and a case label in toString, so the values must
 * stay distinct; a duplicate would stop the switch from compiling.
 */
public class AmpTEMsgReplyCode
    extends Asn1Enumerated
{
  /**
   * Lowest legal value, so zero and every negative integer are rejected by decode and encode. Its
   * toString text is the lower-case "undefined", which differs from the upper-case "UNDEFINED"
   * returned for a value that matches no constant.
   */
  public static final int undefined = 1;
  public static final int invalidBoard = 2;
  /**
   * The codes rise from 1 to 1133 but leave gaps: 3 sits between invalidBoard and boardSuspended
   * and is not listed, so a decoded 3 throws instead of getting a name.
   */
  public static final int boardSuspended = 4;
  public static final int noCrossingQuote = 36;
  public static final int cannotUseDisabledFields = 45;
  public static final int quoteRejected = 66;
  public static final int firmSuspended = 69;
  public static final int userSuspended = 96;
  public static final int instrSuspended = 110;
  public static final int invalidInstr = 120;
  public static final int invalidTime = 137;
  public static final int prevOrderIdInUse = 153;
  public static final int boardIdMustBeNull = 162;
  public static final int marketSuspended = 165;
  public static final int noAccess = 179;
  public static final int userCannotAmend = 181;
  /**
   * Codes with related names share no numeric pattern: buyOk is 186 and sellOk is 261, while
   * buyYieldOk and sellYieldOk are the neighbours 508 and 509.
   */
  public static final int buyOk = 186;
  public static final int expiryTimeBeforeCurrent = 190;
  public static final int expiryTimeNotAllowed = 192;
  public static final int invalidHiddenQuantity = 221;
  public static final int invalidMinFillQuantity = 222;
  public static final int noMinFillZero = 223;
  public static final int noAllOrNone = 224;
  public static final int noMinFillPart = 225;
  public static final int invalidType = 231;
  public static final int limitPriceNull = 235;
  public static final int priceOutsideSweepRange = 236;
  public static final int expiryDateNotAllowed = 244;
  public static final int expiryDateRequired = 245;
  public static final int notHiddenAndMinFill = 246;
  public static final int minFillGreaterThanQty = 247;
  public static final int noHiddenQuantity = 249;
  public static final int noOrdersToWithdraw = 250;
  public static final int maxDepthExceeded = 251;
  public static final int mustExpireToday = 255;
  public static final int sellOk = 261;
  public static final int orderTableFull = 265;
  public static final int orderNotAccepted = 293;
  public static final int invalidOrderMethods = 294;
  /**
   * From priceTooLow to maxQtyExceededSoft the values run without a gap from 295 to 304, and each
   * Soft constant is exactly one above its counterpart, for example 295 and 296.
   */
  public static final int priceTooLow = 295;
  public static final int priceTooLowSoft = 296;
  public static final int yieldTooLow = 297;
  public static final int yieldTooLowSoft = 298;
  public static final int priceTooHigh = 299;
  public static final int priceTooHighSoft = 300;
  public static final int yieldTooHigh = 301;
  public static final int yieldTooHighSoft = 302;
  public static final int maxQtyExceeded = 303;
  public static final int maxQtyExceededSoft = 304;
  /**
   * The pairing stops here: 305, 306 and 307 are single codes with no Soft twin, so the odd and
   * even pattern above does not carry on past 304.
   */
  public static final int minQtyExceeded = 305;
  public static final int maxValueExceeded = 306;
  public static final int minValueExceeded = 307;
  public static final int invalidMinPriceStep = 308;
  public static final int invalidSecurity = 313;
  public static final int securitySuspended = 319;
  public static final int securityNotTradable = 320;
  public static final int indexSuspended = 343;
  public static final int tradingEngineSuspended = 348;
  public static final int invalidTradingAccount = 385;
  public static final int priceCannotBeZeroOrBelow = 400;
  public static final int yieldCannotBeZeroOrBelow = 401;
  public static final int invalidSecBoard = 407;
  public static final int yieldOrPriceRequired = 408;
  public static final int onlyOneOfYieldOrPrice = 409;
  public static final int invalidTimeout = 411;
  public static final int tradingAccountRequired = 464;
  public static final int settlementAfterMaturityDate = 501;
  public static final int priceToYieldCalcFailed = 502;
  public static final int buyYieldOk = 508;
  public static final int sellYieldOk = 509;
  /**
   * The userOrderRule pairs fill 530 to 539 with the base name even and the Soft name odd, the
   * opposite parity to the 295 run; in both runs Soft is still the base value plus one.
   */
  public static final int userOrderRulePriceTooLow = 530;
  public static final int userOrderRulePriceTooLowSoft = 531;
  public static final int userOrderRuleYieldTooLow = 532;
  public static final int userOrderRuleYieldTooLowSoft = 533;
  public static final int userOrderRulePriceTooHigh = 534;
  public static final int userOrderRulePriceTooHighSoft = 535;
  public static final int userOrderRuleYieldTooHigh = 536;
  public static final int userOrderRuleYieldTooHighSoft = 537;
  public static final int userOrderRuleMaxQty = 538;
  public static final int userOrderRuleMaxQtySoft = 539;
  /**
   * Follows the userOrderRule block directly at 540, so a range test of 530 to 540 would also
   * catch this code.
   */
  public static final int userDoesNotOwnOrder = 540;
  public static final int undisclosedOrderPctTooSmall = 544;
  public static final int noMainBoardOrSingleBoardId = 550;
  public static final int orderBrokerRefTooLong = 555;
  public static final int secBoardDoesNotBelongToInstr = 607;
  public static final int noNewOrdersToAdd = 608;
  /**
   * Sits in the middle of the unbroken run 607 to 614, so a code cannot be sorted into groups by
   * numeric range; compare it with individual constants instead.
   */
  public static final int transactionSuccessful = 609;
  public static final int marketMakerTakenOutRestriction = 610;
  public static final int invalidReceiveTime = 611;
  public static final int invalidObligationStatus = 612;
  public static final int cannotEnterMarketMakerOrderOnSecBoard = 613;
  public static final int orderedListNotSet = 614;
  public static final int invalidPrice = 677;
  public static final int invalidPriceDecimals = 678;
  public static final int invalidYield = 679;
  public static final int invalidYieldDecimals = 680;
  public static final int invalidQuantity = 790;
  public static final int invalidQuantityDecimals = 791;
  public static final int badMinQtyStep = 792;
  public static final int secBoardIsInheritedSuspended = 793;
  public static final int noAccessToSecboard = 857;
  public static final int mandatoryAmpFieldMissing = 908;
  public static final int groupNotActive = 918;
  public static final int priceCannotBeNull = 920;
  public static final int yieldCannotBeNull = 921;
  public static final int maxMMOrderCountExceeded = 922;
  /**
   * These two userOrderRule codes, 923 and 924, are far from the others at 530 to 539, so names
   * with that prefix do not form one numeric block.
   */
  public static final int userOrderRuleMaxValue = 923;
  public static final int userOrderRuleMaxValueSoft = 924;
  public static final int userNotInMMGroup = 1016;
  public static final int invalidTrdAccChoice = 1037;
  public static final int mmInsufficientQty = 1049;
  public static final int onlyNegDealsAllowed = 1084;
  public static final int orderPriceOutsideUserSweepLimit = 1105;
  public static final int orderRestrictionOnTrdAcc = 1130;
  public static final int orderRestrictionOnDepAcc = 1131;
  public static final int orderRestrictionOnUser = 1132;
  /**
   * Highest legal value; any decoded integer above 1133 is rejected.
   */
  public static final int orderRestrictionOnFirm = 1133;


  /**
   * Leaves value at whatever Asn1Enumerated gives it; AmpTEMsgReplyCodeList builds each element
   * this way and then fills it by calling decode.
   */
  public
  AmpTEMsgReplyCode ()
  {
  }


  /**
   * Stores v without checking it against the constants, so new AmpTEMsgReplyCode(3) builds without
   * error; the bad value shows only as Asn1InvalidEnumException when encode runs, or as
   * "UNDEFINED" from toString.
   */
  public
  AmpTEMsgReplyCode (int v)
  {
    super (v);
  }


  /**
   * Reads tag, length and integer through Asn1Enumerated, then rejects any integer that is not one
   * of the constants. A code added to the class but left out of this chain would make every
   * message that carries it fail here.
   */
  @Override
  public void
  decode (Asn1BerDecodeBuffer buffer, boolean explicit, int implTaglen)
    throws Asn1Exception, IOException
  {
    // Must run first, because the check below reads value, which holds the decoded integer only
    // after this call; explicit and implTaglen pass straight through, so tag handling is left
    // entirely to the base class.
    super.decode (buffer, explicit, implTaglen);

    // verify valid value
    if (    value != undefined
         && value != invalidBoard
         && value != boardSuspended
         && value != noCrossingQuote
         && value != cannotUseDisabledFields
         && value != quoteRejected
         && value != firmSuspended
         && value != userSuspended
         && value != instrSuspended
         && value != invalidInstr
         && value != invalidTime
         && value != prevOrderIdInUse
         && value != boardIdMustBeNull
         && value != marketSuspended
         && value != noAccess
         && value != userCannotAmend
         && value != buyOk
         && value != expiryTimeBeforeCurrent
         && value != expiryTimeNotAllowed
         && value != invalidHiddenQuantity
         && value != invalidMinFillQuantity
         && value != noMinFillZero
         && value != noAllOrNone
         && value != noMinFillPart
         && value != invalidType
         && value != limitPriceNull
         && value != priceOutsideSweepRange
         && value != expiryDateNotAllowed
         && value != expiryDateRequired
         && value != notHiddenAndMinFill
         && value != minFillGreaterThanQty
         && value != noHiddenQuantity
         && value != noOrdersToWithdraw
         && value != maxDepthExceeded
         && value != mustExpireToday
         && value != sellOk
         && value != orderTableFull
         && value != orderNotAccepted
         && value != invalidOrderMethods
         && value != priceTooLow
         && value != priceTooLowSoft
         && value != yieldTooLow
         && value != yieldTooLowSoft
         && value != priceTooHigh
         && value != priceTooHighSoft
         && value != yieldTooHigh
         && value != yieldTooHighSoft
         && value != maxQtyExceeded
         && value != maxQtyExceededSoft
         && value != minQtyExceeded
         && value != maxValueExceeded
         && value != minValueExceeded
         && value != invalidMinPriceStep
         && value != invalidSecurity
         && value != securitySuspended
         && value != securityNotTradable
         && value != indexSuspended
         && value != tradingEngineSuspended
         && value != invalidTradingAccount
         && value != priceCannotBeZeroOrBelow
         && value != yieldCannotBeZeroOrBelow
         && value != invalidSecBoard
         && value != yieldOrPriceRequired
         && value != onlyOneOfYieldOrPrice
         && value != invalidTimeout
         && value != tradingAccountRequired
         && value != settlementAfterMaturityDate
         && value != priceToYieldCalcFailed
         && value != buyYieldOk
         && value != sellYieldOk
         && value != userOrderRulePriceTooLow
         && value != userOrderRulePriceTooLowSoft
         && value != userOrderRuleYieldTooLow
         && value != userOrderRuleYieldTooLowSoft
         && value != userOrderRulePriceTooHigh
         && value != userOrderRulePriceTooHighSoft
         && value != userOrderRuleYieldTooHigh
         && value != userOrderRuleYieldTooHighSoft
         && value != userOrderRuleMaxQty
         && value != userOrderRuleMaxQtySoft
         && value != userDoesNotOwnOrder
         && value != undisclosedOrderPctTooSmall
         && value != noMainBoardOrSingleBoardId
         && value != orderBrokerRefTooLong
         && value != secBoardDoesNotBelongToInstr
         && value != noNewOrdersToAdd
         && value != transactionSuccessful
         && value != marketMakerTakenOutRestriction
         && value != invalidReceiveTime
         && value != invalidObligationStatus
         && value != cannotEnterMarketMakerOrderOnSecBoard
         && value != orderedListNotSet
         && value != invalidPrice
         && value != invalidPriceDecimals
         && value != invalidYield
         && value != invalidYieldDecimals
         && value != invalidQuantity
         && value != invalidQuantityDecimals
         && value != badMinQtyStep
         && value != secBoardIsInheritedSuspended
         && value != noAccessToSecboard
         && value != mandatoryAmpFieldMissing
         && value != groupNotActive
         && value != priceCannotBeNull
         && value != yieldCannotBeNull
         && value != maxMMOrderCountExceeded
         && value != userOrderRuleMaxValue
         && value != userOrderRuleMaxValueSoft
         && value != userNotInMMGroup
         && value != invalidTrdAccChoice
         && value != mmInsufficientQty
         && value != onlyNegDealsAllowed
         && value != orderPriceOutsideUserSweepLimit
         && value != orderRestrictionOnTrdAcc
         && value != orderRestrictionOnDepAcc
         && value != orderRestrictionOnUser
         && value != orderRestrictionOnFirm)
    {
      // Reached for integers such as 3 or 5 that fall in the gaps between listed codes. By this
      // point the base decode has already stored the rejected integer in value, so the object
      // still holds it after the throw.
      throw new Asn1InvalidEnumException (value);
    }
  }


  /**
   * Checks value before delegating, so a value that came in unchecked through the int constructor
   * is caught here. The chain must list exactly the constants that decode's chain lists, or a
   * value could encode on one side and then fail to decode on the other.
   */
  @Override
  public int
  encode (Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    // Verify valid value
    if (    value != undefined
         && value != invalidBoard
         && value != boardSuspended
         && value != noCrossingQuote
         && value != cannotUseDisabledFields
         && value != quoteRejected
         && value != firmSuspended
         && value != userSuspended
         && value != instrSuspended
         && value != invalidInstr
         && value != invalidTime
         && value != prevOrderIdInUse
         && value != boardIdMustBeNull
         && value != marketSuspended
         && value != noAccess
         && value != userCannotAmend
         && value != buyOk
         && value != expiryTimeBeforeCurrent
         && value != expiryTimeNotAllowed
         && value != invalidHiddenQuantity
         && value != invalidMinFillQuantity
         && value != noMinFillZero
         && value != noAllOrNone
         && value != noMinFillPart
         && value != invalidType
         && value != limitPriceNull
         && value != priceOutsideSweepRange
         && value != expiryDateNotAllowed
         && value != expiryDateRequired
         && value != notHiddenAndMinFill
         && value != minFillGreaterThanQty
         && value != noHiddenQuantity
         && value != noOrdersToWithdraw
         && value != maxDepthExceeded
         && value != mustExpireToday
         && value != sellOk
         && value != orderTableFull
         && value != orderNotAccepted
         && value != invalidOrderMethods
         && value != priceTooLow
         && value != priceTooLowSoft
         && value != yieldTooLow
         && value != yieldTooLowSoft
         && value != priceTooHigh
         && value != priceTooHighSoft
         && value != yieldTooHigh
         && value != yieldTooHighSoft
         && value != maxQtyExceeded
         && value != maxQtyExceededSoft
         && value != minQtyExceeded
         && value != maxValueExceeded
         && value != minValueExceeded
         && value != invalidMinPriceStep
         && value != invalidSecurity
         && value != securitySuspended
         && value != securityNotTradable
         && value != indexSuspended
         && value != tradingEngineSuspended
         && value != invalidTradingAccount
         && value != priceCannotBeZeroOrBelow
         && value != yieldCannotBeZeroOrBelow
         && value != invalidSecBoard
         && value != yieldOrPriceRequired
         && value != onlyOneOfYieldOrPrice
         && value != invalidTimeout
         && value != tradingAccountRequired
         && value != settlementAfterMaturityDate
         && value != priceToYieldCalcFailed
         && value != buyYieldOk
         && value != sellYieldOk
         && value != userOrderRulePriceTooLow
         && value != userOrderRulePriceTooLowSoft
         && value != userOrderRuleYieldTooLow
         && value != userOrderRuleYieldTooLowSoft
         && value != userOrderRulePriceTooHigh
         && value != userOrderRulePriceTooHighSoft
         && value != userOrderRuleYieldTooHigh
         && value != userOrderRuleYieldTooHighSoft
         && value != userOrderRuleMaxQty
         && value != userOrderRuleMaxQtySoft
         && value != userDoesNotOwnOrder
         && value != undisclosedOrderPctTooSmall
         && value != noMainBoardOrSingleBoardId
         && value != orderBrokerRefTooLong
         && value != secBoardDoesNotBelongToInstr
         && value != noNewOrdersToAdd
         && value != transactionSuccessful
         && value != marketMakerTakenOutRestriction
         && value != invalidReceiveTime
         && value != invalidObligationStatus
         && value != cannotEnterMarketMakerOrderOnSecBoard
         && value != orderedListNotSet
         && value != invalidPrice
         && value != invalidPriceDecimals
         && value != invalidYield
         && value != invalidYieldDecimals
         && value != invalidQuantity
         && value != invalidQuantityDecimals
         && value != badMinQtyStep
         && value != secBoardIsInheritedSuspended
         && value != noAccessToSecboard
         && value != mandatoryAmpFieldMissing
         && value != groupNotActive
         && value != priceCannotBeNull
         && value != yieldCannotBeNull
         && value != maxMMOrderCountExceeded
         && value != userOrderRuleMaxValue
         && value != userOrderRuleMaxValueSoft
         && value != userNotInMMGroup
         && value != invalidTrdAccChoice
         && value != mmInsufficientQty
         && value != onlyNegDealsAllowed
         && value != orderPriceOutsideUserSweepLimit
         && value != orderRestrictionOnTrdAcc
         && value != orderRestrictionOnDepAcc
         && value != orderRestrictionOnUser
         && value != orderRestrictionOnFirm)
    {
      // Thrown before super.encode is called, so a rejected value adds no bytes to the buffer and
      // the caller gets no partial element.
      throw new Asn1InvalidEnumException (value);
    }

    // Returns the byte count for tag, length and content; AmpTEMsgReplyCodeList adds these counts
    // together to get the length it writes for the enclosing SET.
    return super.encode (buffer, explicit);
  }


  /**
   * Maps value to the exact spelling of its constant's name through a switch over the same
   * constants; unlike decode and encode it never throws, even for values they reject.
   */
  public String
  toString ()
  {
    // Every case returns at once, so labels never fall through and their order has no effect on
    // the result.
    switch (value)
    {
      // Example: value 1 returns "undefined", while a value such as 3 matches no label, skips
      // every case and reaches the fallback "UNDEFINED"; in printed output only the letter case
      // tells the two apart.
      case undefined:
        return "undefined";

      case invalidBoard:
        return "invalidBoard";

      case boardSuspended:
        return "boardSuspended";

      case noCrossingQuote:
        return "noCrossingQuote";

      case cannotUseDisabledFields:
        return "cannotUseDisabledFields";

      case quoteRejected:
        return "quoteRejected";

      case firmSuspended:
        return "firmSuspended";

      case userSuspended:
        return "userSuspended";

      case instrSuspended:
        return "instrSuspended";

      case invalidInstr:
        return "invalidInstr";

      case invalidTime:
        return "invalidTime";

      case prevOrderIdInUse:
        return "prevOrderIdInUse";

      case boardIdMustBeNull:
        return "boardIdMustBeNull";

      case marketSuspended:
        return "marketSuspended";

      case noAccess:
        return "noAccess";

      case userCannotAmend:
        return "userCannotAmend";

      case buyOk:
        return "buyOk";

      case expiryTimeBeforeCurrent:
        return "expiryTimeBeforeCurrent";

      case expiryTimeNotAllowed:
        return "expiryTimeNotAllowed";

      case invalidHiddenQuantity:
        return "invalidHiddenQuantity";

      case invalidMinFillQuantity:
        return "invalidMinFillQuantity";

      case noMinFillZero:
        return "noMinFillZero";

      case noAllOrNone:
        return "noAllOrNone";

      case noMinFillPart:
        return "noMinFillPart";

      case invalidType:
        return "invalidType";

      case limitPriceNull:
        return "limitPriceNull";

      case priceOutsideSweepRange:
        return "priceOutsideSweepRange";

      case expiryDateNotAllowed:
        return "expiryDateNotAllowed";

      case expiryDateRequired:
        return "expiryDateRequired";

      case notHiddenAndMinFill:
        return "notHiddenAndMinFill";

      case minFillGreaterThanQty:
        return "minFillGreaterThanQty";

      case noHiddenQuantity:
        return "noHiddenQuantity";

      case noOrdersToWithdraw:
        return "noOrdersToWithdraw";

      case maxDepthExceeded:
        return "maxDepthExceeded";

      case mustExpireToday:
        return "mustExpireToday";

      case sellOk:
        return "sellOk";

      case orderTableFull:
        return "orderTableFull";

      case orderNotAccepted:
        return "orderNotAccepted";

      case invalidOrderMethods:
        return "invalidOrderMethods";

      // The Soft cases return names that differ from their neighbours only by the suffix, matching
      // the one-apart numbering of the constants.
      case priceTooLow:
        return "priceTooLow";

      case priceTooLowSoft:
        return "priceTooLowSoft";

      case yieldTooLow:
        return "yieldTooLow";

      case yieldTooLowSoft:
        return "yieldTooLowSoft";

      case priceTooHigh:
        return "priceTooHigh";

      case priceTooHighSoft:
        return "priceTooHighSoft";

      case yieldTooHigh:
        return "yieldTooHigh";

      case yieldTooHighSoft:
        return "yieldTooHighSoft";

      case maxQtyExceeded:
        return "maxQtyExceeded";

      case maxQtyExceededSoft:
        return "maxQtyExceededSoft";

      case minQtyExceeded:
        return "minQtyExceeded";

      case maxValueExceeded:
        return "maxValueExceeded";

      case minValueExceeded:
        return "minValueExceeded";

      case invalidMinPriceStep:
        return "invalidMinPriceStep";

      case invalidSecurity:
        return "invalidSecurity";

      case securitySuspended:
        return "securitySuspended";

      case securityNotTradable:
        return "securityNotTradable";

      case indexSuspended:
        return "indexSuspended";

      case tradingEngineSuspended:
        return "tradingEngineSuspended";

      case invalidTradingAccount:
        return "invalidTradingAccount";

      case priceCannotBeZeroOrBelow:
        return "priceCannotBeZeroOrBelow";

      case yieldCannotBeZeroOrBelow:
        return "yieldCannotBeZeroOrBelow";

      case invalidSecBoard:
        return "invalidSecBoard";

      case yieldOrPriceRequired:
        return "yieldOrPriceRequired";

      case onlyOneOfYieldOrPrice:
        return "onlyOneOfYieldOrPrice";

      case invalidTimeout:
        return "invalidTimeout";

      case tradingAccountRequired:
        return "tradingAccountRequired";

      case settlementAfterMaturityDate:
        return "settlementAfterMaturityDate";

      case priceToYieldCalcFailed:
        return "priceToYieldCalcFailed";

      case buyYieldOk:
        return "buyYieldOk";

      case sellYieldOk:
        return "sellYieldOk";

      case userOrderRulePriceTooLow:
        return "userOrderRulePriceTooLow";

      case userOrderRulePriceTooLowSoft:
        return "userOrderRulePriceTooLowSoft";

      case userOrderRuleYieldTooLow:
        return "userOrderRuleYieldTooLow";

      case userOrderRuleYieldTooLowSoft:
        return "userOrderRuleYieldTooLowSoft";

      case userOrderRulePriceTooHigh:
        return "userOrderRulePriceTooHigh";

      case userOrderRulePriceTooHighSoft:
        return "userOrderRulePriceTooHighSoft";

      case userOrderRuleYieldTooHigh:
        return "userOrderRuleYieldTooHigh";

      case userOrderRuleYieldTooHighSoft:
        return "userOrderRuleYieldTooHighSoft";

      case userOrderRuleMaxQty:
        return "userOrderRuleMaxQty";

      case userOrderRuleMaxQtySoft:
        return "userOrderRuleMaxQtySoft";

      case userDoesNotOwnOrder:
        return "userDoesNotOwnOrder";

      case undisclosedOrderPctTooSmall:
        return "undisclosedOrderPctTooSmall";

      case noMainBoardOrSingleBoardId:
        return "noMainBoardOrSingleBoardId";

      case orderBrokerRefTooLong:
        return "orderBrokerRefTooLong";

      case secBoardDoesNotBelongToInstr:
        return "secBoardDoesNotBelongToInstr";

      case noNewOrdersToAdd:
        return "noNewOrdersToAdd";

      case transactionSuccessful:
        return "transactionSuccessful";

      case marketMakerTakenOutRestriction:
        return "marketMakerTakenOutRestriction";

      case invalidReceiveTime:
        return "invalidReceiveTime";

      case invalidObligationStatus:
        return "invalidObligationStatus";

      case cannotEnterMarketMakerOrderOnSecBoard:
        return "cannotEnterMarketMakerOrderOnSecBoard";

      case orderedListNotSet:
        return "orderedListNotSet";

      case invalidPrice:
        return "invalidPrice";

      case invalidPriceDecimals:
        return "invalidPriceDecimals";

      case invalidYield:
        return "invalidYield";

      case invalidYieldDecimals:
        return "invalidYieldDecimals";

      case invalidQuantity:
        return "invalidQuantity";

      case invalidQuantityDecimals:
        return "invalidQuantityDecimals";

      case badMinQtyStep:
        return "badMinQtyStep";

      case secBoardIsInheritedSuspended:
        return "secBoardIsInheritedSuspended";

      case noAccessToSecboard:
        return "noAccessToSecboard";

      case mandatoryAmpFieldMissing:
        return "mandatoryAmpFieldMissing";

      case groupNotActive:
        return "groupNotActive";

      case priceCannotBeNull:
        return "priceCannotBeNull";

      case yieldCannotBeNull:
        return "yieldCannotBeNull";

      case maxMMOrderCountExceeded:
        return "maxMMOrderCountExceeded";

      case userOrderRuleMaxValue:
        return "userOrderRuleMaxValue";

      case userOrderRuleMaxValueSoft:
        return "userOrderRuleMaxValueSoft";

      case userNotInMMGroup:
        return "userNotInMMGroup";

      case invalidTrdAccChoice:
        return "invalidTrdAccChoice";

      case mmInsufficientQty:
        return "mmInsufficientQty";

      case onlyNegDealsAllowed:
        return "onlyNegDealsAllowed";

      case orderPriceOutsideUserSweepLimit:
        return "orderPriceOutsideUserSweepLimit";

      case orderRestrictionOnTrdAcc:
        return "orderRestrictionOnTrdAcc";

      case orderRestrictionOnDepAcc:
        return "orderRestrictionOnDepAcc";

      case orderRestrictionOnUser:
        return "orderRestrictionOnUser";

      case orderRestrictionOnFirm:
        // Last label; a constant added at the top also needs a case here, or toString will call it
        // "UNDEFINED" even though decode and encode accept it.
        return "orderRestrictionOnFirm";
    }

    // Reached only for values outside the constants, which can get in through the int constructor
    // or be left behind by a decode that threw.
    return "UNDEFINED";
  }


  /**
   * Writes a single line, "varName = name", after the inherited indent helper has padded it to the
   * given depth; AmpTEMsgReplyCodeList calls it once per element with the index in the name, such
   * as "codes[0] = buyOk".
   */
  public void
  print (PrintStream ps, String varName, int indent)
  {
    indent (ps, indent);
    ps.println (varName + " = " + toString ());
  }
}
