/*
 * Holds one of 128 reply alternatives at a time and converts it to and from ASN.1 BER. A choice ID
 * from 1 to 128 names the alternative, and the inherited choiceID and element fields hold that ID
 * and the object; every typed getter, setter and is-check reads or writes only that pair. decode
 * reads one tag with class 0x80 (context-specific) and form 0x20 (constructed), picks the
 * alternative whose tag number matches, and lets a new instance of that type read the contents.
 * encode does the reverse for the current choiceID. Tag numbers are the ID plus 250, except choice
 * 1, which uses tag 0.
 */
package com.nordedex.xstream.amp;

import com.solnero.asn1j.runtime.Asn1BerDecodeBuffer;
import com.solnero.asn1j.runtime.Asn1BerEncodeBuffer;
import com.solnero.asn1j.runtime.Asn1Choice;
import com.solnero.asn1j.runtime.Asn1Exception;
import com.solnero.asn1j.runtime.Asn1InvalidChoiceOptionException;
import com.solnero.asn1j.runtime.Asn1Tag;
import com.solnero.asn1j.runtime.Asn1Type;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Extends Asn1Choice, so the selected ID and value live in the inherited choiceID and element
 * fields, not in fields declared here, and decode, encode and the accessors all branch on
 * choiceID. Adding an alternative needs five pieces that agree on ID, type and tag number: a
 * constant, a getElemName case, a getter/setter/is trio, a decode branch and an encode case. If
 * any one is missing, that alternative either cannot be decoded, cannot be encoded, or prints as
 * UNDEFINED.
 */
public class AmpQueryRepChoice_v7 extends Asn1Choice {
	/**
	 * Choice IDs run from 1 to 128 with no gaps or repeats, and the switch statements in
	 * getElemName and encode rely on that. Choice 1 is the one alternative whose tag number, 0,
	 * does not follow the ID-plus-250 rule.
	 */
	public static final short _NULL_ = 1;

	/**
	 * From here on the tag number is the ID plus 250, so choice 2 uses tag 252, written 0xfc in
	 * decode and encode.
	 */
	public static final short _MDSSECBOARDCUMQUANTITYREP = 2;

	public static final short _MDSORDERREP = 3;

	public static final short _MDSTRADEREP = 4;

	public static final short _MDSSECBOARDREP = 5;

	public static final short _PERMISSIONREP = 6;

	public static final short _MMQUOTEREP = 7;

	public static final short _AUDITEVENTTYPEREP = 8;

	public static final short _AUDITEVENTREP = 9;

	public static final short _MESSAGETEMPLATEREP = 10;

	public static final short _BOARDREP = 11;

	public static final short _CODEREP = 12;

	public static final short _FIRMCREDITDETAILREP = 13;

	public static final short _CREDITLIMITREP = 14;

	public static final short _DEPACCREP = 15;

	public static final short _FIRMREP = 16;

	public static final short _QUOTEBASISREP = 17;

	public static final short _HOLDINGCHANGEREP = 18;

	public static final short _INDEXREP = 19;

	public static final short _INDEXVALREP = 20;

	public static final short _INSTRREP = 21;

	public static final short _INDEXMEMBERREP = 22;

	public static final short _MESSAGEREP = 23;

	public static final short _NEWSHEADERREP = 24;

	public static final short _MARKETREP = 25;

	public static final short _BESTPRICEORTRADEREP = 26;

	public static final short _CONTROLEVENTREP = 27;

	public static final short _STATSREP = 28;

	public static final short _LANGUAGEREP = 29;

	public static final short _SYSTIMEREP = 30;

	public static final short _NEGDEALSINGLEREP = 31;

	public static final short _NEGDEALREP = 32;

	public static final short _NEWSTYPEREP = 33;

	public static final short _NEWSREP = 34;

	public static final short _ORDERREP = 35;

	public static final short _ORDERBOOKALLBYORDERREP = 36;

	public static final short _ORDERBOOKBYORDERREP = 37;

	public static final short _ORDERBOOKBYPRICEREP = 38;

	public static final short _PRIMARYAUCTIONALLOCINITREP = 39;

	public static final short _MMOBLIGATIONREP = 40;

	public static final short _SECREP = 41;

	public static final short _TRADINGSTATEREP = 42;

	public static final short _TRADINGSTATETRANSITIONREP = 43;

	public static final short _SECBOARDREP = 44;

	public static final short _SECBOARDSNAPSHOTREP = 45;

	public static final short _SECTORREP = 46;

	public static final short _ORDERBOOKALLBYPRICEREP = 47;

	public static final short _SUMMARYINSTRBOARDREP = 48;

	public static final short _SUMMARYSECTORMARKETBOARDREP = 49;

	public static final short _SECBOARDSESSHISTREP = 50;

	public static final short _MARKETTRADEREP = 51;

	public static final short _TRADESINGLEREP = 52;

	public static final short _TRADEREP = 53;

	public static final short _TRADESOURCEREP = 54;

	public static final short _TRDACCDETAILSREP = 55;

	public static final short _TRDACCREP = 56;

	public static final short _TRDACCTYPEREP = 57;

	public static final short _GROUPTRDACCREP = 58;

	public static final short _GROUPREP = 59;

	public static final short _GROUPUSERREP = 60;

	public static final short _GROUPSECSREP = 61;

	public static final short _TRDEVENTREP = 62;

	public static final short _TRDEVENTTRANSITIONREP = 63;

	public static final short _MKTSUMMBYPRICECHANGEREP = 64;

	public static final short _CURRENCYREP = 65;

	public static final short _ICAPBROKERDESKREP = 66;

	public static final short _TRDACCPOSITIONCHANGEREP = 67;

	public static final short _USERREP = 68;

	public static final short _TRADEAUDITTRAILREP = 69;

	public static final short _USERIPADDRREP = 70;

	public static final short _PRIMARYAUCTIONALLOCREP = 71;

	public static final short _SECBOARDCONVERTPRICEYIELDREP = 72;

	public static final short _SECBOARDCONVERTYIELDPRICEREP = 73;

	public static final short _ANALYTICALFACTORREP = 74;

	public static final short _QUOTEREP = 75;

	public static final short _MINPRICESTEPARRAYREP = 76;

	public static final short _MINQTYSTEPARRAYREP = 77;

	public static final short _INSTRBOARDREP = 78;

	public static final short _ORDERTRANSFERREP = 79;

	public static final short _ROLEREP = 80;

	public static final short _QUOTEAUDITTRAILREP = 81;

	public static final short _ROLEACCESSREP = 82;

	public static final short _TRADEALLOCATIONREP = 83;

	public static final short _SECSETTLEPRICEHISTREP = 84;

	public static final short _SESSDURATIONREP = 85;

	public static final short _USERFILTERREP = 86;

	public static final short _SECBOARDBASICREP = 87;

	public static final short _QUOTETICKERREP = 88;

	public static final short _OPTIONSCLASSREP = 89;

	public static final short _USERDEFINEDFIELDREP = 90;

	public static final short _SECBOARDSTRATEGYREP = 91;

	public static final short _MMSTATSREP = 92;

	public static final short _STRATEGYLOOKUPREP = 93;

	public static final short _NLEVELIMPLIEDREP = 94;

	public static final short _GROUPONBEHALFOFREP = 95;

	public static final short _SEMIAUTOTRADEREP = 96;

	public static final short _USERORDERRULEHARDREP = 97;

	public static final short _USERORDERRULESOFTREP = 98;

	public static final short _ORDERRULEHARDREP = 99;

	public static final short _ORDERRULESOFTREP = 100;

	public static final short _ORDERBOOKROWREP = 101;

	public static final short _IMPLIEDORDERDETAILREP = 102;

	public static final short _DISPLAYCREDITREP = 103;

	public static final short _ORDERAUDITTRAILREP = 104;

	public static final short _NEGDEALSOBONDDETAILSREP = 105;

	public static final short _FUTUREYIELDCURVEPARAMREP = 106;

	public static final short _MMUSEROBLIGATIONREP = 107;

	public static final short _SECBOARDTRIMREP = 108;

	public static final short _SURVEILLANCEORDERREP = 109;

	public static final short _SURVEILLANCESECBOARDREP = 110;

	public static final short _EXTERNALSEQUENCENUMREP = 111;

	public static final short _ORDERTRIGGEREDEVENTREP = 112;

	public static final short _COUNTRYREP = 113;

	public static final short _INDUSTRYREP = 114;

	public static final short _DEFERREDPUBLCATEGORYREP = 115;

	public static final short _SECURITYIDTYPEREP = 116;

	public static final short _SECURITYIDHISTORYREP = 117;

	public static final short _TRADECONDITIONREP = 118;

	public static final short _MMMEMBERREP = 119;

	public static final short _MMGROUPREP = 120;

	public static final short _MMRULEREP = 121;

	public static final short _ORDERENTRYSUCCESSREP = 122;

	public static final short _ORDERENTRYFAILUREREP = 123;

	public static final short _ORDERWITHDRAWSUCCESSREP = 124;

	public static final short _ORDERWITHDRAWFAILUREREP = 125;

	public static final short _ORDERAMENDSUCCESSREP = 126;

	public static final short _EXECUTIONREPORTTRADEREP = 127;

	/**
	 * The highest ID: 128 plus 250 gives tag 378 (0x17a), the last tag that decode accepts.
	 */
	public static final short _FIRMTRADINGLIMITREP = 128;

	/**
	 * Sets no alternative itself. A setter, the two-argument constructor or decode must select one
	 * before encode, which throws for any choiceID it does not list.
	 */
	public AmpQueryRepChoice_v7() {

	}

	/**
	 * Stores elem under tagid without checking that they belong together. An ID paired with an
	 * object of another type makes the matching getter and encode throw ClassCastException. An ID
	 * outside 1 to 128 makes encode throw and getElemName return UNDEFINED.
	 */
	public AmpQueryRepChoice_v7(short tagid, Asn1Type elem) {
		setElement(tagid, elem);
	}

	/**
	 * Maps choiceID to the field name that print uses as the label for the nested element. For
	 * example, choice 53 gives tradeRep and choice 128 gives firmTradingLimitRep.
	 */
	public String getElemName() {
		switch (choiceID) {
		case _NULL_:
			return "null_";
		case _MDSSECBOARDCUMQUANTITYREP:
			return "mdsSecBoardCumQuantityRep";
		case _MDSORDERREP:
			return "mdsOrderRep";
		case _MDSTRADEREP:
			return "mdsTradeRep";
		case _MDSSECBOARDREP:
			return "mdsSecBoardRep";
		case _PERMISSIONREP:
			return "permissionRep";
		case _MMQUOTEREP:
			return "mmQuoteRep";
		case _AUDITEVENTTYPEREP:
			return "auditEventTypeRep";
		case _AUDITEVENTREP:
			return "auditEventRep";
		case _MESSAGETEMPLATEREP:
			return "messageTemplateRep";
		case _BOARDREP:
			return "boardRep";
		case _CODEREP:
			return "codeRep";
		case _FIRMCREDITDETAILREP:
			return "firmCreditDetailRep";
		case _CREDITLIMITREP:
			return "creditLimitRep";
		case _DEPACCREP:
			return "depAccRep";
		case _FIRMREP:
			return "firmRep";
		case _QUOTEBASISREP:
			return "quoteBasisRep";
		case _HOLDINGCHANGEREP:
			return "holdingChangeRep";
		case _INDEXREP:
			return "indexRep";
		case _INDEXVALREP:
			return "indexValRep";
		case _INSTRREP:
			return "instrRep";
		case _INDEXMEMBERREP:
			return "indexMemberRep";
		case _MESSAGEREP:
			return "messageRep";
		case _NEWSHEADERREP:
			return "newsHeaderRep";
		case _MARKETREP:
			return "marketRep";
		case _BESTPRICEORTRADEREP:
			return "bestPriceOrTradeRep";
		case _CONTROLEVENTREP:
			return "controlEventRep";
		case _STATSREP:
			return "statsRep";
		case _LANGUAGEREP:
			return "languageRep";
		case _SYSTIMEREP:
			return "sysTimeRep";
		case _NEGDEALSINGLEREP:
			return "negDealSingleRep";
		case _NEGDEALREP:
			return "negDealRep";
		case _NEWSTYPEREP:
			return "newsTypeRep";
		case _NEWSREP:
			return "newsRep";
		case _ORDERREP:
			return "orderRep";
		case _ORDERBOOKALLBYORDERREP:
			return "orderBookAllByOrderRep";
		case _ORDERBOOKBYORDERREP:
			return "orderbookByOrderRep";
		case _ORDERBOOKBYPRICEREP:
			return "orderbookByPriceRep";
		case _PRIMARYAUCTIONALLOCINITREP:
			return "primaryAuctionAllocInitRep";
		case _MMOBLIGATIONREP:
			return "mmObligationRep";
		case _SECREP:
			return "secRep";
		case _TRADINGSTATEREP:
			return "tradingStateRep";
		case _TRADINGSTATETRANSITIONREP:
			return "tradingStateTransitionRep";
		case _SECBOARDREP:
			return "secBoardRep";
		case _SECBOARDSNAPSHOTREP:
			return "secBoardSnapshotRep";
		case _SECTORREP:
			return "sectorRep";
		case _ORDERBOOKALLBYPRICEREP:
			return "orderBookAllByPriceRep";
		case _SUMMARYINSTRBOARDREP:
			return "summaryInstrBoardRep";
		case _SUMMARYSECTORMARKETBOARDREP:
			return "summarySectorMarketBoardRep";
		case _SECBOARDSESSHISTREP:
			return "secBoardSessHistRep";
		case _MARKETTRADEREP:
			return "marketTradeRep";
		case _TRADESINGLEREP:
			return "tradeSingleRep";
		case _TRADEREP:
			return "tradeRep";
		case _TRADESOURCEREP:
			return "tradeSourceRep";
		case _TRDACCDETAILSREP:
			return "trdAccDetailsRep";
		case _TRDACCREP:
			return "trdAccRep";
		case _TRDACCTYPEREP:
			return "trdAccTypeRep";
		case _GROUPTRDACCREP:
			return "groupTrdAccRep";
		case _GROUPREP:
			return "groupRep";
		case _GROUPUSERREP:
			return "groupUserRep";
		case _GROUPSECSREP:
			return "groupSecsRep";
		case _TRDEVENTREP:
			return "trdEventRep";
		case _TRDEVENTTRANSITIONREP:
			return "trdEventTransitionRep";
		case _MKTSUMMBYPRICECHANGEREP:
			return "mktSummByPriceChangeRep";
		case _CURRENCYREP:
			return "currencyRep";
		case _ICAPBROKERDESKREP:
			return "icapBrokerDeskRep";
		case _TRDACCPOSITIONCHANGEREP:
			return "trdAccPositionChangeRep";
		case _USERREP:
			return "userRep";
		case _TRADEAUDITTRAILREP:
			return "tradeAuditTrailRep";
		case _USERIPADDRREP:
			return "userIpAddrRep";
		case _PRIMARYAUCTIONALLOCREP:
			return "primaryAuctionAllocRep";
		case _SECBOARDCONVERTPRICEYIELDREP:
			return "secBoardConvertPriceYieldRep";
		case _SECBOARDCONVERTYIELDPRICEREP:
			return "secBoardConvertYieldPriceRep";
		case _ANALYTICALFACTORREP:
			return "analyticalFactorRep";
		case _QUOTEREP:
			return "quoteRep";
		case _MINPRICESTEPARRAYREP:
			return "minPriceStepArrayRep";
		case _MINQTYSTEPARRAYREP:
			return "minQtyStepArrayRep";
		case _INSTRBOARDREP:
			return "instrBoardRep";
		case _ORDERTRANSFERREP:
			return "orderTransferRep";
		case _ROLEREP:
			return "roleRep";
		case _QUOTEAUDITTRAILREP:
			return "quoteAuditTrailRep";
		case _ROLEACCESSREP:
			return "roleAccessRep";
		case _TRADEALLOCATIONREP:
			return "tradeAllocationRep";
		case _SECSETTLEPRICEHISTREP:
			return "secSettlePriceHistRep";
		case _SESSDURATIONREP:
			return "sessDurationRep";
		case _USERFILTERREP:
			return "userFilterRep";
		case _SECBOARDBASICREP:
			return "secBoardBasicRep";
		case _QUOTETICKERREP:
			return "quoteTickerRep";
		case _OPTIONSCLASSREP:
			return "optionsClassRep";
		case _USERDEFINEDFIELDREP:
			return "userDefinedFieldRep";
		case _SECBOARDSTRATEGYREP:
			return "secBoardStrategyRep";
		case _MMSTATSREP:
			return "mmStatsRep";
		case _STRATEGYLOOKUPREP:
			return "strategyLookupRep";
		case _NLEVELIMPLIEDREP:
			return "nLevelImpliedRep";
		case _GROUPONBEHALFOFREP:
			return "groupOnBehalfOfRep";
		case _SEMIAUTOTRADEREP:
			return "semiAutoTradeRep";
		case _USERORDERRULEHARDREP:
			return "userOrderRuleHardRep";
		case _USERORDERRULESOFTREP:
			return "userOrderRuleSoftRep";
		case _ORDERRULEHARDREP:
			return "orderRuleHardRep";
		case _ORDERRULESOFTREP:
			return "orderRuleSoftRep";
		case _ORDERBOOKROWREP:
			return "orderbookRowRep";
		case _IMPLIEDORDERDETAILREP:
			return "impliedOrderDetailRep";
		case _DISPLAYCREDITREP:
			return "displayCreditRep";
		case _ORDERAUDITTRAILREP:
			return "orderAuditTrailRep";
		case _NEGDEALSOBONDDETAILSREP:
			return "negdealSOBondDetailsRep";
		case _FUTUREYIELDCURVEPARAMREP:
			return "futureYieldCurveParamRep";
		case _MMUSEROBLIGATIONREP:
			return "mmUserObligationRep";
		case _SECBOARDTRIMREP:
			return "secBoardTrimRep";
		case _SURVEILLANCEORDERREP:
			return "surveillanceOrderRep";
		case _SURVEILLANCESECBOARDREP:
			return "surveillanceSecBoardRep";
		case _EXTERNALSEQUENCENUMREP:
			return "externalSequenceNumRep";
		case _ORDERTRIGGEREDEVENTREP:
			return "orderTriggeredEventRep";
		case _COUNTRYREP:
			return "countryRep";
		case _INDUSTRYREP:
			return "industryRep";
		case _DEFERREDPUBLCATEGORYREP:
			return "deferredPublCategoryRep";
		case _SECURITYIDTYPEREP:
			return "securityIdTypeRep";
		case _SECURITYIDHISTORYREP:
			return "securityIdHistoryRep";
		case _TRADECONDITIONREP:
			return "tradeConditionRep";
		case _MMMEMBERREP:
			return "mmMemberRep";
		case _MMGROUPREP:
			return "mmGroupRep";
		case _MMRULEREP:
			return "mmRuleRep";
		case _ORDERENTRYSUCCESSREP:
			return "orderEntrySuccessRep";
		case _ORDERENTRYFAILUREREP:
			return "orderEntryFailureRep";
		case _ORDERWITHDRAWSUCCESSREP:
			return "orderWithdrawSuccessRep";
		case _ORDERWITHDRAWFAILUREREP:
			return "orderWithdrawFailureRep";
		case _ORDERAMENDSUCCESSREP:
			return "orderAmendSuccessRep";
		case _EXECUTIONREPORTTRADEREP:
			return "executionReportTradeRep";
		case _FIRMTRADINGLIMITREP:
			return "firmTradingLimitRep";
		// Any ID outside 1 to 128 gives this text rather than an exception, so print still works
		// on a choice that was never set or was given an unknown ID.
		default:
			return "UNDEFINED";
		}

	}

	/**
	 * Casts element only when choice 1 is selected and otherwise returns null; every getter below
	 * follows this pattern. Because the cast trusts the ID, an object of another type stored under
	 * ID 1 throws ClassCastException here.
	 */
	public AmpNull getNull_() {
		if (choiceID == _NULL_) {
			return (AmpNull) element;
		} else {
			return null;
		}
	}

	/**
	 * Each setter hands its own ID and value to setElement, so setting one alternative replaces
	 * whatever was held before, and the getters for all other alternatives then return null.
	 */
	public void setNull_(AmpNull newNull_) {
		setElement(_NULL_, newNull_);
	}

	/**
	 * Tests only the ID, so it is true while choice 1 is selected even if the stored value is
	 * null; getNull_ cannot tell those two cases apart.
	 */
	public boolean isNull_() {
		return choiceID == _NULL_;
	}

	/**
	 * Non-null only while choice 2 is selected, as after decode reads tag 0xfc.
	 */
	public AmpMDSSecBoardCumQuantityRep getMdsSecBoardCumQuantityRep() {
		if (choiceID == _MDSSECBOARDCUMQUANTITYREP) {
			return (AmpMDSSecBoardCumQuantityRep) element;
		} else {
			return null;
		}
	}

	public void setMdsSecBoardCumQuantityRep(AmpMDSSecBoardCumQuantityRep newMdsSecBoardCumQuantityRep) {
		setElement(_MDSSECBOARDCUMQUANTITYREP, newMdsSecBoardCumQuantityRep);
	}

	public boolean isMdsSecBoardCumQuantityRep() {
		return choiceID == _MDSSECBOARDCUMQUANTITYREP;
	}

	/**
	 * Non-null only while choice 3 is selected, as after decode reads tag 0xfd.
	 */
	public AmpMDSOrderRep getMdsOrderRep() {
		if (choiceID == _MDSORDERREP) {
			return (AmpMDSOrderRep) element;
		} else {
			return null;
		}
	}

	public void setMdsOrderRep(AmpMDSOrderRep newMdsOrderRep) {
		setElement(_MDSORDERREP, newMdsOrderRep);
	}

	public boolean isMdsOrderRep() {
		return choiceID == _MDSORDERREP;
	}

	/**
	 * Non-null only while choice 4 is selected, as after decode reads tag 0xfe.
	 */
	public AmpMDSTradeRep getMdsTradeRep() {
		if (choiceID == _MDSTRADEREP) {
			return (AmpMDSTradeRep) element;
		} else {
			return null;
		}
	}

	public void setMdsTradeRep(AmpMDSTradeRep newMdsTradeRep) {
		setElement(_MDSTRADEREP, newMdsTradeRep);
	}

	public boolean isMdsTradeRep() {
		return choiceID == _MDSTRADEREP;
	}

	/**
	 * Non-null only while choice 5 is selected, as after decode reads tag 0xff.
	 */
	public AmpMDSSecBoardRep getMdsSecBoardRep() {
		if (choiceID == _MDSSECBOARDREP) {
			return (AmpMDSSecBoardRep) element;
		} else {
			return null;
		}
	}

	public void setMdsSecBoardRep(AmpMDSSecBoardRep newMdsSecBoardRep) {
		setElement(_MDSSECBOARDREP, newMdsSecBoardRep);
	}

	public boolean isMdsSecBoardRep() {
		return choiceID == _MDSSECBOARDREP;
	}

	/**
	 * Non-null only while choice 6 is selected, as after decode reads tag 0x100.
	 */
	public AmpPermissionRep getPermissionRep() {
		if (choiceID == _PERMISSIONREP) {
			return (AmpPermissionRep) element;
		} else {
			return null;
		}
	}

	public void setPermissionRep(AmpPermissionRep newPermissionRep) {
		setElement(_PERMISSIONREP, newPermissionRep);
	}

	public boolean isPermissionRep() {
		return choiceID == _PERMISSIONREP;
	}

	/**
	 * Non-null only while choice 7 is selected, as after decode reads tag 0x101.
	 */
	public AmpMMQuoteRep getMmQuoteRep() {
		if (choiceID == _MMQUOTEREP) {
			return (AmpMMQuoteRep) element;
		} else {
			return null;
		}
	}

	public void setMmQuoteRep(AmpMMQuoteRep newMmQuoteRep) {
		setElement(_MMQUOTEREP, newMmQuoteRep);
	}

	public boolean isMmQuoteRep() {
		return choiceID == _MMQUOTEREP;
	}

	/**
	 * Non-null only while choice 8 is selected, as after decode reads tag 0x102.
	 */
	public AmpAuditEventTypeRep getAuditEventTypeRep() {
		if (choiceID == _AUDITEVENTTYPEREP) {
			return (AmpAuditEventTypeRep) element;
		} else {
			return null;
		}
	}

	public void setAuditEventTypeRep(AmpAuditEventTypeRep newAuditEventTypeRep) {
		setElement(_AUDITEVENTTYPEREP, newAuditEventTypeRep);
	}

	public boolean isAuditEventTypeRep() {
		return choiceID == _AUDITEVENTTYPEREP;
	}

	/**
	 * Non-null only while choice 9 is selected, as after decode reads tag 0x103.
	 */
	public AmpAuditEventRep getAuditEventRep() {
		if (choiceID == _AUDITEVENTREP) {
			return (AmpAuditEventRep) element;
		} else {
			return null;
		}
	}

	public void setAuditEventRep(AmpAuditEventRep newAuditEventRep) {
		setElement(_AUDITEVENTREP, newAuditEventRep);
	}

	public boolean isAuditEventRep() {
		return choiceID == _AUDITEVENTREP;
	}

	/**
	 * Non-null only while choice 10 is selected, as after decode reads tag 0x104.
	 */
	public AmpMessageTemplateRep getMessageTemplateRep() {
		if (choiceID == _MESSAGETEMPLATEREP) {
			return (AmpMessageTemplateRep) element;
		} else {
			return null;
		}
	}

	public void setMessageTemplateRep(AmpMessageTemplateRep newMessageTemplateRep) {
		setElement(_MESSAGETEMPLATEREP, newMessageTemplateRep);
	}

	public boolean isMessageTemplateRep() {
		return choiceID == _MESSAGETEMPLATEREP;
	}

	/**
	 * Non-null only while choice 11 is selected, as after decode reads tag 0x105.
	 */
	public AmpBoardRep_v1 getBoardRep() {
		if (choiceID == _BOARDREP) {
			return (AmpBoardRep_v1) element;
		} else {
			return null;
		}
	}

	public void setBoardRep(AmpBoardRep_v1 newBoardRep) {
		setElement(_BOARDREP, newBoardRep);
	}

	public boolean isBoardRep() {
		return choiceID == _BOARDREP;
	}

	/**
	 * Non-null only while choice 12 is selected, as after decode reads tag 0x106.
	 */
	public AmpCodeRep getCodeRep() {
		if (choiceID == _CODEREP) {
			return (AmpCodeRep) element;
		} else {
			return null;
		}
	}

	public void setCodeRep(AmpCodeRep newCodeRep) {
		setElement(_CODEREP, newCodeRep);
	}

	public boolean isCodeRep() {
		return choiceID == _CODEREP;
	}

	/**
	 * Non-null only while choice 13 is selected, as after decode reads tag 0x107.
	 */
	public AmpFirmCreditDetailRep_v1 getFirmCreditDetailRep() {
		if (choiceID == _FIRMCREDITDETAILREP) {
			return (AmpFirmCreditDetailRep_v1) element;
		} else {
			return null;
		}
	}

	public void setFirmCreditDetailRep(AmpFirmCreditDetailRep_v1 newFirmCreditDetailRep) {
		setElement(_FIRMCREDITDETAILREP, newFirmCreditDetailRep);
	}

	public boolean isFirmCreditDetailRep() {
		return choiceID == _FIRMCREDITDETAILREP;
	}

	/**
	 * Non-null only while choice 14 is selected, as after decode reads tag 0x108.
	 */
	public AmpCreditLimitRep_v1 getCreditLimitRep() {
		if (choiceID == _CREDITLIMITREP) {
			return (AmpCreditLimitRep_v1) element;
		} else {
			return null;
		}
	}

	public void setCreditLimitRep(AmpCreditLimitRep_v1 newCreditLimitRep) {
		setElement(_CREDITLIMITREP, newCreditLimitRep);
	}

	public boolean isCreditLimitRep() {
		return choiceID == _CREDITLIMITREP;
	}

	/**
	 * Non-null only while choice 15 is selected, as after decode reads tag 0x109.
	 */
	public AmpDepAccRep getDepAccRep() {
		if (choiceID == _DEPACCREP) {
			return (AmpDepAccRep) element;
		} else {
			return null;
		}
	}

	public void setDepAccRep(AmpDepAccRep newDepAccRep) {
		setElement(_DEPACCREP, newDepAccRep);
	}

	public boolean isDepAccRep() {
		return choiceID == _DEPACCREP;
	}

	/**
	 * Non-null only while choice 16 is selected, as after decode reads tag 0x10a.
	 */
	public AmpFirmRep_v2 getFirmRep() {
		if (choiceID == _FIRMREP) {
			return (AmpFirmRep_v2) element;
		} else {
			return null;
		}
	}

	public void setFirmRep(AmpFirmRep_v2 newFirmRep) {
		setElement(_FIRMREP, newFirmRep);
	}

	public boolean isFirmRep() {
		return choiceID == _FIRMREP;
	}

	/**
	 * Non-null only while choice 17 is selected, as after decode reads tag 0x10b.
	 */
	public AmpQuoteBasisRep getQuoteBasisRep() {
		if (choiceID == _QUOTEBASISREP) {
			return (AmpQuoteBasisRep) element;
		} else {
			return null;
		}
	}

	public void setQuoteBasisRep(AmpQuoteBasisRep newQuoteBasisRep) {
		setElement(_QUOTEBASISREP, newQuoteBasisRep);
	}

	public boolean isQuoteBasisRep() {
		return choiceID == _QUOTEBASISREP;
	}

	/**
	 * Non-null only while choice 18 is selected, as after decode reads tag 0x10c.
	 */
	public AmpHoldingChangeRep getHoldingChangeRep() {
		if (choiceID == _HOLDINGCHANGEREP) {
			return (AmpHoldingChangeRep) element;
		} else {
			return null;
		}
	}

	public void setHoldingChangeRep(AmpHoldingChangeRep newHoldingChangeRep) {
		setElement(_HOLDINGCHANGEREP, newHoldingChangeRep);
	}

	public boolean isHoldingChangeRep() {
		return choiceID == _HOLDINGCHANGEREP;
	}

	/**
	 * Non-null only while choice 19 is selected, as after decode reads tag 0x10d.
	 */
	public AmpIndexRep getIndexRep() {
		if (choiceID == _INDEXREP) {
			return (AmpIndexRep) element;
		} else {
			return null;
		}
	}

	public void setIndexRep(AmpIndexRep newIndexRep) {
		setElement(_INDEXREP, newIndexRep);
	}

	public boolean isIndexRep() {
		return choiceID == _INDEXREP;
	}

	/**
	 * Non-null only while choice 20 is selected, as after decode reads tag 0x10e.
	 */
	public AmpIndexValRep getIndexValRep() {
		if (choiceID == _INDEXVALREP) {
			return (AmpIndexValRep) element;
		} else {
			return null;
		}
	}

	public void setIndexValRep(AmpIndexValRep newIndexValRep) {
		setElement(_INDEXVALREP, newIndexValRep);
	}

	public boolean isIndexValRep() {
		return choiceID == _INDEXVALREP;
	}

	/**
	 * Non-null only while choice 21 is selected, as after decode reads tag 0x10f.
	 */
	public AmpInstrRep_v3 getInstrRep() {
		if (choiceID == _INSTRREP) {
			return (AmpInstrRep_v3) element;
		} else {
			return null;
		}
	}

	public void setInstrRep(AmpInstrRep_v3 newInstrRep) {
		setElement(_INSTRREP, newInstrRep);
	}

	public boolean isInstrRep() {
		return choiceID == _INSTRREP;
	}

	/**
	 * Non-null only while choice 22 is selected, as after decode reads tag 0x110.
	 */
	public AmpIndexMemberRep getIndexMemberRep() {
		if (choiceID == _INDEXMEMBERREP) {
			return (AmpIndexMemberRep) element;
		} else {
			return null;
		}
	}

	public void setIndexMemberRep(AmpIndexMemberRep newIndexMemberRep) {
		setElement(_INDEXMEMBERREP, newIndexMemberRep);
	}

	public boolean isIndexMemberRep() {
		return choiceID == _INDEXMEMBERREP;
	}

	/**
	 * Non-null only while choice 23 is selected, as after decode reads tag 0x111.
	 */
	public AmpMessageRep getMessageRep() {
		if (choiceID == _MESSAGEREP) {
			return (AmpMessageRep) element;
		} else {
			return null;
		}
	}

	public void setMessageRep(AmpMessageRep newMessageRep) {
		setElement(_MESSAGEREP, newMessageRep);
	}

	public boolean isMessageRep() {
		return choiceID == _MESSAGEREP;
	}

	/**
	 * Non-null only while choice 24 is selected, as after decode reads tag 0x112.
	 */
	public AmpNewsHeaderRep getNewsHeaderRep() {
		if (choiceID == _NEWSHEADERREP) {
			return (AmpNewsHeaderRep) element;
		} else {
			return null;
		}
	}

	public void setNewsHeaderRep(AmpNewsHeaderRep newNewsHeaderRep) {
		setElement(_NEWSHEADERREP, newNewsHeaderRep);
	}

	public boolean isNewsHeaderRep() {
		return choiceID == _NEWSHEADERREP;
	}

	/**
	 * Non-null only while choice 25 is selected, as after decode reads tag 0x113.
	 */
	public AmpMarketRep getMarketRep() {
		if (choiceID == _MARKETREP) {
			return (AmpMarketRep) element;
		} else {
			return null;
		}
	}

	public void setMarketRep(AmpMarketRep newMarketRep) {
		setElement(_MARKETREP, newMarketRep);
	}

	public boolean isMarketRep() {
		return choiceID == _MARKETREP;
	}

	/**
	 * Non-null only while choice 26 is selected, as after decode reads tag 0x114.
	 */
	public AmpBestPriceOrTradeRep_v4 getBestPriceOrTradeRep() {
		if (choiceID == _BESTPRICEORTRADEREP) {
			return (AmpBestPriceOrTradeRep_v4) element;
		} else {
			return null;
		}
	}

	public void setBestPriceOrTradeRep(AmpBestPriceOrTradeRep_v4 newBestPriceOrTradeRep) {
		setElement(_BESTPRICEORTRADEREP, newBestPriceOrTradeRep);
	}

	public boolean isBestPriceOrTradeRep() {
		return choiceID == _BESTPRICEORTRADEREP;
	}

	/**
	 * Non-null only while choice 27 is selected, as after decode reads tag 0x115.
	 */
	public AmpControlEventRep_v1 getControlEventRep() {
		if (choiceID == _CONTROLEVENTREP) {
			return (AmpControlEventRep_v1) element;
		} else {
			return null;
		}
	}

	public void setControlEventRep(AmpControlEventRep_v1 newControlEventRep) {
		setElement(_CONTROLEVENTREP, newControlEventRep);
	}

	public boolean isControlEventRep() {
		return choiceID == _CONTROLEVENTREP;
	}

	/**
	 * Non-null only while choice 28 is selected, as after decode reads tag 0x116.
	 */
	public AmpStatsRep_v2 getStatsRep() {
		if (choiceID == _STATSREP) {
			return (AmpStatsRep_v2) element;
		} else {
			return null;
		}
	}

	public void setStatsRep(AmpStatsRep_v2 newStatsRep) {
		setElement(_STATSREP, newStatsRep);
	}

	public boolean isStatsRep() {
		return choiceID == _STATSREP;
	}

	/**
	 * Non-null only while choice 29 is selected, as after decode reads tag 0x117.
	 */
	public AmpLanguageRep getLanguageRep() {
		if (choiceID == _LANGUAGEREP) {
			return (AmpLanguageRep) element;
		} else {
			return null;
		}
	}

	public void setLanguageRep(AmpLanguageRep newLanguageRep) {
		setElement(_LANGUAGEREP, newLanguageRep);
	}

	public boolean isLanguageRep() {
		return choiceID == _LANGUAGEREP;
	}

	/**
	 * Non-null only while choice 30 is selected, as after decode reads tag 0x118.
	 */
	public AmpSysTimeRep getSysTimeRep() {
		if (choiceID == _SYSTIMEREP) {
			return (AmpSysTimeRep) element;
		} else {
			return null;
		}
	}

	public void setSysTimeRep(AmpSysTimeRep newSysTimeRep) {
		setElement(_SYSTIMEREP, newSysTimeRep);
	}

	public boolean isSysTimeRep() {
		return choiceID == _SYSTIMEREP;
	}

	/**
	 * Non-null only while choice 31 is selected, as after decode reads tag 0x119.
	 */
	public AmpNegDealSingleRep_v1 getNegDealSingleRep() {
		if (choiceID == _NEGDEALSINGLEREP) {
			return (AmpNegDealSingleRep_v1) element;
		} else {
			return null;
		}
	}

	public void setNegDealSingleRep(AmpNegDealSingleRep_v1 newNegDealSingleRep) {
		setElement(_NEGDEALSINGLEREP, newNegDealSingleRep);
	}

	public boolean isNegDealSingleRep() {
		return choiceID == _NEGDEALSINGLEREP;
	}

	/**
	 * Non-null only while choice 32 is selected, as after decode reads tag 0x11a.
	 */
	public AmpNegDealRep_v2 getNegDealRep() {
		if (choiceID == _NEGDEALREP) {
			return (AmpNegDealRep_v2) element;
		} else {
			return null;
		}
	}

	public void setNegDealRep(AmpNegDealRep_v2 newNegDealRep) {
		setElement(_NEGDEALREP, newNegDealRep);
	}

	public boolean isNegDealRep() {
		return choiceID == _NEGDEALREP;
	}

	/**
	 * Non-null only while choice 33 is selected, as after decode reads tag 0x11b.
	 */
	public AmpNewsTypeRep getNewsTypeRep() {
		if (choiceID == _NEWSTYPEREP) {
			return (AmpNewsTypeRep) element;
		} else {
			return null;
		}
	}

	public void setNewsTypeRep(AmpNewsTypeRep newNewsTypeRep) {
		setElement(_NEWSTYPEREP, newNewsTypeRep);
	}

	public boolean isNewsTypeRep() {
		return choiceID == _NEWSTYPEREP;
	}

	/**
	 * Non-null only while choice 34 is selected, as after decode reads tag 0x11c.
	 */
	public AmpNewsRep getNewsRep() {
		if (choiceID == _NEWSREP) {
			return (AmpNewsRep) element;
		} else {
			return null;
		}
	}

	public void setNewsRep(AmpNewsRep newNewsRep) {
		setElement(_NEWSREP, newNewsRep);
	}

	public boolean isNewsRep() {
		return choiceID == _NEWSREP;
	}

	/**
	 * Non-null only while choice 35 is selected, as after decode reads tag 0x11d.
	 */
	public AmpOrderRep_v5 getOrderRep() {
		if (choiceID == _ORDERREP) {
			return (AmpOrderRep_v5) element;
		} else {
			return null;
		}
	}

	public void setOrderRep(AmpOrderRep_v5 newOrderRep) {
		setElement(_ORDERREP, newOrderRep);
	}

	public boolean isOrderRep() {
		return choiceID == _ORDERREP;
	}

	/**
	 * Non-null only while choice 36 is selected, as after decode reads tag 0x11e; the element type
	 * is AmpOrderbookAllByOrderRep_v1.
	 */
	public AmpOrderbookAllByOrderRep_v1 getOrderBookAllByOrderRep() {
		if (choiceID == _ORDERBOOKALLBYORDERREP) {
			return (AmpOrderbookAllByOrderRep_v1) element;
		} else {
			return null;
		}
	}

	public void setOrderBookAllByOrderRep(AmpOrderbookAllByOrderRep_v1 newOrderBookAllByOrderRep) {
		setElement(_ORDERBOOKALLBYORDERREP, newOrderBookAllByOrderRep);
	}

	public boolean isOrderBookAllByOrderRep() {
		return choiceID == _ORDERBOOKALLBYORDERREP;
	}

	/**
	 * Non-null only while choice 37 is selected, as after decode reads tag 0x11f.
	 */
	public AmpOrderbookByOrderRep_v5 getOrderbookByOrderRep() {
		if (choiceID == _ORDERBOOKBYORDERREP) {
			return (AmpOrderbookByOrderRep_v5) element;
		} else {
			return null;
		}
	}

	public void setOrderbookByOrderRep(AmpOrderbookByOrderRep_v5 newOrderbookByOrderRep) {
		setElement(_ORDERBOOKBYORDERREP, newOrderbookByOrderRep);
	}

	public boolean isOrderbookByOrderRep() {
		return choiceID == _ORDERBOOKBYORDERREP;
	}

	/**
	 * Non-null only while choice 38 is selected, as after decode reads tag 0x120.
	 */
	public AmpOrderbookByPriceRep getOrderbookByPriceRep() {
		if (choiceID == _ORDERBOOKBYPRICEREP) {
			return (AmpOrderbookByPriceRep) element;
		} else {
			return null;
		}
	}

	public void setOrderbookByPriceRep(AmpOrderbookByPriceRep newOrderbookByPriceRep) {
		setElement(_ORDERBOOKBYPRICEREP, newOrderbookByPriceRep);
	}

	public boolean isOrderbookByPriceRep() {
		return choiceID == _ORDERBOOKBYPRICEREP;
	}

	/**
	 * Non-null only while choice 39 is selected, as after decode reads tag 0x121.
	 */
	public AmpPrimaryAuctionAllocInitRep getPrimaryAuctionAllocInitRep() {
		if (choiceID == _PRIMARYAUCTIONALLOCINITREP) {
			return (AmpPrimaryAuctionAllocInitRep) element;
		} else {
			return null;
		}
	}

	public void setPrimaryAuctionAllocInitRep(AmpPrimaryAuctionAllocInitRep newPrimaryAuctionAllocInitRep) {
		setElement(_PRIMARYAUCTIONALLOCINITREP, newPrimaryAuctionAllocInitRep);
	}

	public boolean isPrimaryAuctionAllocInitRep() {
		return choiceID == _PRIMARYAUCTIONALLOCINITREP;
	}

	/**
	 * Non-null only while choice 40 is selected, as after decode reads tag 0x122.
	 */
	public AmpMMObligationRep getMmObligationRep() {
		if (choiceID == _MMOBLIGATIONREP) {
			return (AmpMMObligationRep) element;
		} else {
			return null;
		}
	}

	public void setMmObligationRep(AmpMMObligationRep newMmObligationRep) {
		setElement(_MMOBLIGATIONREP, newMmObligationRep);
	}

	public boolean isMmObligationRep() {
		return choiceID == _MMOBLIGATIONREP;
	}

	/**
	 * Non-null only while choice 41 is selected, as after decode reads tag 0x123.
	 */
	public AmpSecRep_v2 getSecRep() {
		if (choiceID == _SECREP) {
			return (AmpSecRep_v2) element;
		} else {
			return null;
		}
	}

	public void setSecRep(AmpSecRep_v2 newSecRep) {
		setElement(_SECREP, newSecRep);
	}

	public boolean isSecRep() {
		return choiceID == _SECREP;
	}

	/**
	 * Non-null only while choice 42 is selected, as after decode reads tag 0x124.
	 */
	public AmpTradingStateRep getTradingStateRep() {
		if (choiceID == _TRADINGSTATEREP) {
			return (AmpTradingStateRep) element;
		} else {
			return null;
		}
	}

	public void setTradingStateRep(AmpTradingStateRep newTradingStateRep) {
		setElement(_TRADINGSTATEREP, newTradingStateRep);
	}

	public boolean isTradingStateRep() {
		return choiceID == _TRADINGSTATEREP;
	}

	/**
	 * Non-null only while choice 43 is selected, as after decode reads tag 0x125.
	 */
	public AmpTradingStateTransitionRep getTradingStateTransitionRep() {
		if (choiceID == _TRADINGSTATETRANSITIONREP) {
			return (AmpTradingStateTransitionRep) element;
		} else {
			return null;
		}
	}

	public void setTradingStateTransitionRep(AmpTradingStateTransitionRep newTradingStateTransitionRep) {
		setElement(_TRADINGSTATETRANSITIONREP, newTradingStateTransitionRep);
	}

	public boolean isTradingStateTransitionRep() {
		return choiceID == _TRADINGSTATETRANSITIONREP;
	}

	/**
	 * Non-null only while choice 44 is selected, as after decode reads tag 0x126.
	 */
	public AmpSecBoardRep_v6 getSecBoardRep() {
		if (choiceID == _SECBOARDREP) {
			return (AmpSecBoardRep_v6) element;
		} else {
			return null;
		}
	}

	public void setSecBoardRep(AmpSecBoardRep_v6 newSecBoardRep) {
		setElement(_SECBOARDREP, newSecBoardRep);
	}

	public boolean isSecBoardRep() {
		return choiceID == _SECBOARDREP;
	}

	/**
	 * Non-null only while choice 45 is selected, as after decode reads tag 0x127.
	 */
	public AmpSecBoardSnapshotRep getSecBoardSnapshotRep() {
		if (choiceID == _SECBOARDSNAPSHOTREP) {
			return (AmpSecBoardSnapshotRep) element;
		} else {
			return null;
		}
	}

	public void setSecBoardSnapshotRep(AmpSecBoardSnapshotRep newSecBoardSnapshotRep) {
		setElement(_SECBOARDSNAPSHOTREP, newSecBoardSnapshotRep);
	}

	public boolean isSecBoardSnapshotRep() {
		return choiceID == _SECBOARDSNAPSHOTREP;
	}

	/**
	 * Non-null only while choice 46 is selected, as after decode reads tag 0x128.
	 */
	public AmpSectorRep getSectorRep() {
		if (choiceID == _SECTORREP) {
			return (AmpSectorRep) element;
		} else {
			return null;
		}
	}

	public void setSectorRep(AmpSectorRep newSectorRep) {
		setElement(_SECTORREP, newSectorRep);
	}

	public boolean isSectorRep() {
		return choiceID == _SECTORREP;
	}

	/**
	 * Non-null only while choice 47 is selected, as after decode reads tag 0x129; the element type
	 * is AmpOrderbookAllByPriceRep.
	 */
	public AmpOrderbookAllByPriceRep getOrderBookAllByPriceRep() {
		if (choiceID == _ORDERBOOKALLBYPRICEREP) {
			return (AmpOrderbookAllByPriceRep) element;
		} else {
			return null;
		}
	}

	public void setOrderBookAllByPriceRep(AmpOrderbookAllByPriceRep newOrderBookAllByPriceRep) {
		setElement(_ORDERBOOKALLBYPRICEREP, newOrderBookAllByPriceRep);
	}

	public boolean isOrderBookAllByPriceRep() {
		return choiceID == _ORDERBOOKALLBYPRICEREP;
	}

	/**
	 * Non-null only while choice 48 is selected, as after decode reads tag 0x12a.
	 */
	public AmpSummaryInstrBoardRep getSummaryInstrBoardRep() {
		if (choiceID == _SUMMARYINSTRBOARDREP) {
			return (AmpSummaryInstrBoardRep) element;
		} else {
			return null;
		}
	}

	public void setSummaryInstrBoardRep(AmpSummaryInstrBoardRep newSummaryInstrBoardRep) {
		setElement(_SUMMARYINSTRBOARDREP, newSummaryInstrBoardRep);
	}

	public boolean isSummaryInstrBoardRep() {
		return choiceID == _SUMMARYINSTRBOARDREP;
	}

	/**
	 * Non-null only while choice 49 is selected, as after decode reads tag 0x12b.
	 */
	public AmpSummarySectorMarketBoardRep getSummarySectorMarketBoardRep() {
		if (choiceID == _SUMMARYSECTORMARKETBOARDREP) {
			return (AmpSummarySectorMarketBoardRep) element;
		} else {
			return null;
		}
	}

	public void setSummarySectorMarketBoardRep(AmpSummarySectorMarketBoardRep newSummarySectorMarketBoardRep) {
		setElement(_SUMMARYSECTORMARKETBOARDREP, newSummarySectorMarketBoardRep);
	}

	public boolean isSummarySectorMarketBoardRep() {
		return choiceID == _SUMMARYSECTORMARKETBOARDREP;
	}

	/**
	 * Non-null only while choice 50 is selected, as after decode reads tag 0x12c.
	 */
	public AmpSecBoardSessHistRep getSecBoardSessHistRep() {
		if (choiceID == _SECBOARDSESSHISTREP) {
			return (AmpSecBoardSessHistRep) element;
		} else {
			return null;
		}
	}

	public void setSecBoardSessHistRep(AmpSecBoardSessHistRep newSecBoardSessHistRep) {
		setElement(_SECBOARDSESSHISTREP, newSecBoardSessHistRep);
	}

	public boolean isSecBoardSessHistRep() {
		return choiceID == _SECBOARDSESSHISTREP;
	}

	/**
	 * Non-null only while choice 51 is selected, as after decode reads tag 0x12d.
	 */
	public AmpMarketTradeRep_v1 getMarketTradeRep() {
		if (choiceID == _MARKETTRADEREP) {
			return (AmpMarketTradeRep_v1) element;
		} else {
			return null;
		}
	}

	public void setMarketTradeRep(AmpMarketTradeRep_v1 newMarketTradeRep) {
		setElement(_MARKETTRADEREP, newMarketTradeRep);
	}

	public boolean isMarketTradeRep() {
		return choiceID == _MARKETTRADEREP;
	}

	/**
	 * Non-null only while choice 52 is selected, as after decode reads tag 0x12e.
	 */
	public AmpTradeSingleRep getTradeSingleRep() {
		if (choiceID == _TRADESINGLEREP) {
			return (AmpTradeSingleRep) element;
		} else {
			return null;
		}
	}

	public void setTradeSingleRep(AmpTradeSingleRep newTradeSingleRep) {
		setElement(_TRADESINGLEREP, newTradeSingleRep);
	}

	public boolean isTradeSingleRep() {
		return choiceID == _TRADESINGLEREP;
	}

	/**
	 * Non-null only while choice 53 is selected, as after decode reads tag 0x12f.
	 */
	public AmpTradeRep_v5 getTradeRep() {
		if (choiceID == _TRADEREP) {
			return (AmpTradeRep_v5) element;
		} else {
			return null;
		}
	}

	public void setTradeRep(AmpTradeRep_v5 newTradeRep) {
		setElement(_TRADEREP, newTradeRep);
	}

	public boolean isTradeRep() {
		return choiceID == _TRADEREP;
	}

	/**
	 * Non-null only while choice 54 is selected, as after decode reads tag 0x130.
	 */
	public AmpTradeSourceRep getTradeSourceRep() {
		if (choiceID == _TRADESOURCEREP) {
			return (AmpTradeSourceRep) element;
		} else {
			return null;
		}
	}

	public void setTradeSourceRep(AmpTradeSourceRep newTradeSourceRep) {
		setElement(_TRADESOURCEREP, newTradeSourceRep);
	}

	public boolean isTradeSourceRep() {
		return choiceID == _TRADESOURCEREP;
	}

	/**
	 * Non-null only while choice 55 is selected, as after decode reads tag 0x131.
	 */
	public AmpTrdAccDetailsRep getTrdAccDetailsRep() {
		if (choiceID == _TRDACCDETAILSREP) {
			return (AmpTrdAccDetailsRep) element;
		} else {
			return null;
		}
	}

	public void setTrdAccDetailsRep(AmpTrdAccDetailsRep newTrdAccDetailsRep) {
		setElement(_TRDACCDETAILSREP, newTrdAccDetailsRep);
	}

	public boolean isTrdAccDetailsRep() {
		return choiceID == _TRDACCDETAILSREP;
	}

	/**
	 * Non-null only while choice 56 is selected, as after decode reads tag 0x132.
	 */
	public AmpTrdAccRep_v2 getTrdAccRep() {
		if (choiceID == _TRDACCREP) {
			return (AmpTrdAccRep_v2) element;
		} else {
			return null;
		}
	}

	public void setTrdAccRep(AmpTrdAccRep_v2 newTrdAccRep) {
		setElement(_TRDACCREP, newTrdAccRep);
	}

	public boolean isTrdAccRep() {
		return choiceID == _TRDACCREP;
	}

	/**
	 * Non-null only while choice 57 is selected, as after decode reads tag 0x133.
	 */
	public AmpTrdAccTypeRep getTrdAccTypeRep() {
		if (choiceID == _TRDACCTYPEREP) {
			return (AmpTrdAccTypeRep) element;
		} else {
			return null;
		}
	}

	public void setTrdAccTypeRep(AmpTrdAccTypeRep newTrdAccTypeRep) {
		setElement(_TRDACCTYPEREP, newTrdAccTypeRep);
	}

	public boolean isTrdAccTypeRep() {
		return choiceID == _TRDACCTYPEREP;
	}

	/**
	 * Non-null only while choice 58 is selected, as after decode reads tag 0x134.
	 */
	public AmpGroupTrdAccRep_v1 getGroupTrdAccRep() {
		if (choiceID == _GROUPTRDACCREP) {
			return (AmpGroupTrdAccRep_v1) element;
		} else {
			return null;
		}
	}

	public void setGroupTrdAccRep(AmpGroupTrdAccRep_v1 newGroupTrdAccRep) {
		setElement(_GROUPTRDACCREP, newGroupTrdAccRep);
	}

	public boolean isGroupTrdAccRep() {
		return choiceID == _GROUPTRDACCREP;
	}

	/**
	 * Non-null only while choice 59 is selected, as after decode reads tag 0x135.
	 */
	public AmpGroupRep_v1 getGroupRep() {
		if (choiceID == _GROUPREP) {
			return (AmpGroupRep_v1) element;
		} else {
			return null;
		}
	}

	public void setGroupRep(AmpGroupRep_v1 newGroupRep) {
		setElement(_GROUPREP, newGroupRep);
	}

	public boolean isGroupRep() {
		return choiceID == _GROUPREP;
	}

	/**
	 * Non-null only while choice 60 is selected, as after decode reads tag 0x136.
	 */
	public AmpGroupUserRep_v1 getGroupUserRep() {
		if (choiceID == _GROUPUSERREP) {
			return (AmpGroupUserRep_v1) element;
		} else {
			return null;
		}
	}

	public void setGroupUserRep(AmpGroupUserRep_v1 newGroupUserRep) {
		setElement(_GROUPUSERREP, newGroupUserRep);
	}

	public boolean isGroupUserRep() {
		return choiceID == _GROUPUSERREP;
	}

	/**
	 * Non-null only while choice 61 is selected, as after decode reads tag 0x137.
	 */
	public AmpGroupSecsRep_v1 getGroupSecsRep() {
		if (choiceID == _GROUPSECSREP) {
			return (AmpGroupSecsRep_v1) element;
		} else {
			return null;
		}
	}

	public void setGroupSecsRep(AmpGroupSecsRep_v1 newGroupSecsRep) {
		setElement(_GROUPSECSREP, newGroupSecsRep);
	}

	public boolean isGroupSecsRep() {
		return choiceID == _GROUPSECSREP;
	}

	/**
	 * Non-null only while choice 62 is selected, as after decode reads tag 0x138.
	 */
	public AmpTrdEventRep getTrdEventRep() {
		if (choiceID == _TRDEVENTREP) {
			return (AmpTrdEventRep) element;
		} else {
			return null;
		}
	}

	public void setTrdEventRep(AmpTrdEventRep newTrdEventRep) {
		setElement(_TRDEVENTREP, newTrdEventRep);
	}

	public boolean isTrdEventRep() {
		return choiceID == _TRDEVENTREP;
	}

	/**
	 * Non-null only while choice 63 is selected, as after decode reads tag 0x139.
	 */
	public AmpTrdEventTransitionRep getTrdEventTransitionRep() {
		if (choiceID == _TRDEVENTTRANSITIONREP) {
			return (AmpTrdEventTransitionRep) element;
		} else {
			return null;
		}
	}

	public void setTrdEventTransitionRep(AmpTrdEventTransitionRep newTrdEventTransitionRep) {
		setElement(_TRDEVENTTRANSITIONREP, newTrdEventTransitionRep);
	}

	public boolean isTrdEventTransitionRep() {
		return choiceID == _TRDEVENTTRANSITIONREP;
	}

	/**
	 * Non-null only while choice 64 is selected, as after decode reads tag 0x13a.
	 */
	public AmpMktSummByPriceChangeRep getMktSummByPriceChangeRep() {
		if (choiceID == _MKTSUMMBYPRICECHANGEREP) {
			return (AmpMktSummByPriceChangeRep) element;
		} else {
			return null;
		}
	}

	public void setMktSummByPriceChangeRep(AmpMktSummByPriceChangeRep newMktSummByPriceChangeRep) {
		setElement(_MKTSUMMBYPRICECHANGEREP, newMktSummByPriceChangeRep);
	}

	public boolean isMktSummByPriceChangeRep() {
		return choiceID == _MKTSUMMBYPRICECHANGEREP;
	}

	/**
	 * Non-null only while choice 65 is selected, as after decode reads tag 0x13b.
	 */
	public AmpCurrencyRep getCurrencyRep() {
		if (choiceID == _CURRENCYREP) {
			return (AmpCurrencyRep) element;
		} else {
			return null;
		}
	}

	public void setCurrencyRep(AmpCurrencyRep newCurrencyRep) {
		setElement(_CURRENCYREP, newCurrencyRep);
	}

	public boolean isCurrencyRep() {
		return choiceID == _CURRENCYREP;
	}

	/**
	 * Non-null only while choice 66 is selected, as after decode reads tag 0x13c.
	 */
	public AmpIcapBrokerDeskRep getIcapBrokerDeskRep() {
		if (choiceID == _ICAPBROKERDESKREP) {
			return (AmpIcapBrokerDeskRep) element;
		} else {
			return null;
		}
	}

	public void setIcapBrokerDeskRep(AmpIcapBrokerDeskRep newIcapBrokerDeskRep) {
		setElement(_ICAPBROKERDESKREP, newIcapBrokerDeskRep);
	}

	public boolean isIcapBrokerDeskRep() {
		return choiceID == _ICAPBROKERDESKREP;
	}

	/**
	 * Non-null only while choice 67 is selected, as after decode reads tag 0x13d.
	 */
	public AmpTrdAccPositionChangeRep getTrdAccPositionChangeRep() {
		if (choiceID == _TRDACCPOSITIONCHANGEREP) {
			return (AmpTrdAccPositionChangeRep) element;
		} else {
			return null;
		}
	}

	public void setTrdAccPositionChangeRep(AmpTrdAccPositionChangeRep newTrdAccPositionChangeRep) {
		setElement(_TRDACCPOSITIONCHANGEREP, newTrdAccPositionChangeRep);
	}

	public boolean isTrdAccPositionChangeRep() {
		return choiceID == _TRDACCPOSITIONCHANGEREP;
	}

	/**
	 * Non-null only while choice 68 is selected, as after decode reads tag 0x13e.
	 */
	public AmpUserRep_v1 getUserRep() {
		if (choiceID == _USERREP) {
			return (AmpUserRep_v1) element;
		} else {
			return null;
		}
	}

	public void setUserRep(AmpUserRep_v1 newUserRep) {
		setElement(_USERREP, newUserRep);
	}

	public boolean isUserRep() {
		return choiceID == _USERREP;
	}

	/**
	 * Non-null only while choice 69 is selected, as after decode reads tag 0x13f.
	 */
	public AmpTradeAuditTrailRep_v3 getTradeAuditTrailRep() {
		if (choiceID == _TRADEAUDITTRAILREP) {
			return (AmpTradeAuditTrailRep_v3) element;
		} else {
			return null;
		}
	}

	public void setTradeAuditTrailRep(AmpTradeAuditTrailRep_v3 newTradeAuditTrailRep) {
		setElement(_TRADEAUDITTRAILREP, newTradeAuditTrailRep);
	}

	public boolean isTradeAuditTrailRep() {
		return choiceID == _TRADEAUDITTRAILREP;
	}

	/**
	 * Non-null only while choice 70 is selected, as after decode reads tag 0x140.
	 */
	public AmpUserIpAddrRep getUserIpAddrRep() {
		if (choiceID == _USERIPADDRREP) {
			return (AmpUserIpAddrRep) element;
		} else {
			return null;
		}
	}

	public void setUserIpAddrRep(AmpUserIpAddrRep newUserIpAddrRep) {
		setElement(_USERIPADDRREP, newUserIpAddrRep);
	}

	public boolean isUserIpAddrRep() {
		return choiceID == _USERIPADDRREP;
	}

	/**
	 * Non-null only while choice 71 is selected, as after decode reads tag 0x141.
	 */
	public AmpPrimaryAuctionAllocRep getPrimaryAuctionAllocRep() {
		if (choiceID == _PRIMARYAUCTIONALLOCREP) {
			return (AmpPrimaryAuctionAllocRep) element;
		} else {
			return null;
		}
	}

	public void setPrimaryAuctionAllocRep(AmpPrimaryAuctionAllocRep newPrimaryAuctionAllocRep) {
		setElement(_PRIMARYAUCTIONALLOCREP, newPrimaryAuctionAllocRep);
	}

	public boolean isPrimaryAuctionAllocRep() {
		return choiceID == _PRIMARYAUCTIONALLOCREP;
	}

	/**
	 * Non-null only while choice 72 is selected, as after decode reads tag 0x142.
	 */
	public AmpSecBoardConvertPriceYieldRep getSecBoardConvertPriceYieldRep() {
		if (choiceID == _SECBOARDCONVERTPRICEYIELDREP) {
			return (AmpSecBoardConvertPriceYieldRep) element;
		} else {
			return null;
		}
	}

	public void setSecBoardConvertPriceYieldRep(AmpSecBoardConvertPriceYieldRep newSecBoardConvertPriceYieldRep) {
		setElement(_SECBOARDCONVERTPRICEYIELDREP, newSecBoardConvertPriceYieldRep);
	}

	public boolean isSecBoardConvertPriceYieldRep() {
		return choiceID == _SECBOARDCONVERTPRICEYIELDREP;
	}

	/**
	 * Non-null only while choice 73 is selected, as after decode reads tag 0x143.
	 */
	public AmpSecBoardConvertYieldPriceRep getSecBoardConvertYieldPriceRep() {
		if (choiceID == _SECBOARDCONVERTYIELDPRICEREP) {
			return (AmpSecBoardConvertYieldPriceRep) element;
		} else {
			return null;
		}
	}

	public void setSecBoardConvertYieldPriceRep(AmpSecBoardConvertYieldPriceRep newSecBoardConvertYieldPriceRep) {
		setElement(_SECBOARDCONVERTYIELDPRICEREP, newSecBoardConvertYieldPriceRep);
	}

	public boolean isSecBoardConvertYieldPriceRep() {
		return choiceID == _SECBOARDCONVERTYIELDPRICEREP;
	}

	/**
	 * Non-null only while choice 74 is selected, as after decode reads tag 0x144.
	 */
	public AmpAnalyticalFactorRep_v1 getAnalyticalFactorRep() {
		if (choiceID == _ANALYTICALFACTORREP) {
			return (AmpAnalyticalFactorRep_v1) element;
		} else {
			return null;
		}
	}

	public void setAnalyticalFactorRep(AmpAnalyticalFactorRep_v1 newAnalyticalFactorRep) {
		setElement(_ANALYTICALFACTORREP, newAnalyticalFactorRep);
	}

	public boolean isAnalyticalFactorRep() {
		return choiceID == _ANALYTICALFACTORREP;
	}

	/**
	 * Non-null only while choice 75 is selected, as after decode reads tag 0x145.
	 */
	public AmpQuoteRep getQuoteRep() {
		if (choiceID == _QUOTEREP) {
			return (AmpQuoteRep) element;
		} else {
			return null;
		}
	}

	public void setQuoteRep(AmpQuoteRep newQuoteRep) {
		setElement(_QUOTEREP, newQuoteRep);
	}

	public boolean isQuoteRep() {
		return choiceID == _QUOTEREP;
	}

	/**
	 * Non-null only while choice 76 is selected, as after decode reads tag 0x146.
	 */
	public AmpMinPriceStepArrayRep_v1 getMinPriceStepArrayRep() {
		if (choiceID == _MINPRICESTEPARRAYREP) {
			return (AmpMinPriceStepArrayRep_v1) element;
		} else {
			return null;
		}
	}

	public void setMinPriceStepArrayRep(AmpMinPriceStepArrayRep_v1 newMinPriceStepArrayRep) {
		setElement(_MINPRICESTEPARRAYREP, newMinPriceStepArrayRep);
	}

	public boolean isMinPriceStepArrayRep() {
		return choiceID == _MINPRICESTEPARRAYREP;
	}

	/**
	 * Non-null only while choice 77 is selected, as after decode reads tag 0x147.
	 */
	public AmpMinQtyStepArrayRep_v1 getMinQtyStepArrayRep() {
		if (choiceID == _MINQTYSTEPARRAYREP) {
			return (AmpMinQtyStepArrayRep_v1) element;
		} else {
			return null;
		}
	}

	public void setMinQtyStepArrayRep(AmpMinQtyStepArrayRep_v1 newMinQtyStepArrayRep) {
		setElement(_MINQTYSTEPARRAYREP, newMinQtyStepArrayRep);
	}

	public boolean isMinQtyStepArrayRep() {
		return choiceID == _MINQTYSTEPARRAYREP;
	}

	/**
	 * Non-null only while choice 78 is selected, as after decode reads tag 0x148.
	 */
	public AmpInstrBoardRep getInstrBoardRep() {
		if (choiceID == _INSTRBOARDREP) {
			return (AmpInstrBoardRep) element;
		} else {
			return null;
		}
	}

	public void setInstrBoardRep(AmpInstrBoardRep newInstrBoardRep) {
		setElement(_INSTRBOARDREP, newInstrBoardRep);
	}

	public boolean isInstrBoardRep() {
		return choiceID == _INSTRBOARDREP;
	}

	/**
	 * Non-null only while choice 79 is selected, as after decode reads tag 0x149.
	 */
	public AmpOrderTransferRep getOrderTransferRep() {
		if (choiceID == _ORDERTRANSFERREP) {
			return (AmpOrderTransferRep) element;
		} else {
			return null;
		}
	}

	public void setOrderTransferRep(AmpOrderTransferRep newOrderTransferRep) {
		setElement(_ORDERTRANSFERREP, newOrderTransferRep);
	}

	public boolean isOrderTransferRep() {
		return choiceID == _ORDERTRANSFERREP;
	}

	/**
	 * Non-null only while choice 80 is selected, as after decode reads tag 0x14a.
	 */
	public AmpRoleRep getRoleRep() {
		if (choiceID == _ROLEREP) {
			return (AmpRoleRep) element;
		} else {
			return null;
		}
	}

	public void setRoleRep(AmpRoleRep newRoleRep) {
		setElement(_ROLEREP, newRoleRep);
	}

	public boolean isRoleRep() {
		return choiceID == _ROLEREP;
	}

	/**
	 * Non-null only while choice 81 is selected, as after decode reads tag 0x14b.
	 */
	public AmpQuoteAuditTrailRep getQuoteAuditTrailRep() {
		if (choiceID == _QUOTEAUDITTRAILREP) {
			return (AmpQuoteAuditTrailRep) element;
		} else {
			return null;
		}
	}

	public void setQuoteAuditTrailRep(AmpQuoteAuditTrailRep newQuoteAuditTrailRep) {
		setElement(_QUOTEAUDITTRAILREP, newQuoteAuditTrailRep);
	}

	public boolean isQuoteAuditTrailRep() {
		return choiceID == _QUOTEAUDITTRAILREP;
	}

	/**
	 * Non-null only while choice 82 is selected, as after decode reads tag 0x14c.
	 */
	public AmpRoleAccessRep getRoleAccessRep() {
		if (choiceID == _ROLEACCESSREP) {
			return (AmpRoleAccessRep) element;
		} else {
			return null;
		}
	}

	public void setRoleAccessRep(AmpRoleAccessRep newRoleAccessRep) {
		setElement(_ROLEACCESSREP, newRoleAccessRep);
	}

	public boolean isRoleAccessRep() {
		return choiceID == _ROLEACCESSREP;
	}

	/**
	 * Non-null only while choice 83 is selected, as after decode reads tag 0x14d.
	 */
	public AmpTradeAllocationRep getTradeAllocationRep() {
		if (choiceID == _TRADEALLOCATIONREP) {
			return (AmpTradeAllocationRep) element;
		} else {
			return null;
		}
	}

	public void setTradeAllocationRep(AmpTradeAllocationRep newTradeAllocationRep) {
		setElement(_TRADEALLOCATIONREP, newTradeAllocationRep);
	}

	public boolean isTradeAllocationRep() {
		return choiceID == _TRADEALLOCATIONREP;
	}

	/**
	 * Non-null only while choice 84 is selected, as after decode reads tag 0x14e.
	 */
	public AmpSecSettlePriceHistRep getSecSettlePriceHistRep() {
		if (choiceID == _SECSETTLEPRICEHISTREP) {
			return (AmpSecSettlePriceHistRep) element;
		} else {
			return null;
		}
	}

	public void setSecSettlePriceHistRep(AmpSecSettlePriceHistRep newSecSettlePriceHistRep) {
		setElement(_SECSETTLEPRICEHISTREP, newSecSettlePriceHistRep);
	}

	public boolean isSecSettlePriceHistRep() {
		return choiceID == _SECSETTLEPRICEHISTREP;
	}

	/**
	 * Non-null only while choice 85 is selected, as after decode reads tag 0x14f.
	 */
	public AmpSessDurationRep getSessDurationRep() {
		if (choiceID == _SESSDURATIONREP) {
			return (AmpSessDurationRep) element;
		} else {
			return null;
		}
	}

	public void setSessDurationRep(AmpSessDurationRep newSessDurationRep) {
		setElement(_SESSDURATIONREP, newSessDurationRep);
	}

	public boolean isSessDurationRep() {
		return choiceID == _SESSDURATIONREP;
	}

	/**
	 * Non-null only while choice 86 is selected, as after decode reads tag 0x150.
	 */
	public AmpUserFilterRep_v2 getUserFilterRep() {
		if (choiceID == _USERFILTERREP) {
			return (AmpUserFilterRep_v2) element;
		} else {
			return null;
		}
	}

	public void setUserFilterRep(AmpUserFilterRep_v2 newUserFilterRep) {
		setElement(_USERFILTERREP, newUserFilterRep);
	}

	public boolean isUserFilterRep() {
		return choiceID == _USERFILTERREP;
	}

	/**
	 * Non-null only while choice 87 is selected, as after decode reads tag 0x151.
	 */
	public AmpSecBoardBasicRep getSecBoardBasicRep() {
		if (choiceID == _SECBOARDBASICREP) {
			return (AmpSecBoardBasicRep) element;
		} else {
			return null;
		}
	}

	public void setSecBoardBasicRep(AmpSecBoardBasicRep newSecBoardBasicRep) {
		setElement(_SECBOARDBASICREP, newSecBoardBasicRep);
	}

	public boolean isSecBoardBasicRep() {
		return choiceID == _SECBOARDBASICREP;
	}

	/**
	 * Non-null only while choice 88 is selected, as after decode reads tag 0x152.
	 */
	public AmpQuoteTickerRep getQuoteTickerRep() {
		if (choiceID == _QUOTETICKERREP) {
			return (AmpQuoteTickerRep) element;
		} else {
			return null;
		}
	}

	public void setQuoteTickerRep(AmpQuoteTickerRep newQuoteTickerRep) {
		setElement(_QUOTETICKERREP, newQuoteTickerRep);
	}

	public boolean isQuoteTickerRep() {
		return choiceID == _QUOTETICKERREP;
	}

	/**
	 * Non-null only while choice 89 is selected, as after decode reads tag 0x153.
	 */
	public AmpOptionsClassRep getOptionsClassRep() {
		if (choiceID == _OPTIONSCLASSREP) {
			return (AmpOptionsClassRep) element;
		} else {
			return null;
		}
	}

	public void setOptionsClassRep(AmpOptionsClassRep newOptionsClassRep) {
		setElement(_OPTIONSCLASSREP, newOptionsClassRep);
	}

	public boolean isOptionsClassRep() {
		return choiceID == _OPTIONSCLASSREP;
	}

	/**
	 * Non-null only while choice 90 is selected, as after decode reads tag 0x154.
	 */
	public AmpUserDefinedFieldRep getUserDefinedFieldRep() {
		if (choiceID == _USERDEFINEDFIELDREP) {
			return (AmpUserDefinedFieldRep) element;
		} else {
			return null;
		}
	}

	public void setUserDefinedFieldRep(AmpUserDefinedFieldRep newUserDefinedFieldRep) {
		setElement(_USERDEFINEDFIELDREP, newUserDefinedFieldRep);
	}

	public boolean isUserDefinedFieldRep() {
		return choiceID == _USERDEFINEDFIELDREP;
	}

	/**
	 * Non-null only while choice 91 is selected, as after decode reads tag 0x155.
	 */
	public AmpSecBoardStrategyRep_v1 getSecBoardStrategyRep() {
		if (choiceID == _SECBOARDSTRATEGYREP) {
			return (AmpSecBoardStrategyRep_v1) element;
		} else {
			return null;
		}
	}

	public void setSecBoardStrategyRep(AmpSecBoardStrategyRep_v1 newSecBoardStrategyRep) {
		setElement(_SECBOARDSTRATEGYREP, newSecBoardStrategyRep);
	}

	public boolean isSecBoardStrategyRep() {
		return choiceID == _SECBOARDSTRATEGYREP;
	}

	/**
	 * Non-null only while choice 92 is selected, as after decode reads tag 0x156.
	 */
	public AmpMMStatsRep getMmStatsRep() {
		if (choiceID == _MMSTATSREP) {
			return (AmpMMStatsRep) element;
		} else {
			return null;
		}
	}

	public void setMmStatsRep(AmpMMStatsRep newMmStatsRep) {
		setElement(_MMSTATSREP, newMmStatsRep);
	}

	public boolean isMmStatsRep() {
		return choiceID == _MMSTATSREP;
	}

	/**
	 * Non-null only while choice 93 is selected, as after decode reads tag 0x157.
	 */
	public AmpStrategyLookupRep getStrategyLookupRep() {
		if (choiceID == _STRATEGYLOOKUPREP) {
			return (AmpStrategyLookupRep) element;
		} else {
			return null;
		}
	}

	public void setStrategyLookupRep(AmpStrategyLookupRep newStrategyLookupRep) {
		setElement(_STRATEGYLOOKUPREP, newStrategyLookupRep);
	}

	public boolean isStrategyLookupRep() {
		return choiceID == _STRATEGYLOOKUPREP;
	}

	/**
	 * Non-null only while choice 94 is selected, as after decode reads tag 0x158.
	 */
	public AmpNLevelImpliedRep getNLevelImpliedRep() {
		if (choiceID == _NLEVELIMPLIEDREP) {
			return (AmpNLevelImpliedRep) element;
		} else {
			return null;
		}
	}

	public void setNLevelImpliedRep(AmpNLevelImpliedRep newNLevelImpliedRep) {
		setElement(_NLEVELIMPLIEDREP, newNLevelImpliedRep);
	}

	public boolean isNLevelImpliedRep() {
		return choiceID == _NLEVELIMPLIEDREP;
	}

	/**
	 * Non-null only while choice 95 is selected, as after decode reads tag 0x159.
	 */
	public AmpGroupOnBehalfOfRep getGroupOnBehalfOfRep() {
		if (choiceID == _GROUPONBEHALFOFREP) {
			return (AmpGroupOnBehalfOfRep) element;
		} else {
			return null;
		}
	}

	public void setGroupOnBehalfOfRep(AmpGroupOnBehalfOfRep newGroupOnBehalfOfRep) {
		setElement(_GROUPONBEHALFOFREP, newGroupOnBehalfOfRep);
	}

	public boolean isGroupOnBehalfOfRep() {
		return choiceID == _GROUPONBEHALFOFREP;
	}

	/**
	 * Non-null only while choice 96 is selected, as after decode reads tag 0x15a.
	 */
	public AmpSemiAutoTradeRep getSemiAutoTradeRep() {
		if (choiceID == _SEMIAUTOTRADEREP) {
			return (AmpSemiAutoTradeRep) element;
		} else {
			return null;
		}
	}

	public void setSemiAutoTradeRep(AmpSemiAutoTradeRep newSemiAutoTradeRep) {
		setElement(_SEMIAUTOTRADEREP, newSemiAutoTradeRep);
	}

	public boolean isSemiAutoTradeRep() {
		return choiceID == _SEMIAUTOTRADEREP;
	}

	/**
	 * Non-null only while choice 97 is selected, as after decode reads tag 0x15b.
	 */
	public AmpUserOrderRuleHardRep_v1 getUserOrderRuleHardRep() {
		if (choiceID == _USERORDERRULEHARDREP) {
			return (AmpUserOrderRuleHardRep_v1) element;
		} else {
			return null;
		}
	}

	public void setUserOrderRuleHardRep(AmpUserOrderRuleHardRep_v1 newUserOrderRuleHardRep) {
		setElement(_USERORDERRULEHARDREP, newUserOrderRuleHardRep);
	}

	public boolean isUserOrderRuleHardRep() {
		return choiceID == _USERORDERRULEHARDREP;
	}

	/**
	 * Non-null only while choice 98 is selected, as after decode reads tag 0x15c.
	 */
	public AmpUserOrderRuleSoftRep_v1 getUserOrderRuleSoftRep() {
		if (choiceID == _USERORDERRULESOFTREP) {
			return (AmpUserOrderRuleSoftRep_v1) element;
		} else {
			return null;
		}
	}

	public void setUserOrderRuleSoftRep(AmpUserOrderRuleSoftRep_v1 newUserOrderRuleSoftRep) {
		setElement(_USERORDERRULESOFTREP, newUserOrderRuleSoftRep);
	}

	public boolean isUserOrderRuleSoftRep() {
		return choiceID == _USERORDERRULESOFTREP;
	}

	/**
	 * Non-null only while choice 99 is selected, as after decode reads tag 0x15d.
	 */
	public AmpOrderRuleHardRep getOrderRuleHardRep() {
		if (choiceID == _ORDERRULEHARDREP) {
			return (AmpOrderRuleHardRep) element;
		} else {
			return null;
		}
	}

	public void setOrderRuleHardRep(AmpOrderRuleHardRep newOrderRuleHardRep) {
		setElement(_ORDERRULEHARDREP, newOrderRuleHardRep);
	}

	public boolean isOrderRuleHardRep() {
		return choiceID == _ORDERRULEHARDREP;
	}

	/**
	 * Non-null only while choice 100 is selected, as after decode reads tag 0x15e.
	 */
	public AmpOrderRuleSoftRep getOrderRuleSoftRep() {
		if (choiceID == _ORDERRULESOFTREP) {
			return (AmpOrderRuleSoftRep) element;
		} else {
			return null;
		}
	}

	public void setOrderRuleSoftRep(AmpOrderRuleSoftRep newOrderRuleSoftRep) {
		setElement(_ORDERRULESOFTREP, newOrderRuleSoftRep);
	}

	public boolean isOrderRuleSoftRep() {
		return choiceID == _ORDERRULESOFTREP;
	}

	/**
	 * Non-null only while choice 101 is selected, as after decode reads tag 0x15f.
	 */
	public AmpOrderbookRowRep getOrderbookRowRep() {
		if (choiceID == _ORDERBOOKROWREP) {
			return (AmpOrderbookRowRep) element;
		} else {
			return null;
		}
	}

	public void setOrderbookRowRep(AmpOrderbookRowRep newOrderbookRowRep) {
		setElement(_ORDERBOOKROWREP, newOrderbookRowRep);
	}

	public boolean isOrderbookRowRep() {
		return choiceID == _ORDERBOOKROWREP;
	}

	/**
	 * Non-null only while choice 102 is selected, as after decode reads tag 0x160.
	 */
	public AmpImpliedOrderDetailRep getImpliedOrderDetailRep() {
		if (choiceID == _IMPLIEDORDERDETAILREP) {
			return (AmpImpliedOrderDetailRep) element;
		} else {
			return null;
		}
	}

	public void setImpliedOrderDetailRep(AmpImpliedOrderDetailRep newImpliedOrderDetailRep) {
		setElement(_IMPLIEDORDERDETAILREP, newImpliedOrderDetailRep);
	}

	public boolean isImpliedOrderDetailRep() {
		return choiceID == _IMPLIEDORDERDETAILREP;
	}

	/**
	 * Non-null only while choice 103 is selected, as after decode reads tag 0x161.
	 */
	public AmpDisplayCreditRep getDisplayCreditRep() {
		if (choiceID == _DISPLAYCREDITREP) {
			return (AmpDisplayCreditRep) element;
		} else {
			return null;
		}
	}

	public void setDisplayCreditRep(AmpDisplayCreditRep newDisplayCreditRep) {
		setElement(_DISPLAYCREDITREP, newDisplayCreditRep);
	}

	public boolean isDisplayCreditRep() {
		return choiceID == _DISPLAYCREDITREP;
	}

	/**
	 * Non-null only while choice 104 is selected, as after decode reads tag 0x162.
	 */
	public AmpOrderAuditTrailRep_v5 getOrderAuditTrailRep() {
		if (choiceID == _ORDERAUDITTRAILREP) {
			return (AmpOrderAuditTrailRep_v5) element;
		} else {
			return null;
		}
	}

	public void setOrderAuditTrailRep(AmpOrderAuditTrailRep_v5 newOrderAuditTrailRep) {
		setElement(_ORDERAUDITTRAILREP, newOrderAuditTrailRep);
	}

	public boolean isOrderAuditTrailRep() {
		return choiceID == _ORDERAUDITTRAILREP;
	}

	/**
	 * Non-null only while choice 105 is selected, as after decode reads tag 0x163; the element
	 * type is AmpNegDealSOBondDetailsRep.
	 */
	public AmpNegDealSOBondDetailsRep getNegdealSOBondDetailsRep() {
		if (choiceID == _NEGDEALSOBONDDETAILSREP) {
			return (AmpNegDealSOBondDetailsRep) element;
		} else {
			return null;
		}
	}

	public void setNegdealSOBondDetailsRep(AmpNegDealSOBondDetailsRep newNegdealSOBondDetailsRep) {
		setElement(_NEGDEALSOBONDDETAILSREP, newNegdealSOBondDetailsRep);
	}

	public boolean isNegdealSOBondDetailsRep() {
		return choiceID == _NEGDEALSOBONDDETAILSREP;
	}

	/**
	 * Non-null only while choice 106 is selected, as after decode reads tag 0x164.
	 */
	public AmpFutureYieldCurveParamRep_v1 getFutureYieldCurveParamRep() {
		if (choiceID == _FUTUREYIELDCURVEPARAMREP) {
			return (AmpFutureYieldCurveParamRep_v1) element;
		} else {
			return null;
		}
	}

	public void setFutureYieldCurveParamRep(AmpFutureYieldCurveParamRep_v1 newFutureYieldCurveParamRep) {
		setElement(_FUTUREYIELDCURVEPARAMREP, newFutureYieldCurveParamRep);
	}

	public boolean isFutureYieldCurveParamRep() {
		return choiceID == _FUTUREYIELDCURVEPARAMREP;
	}

	/**
	 * Non-null only while choice 107 is selected, as after decode reads tag 0x165.
	 */
	public AmpMMUserObligationRep getMmUserObligationRep() {
		if (choiceID == _MMUSEROBLIGATIONREP) {
			return (AmpMMUserObligationRep) element;
		} else {
			return null;
		}
	}

	public void setMmUserObligationRep(AmpMMUserObligationRep newMmUserObligationRep) {
		setElement(_MMUSEROBLIGATIONREP, newMmUserObligationRep);
	}

	public boolean isMmUserObligationRep() {
		return choiceID == _MMUSEROBLIGATIONREP;
	}

	/**
	 * Non-null only while choice 108 is selected, as after decode reads tag 0x166.
	 */
	public AmpSecBoardTrimRep getSecBoardTrimRep() {
		if (choiceID == _SECBOARDTRIMREP) {
			return (AmpSecBoardTrimRep) element;
		} else {
			return null;
		}
	}

	public void setSecBoardTrimRep(AmpSecBoardTrimRep newSecBoardTrimRep) {
		setElement(_SECBOARDTRIMREP, newSecBoardTrimRep);
	}

	public boolean isSecBoardTrimRep() {
		return choiceID == _SECBOARDTRIMREP;
	}

	/**
	 * Non-null only while choice 109 is selected, as after decode reads tag 0x167.
	 */
	public AmpSurveillanceOrderRep_v1 getSurveillanceOrderRep() {
		if (choiceID == _SURVEILLANCEORDERREP) {
			return (AmpSurveillanceOrderRep_v1) element;
		} else {
			return null;
		}
	}

	public void setSurveillanceOrderRep(AmpSurveillanceOrderRep_v1 newSurveillanceOrderRep) {
		setElement(_SURVEILLANCEORDERREP, newSurveillanceOrderRep);
	}

	public boolean isSurveillanceOrderRep() {
		return choiceID == _SURVEILLANCEORDERREP;
	}

	/**
	 * Non-null only while choice 110 is selected, as after decode reads tag 0x168.
	 */
	public AmpSurveillanceSecBoardRep_v1 getSurveillanceSecBoardRep() {
		if (choiceID == _SURVEILLANCESECBOARDREP) {
			return (AmpSurveillanceSecBoardRep_v1) element;
		} else {
			return null;
		}
	}

	public void setSurveillanceSecBoardRep(AmpSurveillanceSecBoardRep_v1 newSurveillanceSecBoardRep) {
		setElement(_SURVEILLANCESECBOARDREP, newSurveillanceSecBoardRep);
	}

	public boolean isSurveillanceSecBoardRep() {
		return choiceID == _SURVEILLANCESECBOARDREP;
	}

	/**
	 * Non-null only while choice 111 is selected, as after decode reads tag 0x169.
	 */
	public AmpExternalSequenceNumRep getExternalSequenceNumRep() {
		if (choiceID == _EXTERNALSEQUENCENUMREP) {
			return (AmpExternalSequenceNumRep) element;
		} else {
			return null;
		}
	}

	public void setExternalSequenceNumRep(AmpExternalSequenceNumRep newExternalSequenceNumRep) {
		setElement(_EXTERNALSEQUENCENUMREP, newExternalSequenceNumRep);
	}

	public boolean isExternalSequenceNumRep() {
		return choiceID == _EXTERNALSEQUENCENUMREP;
	}

	/**
	 * Non-null only while choice 112 is selected, as after decode reads tag 0x16a.
	 */
	public AmpOrderTriggeredEventRep getOrderTriggeredEventRep() {
		if (choiceID == _ORDERTRIGGEREDEVENTREP) {
			return (AmpOrderTriggeredEventRep) element;
		} else {
			return null;
		}
	}

	public void setOrderTriggeredEventRep(AmpOrderTriggeredEventRep newOrderTriggeredEventRep) {
		setElement(_ORDERTRIGGEREDEVENTREP, newOrderTriggeredEventRep);
	}

	public boolean isOrderTriggeredEventRep() {
		return choiceID == _ORDERTRIGGEREDEVENTREP;
	}

	/**
	 * Non-null only while choice 113 is selected, as after decode reads tag 0x16b.
	 */
	public AmpCountryRep getCountryRep() {
		if (choiceID == _COUNTRYREP) {
			return (AmpCountryRep) element;
		} else {
			return null;
		}
	}

	public void setCountryRep(AmpCountryRep newCountryRep) {
		setElement(_COUNTRYREP, newCountryRep);
	}

	public boolean isCountryRep() {
		return choiceID == _COUNTRYREP;
	}

	/**
	 * Non-null only while choice 114 is selected, as after decode reads tag 0x16c.
	 */
	public AmpIndustryRep getIndustryRep() {
		if (choiceID == _INDUSTRYREP) {
			return (AmpIndustryRep) element;
		} else {
			return null;
		}
	}

	public void setIndustryRep(AmpIndustryRep newIndustryRep) {
		setElement(_INDUSTRYREP, newIndustryRep);
	}

	public boolean isIndustryRep() {
		return choiceID == _INDUSTRYREP;
	}

	/**
	 * Non-null only while choice 115 is selected, as after decode reads tag 0x16d.
	 */
	public AmpDeferredPublCategoryRep getDeferredPublCategoryRep() {
		if (choiceID == _DEFERREDPUBLCATEGORYREP) {
			return (AmpDeferredPublCategoryRep) element;
		} else {
			return null;
		}
	}

	public void setDeferredPublCategoryRep(AmpDeferredPublCategoryRep newDeferredPublCategoryRep) {
		setElement(_DEFERREDPUBLCATEGORYREP, newDeferredPublCategoryRep);
	}

	public boolean isDeferredPublCategoryRep() {
		return choiceID == _DEFERREDPUBLCATEGORYREP;
	}

	/**
	 * Non-null only while choice 116 is selected, as after decode reads tag 0x16e.
	 */
	public AmpSecurityIdTypeRep getSecurityIdTypeRep() {
		if (choiceID == _SECURITYIDTYPEREP) {
			return (AmpSecurityIdTypeRep) element;
		} else {
			return null;
		}
	}

	public void setSecurityIdTypeRep(AmpSecurityIdTypeRep newSecurityIdTypeRep) {
		setElement(_SECURITYIDTYPEREP, newSecurityIdTypeRep);
	}

	public boolean isSecurityIdTypeRep() {
		return choiceID == _SECURITYIDTYPEREP;
	}

	/**
	 * Non-null only while choice 117 is selected, as after decode reads tag 0x16f.
	 */
	public AmpSecurityIdHistoryRep getSecurityIdHistoryRep() {
		if (choiceID == _SECURITYIDHISTORYREP) {
			return (AmpSecurityIdHistoryRep) element;
		} else {
			return null;
		}
	}

	public void setSecurityIdHistoryRep(AmpSecurityIdHistoryRep newSecurityIdHistoryRep) {
		setElement(_SECURITYIDHISTORYREP, newSecurityIdHistoryRep);
	}

	public boolean isSecurityIdHistoryRep() {
		return choiceID == _SECURITYIDHISTORYREP;
	}

	/**
	 * Non-null only while choice 118 is selected, as after decode reads tag 0x170.
	 */
	public AmpTradeConditionRep getTradeConditionRep() {
		if (choiceID == _TRADECONDITIONREP) {
			return (AmpTradeConditionRep) element;
		} else {
			return null;
		}
	}

	public void setTradeConditionRep(AmpTradeConditionRep newTradeConditionRep) {
		setElement(_TRADECONDITIONREP, newTradeConditionRep);
	}

	public boolean isTradeConditionRep() {
		return choiceID == _TRADECONDITIONREP;
	}

	/**
	 * Non-null only while choice 119 is selected, as after decode reads tag 0x171.
	 */
	public AmpMMMemberRep getMmMemberRep() {
		if (choiceID == _MMMEMBERREP) {
			return (AmpMMMemberRep) element;
		} else {
			return null;
		}
	}

	public void setMmMemberRep(AmpMMMemberRep newMmMemberRep) {
		setElement(_MMMEMBERREP, newMmMemberRep);
	}

	public boolean isMmMemberRep() {
		return choiceID == _MMMEMBERREP;
	}

	/**
	 * Non-null only while choice 120 is selected, as after decode reads tag 0x172.
	 */
	public AmpMMGroupRep getMmGroupRep() {
		if (choiceID == _MMGROUPREP) {
			return (AmpMMGroupRep) element;
		} else {
			return null;
		}
	}

	public void setMmGroupRep(AmpMMGroupRep newMmGroupRep) {
		setElement(_MMGROUPREP, newMmGroupRep);
	}

	public boolean isMmGroupRep() {
		return choiceID == _MMGROUPREP;
	}

	/**
	 * Non-null only while choice 121 is selected, as after decode reads tag 0x173.
	 */
	public AmpMMRuleRep getMmRuleRep() {
		if (choiceID == _MMRULEREP) {
			return (AmpMMRuleRep) element;
		} else {
			return null;
		}
	}

	public void setMmRuleRep(AmpMMRuleRep newMmRuleRep) {
		setElement(_MMRULEREP, newMmRuleRep);
	}

	public boolean isMmRuleRep() {
		return choiceID == _MMRULEREP;
	}

	/**
	 * Non-null only while choice 122 is selected, as after decode reads tag 0x174.
	 */
	public AmpOrderEntrySuccessRep getOrderEntrySuccessRep() {
		if (choiceID == _ORDERENTRYSUCCESSREP) {
			return (AmpOrderEntrySuccessRep) element;
		} else {
			return null;
		}
	}

	public void setOrderEntrySuccessRep(AmpOrderEntrySuccessRep newOrderEntrySuccessRep) {
		setElement(_ORDERENTRYSUCCESSREP, newOrderEntrySuccessRep);
	}

	public boolean isOrderEntrySuccessRep() {
		return choiceID == _ORDERENTRYSUCCESSREP;
	}

	/**
	 * Non-null only while choice 123 is selected, as after decode reads tag 0x175.
	 */
	public AmpOrderEntryFailureRep getOrderEntryFailureRep() {
		if (choiceID == _ORDERENTRYFAILUREREP) {
			return (AmpOrderEntryFailureRep) element;
		} else {
			return null;
		}
	}

	public void setOrderEntryFailureRep(AmpOrderEntryFailureRep newOrderEntryFailureRep) {
		setElement(_ORDERENTRYFAILUREREP, newOrderEntryFailureRep);
	}

	public boolean isOrderEntryFailureRep() {
		return choiceID == _ORDERENTRYFAILUREREP;
	}

	/**
	 * Non-null only while choice 124 is selected, as after decode reads tag 0x176.
	 */
	public AmpOrderWithdrawSuccessRep getOrderWithdrawSuccessRep() {
		if (choiceID == _ORDERWITHDRAWSUCCESSREP) {
			return (AmpOrderWithdrawSuccessRep) element;
		} else {
			return null;
		}
	}

	public void setOrderWithdrawSuccessRep(AmpOrderWithdrawSuccessRep newOrderWithdrawSuccessRep) {
		setElement(_ORDERWITHDRAWSUCCESSREP, newOrderWithdrawSuccessRep);
	}

	public boolean isOrderWithdrawSuccessRep() {
		return choiceID == _ORDERWITHDRAWSUCCESSREP;
	}

	/**
	 * Non-null only while choice 125 is selected, as after decode reads tag 0x177.
	 */
	public AmpOrderWithdrawFailureRep getOrderWithdrawFailureRep() {
		if (choiceID == _ORDERWITHDRAWFAILUREREP) {
			return (AmpOrderWithdrawFailureRep) element;
		} else {
			return null;
		}
	}

	public void setOrderWithdrawFailureRep(AmpOrderWithdrawFailureRep newOrderWithdrawFailureRep) {
		setElement(_ORDERWITHDRAWFAILUREREP, newOrderWithdrawFailureRep);
	}

	public boolean isOrderWithdrawFailureRep() {
		return choiceID == _ORDERWITHDRAWFAILUREREP;
	}

	/**
	 * Non-null only while choice 126 is selected, as after decode reads tag 0x178.
	 */
	public AmpOrderAmendSuccessRep getOrderAmendSuccessRep() {
		if (choiceID == _ORDERAMENDSUCCESSREP) {
			return (AmpOrderAmendSuccessRep) element;
		} else {
			return null;
		}
	}

	public void setOrderAmendSuccessRep(AmpOrderAmendSuccessRep newOrderAmendSuccessRep) {
		setElement(_ORDERAMENDSUCCESSREP, newOrderAmendSuccessRep);
	}

	public boolean isOrderAmendSuccessRep() {
		return choiceID == _ORDERAMENDSUCCESSREP;
	}

	/**
	 * Non-null only while choice 127 is selected, as after decode reads tag 0x179.
	 */
	public AmpExecutionReportTradeRep getExecutionReportTradeRep() {
		if (choiceID == _EXECUTIONREPORTTRADEREP) {
			return (AmpExecutionReportTradeRep) element;
		} else {
			return null;
		}
	}

	public void setExecutionReportTradeRep(AmpExecutionReportTradeRep newExecutionReportTradeRep) {
		setElement(_EXECUTIONREPORTTRADEREP, newExecutionReportTradeRep);
	}

	public boolean isExecutionReportTradeRep() {
		return choiceID == _EXECUTIONREPORTTRADEREP;
	}

	/**
	 * Non-null only while choice 128, the last ID, is selected, as after decode reads tag 0x17a.
	 */
	public AmpFirmTradingLimitRep getFirmTradingLimitRep() {
		if (choiceID == _FIRMTRADINGLIMITREP) {
			return (AmpFirmTradingLimitRep) element;
		} else {
			return null;
		}
	}

	/**
	 * The last setter: like the others, it switches the choice to its own ID, here 128, and
	 * replaces any earlier alternative.
	 */
	public void setFirmTradingLimitRep(AmpFirmTradingLimitRep newFirmTradingLimitRep) {
		setElement(_FIRMTRADINGLIMITREP, newFirmTradingLimitRep);
	}

	/**
	 * True only for ID 128. Like every is-check, it tests the ID alone, not whether a value is
	 * stored.
	 */
	public boolean isFirmTradingLimitRep() {
		return choiceID == _FIRMTRADINGLIMITREP;
	}

	/**
	 * Reads exactly one tagged alternative and replaces the current choice with it. The tag must
	 * have class 0x80 and form 0x20 with a number of 0 or 252 to 378, otherwise nothing is set and
	 * the method throws. The explicit and lenImplicit parameters are not consulted when choosing
	 * the branch.
	 */
	public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int lenImplicit) throws Asn1Exception,
			IOException {
		int length = lenImplicit;
		// Filled in by decodeTagAndLength with the class, form and number read from the buffer,
		// then compared with each branch's expected triple in turn.
		Asn1Tag tag = new Asn1Tag();

		int bytesDecoded = 0;
		// Marks the buffer position, with a limit of 8, before the tag and length are read.
		decodeBuffer.mark(8);
		// Despite its name, the returned value is used as the content length passed to the chosen
		// alternative, or -9999 when the length is indefinite.
		bytesDecoded = decodeBuffer.decodeTagAndLength(tag);
		// -9999 marks an indefinite length encoding, which is closed by an end-of-contents tag
		if (tag.equals((short) 0x80, (short) 0x20, 0x00)) {
			// Tag number 0 selects choice 1, the one alternative outside the ID-plus-250 rule.
			// Like every branch, it sets the element before calling element.decode, so element
			// already refers to the new object, which reads the contents implicitly with the
			// length just read.
			setElement(_NULL_, new AmpNull());
			element.decode(decodeBuffer, false, bytesDecoded);

			// The same end-of-contents check follows every branch, so an indefinite-length
			// alternative is closed properly whichever type was chosen.
			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0xfc)) {
			// 252 = 250 + 2, so choice 2 gets a new AmpMDSSecBoardCumQuantityRep, which reads the
			// contents.
			setElement(_MDSSECBOARDCUMQUANTITYREP, new AmpMDSSecBoardCumQuantityRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0xfd)) {
			// 253 = 250 + 3, so choice 3 gets a new AmpMDSOrderRep, which reads the contents.
			setElement(_MDSORDERREP, new AmpMDSOrderRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0xfe)) {
			// 254 = 250 + 4, so choice 4 gets a new AmpMDSTradeRep, which reads the contents.
			setElement(_MDSTRADEREP, new AmpMDSTradeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0xff)) {
			// 255 = 250 + 5, so choice 5 gets a new AmpMDSSecBoardRep, which reads the contents.
			setElement(_MDSSECBOARDREP, new AmpMDSSecBoardRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x100)) {
			// 256 = 250 + 6, so choice 6 gets a new AmpPermissionRep, which reads the contents.
			setElement(_PERMISSIONREP, new AmpPermissionRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x101)) {
			// 257 = 250 + 7, so choice 7 gets a new AmpMMQuoteRep, which reads the contents.
			setElement(_MMQUOTEREP, new AmpMMQuoteRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x102)) {
			// 258 = 250 + 8, so choice 8 gets a new AmpAuditEventTypeRep, which reads the
			// contents.
			setElement(_AUDITEVENTTYPEREP, new AmpAuditEventTypeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x103)) {
			// 259 = 250 + 9, so choice 9 gets a new AmpAuditEventRep, which reads the contents.
			setElement(_AUDITEVENTREP, new AmpAuditEventRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x104)) {
			// 260 = 250 + 10, so choice 10 gets a new AmpMessageTemplateRep, which reads the
			// contents.
			setElement(_MESSAGETEMPLATEREP, new AmpMessageTemplateRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x105)) {
			// 261 = 250 + 11, so choice 11 gets a new AmpBoardRep_v1, which reads the contents.
			setElement(_BOARDREP, new AmpBoardRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x106)) {
			// 262 = 250 + 12, so choice 12 gets a new AmpCodeRep, which reads the contents.
			setElement(_CODEREP, new AmpCodeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x107)) {
			// 263 = 250 + 13, so choice 13 gets a new AmpFirmCreditDetailRep_v1, which reads the
			// contents.
			setElement(_FIRMCREDITDETAILREP, new AmpFirmCreditDetailRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x108)) {
			// 264 = 250 + 14, so choice 14 gets a new AmpCreditLimitRep_v1, which reads the
			// contents.
			setElement(_CREDITLIMITREP, new AmpCreditLimitRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x109)) {
			// 265 = 250 + 15, so choice 15 gets a new AmpDepAccRep, which reads the contents.
			setElement(_DEPACCREP, new AmpDepAccRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x10a)) {
			// 266 = 250 + 16, so choice 16 gets a new AmpFirmRep_v2, which reads the contents.
			setElement(_FIRMREP, new AmpFirmRep_v2());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x10b)) {
			// 267 = 250 + 17, so choice 17 gets a new AmpQuoteBasisRep, which reads the contents.
			setElement(_QUOTEBASISREP, new AmpQuoteBasisRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x10c)) {
			// 268 = 250 + 18, so choice 18 gets a new AmpHoldingChangeRep, which reads the
			// contents.
			setElement(_HOLDINGCHANGEREP, new AmpHoldingChangeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x10d)) {
			// 269 = 250 + 19, so choice 19 gets a new AmpIndexRep, which reads the contents.
			setElement(_INDEXREP, new AmpIndexRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x10e)) {
			// 270 = 250 + 20, so choice 20 gets a new AmpIndexValRep, which reads the contents.
			setElement(_INDEXVALREP, new AmpIndexValRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x10f)) {
			// 271 = 250 + 21, so choice 21 gets a new AmpInstrRep_v3, which reads the contents.
			setElement(_INSTRREP, new AmpInstrRep_v3());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x110)) {
			// 272 = 250 + 22, so choice 22 gets a new AmpIndexMemberRep, which reads the contents.
			setElement(_INDEXMEMBERREP, new AmpIndexMemberRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x111)) {
			// 273 = 250 + 23, so choice 23 gets a new AmpMessageRep, which reads the contents.
			setElement(_MESSAGEREP, new AmpMessageRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x112)) {
			// 274 = 250 + 24, so choice 24 gets a new AmpNewsHeaderRep, which reads the contents.
			setElement(_NEWSHEADERREP, new AmpNewsHeaderRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x113)) {
			// 275 = 250 + 25, so choice 25 gets a new AmpMarketRep, which reads the contents.
			setElement(_MARKETREP, new AmpMarketRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x114)) {
			// 276 = 250 + 26, so choice 26 gets a new AmpBestPriceOrTradeRep_v4, which reads the
			// contents.
			setElement(_BESTPRICEORTRADEREP, new AmpBestPriceOrTradeRep_v4());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x115)) {
			// 277 = 250 + 27, so choice 27 gets a new AmpControlEventRep_v1, which reads the
			// contents.
			setElement(_CONTROLEVENTREP, new AmpControlEventRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x116)) {
			// 278 = 250 + 28, so choice 28 gets a new AmpStatsRep_v2, which reads the contents.
			setElement(_STATSREP, new AmpStatsRep_v2());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x117)) {
			// 279 = 250 + 29, so choice 29 gets a new AmpLanguageRep, which reads the contents.
			setElement(_LANGUAGEREP, new AmpLanguageRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x118)) {
			// 280 = 250 + 30, so choice 30 gets a new AmpSysTimeRep, which reads the contents.
			setElement(_SYSTIMEREP, new AmpSysTimeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x119)) {
			// 281 = 250 + 31, so choice 31 gets a new AmpNegDealSingleRep_v1, which reads the
			// contents.
			setElement(_NEGDEALSINGLEREP, new AmpNegDealSingleRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x11a)) {
			// 282 = 250 + 32, so choice 32 gets a new AmpNegDealRep_v2, which reads the contents.
			setElement(_NEGDEALREP, new AmpNegDealRep_v2());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x11b)) {
			// 283 = 250 + 33, so choice 33 gets a new AmpNewsTypeRep, which reads the contents.
			setElement(_NEWSTYPEREP, new AmpNewsTypeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x11c)) {
			// 284 = 250 + 34, so choice 34 gets a new AmpNewsRep, which reads the contents.
			setElement(_NEWSREP, new AmpNewsRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x11d)) {
			// 285 = 250 + 35, so choice 35 gets a new AmpOrderRep_v5, which reads the contents.
			setElement(_ORDERREP, new AmpOrderRep_v5());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x11e)) {
			// 286 = 250 + 36, so choice 36 gets a new AmpOrderbookAllByOrderRep_v1, which reads
			// the contents.
			setElement(_ORDERBOOKALLBYORDERREP, new AmpOrderbookAllByOrderRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x11f)) {
			// 287 = 250 + 37, so choice 37 gets a new AmpOrderbookByOrderRep_v5, which reads the
			// contents.
			setElement(_ORDERBOOKBYORDERREP, new AmpOrderbookByOrderRep_v5());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x120)) {
			// 288 = 250 + 38, so choice 38 gets a new AmpOrderbookByPriceRep, which reads the
			// contents.
			setElement(_ORDERBOOKBYPRICEREP, new AmpOrderbookByPriceRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x121)) {
			// 289 = 250 + 39, so choice 39 gets a new AmpPrimaryAuctionAllocInitRep, which reads
			// the contents.
			setElement(_PRIMARYAUCTIONALLOCINITREP, new AmpPrimaryAuctionAllocInitRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x122)) {
			// 290 = 250 + 40, so choice 40 gets a new AmpMMObligationRep, which reads the
			// contents.
			setElement(_MMOBLIGATIONREP, new AmpMMObligationRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x123)) {
			// 291 = 250 + 41, so choice 41 gets a new AmpSecRep_v2, which reads the contents.
			setElement(_SECREP, new AmpSecRep_v2());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x124)) {
			// 292 = 250 + 42, so choice 42 gets a new AmpTradingStateRep, which reads the
			// contents.
			setElement(_TRADINGSTATEREP, new AmpTradingStateRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x125)) {
			// 293 = 250 + 43, so choice 43 gets a new AmpTradingStateTransitionRep, which reads
			// the contents.
			setElement(_TRADINGSTATETRANSITIONREP, new AmpTradingStateTransitionRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x126)) {
			// 294 = 250 + 44, so choice 44 gets a new AmpSecBoardRep_v6, which reads the contents.
			setElement(_SECBOARDREP, new AmpSecBoardRep_v6());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x127)) {
			// 295 = 250 + 45, so choice 45 gets a new AmpSecBoardSnapshotRep, which reads the
			// contents.
			setElement(_SECBOARDSNAPSHOTREP, new AmpSecBoardSnapshotRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x128)) {
			// 296 = 250 + 46, so choice 46 gets a new AmpSectorRep, which reads the contents.
			setElement(_SECTORREP, new AmpSectorRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x129)) {
			// 297 = 250 + 47, so choice 47 gets a new AmpOrderbookAllByPriceRep, which reads the
			// contents.
			setElement(_ORDERBOOKALLBYPRICEREP, new AmpOrderbookAllByPriceRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x12a)) {
			// 298 = 250 + 48, so choice 48 gets a new AmpSummaryInstrBoardRep, which reads the
			// contents.
			setElement(_SUMMARYINSTRBOARDREP, new AmpSummaryInstrBoardRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x12b)) {
			// 299 = 250 + 49, so choice 49 gets a new AmpSummarySectorMarketBoardRep, which reads
			// the contents.
			setElement(_SUMMARYSECTORMARKETBOARDREP, new AmpSummarySectorMarketBoardRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x12c)) {
			// 300 = 250 + 50, so choice 50 gets a new AmpSecBoardSessHistRep, which reads the
			// contents.
			setElement(_SECBOARDSESSHISTREP, new AmpSecBoardSessHistRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x12d)) {
			// 301 = 250 + 51, so choice 51 gets a new AmpMarketTradeRep_v1, which reads the
			// contents.
			setElement(_MARKETTRADEREP, new AmpMarketTradeRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x12e)) {
			// 302 = 250 + 52, so choice 52 gets a new AmpTradeSingleRep, which reads the contents.
			setElement(_TRADESINGLEREP, new AmpTradeSingleRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x12f)) {
			// 303 = 250 + 53, so choice 53 gets a new AmpTradeRep_v5, which reads the contents.
			setElement(_TRADEREP, new AmpTradeRep_v5());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x130)) {
			// 304 = 250 + 54, so choice 54 gets a new AmpTradeSourceRep, which reads the contents.
			setElement(_TRADESOURCEREP, new AmpTradeSourceRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x131)) {
			// 305 = 250 + 55, so choice 55 gets a new AmpTrdAccDetailsRep, which reads the
			// contents.
			setElement(_TRDACCDETAILSREP, new AmpTrdAccDetailsRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x132)) {
			// 306 = 250 + 56, so choice 56 gets a new AmpTrdAccRep_v2, which reads the contents.
			setElement(_TRDACCREP, new AmpTrdAccRep_v2());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x133)) {
			// 307 = 250 + 57, so choice 57 gets a new AmpTrdAccTypeRep, which reads the contents.
			setElement(_TRDACCTYPEREP, new AmpTrdAccTypeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x134)) {
			// 308 = 250 + 58, so choice 58 gets a new AmpGroupTrdAccRep_v1, which reads the
			// contents.
			setElement(_GROUPTRDACCREP, new AmpGroupTrdAccRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x135)) {
			// 309 = 250 + 59, so choice 59 gets a new AmpGroupRep_v1, which reads the contents.
			setElement(_GROUPREP, new AmpGroupRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x136)) {
			// 310 = 250 + 60, so choice 60 gets a new AmpGroupUserRep_v1, which reads the
			// contents.
			setElement(_GROUPUSERREP, new AmpGroupUserRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x137)) {
			// 311 = 250 + 61, so choice 61 gets a new AmpGroupSecsRep_v1, which reads the
			// contents.
			setElement(_GROUPSECSREP, new AmpGroupSecsRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x138)) {
			// 312 = 250 + 62, so choice 62 gets a new AmpTrdEventRep, which reads the contents.
			setElement(_TRDEVENTREP, new AmpTrdEventRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x139)) {
			// 313 = 250 + 63, so choice 63 gets a new AmpTrdEventTransitionRep, which reads the
			// contents.
			setElement(_TRDEVENTTRANSITIONREP, new AmpTrdEventTransitionRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x13a)) {
			// 314 = 250 + 64, so choice 64 gets a new AmpMktSummByPriceChangeRep, which reads the
			// contents.
			setElement(_MKTSUMMBYPRICECHANGEREP, new AmpMktSummByPriceChangeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x13b)) {
			// 315 = 250 + 65, so choice 65 gets a new AmpCurrencyRep, which reads the contents.
			setElement(_CURRENCYREP, new AmpCurrencyRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x13c)) {
			// 316 = 250 + 66, so choice 66 gets a new AmpIcapBrokerDeskRep, which reads the
			// contents.
			setElement(_ICAPBROKERDESKREP, new AmpIcapBrokerDeskRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x13d)) {
			// 317 = 250 + 67, so choice 67 gets a new AmpTrdAccPositionChangeRep, which reads the
			// contents.
			setElement(_TRDACCPOSITIONCHANGEREP, new AmpTrdAccPositionChangeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x13e)) {
			// 318 = 250 + 68, so choice 68 gets a new AmpUserRep_v1, which reads the contents.
			setElement(_USERREP, new AmpUserRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x13f)) {
			// 319 = 250 + 69, so choice 69 gets a new AmpTradeAuditTrailRep_v3, which reads the
			// contents.
			setElement(_TRADEAUDITTRAILREP, new AmpTradeAuditTrailRep_v3());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x140)) {
			// 320 = 250 + 70, so choice 70 gets a new AmpUserIpAddrRep, which reads the contents.
			setElement(_USERIPADDRREP, new AmpUserIpAddrRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x141)) {
			// 321 = 250 + 71, so choice 71 gets a new AmpPrimaryAuctionAllocRep, which reads the
			// contents.
			setElement(_PRIMARYAUCTIONALLOCREP, new AmpPrimaryAuctionAllocRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x142)) {
			// 322 = 250 + 72, so choice 72 gets a new AmpSecBoardConvertPriceYieldRep, which reads
			// the contents.
			setElement(_SECBOARDCONVERTPRICEYIELDREP, new AmpSecBoardConvertPriceYieldRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x143)) {
			// 323 = 250 + 73, so choice 73 gets a new AmpSecBoardConvertYieldPriceRep, which reads
			// the contents.
			setElement(_SECBOARDCONVERTYIELDPRICEREP, new AmpSecBoardConvertYieldPriceRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x144)) {
			// 324 = 250 + 74, so choice 74 gets a new AmpAnalyticalFactorRep_v1, which reads the
			// contents.
			setElement(_ANALYTICALFACTORREP, new AmpAnalyticalFactorRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x145)) {
			// 325 = 250 + 75, so choice 75 gets a new AmpQuoteRep, which reads the contents.
			setElement(_QUOTEREP, new AmpQuoteRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x146)) {
			// 326 = 250 + 76, so choice 76 gets a new AmpMinPriceStepArrayRep_v1, which reads the
			// contents.
			setElement(_MINPRICESTEPARRAYREP, new AmpMinPriceStepArrayRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x147)) {
			// 327 = 250 + 77, so choice 77 gets a new AmpMinQtyStepArrayRep_v1, which reads the
			// contents.
			setElement(_MINQTYSTEPARRAYREP, new AmpMinQtyStepArrayRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x148)) {
			// 328 = 250 + 78, so choice 78 gets a new AmpInstrBoardRep, which reads the contents.
			setElement(_INSTRBOARDREP, new AmpInstrBoardRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x149)) {
			// 329 = 250 + 79, so choice 79 gets a new AmpOrderTransferRep, which reads the
			// contents.
			setElement(_ORDERTRANSFERREP, new AmpOrderTransferRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x14a)) {
			// 330 = 250 + 80, so choice 80 gets a new AmpRoleRep, which reads the contents.
			setElement(_ROLEREP, new AmpRoleRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x14b)) {
			// 331 = 250 + 81, so choice 81 gets a new AmpQuoteAuditTrailRep, which reads the
			// contents.
			setElement(_QUOTEAUDITTRAILREP, new AmpQuoteAuditTrailRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x14c)) {
			// 332 = 250 + 82, so choice 82 gets a new AmpRoleAccessRep, which reads the contents.
			setElement(_ROLEACCESSREP, new AmpRoleAccessRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x14d)) {
			// 333 = 250 + 83, so choice 83 gets a new AmpTradeAllocationRep, which reads the
			// contents.
			setElement(_TRADEALLOCATIONREP, new AmpTradeAllocationRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x14e)) {
			// 334 = 250 + 84, so choice 84 gets a new AmpSecSettlePriceHistRep, which reads the
			// contents.
			setElement(_SECSETTLEPRICEHISTREP, new AmpSecSettlePriceHistRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x14f)) {
			// 335 = 250 + 85, so choice 85 gets a new AmpSessDurationRep, which reads the
			// contents.
			setElement(_SESSDURATIONREP, new AmpSessDurationRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x150)) {
			// 336 = 250 + 86, so choice 86 gets a new AmpUserFilterRep_v2, which reads the
			// contents.
			setElement(_USERFILTERREP, new AmpUserFilterRep_v2());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x151)) {
			// 337 = 250 + 87, so choice 87 gets a new AmpSecBoardBasicRep, which reads the
			// contents.
			setElement(_SECBOARDBASICREP, new AmpSecBoardBasicRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x152)) {
			// 338 = 250 + 88, so choice 88 gets a new AmpQuoteTickerRep, which reads the contents.
			setElement(_QUOTETICKERREP, new AmpQuoteTickerRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x153)) {
			// 339 = 250 + 89, so choice 89 gets a new AmpOptionsClassRep, which reads the
			// contents.
			setElement(_OPTIONSCLASSREP, new AmpOptionsClassRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x154)) {
			// 340 = 250 + 90, so choice 90 gets a new AmpUserDefinedFieldRep, which reads the
			// contents.
			setElement(_USERDEFINEDFIELDREP, new AmpUserDefinedFieldRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x155)) {
			// 341 = 250 + 91, so choice 91 gets a new AmpSecBoardStrategyRep_v1, which reads the
			// contents.
			setElement(_SECBOARDSTRATEGYREP, new AmpSecBoardStrategyRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x156)) {
			// 342 = 250 + 92, so choice 92 gets a new AmpMMStatsRep, which reads the contents.
			setElement(_MMSTATSREP, new AmpMMStatsRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x157)) {
			// 343 = 250 + 93, so choice 93 gets a new AmpStrategyLookupRep, which reads the
			// contents.
			setElement(_STRATEGYLOOKUPREP, new AmpStrategyLookupRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x158)) {
			// 344 = 250 + 94, so choice 94 gets a new AmpNLevelImpliedRep, which reads the
			// contents.
			setElement(_NLEVELIMPLIEDREP, new AmpNLevelImpliedRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x159)) {
			// 345 = 250 + 95, so choice 95 gets a new AmpGroupOnBehalfOfRep, which reads the
			// contents.
			setElement(_GROUPONBEHALFOFREP, new AmpGroupOnBehalfOfRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x15a)) {
			// 346 = 250 + 96, so choice 96 gets a new AmpSemiAutoTradeRep, which reads the
			// contents.
			setElement(_SEMIAUTOTRADEREP, new AmpSemiAutoTradeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x15b)) {
			// 347 = 250 + 97, so choice 97 gets a new AmpUserOrderRuleHardRep_v1, which reads the
			// contents.
			setElement(_USERORDERRULEHARDREP, new AmpUserOrderRuleHardRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x15c)) {
			// 348 = 250 + 98, so choice 98 gets a new AmpUserOrderRuleSoftRep_v1, which reads the
			// contents.
			setElement(_USERORDERRULESOFTREP, new AmpUserOrderRuleSoftRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x15d)) {
			// 349 = 250 + 99, so choice 99 gets a new AmpOrderRuleHardRep, which reads the
			// contents.
			setElement(_ORDERRULEHARDREP, new AmpOrderRuleHardRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x15e)) {
			// 350 = 250 + 100, so choice 100 gets a new AmpOrderRuleSoftRep, which reads the
			// contents.
			setElement(_ORDERRULESOFTREP, new AmpOrderRuleSoftRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x15f)) {
			// 351 = 250 + 101, so choice 101 gets a new AmpOrderbookRowRep, which reads the
			// contents.
			setElement(_ORDERBOOKROWREP, new AmpOrderbookRowRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x160)) {
			// 352 = 250 + 102, so choice 102 gets a new AmpImpliedOrderDetailRep, which reads the
			// contents.
			setElement(_IMPLIEDORDERDETAILREP, new AmpImpliedOrderDetailRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x161)) {
			// 353 = 250 + 103, so choice 103 gets a new AmpDisplayCreditRep, which reads the
			// contents.
			setElement(_DISPLAYCREDITREP, new AmpDisplayCreditRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x162)) {
			// 354 = 250 + 104, so choice 104 gets a new AmpOrderAuditTrailRep_v5, which reads the
			// contents.
			setElement(_ORDERAUDITTRAILREP, new AmpOrderAuditTrailRep_v5());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x163)) {
			// 355 = 250 + 105, so choice 105 gets a new AmpNegDealSOBondDetailsRep, which reads
			// the contents.
			setElement(_NEGDEALSOBONDDETAILSREP, new AmpNegDealSOBondDetailsRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x164)) {
			// 356 = 250 + 106, so choice 106 gets a new AmpFutureYieldCurveParamRep_v1, which
			// reads the contents.
			setElement(_FUTUREYIELDCURVEPARAMREP, new AmpFutureYieldCurveParamRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x165)) {
			// 357 = 250 + 107, so choice 107 gets a new AmpMMUserObligationRep, which reads the
			// contents.
			setElement(_MMUSEROBLIGATIONREP, new AmpMMUserObligationRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x166)) {
			// 358 = 250 + 108, so choice 108 gets a new AmpSecBoardTrimRep, which reads the
			// contents.
			setElement(_SECBOARDTRIMREP, new AmpSecBoardTrimRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x167)) {
			// 359 = 250 + 109, so choice 109 gets a new AmpSurveillanceOrderRep_v1, which reads
			// the contents.
			setElement(_SURVEILLANCEORDERREP, new AmpSurveillanceOrderRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x168)) {
			// 360 = 250 + 110, so choice 110 gets a new AmpSurveillanceSecBoardRep_v1, which reads
			// the contents.
			setElement(_SURVEILLANCESECBOARDREP, new AmpSurveillanceSecBoardRep_v1());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x169)) {
			// 361 = 250 + 111, so choice 111 gets a new AmpExternalSequenceNumRep, which reads the
			// contents.
			setElement(_EXTERNALSEQUENCENUMREP, new AmpExternalSequenceNumRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x16a)) {
			// 362 = 250 + 112, so choice 112 gets a new AmpOrderTriggeredEventRep, which reads the
			// contents.
			setElement(_ORDERTRIGGEREDEVENTREP, new AmpOrderTriggeredEventRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x16b)) {
			// 363 = 250 + 113, so choice 113 gets a new AmpCountryRep, which reads the contents.
			setElement(_COUNTRYREP, new AmpCountryRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x16c)) {
			// 364 = 250 + 114, so choice 114 gets a new AmpIndustryRep, which reads the contents.
			setElement(_INDUSTRYREP, new AmpIndustryRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x16d)) {
			// 365 = 250 + 115, so choice 115 gets a new AmpDeferredPublCategoryRep, which reads
			// the contents.
			setElement(_DEFERREDPUBLCATEGORYREP, new AmpDeferredPublCategoryRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x16e)) {
			// 366 = 250 + 116, so choice 116 gets a new AmpSecurityIdTypeRep, which reads the
			// contents.
			setElement(_SECURITYIDTYPEREP, new AmpSecurityIdTypeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x16f)) {
			// 367 = 250 + 117, so choice 117 gets a new AmpSecurityIdHistoryRep, which reads the
			// contents.
			setElement(_SECURITYIDHISTORYREP, new AmpSecurityIdHistoryRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x170)) {
			// 368 = 250 + 118, so choice 118 gets a new AmpTradeConditionRep, which reads the
			// contents.
			setElement(_TRADECONDITIONREP, new AmpTradeConditionRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x171)) {
			// 369 = 250 + 119, so choice 119 gets a new AmpMMMemberRep, which reads the contents.
			setElement(_MMMEMBERREP, new AmpMMMemberRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x172)) {
			// 370 = 250 + 120, so choice 120 gets a new AmpMMGroupRep, which reads the contents.
			setElement(_MMGROUPREP, new AmpMMGroupRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x173)) {
			// 371 = 250 + 121, so choice 121 gets a new AmpMMRuleRep, which reads the contents.
			setElement(_MMRULEREP, new AmpMMRuleRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x174)) {
			// 372 = 250 + 122, so choice 122 gets a new AmpOrderEntrySuccessRep, which reads the
			// contents.
			setElement(_ORDERENTRYSUCCESSREP, new AmpOrderEntrySuccessRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x175)) {
			// 373 = 250 + 123, so choice 123 gets a new AmpOrderEntryFailureRep, which reads the
			// contents.
			setElement(_ORDERENTRYFAILUREREP, new AmpOrderEntryFailureRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x176)) {
			// 374 = 250 + 124, so choice 124 gets a new AmpOrderWithdrawSuccessRep, which reads
			// the contents.
			setElement(_ORDERWITHDRAWSUCCESSREP, new AmpOrderWithdrawSuccessRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x177)) {
			// 375 = 250 + 125, so choice 125 gets a new AmpOrderWithdrawFailureRep, which reads
			// the contents.
			setElement(_ORDERWITHDRAWFAILUREREP, new AmpOrderWithdrawFailureRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x178)) {
			// 376 = 250 + 126, so choice 126 gets a new AmpOrderAmendSuccessRep, which reads the
			// contents.
			setElement(_ORDERAMENDSUCCESSREP, new AmpOrderAmendSuccessRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x179)) {
			// 377 = 250 + 127, so choice 127 gets a new AmpExecutionReportTradeRep, which reads
			// the contents.
			setElement(_EXECUTIONREPORTTRADEREP, new AmpExecutionReportTradeRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else if (tag.equals((short) 0x80, (short) 0x20, 0x17a)) {
			// 378 = 250 + 128, the highest tag accepted, so choice 128 gets a new
			// AmpFirmTradingLimitRep, which reads the contents.
			setElement(_FIRMTRADINGLIMITREP, new AmpFirmTradingLimitRep());
			element.decode(decodeBuffer, false, bytesDecoded);

			if (bytesDecoded == -9999) {
				matchTag(decodeBuffer, Asn1Tag.EOC);
			}
		} else {
			// Reached for any tag number outside 0 and 252 to 378, and also for a known number
			// with a different class or form. No setElement call happens on this path, so the
			// previous choice stays as it was.
			throw new Asn1InvalidChoiceOptionException(decodeBuffer, tag);
		}
	}

	/**
	 * Writes the current alternative with its context-specific constructed tag and returns the
	 * total bytes written, contents plus header. The explicit flag is not consulted. The case for
	 * each ID must use the same tag number as that ID's decode branch, or encoded data would
	 * decode as a different alternative or be rejected.
	 */
	public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit) throws Asn1Exception {
		// Ends as the contents length plus the tag-and-length byte count of whichever case runs.
		int size = 0;

		switch (choiceID) {
		case _NULL_: {
			// The contents are encoded first and implicitly, so their byte count sizeOf is known
			// when the tag and length are written. The cast assumes the stored element matches
			// choice 1.
			int sizeOf = ((AmpNull) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			// Tag number 0 for choice 1 mirrors the special case in decode; encodeTagAndLength's
			// return value is added as the header's byte count.
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x00, sizeOf);
		}
			break;
		// Choice 2 is written as tag 252 (0xfc), the number its decode branch matches.
		case _MDSSECBOARDCUMQUANTITYREP: {
			int sizeOf = ((AmpMDSSecBoardCumQuantityRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0xfc, sizeOf);
		}
			break;
		// Choice 3 is written as tag 253 (0xfd), the number its decode branch matches.
		case _MDSORDERREP: {
			int sizeOf = ((AmpMDSOrderRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0xfd, sizeOf);
		}
			break;
		// Choice 4 is written as tag 254 (0xfe), the number its decode branch matches.
		case _MDSTRADEREP: {
			int sizeOf = ((AmpMDSTradeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0xfe, sizeOf);
		}
			break;
		// Choice 5 is written as tag 255 (0xff), the number its decode branch matches.
		case _MDSSECBOARDREP: {
			int sizeOf = ((AmpMDSSecBoardRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0xff, sizeOf);
		}
			break;
		// Choice 6 is written as tag 256 (0x100), the number its decode branch matches.
		case _PERMISSIONREP: {
			int sizeOf = ((AmpPermissionRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x100, sizeOf);
		}
			break;
		// Choice 7 is written as tag 257 (0x101), the number its decode branch matches.
		case _MMQUOTEREP: {
			int sizeOf = ((AmpMMQuoteRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x101, sizeOf);
		}
			break;
		// Choice 8 is written as tag 258 (0x102), the number its decode branch matches.
		case _AUDITEVENTTYPEREP: {
			int sizeOf = ((AmpAuditEventTypeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x102, sizeOf);
		}
			break;
		// Choice 9 is written as tag 259 (0x103), the number its decode branch matches.
		case _AUDITEVENTREP: {
			int sizeOf = ((AmpAuditEventRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x103, sizeOf);
		}
			break;
		// Choice 10 is written as tag 260 (0x104), the number its decode branch matches.
		case _MESSAGETEMPLATEREP: {
			int sizeOf = ((AmpMessageTemplateRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x104, sizeOf);
		}
			break;
		// Choice 11 is written as tag 261 (0x105), the number its decode branch matches.
		case _BOARDREP: {
			int sizeOf = ((AmpBoardRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x105, sizeOf);
		}
			break;
		// Choice 12 is written as tag 262 (0x106), the number its decode branch matches.
		case _CODEREP: {
			int sizeOf = ((AmpCodeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x106, sizeOf);
		}
			break;
		// Choice 13 is written as tag 263 (0x107), the number its decode branch matches.
		case _FIRMCREDITDETAILREP: {
			int sizeOf = ((AmpFirmCreditDetailRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x107, sizeOf);
		}
			break;
		// Choice 14 is written as tag 264 (0x108), the number its decode branch matches.
		case _CREDITLIMITREP: {
			int sizeOf = ((AmpCreditLimitRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x108, sizeOf);
		}
			break;
		// Choice 15 is written as tag 265 (0x109), the number its decode branch matches.
		case _DEPACCREP: {
			int sizeOf = ((AmpDepAccRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x109, sizeOf);
		}
			break;
		// Choice 16 is written as tag 266 (0x10a), the number its decode branch matches.
		case _FIRMREP: {
			int sizeOf = ((AmpFirmRep_v2) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x10a, sizeOf);
		}
			break;
		// Choice 17 is written as tag 267 (0x10b), the number its decode branch matches.
		case _QUOTEBASISREP: {
			int sizeOf = ((AmpQuoteBasisRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x10b, sizeOf);
		}
			break;
		// Choice 18 is written as tag 268 (0x10c), the number its decode branch matches.
		case _HOLDINGCHANGEREP: {
			int sizeOf = ((AmpHoldingChangeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x10c, sizeOf);
		}
			break;
		// Choice 19 is written as tag 269 (0x10d), the number its decode branch matches.
		case _INDEXREP: {
			int sizeOf = ((AmpIndexRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x10d, sizeOf);
		}
			break;
		// Choice 20 is written as tag 270 (0x10e), the number its decode branch matches.
		case _INDEXVALREP: {
			int sizeOf = ((AmpIndexValRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x10e, sizeOf);
		}
			break;
		// Choice 21 is written as tag 271 (0x10f), the number its decode branch matches.
		case _INSTRREP: {
			int sizeOf = ((AmpInstrRep_v3) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x10f, sizeOf);
		}
			break;
		// Choice 22 is written as tag 272 (0x110), the number its decode branch matches.
		case _INDEXMEMBERREP: {
			int sizeOf = ((AmpIndexMemberRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x110, sizeOf);
		}
			break;
		// Choice 23 is written as tag 273 (0x111), the number its decode branch matches.
		case _MESSAGEREP: {
			int sizeOf = ((AmpMessageRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x111, sizeOf);
		}
			break;
		// Choice 24 is written as tag 274 (0x112), the number its decode branch matches.
		case _NEWSHEADERREP: {
			int sizeOf = ((AmpNewsHeaderRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x112, sizeOf);
		}
			break;
		// Choice 25 is written as tag 275 (0x113), the number its decode branch matches.
		case _MARKETREP: {
			int sizeOf = ((AmpMarketRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x113, sizeOf);
		}
			break;
		// Choice 26 is written as tag 276 (0x114), the number its decode branch matches.
		case _BESTPRICEORTRADEREP: {
			int sizeOf = ((AmpBestPriceOrTradeRep_v4) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x114, sizeOf);
		}
			break;
		// Choice 27 is written as tag 277 (0x115), the number its decode branch matches.
		case _CONTROLEVENTREP: {
			int sizeOf = ((AmpControlEventRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x115, sizeOf);
		}
			break;
		// Choice 28 is written as tag 278 (0x116), the number its decode branch matches.
		case _STATSREP: {
			int sizeOf = ((AmpStatsRep_v2) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x116, sizeOf);
		}
			break;
		// Choice 29 is written as tag 279 (0x117), the number its decode branch matches.
		case _LANGUAGEREP: {
			int sizeOf = ((AmpLanguageRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x117, sizeOf);
		}
			break;
		// Choice 30 is written as tag 280 (0x118), the number its decode branch matches.
		case _SYSTIMEREP: {
			int sizeOf = ((AmpSysTimeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x118, sizeOf);
		}
			break;
		// Choice 31 is written as tag 281 (0x119), the number its decode branch matches.
		case _NEGDEALSINGLEREP: {
			int sizeOf = ((AmpNegDealSingleRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x119, sizeOf);
		}
			break;
		// Choice 32 is written as tag 282 (0x11a), the number its decode branch matches.
		case _NEGDEALREP: {
			int sizeOf = ((AmpNegDealRep_v2) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x11a, sizeOf);
		}
			break;
		// Choice 33 is written as tag 283 (0x11b), the number its decode branch matches.
		case _NEWSTYPEREP: {
			int sizeOf = ((AmpNewsTypeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x11b, sizeOf);
		}
			break;
		// Choice 34 is written as tag 284 (0x11c), the number its decode branch matches.
		case _NEWSREP: {
			int sizeOf = ((AmpNewsRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x11c, sizeOf);
		}
			break;
		// Choice 35 is written as tag 285 (0x11d), the number its decode branch matches.
		case _ORDERREP: {
			int sizeOf = ((AmpOrderRep_v5) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x11d, sizeOf);
		}
			break;
		// Choice 36 is written as tag 286 (0x11e), the number its decode branch matches.
		case _ORDERBOOKALLBYORDERREP: {
			int sizeOf = ((AmpOrderbookAllByOrderRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x11e, sizeOf);
		}
			break;
		// Choice 37 is written as tag 287 (0x11f), the number its decode branch matches.
		case _ORDERBOOKBYORDERREP: {
			int sizeOf = ((AmpOrderbookByOrderRep_v5) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x11f, sizeOf);
		}
			break;
		// Choice 38 is written as tag 288 (0x120), the number its decode branch matches.
		case _ORDERBOOKBYPRICEREP: {
			int sizeOf = ((AmpOrderbookByPriceRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x120, sizeOf);
		}
			break;
		// Choice 39 is written as tag 289 (0x121), the number its decode branch matches.
		case _PRIMARYAUCTIONALLOCINITREP: {
			int sizeOf = ((AmpPrimaryAuctionAllocInitRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x121, sizeOf);
		}
			break;
		// Choice 40 is written as tag 290 (0x122), the number its decode branch matches.
		case _MMOBLIGATIONREP: {
			int sizeOf = ((AmpMMObligationRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x122, sizeOf);
		}
			break;
		// Choice 41 is written as tag 291 (0x123), the number its decode branch matches.
		case _SECREP: {
			int sizeOf = ((AmpSecRep_v2) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x123, sizeOf);
		}
			break;
		// Choice 42 is written as tag 292 (0x124), the number its decode branch matches.
		case _TRADINGSTATEREP: {
			int sizeOf = ((AmpTradingStateRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x124, sizeOf);
		}
			break;
		// Choice 43 is written as tag 293 (0x125), the number its decode branch matches.
		case _TRADINGSTATETRANSITIONREP: {
			int sizeOf = ((AmpTradingStateTransitionRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x125, sizeOf);
		}
			break;
		// Choice 44 is written as tag 294 (0x126), the number its decode branch matches.
		case _SECBOARDREP: {
			int sizeOf = ((AmpSecBoardRep_v6) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x126, sizeOf);
		}
			break;
		// Choice 45 is written as tag 295 (0x127), the number its decode branch matches.
		case _SECBOARDSNAPSHOTREP: {
			int sizeOf = ((AmpSecBoardSnapshotRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x127, sizeOf);
		}
			break;
		// Choice 46 is written as tag 296 (0x128), the number its decode branch matches.
		case _SECTORREP: {
			int sizeOf = ((AmpSectorRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x128, sizeOf);
		}
			break;
		// Choice 47 is written as tag 297 (0x129), the number its decode branch matches.
		case _ORDERBOOKALLBYPRICEREP: {
			int sizeOf = ((AmpOrderbookAllByPriceRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x129, sizeOf);
		}
			break;
		// Choice 48 is written as tag 298 (0x12a), the number its decode branch matches.
		case _SUMMARYINSTRBOARDREP: {
			int sizeOf = ((AmpSummaryInstrBoardRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x12a, sizeOf);
		}
			break;
		// Choice 49 is written as tag 299 (0x12b), the number its decode branch matches.
		case _SUMMARYSECTORMARKETBOARDREP: {
			int sizeOf = ((AmpSummarySectorMarketBoardRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x12b, sizeOf);
		}
			break;
		// Choice 50 is written as tag 300 (0x12c), the number its decode branch matches.
		case _SECBOARDSESSHISTREP: {
			int sizeOf = ((AmpSecBoardSessHistRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x12c, sizeOf);
		}
			break;
		// Choice 51 is written as tag 301 (0x12d), the number its decode branch matches.
		case _MARKETTRADEREP: {
			int sizeOf = ((AmpMarketTradeRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x12d, sizeOf);
		}
			break;
		// Choice 52 is written as tag 302 (0x12e), the number its decode branch matches.
		case _TRADESINGLEREP: {
			int sizeOf = ((AmpTradeSingleRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x12e, sizeOf);
		}
			break;
		// Choice 53 is written as tag 303 (0x12f), the number its decode branch matches.
		case _TRADEREP: {
			int sizeOf = ((AmpTradeRep_v5) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x12f, sizeOf);
		}
			break;
		// Choice 54 is written as tag 304 (0x130), the number its decode branch matches.
		case _TRADESOURCEREP: {
			int sizeOf = ((AmpTradeSourceRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x130, sizeOf);
		}
			break;
		// Choice 55 is written as tag 305 (0x131), the number its decode branch matches.
		case _TRDACCDETAILSREP: {
			int sizeOf = ((AmpTrdAccDetailsRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x131, sizeOf);
		}
			break;
		// Choice 56 is written as tag 306 (0x132), the number its decode branch matches.
		case _TRDACCREP: {
			int sizeOf = ((AmpTrdAccRep_v2) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x132, sizeOf);
		}
			break;
		// Choice 57 is written as tag 307 (0x133), the number its decode branch matches.
		case _TRDACCTYPEREP: {
			int sizeOf = ((AmpTrdAccTypeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x133, sizeOf);
		}
			break;
		// Choice 58 is written as tag 308 (0x134), the number its decode branch matches.
		case _GROUPTRDACCREP: {
			int sizeOf = ((AmpGroupTrdAccRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x134, sizeOf);
		}
			break;
		// Choice 59 is written as tag 309 (0x135), the number its decode branch matches.
		case _GROUPREP: {
			int sizeOf = ((AmpGroupRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x135, sizeOf);
		}
			break;
		// Choice 60 is written as tag 310 (0x136), the number its decode branch matches.
		case _GROUPUSERREP: {
			int sizeOf = ((AmpGroupUserRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x136, sizeOf);
		}
			break;
		// Choice 61 is written as tag 311 (0x137), the number its decode branch matches.
		case _GROUPSECSREP: {
			int sizeOf = ((AmpGroupSecsRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x137, sizeOf);
		}
			break;
		// Choice 62 is written as tag 312 (0x138), the number its decode branch matches.
		case _TRDEVENTREP: {
			int sizeOf = ((AmpTrdEventRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x138, sizeOf);
		}
			break;
		// Choice 63 is written as tag 313 (0x139), the number its decode branch matches.
		case _TRDEVENTTRANSITIONREP: {
			int sizeOf = ((AmpTrdEventTransitionRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x139, sizeOf);
		}
			break;
		// Choice 64 is written as tag 314 (0x13a), the number its decode branch matches.
		case _MKTSUMMBYPRICECHANGEREP: {
			int sizeOf = ((AmpMktSummByPriceChangeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x13a, sizeOf);
		}
			break;
		// Choice 65 is written as tag 315 (0x13b), the number its decode branch matches.
		case _CURRENCYREP: {
			int sizeOf = ((AmpCurrencyRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x13b, sizeOf);
		}
			break;
		// Choice 66 is written as tag 316 (0x13c), the number its decode branch matches.
		case _ICAPBROKERDESKREP: {
			int sizeOf = ((AmpIcapBrokerDeskRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x13c, sizeOf);
		}
			break;
		// Choice 67 is written as tag 317 (0x13d), the number its decode branch matches.
		case _TRDACCPOSITIONCHANGEREP: {
			int sizeOf = ((AmpTrdAccPositionChangeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x13d, sizeOf);
		}
			break;
		// Choice 68 is written as tag 318 (0x13e), the number its decode branch matches.
		case _USERREP: {
			int sizeOf = ((AmpUserRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x13e, sizeOf);
		}
			break;
		// Choice 69 is written as tag 319 (0x13f), the number its decode branch matches.
		case _TRADEAUDITTRAILREP: {
			int sizeOf = ((AmpTradeAuditTrailRep_v3) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x13f, sizeOf);
		}
			break;
		// Choice 70 is written as tag 320 (0x140), the number its decode branch matches.
		case _USERIPADDRREP: {
			int sizeOf = ((AmpUserIpAddrRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x140, sizeOf);
		}
			break;
		// Choice 71 is written as tag 321 (0x141), the number its decode branch matches.
		case _PRIMARYAUCTIONALLOCREP: {
			int sizeOf = ((AmpPrimaryAuctionAllocRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x141, sizeOf);
		}
			break;
		// Choice 72 is written as tag 322 (0x142), the number its decode branch matches.
		case _SECBOARDCONVERTPRICEYIELDREP: {
			int sizeOf = ((AmpSecBoardConvertPriceYieldRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x142, sizeOf);
		}
			break;
		// Choice 73 is written as tag 323 (0x143), the number its decode branch matches.
		case _SECBOARDCONVERTYIELDPRICEREP: {
			int sizeOf = ((AmpSecBoardConvertYieldPriceRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x143, sizeOf);
		}
			break;
		// Choice 74 is written as tag 324 (0x144), the number its decode branch matches.
		case _ANALYTICALFACTORREP: {
			int sizeOf = ((AmpAnalyticalFactorRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x144, sizeOf);
		}
			break;
		// Choice 75 is written as tag 325 (0x145), the number its decode branch matches.
		case _QUOTEREP: {
			int sizeOf = ((AmpQuoteRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x145, sizeOf);
		}
			break;
		// Choice 76 is written as tag 326 (0x146), the number its decode branch matches.
		case _MINPRICESTEPARRAYREP: {
			int sizeOf = ((AmpMinPriceStepArrayRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x146, sizeOf);
		}
			break;
		// Choice 77 is written as tag 327 (0x147), the number its decode branch matches.
		case _MINQTYSTEPARRAYREP: {
			int sizeOf = ((AmpMinQtyStepArrayRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x147, sizeOf);
		}
			break;
		// Choice 78 is written as tag 328 (0x148), the number its decode branch matches.
		case _INSTRBOARDREP: {
			int sizeOf = ((AmpInstrBoardRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x148, sizeOf);
		}
			break;
		// Choice 79 is written as tag 329 (0x149), the number its decode branch matches.
		case _ORDERTRANSFERREP: {
			int sizeOf = ((AmpOrderTransferRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x149, sizeOf);
		}
			break;
		// Choice 80 is written as tag 330 (0x14a), the number its decode branch matches.
		case _ROLEREP: {
			int sizeOf = ((AmpRoleRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x14a, sizeOf);
		}
			break;
		// Choice 81 is written as tag 331 (0x14b), the number its decode branch matches.
		case _QUOTEAUDITTRAILREP: {
			int sizeOf = ((AmpQuoteAuditTrailRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x14b, sizeOf);
		}
			break;
		// Choice 82 is written as tag 332 (0x14c), the number its decode branch matches.
		case _ROLEACCESSREP: {
			int sizeOf = ((AmpRoleAccessRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x14c, sizeOf);
		}
			break;
		// Choice 83 is written as tag 333 (0x14d), the number its decode branch matches.
		case _TRADEALLOCATIONREP: {
			int sizeOf = ((AmpTradeAllocationRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x14d, sizeOf);
		}
			break;
		// Choice 84 is written as tag 334 (0x14e), the number its decode branch matches.
		case _SECSETTLEPRICEHISTREP: {
			int sizeOf = ((AmpSecSettlePriceHistRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x14e, sizeOf);
		}
			break;
		// Choice 85 is written as tag 335 (0x14f), the number its decode branch matches.
		case _SESSDURATIONREP: {
			int sizeOf = ((AmpSessDurationRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x14f, sizeOf);
		}
			break;
		// Choice 86 is written as tag 336 (0x150), the number its decode branch matches.
		case _USERFILTERREP: {
			int sizeOf = ((AmpUserFilterRep_v2) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x150, sizeOf);
		}
			break;
		// Choice 87 is written as tag 337 (0x151), the number its decode branch matches.
		case _SECBOARDBASICREP: {
			int sizeOf = ((AmpSecBoardBasicRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x151, sizeOf);
		}
			break;
		// Choice 88 is written as tag 338 (0x152), the number its decode branch matches.
		case _QUOTETICKERREP: {
			int sizeOf = ((AmpQuoteTickerRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x152, sizeOf);
		}
			break;
		// Choice 89 is written as tag 339 (0x153), the number its decode branch matches.
		case _OPTIONSCLASSREP: {
			int sizeOf = ((AmpOptionsClassRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x153, sizeOf);
		}
			break;
		// Choice 90 is written as tag 340 (0x154), the number its decode branch matches.
		case _USERDEFINEDFIELDREP: {
			int sizeOf = ((AmpUserDefinedFieldRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x154, sizeOf);
		}
			break;
		// Choice 91 is written as tag 341 (0x155), the number its decode branch matches.
		case _SECBOARDSTRATEGYREP: {
			int sizeOf = ((AmpSecBoardStrategyRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x155, sizeOf);
		}
			break;
		// Choice 92 is written as tag 342 (0x156), the number its decode branch matches.
		case _MMSTATSREP: {
			int sizeOf = ((AmpMMStatsRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x156, sizeOf);
		}
			break;
		// Choice 93 is written as tag 343 (0x157), the number its decode branch matches.
		case _STRATEGYLOOKUPREP: {
			int sizeOf = ((AmpStrategyLookupRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x157, sizeOf);
		}
			break;
		// Choice 94 is written as tag 344 (0x158), the number its decode branch matches.
		case _NLEVELIMPLIEDREP: {
			int sizeOf = ((AmpNLevelImpliedRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x158, sizeOf);
		}
			break;
		// Choice 95 is written as tag 345 (0x159), the number its decode branch matches.
		case _GROUPONBEHALFOFREP: {
			int sizeOf = ((AmpGroupOnBehalfOfRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x159, sizeOf);
		}
			break;
		// Choice 96 is written as tag 346 (0x15a), the number its decode branch matches.
		case _SEMIAUTOTRADEREP: {
			int sizeOf = ((AmpSemiAutoTradeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x15a, sizeOf);
		}
			break;
		// Choice 97 is written as tag 347 (0x15b), the number its decode branch matches.
		case _USERORDERRULEHARDREP: {
			int sizeOf = ((AmpUserOrderRuleHardRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x15b, sizeOf);
		}
			break;
		// Choice 98 is written as tag 348 (0x15c), the number its decode branch matches.
		case _USERORDERRULESOFTREP: {
			int sizeOf = ((AmpUserOrderRuleSoftRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x15c, sizeOf);
		}
			break;
		// Choice 99 is written as tag 349 (0x15d), the number its decode branch matches.
		case _ORDERRULEHARDREP: {
			int sizeOf = ((AmpOrderRuleHardRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x15d, sizeOf);
		}
			break;
		// Choice 100 is written as tag 350 (0x15e), the number its decode branch matches.
		case _ORDERRULESOFTREP: {
			int sizeOf = ((AmpOrderRuleSoftRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x15e, sizeOf);
		}
			break;
		// Choice 101 is written as tag 351 (0x15f), the number its decode branch matches.
		case _ORDERBOOKROWREP: {
			int sizeOf = ((AmpOrderbookRowRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x15f, sizeOf);
		}
			break;
		// Choice 102 is written as tag 352 (0x160), the number its decode branch matches.
		case _IMPLIEDORDERDETAILREP: {
			int sizeOf = ((AmpImpliedOrderDetailRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x160, sizeOf);
		}
			break;
		// Choice 103 is written as tag 353 (0x161), the number its decode branch matches.
		case _DISPLAYCREDITREP: {
			int sizeOf = ((AmpDisplayCreditRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x161, sizeOf);
		}
			break;
		// Choice 104 is written as tag 354 (0x162), the number its decode branch matches.
		case _ORDERAUDITTRAILREP: {
			int sizeOf = ((AmpOrderAuditTrailRep_v5) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x162, sizeOf);
		}
			break;
		// Choice 105 is written as tag 355 (0x163), the number its decode branch matches.
		case _NEGDEALSOBONDDETAILSREP: {
			int sizeOf = ((AmpNegDealSOBondDetailsRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x163, sizeOf);
		}
			break;
		// Choice 106 is written as tag 356 (0x164), the number its decode branch matches.
		case _FUTUREYIELDCURVEPARAMREP: {
			int sizeOf = ((AmpFutureYieldCurveParamRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x164, sizeOf);
		}
			break;
		// Choice 107 is written as tag 357 (0x165), the number its decode branch matches.
		case _MMUSEROBLIGATIONREP: {
			int sizeOf = ((AmpMMUserObligationRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x165, sizeOf);
		}
			break;
		// Choice 108 is written as tag 358 (0x166), the number its decode branch matches.
		case _SECBOARDTRIMREP: {
			int sizeOf = ((AmpSecBoardTrimRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x166, sizeOf);
		}
			break;
		// Choice 109 is written as tag 359 (0x167), the number its decode branch matches.
		case _SURVEILLANCEORDERREP: {
			int sizeOf = ((AmpSurveillanceOrderRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x167, sizeOf);
		}
			break;
		// Choice 110 is written as tag 360 (0x168), the number its decode branch matches.
		case _SURVEILLANCESECBOARDREP: {
			int sizeOf = ((AmpSurveillanceSecBoardRep_v1) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x168, sizeOf);
		}
			break;
		// Choice 111 is written as tag 361 (0x169), the number its decode branch matches.
		case _EXTERNALSEQUENCENUMREP: {
			int sizeOf = ((AmpExternalSequenceNumRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x169, sizeOf);
		}
			break;
		// Choice 112 is written as tag 362 (0x16a), the number its decode branch matches.
		case _ORDERTRIGGEREDEVENTREP: {
			int sizeOf = ((AmpOrderTriggeredEventRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x16a, sizeOf);
		}
			break;
		// Choice 113 is written as tag 363 (0x16b), the number its decode branch matches.
		case _COUNTRYREP: {
			int sizeOf = ((AmpCountryRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x16b, sizeOf);
		}
			break;
		// Choice 114 is written as tag 364 (0x16c), the number its decode branch matches.
		case _INDUSTRYREP: {
			int sizeOf = ((AmpIndustryRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x16c, sizeOf);
		}
			break;
		// Choice 115 is written as tag 365 (0x16d), the number its decode branch matches.
		case _DEFERREDPUBLCATEGORYREP: {
			int sizeOf = ((AmpDeferredPublCategoryRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x16d, sizeOf);
		}
			break;
		// Choice 116 is written as tag 366 (0x16e), the number its decode branch matches.
		case _SECURITYIDTYPEREP: {
			int sizeOf = ((AmpSecurityIdTypeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x16e, sizeOf);
		}
			break;
		// Choice 117 is written as tag 367 (0x16f), the number its decode branch matches.
		case _SECURITYIDHISTORYREP: {
			int sizeOf = ((AmpSecurityIdHistoryRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x16f, sizeOf);
		}
			break;
		// Choice 118 is written as tag 368 (0x170), the number its decode branch matches.
		case _TRADECONDITIONREP: {
			int sizeOf = ((AmpTradeConditionRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x170, sizeOf);
		}
			break;
		// Choice 119 is written as tag 369 (0x171), the number its decode branch matches.
		case _MMMEMBERREP: {
			int sizeOf = ((AmpMMMemberRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x171, sizeOf);
		}
			break;
		// Choice 120 is written as tag 370 (0x172), the number its decode branch matches.
		case _MMGROUPREP: {
			int sizeOf = ((AmpMMGroupRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x172, sizeOf);
		}
			break;
		// Choice 121 is written as tag 371 (0x173), the number its decode branch matches.
		case _MMRULEREP: {
			int sizeOf = ((AmpMMRuleRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x173, sizeOf);
		}
			break;
		// Choice 122 is written as tag 372 (0x174), the number its decode branch matches.
		case _ORDERENTRYSUCCESSREP: {
			int sizeOf = ((AmpOrderEntrySuccessRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x174, sizeOf);
		}
			break;
		// Choice 123 is written as tag 373 (0x175), the number its decode branch matches.
		case _ORDERENTRYFAILUREREP: {
			int sizeOf = ((AmpOrderEntryFailureRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x175, sizeOf);
		}
			break;
		// Choice 124 is written as tag 374 (0x176), the number its decode branch matches.
		case _ORDERWITHDRAWSUCCESSREP: {
			int sizeOf = ((AmpOrderWithdrawSuccessRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x176, sizeOf);
		}
			break;
		// Choice 125 is written as tag 375 (0x177), the number its decode branch matches.
		case _ORDERWITHDRAWFAILUREREP: {
			int sizeOf = ((AmpOrderWithdrawFailureRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x177, sizeOf);
		}
			break;
		// Choice 126 is written as tag 376 (0x178), the number its decode branch matches.
		case _ORDERAMENDSUCCESSREP: {
			int sizeOf = ((AmpOrderAmendSuccessRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x178, sizeOf);
		}
			break;
		// Choice 127 is written as tag 377 (0x179), the number its decode branch matches.
		case _EXECUTIONREPORTTRADEREP: {
			int sizeOf = ((AmpExecutionReportTradeRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x179, sizeOf);
		}
			break;
		// Choice 128 is written as tag 378 (0x17a), the highest number, which its decode branch
		// matches.
		case _FIRMTRADINGLIMITREP: {
			int sizeOf = ((AmpFirmTradingLimitRep) getElement()).encode(encodeBuffer, false);
			size += sizeOf;
			size += encodeBuffer.encodeTagAndLength((short) 0x80, (short) 0x20, 0x17a, sizeOf);
		}
			break;
		// Any choiceID outside 1 to 128 reaches here, for example one given to the two-argument
		// constructor. Nothing has been written to the buffer on this path.
		default:
			throw new Asn1InvalidChoiceOptionException();
		}

		// Only reached after one case has written both the contents and their header.
		return size;
	}

	/**
	 * Prints varName and an opening brace at the given indent, then the held alternative one level
	 * deeper under its getElemName label, then the closing brace at the original indent.
	 */
	public void print(PrintStream out, String varName, int level) {
		indent(out, level);
		out.println(varName + " {");

		// Without this check, a choice with no stored element would fail here; with it, only the
		// two brace lines appear.
		if (element != null) {
			element.print(out, getElemName(), level + 1);
		}

		indent(out, level);
		out.println("}");
	}
}
