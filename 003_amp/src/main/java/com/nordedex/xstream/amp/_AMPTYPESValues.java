/*
 * Groups public static final long constants, each named with an amp prefix and mostly a _Len
 * suffix, holding small positive values from 1 to 640. They are compile-time constants, so Java
 * copies their values into every class that reads them, and a change here reaches those classes
 * only after they are recompiled. The type is long, so storing one in an int needs an explicit
 * cast.
 */
package com.nordedex.xstream.amp;

/**
 * Only static fields are declared, so the constants are read through the class name, and the
 * implicit public constructor yields instances with no state.
 */
public class _AMPTYPESValues {
  /**
   * At 640, the largest value in the class; every other constant here is 255 or less.
   */
  public static final long ampBCMsgText_Len = 640L;
  public static final long ampBoardId_Len = 20L;
  public static final long ampBoardName_Len = 30L;
  public static final long ampBoardGroupId_Len = 12L;
  public static final long ampBreakClause_Len = 255L;
  public static final long ampBrokerRef_Len = 255L;
  /**
   * ampBrokerRef_Len, ampShortBrokerRef_Len and ampMMBrokerRef_Len are independent literals, 255,
   * 32 and 16, so each must be changed on its own.
   */
  public static final long ampShortBrokerRef_Len = 32L;
  public static final long ampMMBrokerRef_Len = 16L;
  public static final long ampCodeStr_Len = 30L;
  public static final long ampComment_Len = 255L;
  public static final long ampContactDetail_Len = 30L;
  public static final long ampCurrencyId_Len = 3L;
  public static final long ampCurrencyName_Len = 30L;
  public static final long ampDepAccId_Len = 12L;
  public static final long ampEventSubjectId_Len = 70L;
  public static final long ampExternalId_Len = 20L;
  public static final long ampExternalTradeId_Len = 6L;
  public static final long ampFirmId_Len = 30L;
  public static final long ampTrancheName_Len = 30L;
  public static final long ampFreeText_Len = 50L;
  /**
   * Its name ends in _Lens rather than _Len, and every reference must use that exact spelling.
   */
  public static final long ampFilterKeyStr_Lens = 10L;
  public static final long ampFilterValueStr_Len = 50L;
  public static final long ampInstrId_Len = 12L;
  public static final long ampInstrName_Len = 80L;
  public static final long ampISINCode_Len = 12L;
  public static final long ampLanguageId_Len = 2L;
  public static final long ampListingTypeId_Len = 12L;
  public static final long ampMarketId_Len = 4L;
  public static final long ampMMGroupId_Len = 30L;
  public static final long ampNewsTypeId_Len = 4L;
  /**
   * The _v1 suffix is part of the identifier; this class declares no ampAwayMarket constant
   * without it.
   */
  public static final long ampAwayMarket_Len_v1 = 30L;
  public static final long ampSessDurationId_Len = 12L;
  public static final long ampSessDurationName_Len = 80L;
  public static final long ampStrategyId_Len = 80L;
  public static final long ampSwapFreq_Len = 3L;
  /**
   * Shares the value 6 with ampSwapTerm_Len and ampExternalTradeId_Len, yet each is declared
   * separately.
   */
  public static final long ampOptionTerm_Len = 6L;
  public static final long ampSwapTerm_Len = 6L;
  public static final long ampQuoteMessage_Len = 255L;
  public static final long ampPassword_Len = 10L;
  public static final long ampUniqueKey_Len = 128L;
  public static final long ampRemarks_Len = 255L;
  public static final long ampSecurityIdType_Len = 30L;
  /**
   * One of four constants set to 1, with ampTrdAccType_Len, ampUserType_Len and
   * ampTradeCancelFlag_Len.
   */
  public static final long ampTradingStateId_Len = 1L;
  public static final long ampSectorId_Len = 4L;
  public static final long ampSecurityCode_Len = 100L;
  public static final long ampSecurityName_Len = 255L;
  public static final long ampQuoteBasisId_Len = 2L;
  public static final long ampQuoteBasisName_Len = 80L;
  /**
   * ampQuoteBasesLong_Len, at 40, is twice this value, but only through the two literals; neither
   * is computed from the other.
   */
  public static final long ampQuoteBases_Len = 20L;
  public static final long ampQuoteBasesLong_Len = 40L;
  public static final long ampSecurityRemarks_Len = 8L;
  public static final long ampSecurityCategory_Len = 40L;
  public static final long ampSecurityShortName_Len = 100L;
  public static final long ampSessionCode_Len = 12L;
  public static final long ampSessionName_Len = 30L;
  public static final long ampSLFunctionId_Len = 50L;
  public static final long ampTableName_Len = 30L;
  public static final long ampTERoleId_Len = 12L;
  public static final long ampTERoleName_Len = 30L;
  /**
   * Equal to ampTradeNo_Len at 21, but as a separate literal, so editing one leaves the other at
   * 21.
   */
  public static final long ampCustomTradeId_Len = 21L;
  public static final long ampTradeNo_Len = 21L;
  public static final long ampTradeRef_Len = 30L;
  /**
   * The short, via and long trade-detail constants rise 20, 120, 255, and none is derived from
   * another.
   */
  public static final long ampTradeDetailsShortStr_Len = 20L;
  public static final long ampTradeDetailsViaStr_Len = 120L;
  public static final long ampTradeDetailsLongStr_Len = 255L;
  public static final long ampTradeSourceId_Len = 4L;
  public static final long ampTransitionId_Len = 12L;
  public static final long ampTrdAccId_Len = 12L;
  public static final long ampExtTrdAccId_Len = 30L;
  public static final long ampTrdAccName_Len = 255L;
  public static final long ampTrdAccShortName_Len = 80L;
  public static final long ampGroupId_Len = 40L;
  public static final long ampTrdAccType_Len = 1L;
  public static final long ampTrdAccTypeName_Len = 30L;
  public static final long ampBusinessEntityId_Len = 30L;
  public static final long ampGroupName_Len = 50L;
  public static final long ampUserId_Len = 30L;
  public static final long ampUserName_Len = 80L;
  public static final long ampExtUserId_Len = 30L;
  public static final long ampExtUserIdType_Len = 4L;
  public static final long ampUserType_Len = 1L;
  public static final long ampWithdrawReason_Len = 2L;
  public static final long ampQuoteParticipantRef_Len = 255L;
  /**
   * One of four constants with value 2, alongside ampLanguageId_Len, ampQuoteBasisId_Len and
   * ampWithdrawReason_Len.
   */
  public static final long ampCountryId_Len = 2L;
  public static final long ampCountryName_Len = 80L;
  public static final long ampDeferredPublCategoryId_Len = 20L;
  public static final long ampDeferredPublCategoryDesc_Len = 255L;
  public static final long ampIndustryId_Len = 4L;
  public static final long ampIndustryName_Len = 30L;
  public static final long ampSecurityIdStr_Len = 255L;
  public static final long ampSecurityIdTypeDesc_Len = 255L;
  public static final long ampQuantityType_Len = 10L;
  public static final long ampTradeConditionId_Len = 4L;
  public static final long ampTradeCancelFlag_Len = 1L;
  public static final long ampTradeConditionDesc_Len = 255L;
  public static final long ampMMGroupDescription_Len = 80L;
  public static final long ampTransactionRef_Len = 100L;
}
