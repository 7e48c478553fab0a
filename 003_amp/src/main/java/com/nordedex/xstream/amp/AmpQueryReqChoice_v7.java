/*
 * Holds one request chosen from 122 alternatives and converts it to and from BER bytes. Each
 * alternative has a byte id, a typed getter, setter and test, and a context-specific constructed
 * tag. Tag 0 is used for id 1, tag 250 plus the id for ids 2 to 121, and tag 378 for id 122.
 * decode reads a tag, maps it to an id, creates that type and lets it read its own content. encode
 * writes the selected element first and its tag header after it. The inherited choiceID and
 * element are the only state: the getters and tests read them, and the setters and decode replace
 * them.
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
 * Extends Asn1Choice, whose setElement stores an id together with an element. Every typed getter
 * below relies on that pairing when it compares choiceID and then casts element.
 */
public class AmpQueryReqChoice_v7 extends Asn1Choice {

    /**
     * Option ids run from 1 to 122 in declaration order with no gaps. An id selects the Java type,
     * while the wire tag is worked out separately in decode and encode. Because the ids are bytes,
     * they can only grow to 127 before they overflow.
     */
    public static final byte _NULL_ = 1;
    /**
     * Id 2 is the first id whose wire tag is 250 plus the id, so its tag is 252. Id 1, just above,
     * is outside that rule and uses tag 0.
     */
    public static final byte _MDSSECBOARDCUMQUANTITYREQ = 2;
    public static final byte _MDSORDERREQ = 3;
    public static final byte _MDSTRADEREQ = 4;
    public static final byte _MDSSECBOARDREQ = 5;
    public static final byte _PERMISSIONREQ = 6;
    public static final byte _MMQUOTEREQ = 7;
    public static final byte _AUDITEVENTTYPEREQ = 8;
    public static final byte _AUDITEVENTREQ = 9;
    public static final byte _MESSAGETEMPLATEREQ = 10;
    public static final byte _BOARDREQ = 11;
    public static final byte _CODEREQ = 12;
    public static final byte _FIRMCREDITDETAILREQ = 13;
    public static final byte _CREDITLIMITREQ = 14;
    public static final byte _DEPACCREQ = 15;
    public static final byte _FIRMREQ = 16;
    public static final byte _QUOTEBASISREQ = 17;
    public static final byte _HOLDINGCHANGEREQ = 18;
    public static final byte _INDEXREQ = 19;
    public static final byte _INDEXVALREQ = 20;
    public static final byte _INSTRREQ = 21;
    public static final byte _INDEXMEMBERREQ = 22;
    public static final byte _MESSAGEREQ = 23;
    public static final byte _NEWSHEADERREQ = 24;
    public static final byte _MARKETREQ = 25;
    public static final byte _BESTPRICEORTRADEREQ = 26;
    public static final byte _CONTROLEVENTREQ = 27;
    public static final byte _STATSREQ = 28;
    public static final byte _LANGUAGEREQ = 29;
    public static final byte _SYSTIMEREQ = 30;
    public static final byte _NEGDEALSINGLEREQ = 31;
    public static final byte _NEGDEALREQ = 32;
    public static final byte _NEWSTYPEREQ = 33;
    public static final byte _NEWSREQ = 34;
    public static final byte _ORDERREQ = 35;
    public static final byte _ORDERBOOKALLBYORDERREQ = 36;
    public static final byte _ORDERBOOKBYORDERREQ = 37;
    public static final byte _ORDERBOOKBYPRICEREQ = 38;
    public static final byte _PRIMARYAUCTIONALLOCINITREQ = 39;
    public static final byte _MMOBLIGATIONREQ = 40;
    public static final byte _SECREQ = 41;
    public static final byte _TRADINGSTATEREQ = 42;
    public static final byte _TRADINGSTATETRANSITIONREQ = 43;
    public static final byte _SECBOARDREQ = 44;
    public static final byte _SECBOARDSNAPSHOTREQ = 45;
    public static final byte _SECTORREQ = 46;
    public static final byte _ORDERBOOKALLBYPRICEREQ = 47;
    public static final byte _SUMMARYINSTRBOARDREQ = 48;
    public static final byte _SUMMARYSECTORMARKETBOARDREQ = 49;
    public static final byte _SECBOARDSESSHISTREQ = 50;
    public static final byte _MARKETTRADEREQ = 51;
    public static final byte _TRADESINGLEREQ = 52;
    public static final byte _TRADEREQ = 53;
    public static final byte _TRADESOURCEREQ = 54;
    public static final byte _TRDACCDETAILSREQ = 55;
    public static final byte _TRDACCREQ = 56;
    public static final byte _TRDACCTYPEREQ = 57;
    public static final byte _GROUPTRDACCREQ = 58;
    public static final byte _GROUPREQ = 59;
    public static final byte _GROUPUSERREQ = 60;
    public static final byte _GROUPSECSREQ = 61;
    public static final byte _TRDEVENTREQ = 62;
    public static final byte _TRDEVENTTRANSITIONREQ = 63;
    public static final byte _MKTSUMMBYPRICECHANGEREQ = 64;
    public static final byte _CURRENCYREQ = 65;
    public static final byte _ICAPBROKERDESKREQ = 66;
    public static final byte _TRDACCPOSITIONCHANGEREQ = 67;
    public static final byte _USERREQ = 68;
    public static final byte _TRADEAUDITTRAILREQ = 69;
    public static final byte _USERIPADDRREQ = 70;
    public static final byte _PRIMARYAUCTIONALLOCREQ = 71;
    public static final byte _SECBOARDCONVERTPRICEYIELDREQ = 72;
    public static final byte _SECBOARDCONVERTYIELDPRICEREQ = 73;
    public static final byte _ANALYTICALFACTORREQ = 74;
    public static final byte _QUOTEREQ = 75;
    public static final byte _MINPRICESTEPARRAYREQ = 76;
    public static final byte _MINQTYSTEPARRAYREQ = 77;
    public static final byte _INSTRBOARDREQ = 78;
    public static final byte _ORDERTRANSFERREQ = 79;
    public static final byte _ROLEREQ = 80;
    public static final byte _QUOTEAUDITTRAILREQ = 81;
    public static final byte _ROLEACCESSREQ = 82;
    public static final byte _TRADEALLOCATIONREQ = 83;
    public static final byte _SECSETTLEPRICEHISTREQ = 84;
    public static final byte _SESSDURATIONREQ = 85;
    public static final byte _USERFILTERREQ = 86;
    public static final byte _SECBOARDBASICREQ = 87;
    public static final byte _QUOTETICKERREQ = 88;
    public static final byte _OPTIONSCLASSREQ = 89;
    public static final byte _USERDEFINEDFIELDREQ = 90;
    public static final byte _SECBOARDSTRATEGYREQ = 91;
    public static final byte _MMSTATSREQ = 92;
    public static final byte _STRATEGYLOOKUPREQ = 93;
    public static final byte _NLEVELIMPLIEDREQ = 94;
    public static final byte _GROUPONBEHALFOFREQ = 95;
    public static final byte _SEMIAUTOTRADEREQ = 96;
    public static final byte _USERORDERRULEHARDREQ = 97;
    public static final byte _USERORDERRULESOFTREQ = 98;
    public static final byte _ORDERRULEHARDREQ = 99;
    public static final byte _ORDERRULESOFTREQ = 100;
    public static final byte _ORDERBOOKROWREQ = 101;
    public static final byte _IMPLIEDORDERDETAILREQ = 102;
    public static final byte _DISPLAYCREDITREQ = 103;
    public static final byte _ORDERAUDITTRAILREQ = 104;
    public static final byte _NEGDEALSOBONDDETAILSREQ = 105;
    public static final byte _FUTUREYIELDCURVEPARAMREQ = 106;
    public static final byte _MMUSEROBLIGATIONREQ = 107;
    public static final byte _SECBOARDTRIMREQ = 108;
    public static final byte _SURVEILLANCEORDERREQ = 109;
    public static final byte _SURVEILLANCESECBOARDREQ = 110;
    public static final byte _EXTERNALSEQUENCENUMREQ = 111;
    public static final byte _ORDERTRIGGEREDEVENTREQ = 112;
    public static final byte _COUNTRYREQ = 113;
    public static final byte _INDUSTRYREQ = 114;
    public static final byte _DEFERREDPUBLCATEGORYREQ = 115;
    public static final byte _SECURITYIDTYPEREQ = 116;
    public static final byte _SECURITYIDHISTORYREQ = 117;
    public static final byte _TRADECONDITIONREQ = 118;
    public static final byte _MMMEMBERREQ = 119;
    public static final byte _MMGROUPREQ = 120;
    public static final byte _MMRULEREQ = 121;
    /**
     * The last id, 122, does not follow the 250-plus-id rule. decode and encode pair it with tag
     * 378 rather than 372, and no branch matches tags 372 to 377.
     */
    public static final byte _FIRMTRADINGLIMITREQ = 122;
    /**
     * Creates a choice with no option chosen here. A setter or decode must select one before
     * encode is called, because encode's default case throws for any id it does not list.
     */
    public AmpQueryReqChoice_v7() {
    }

    /**
     * Selects an option directly by id. The element's class must be the type that the getter and
     * encode case for that id cast to. For example, id 21 needs an AmpInstrReq_v3, or a
     * ClassCastException follows when it is read or encoded.
     */
    public AmpQueryReqChoice_v7(byte id, Asn1Type element) {
        setElement(id, element);
    }

    /**
     * Maps choiceID to the option's field name, with one case per id. print uses the returned name
     * to label the nested element.
     */
    public String getElemName() {
        switch(choiceID) {
        case _NULL_:
            return "null_";
        case _MDSSECBOARDCUMQUANTITYREQ:
            return "mdsSecBoardCumQuantityReq";
        case _MDSORDERREQ:
            return "mdsOrderReq";
        case _MDSTRADEREQ:
            return "mdsTradeReq";
        case _MDSSECBOARDREQ:
            return "mdsSecBoardReq";
        case _PERMISSIONREQ:
            return "permissionReq";
        case _MMQUOTEREQ:
            return "mmQuoteReq";
        case _AUDITEVENTTYPEREQ:
            return "auditEventTypeReq";
        case _AUDITEVENTREQ:
            return "auditEventReq";
        case _MESSAGETEMPLATEREQ:
            return "messageTemplateReq";
        case _BOARDREQ:
            return "boardReq";
        case _CODEREQ:
            return "codeReq";
        case _FIRMCREDITDETAILREQ:
            return "firmCreditDetailReq";
        case _CREDITLIMITREQ:
            return "creditLimitReq";
        case _DEPACCREQ:
            return "depAccReq";
        case _FIRMREQ:
            return "firmReq";
        case _QUOTEBASISREQ:
            return "quoteBasisReq";
        case _HOLDINGCHANGEREQ:
            return "holdingChangeReq";
        case _INDEXREQ:
            return "indexReq";
        case _INDEXVALREQ:
            return "indexValReq";
        case _INSTRREQ:
            return "instrReq";
        case _INDEXMEMBERREQ:
            return "indexMemberReq";
        case _MESSAGEREQ:
            return "messageReq";
        case _NEWSHEADERREQ:
            return "newsHeaderReq";
        case _MARKETREQ:
            return "marketReq";
        case _BESTPRICEORTRADEREQ:
            return "bestPriceOrTradeReq";
        case _CONTROLEVENTREQ:
            return "controlEventReq";
        case _STATSREQ:
            return "statsReq";
        case _LANGUAGEREQ:
            return "languageReq";
        case _SYSTIMEREQ:
            return "sysTimeReq";
        case _NEGDEALSINGLEREQ:
            return "negDealSingleReq";
        case _NEGDEALREQ:
            return "negDealReq";
        case _NEWSTYPEREQ:
            return "newsTypeReq";
        case _NEWSREQ:
            return "newsReq";
        case _ORDERREQ:
            return "orderReq";
        case _ORDERBOOKALLBYORDERREQ:
            return "orderBookAllByOrderReq";
        case _ORDERBOOKBYORDERREQ:
            return "orderbookByOrderReq";
        case _ORDERBOOKBYPRICEREQ:
            return "orderbookByPriceReq";
        case _PRIMARYAUCTIONALLOCINITREQ:
            return "primaryAuctionAllocInitReq";
        case _MMOBLIGATIONREQ:
            return "mmObligationReq";
        case _SECREQ:
            return "secReq";
        case _TRADINGSTATEREQ:
            return "tradingStateReq";
        case _TRADINGSTATETRANSITIONREQ:
            return "tradingStateTransitionReq";
        case _SECBOARDREQ:
            return "secBoardReq";
        case _SECBOARDSNAPSHOTREQ:
            return "secBoardSnapshotReq";
        case _SECTORREQ:
            return "sectorReq";
        case _ORDERBOOKALLBYPRICEREQ:
            return "orderBookAllByPriceReq";
        case _SUMMARYINSTRBOARDREQ:
            return "summaryInstrBoardReq";
        case _SUMMARYSECTORMARKETBOARDREQ:
            return "summarySectorMarketBoardReq";
        case _SECBOARDSESSHISTREQ:
            return "secBoardSessHistReq";
        case _MARKETTRADEREQ:
            return "marketTradeReq";
        case _TRADESINGLEREQ:
            return "tradeSingleReq";
        case _TRADEREQ:
            return "tradeReq";
        case _TRADESOURCEREQ:
            return "tradeSourceReq";
        case _TRDACCDETAILSREQ:
            return "trdAccDetailsReq";
        case _TRDACCREQ:
            return "trdAccReq";
        case _TRDACCTYPEREQ:
            return "trdAccTypeReq";
        case _GROUPTRDACCREQ:
            return "groupTrdAccReq";
        case _GROUPREQ:
            return "groupReq";
        case _GROUPUSERREQ:
            return "groupUserReq";
        case _GROUPSECSREQ:
            return "groupSecsReq";
        case _TRDEVENTREQ:
            return "trdEventReq";
        case _TRDEVENTTRANSITIONREQ:
            return "trdEventTransitionReq";
        case _MKTSUMMBYPRICECHANGEREQ:
            return "mktSummByPriceChangeReq";
        case _CURRENCYREQ:
            return "currencyReq";
        case _ICAPBROKERDESKREQ:
            return "icapBrokerDeskReq";
        case _TRDACCPOSITIONCHANGEREQ:
            return "trdAccPositionChangeReq";
        case _USERREQ:
            return "userReq";
        case _TRADEAUDITTRAILREQ:
            return "tradeAuditTrailReq";
        case _USERIPADDRREQ:
            return "userIpAddrReq";
        case _PRIMARYAUCTIONALLOCREQ:
            return "primaryAuctionAllocReq";
        case _SECBOARDCONVERTPRICEYIELDREQ:
            return "secBoardConvertPriceYieldReq";
        case _SECBOARDCONVERTYIELDPRICEREQ:
            return "secBoardConvertYieldPriceReq";
        case _ANALYTICALFACTORREQ:
            return "analyticalFactorReq";
        case _QUOTEREQ:
            return "quoteReq";
        case _MINPRICESTEPARRAYREQ:
            return "minPriceStepArrayReq";
        case _MINQTYSTEPARRAYREQ:
            return "minQtyStepArrayReq";
        case _INSTRBOARDREQ:
            return "instrBoardReq";
        case _ORDERTRANSFERREQ:
            return "orderTransferReq";
        case _ROLEREQ:
            return "roleReq";
        case _QUOTEAUDITTRAILREQ:
            return "quoteAuditTrailReq";
        case _ROLEACCESSREQ:
            return "roleAccessReq";
        case _TRADEALLOCATIONREQ:
            return "tradeAllocationReq";
        case _SECSETTLEPRICEHISTREQ:
            return "secSettlePriceHistReq";
        case _SESSDURATIONREQ:
            return "sessDurationReq";
        case _USERFILTERREQ:
            return "userFilterReq";
        case _SECBOARDBASICREQ:
            return "secBoardBasicReq";
        case _QUOTETICKERREQ:
            return "quoteTickerReq";
        case _OPTIONSCLASSREQ:
            return "optionsClassReq";
        case _USERDEFINEDFIELDREQ:
            return "userDefinedFieldReq";
        case _SECBOARDSTRATEGYREQ:
            return "secBoardStrategyReq";
        case _MMSTATSREQ:
            return "mmStatsReq";
        case _STRATEGYLOOKUPREQ:
            return "strategyLookupReq";
        case _NLEVELIMPLIEDREQ:
            return "nLevelImpliedReq";
        case _GROUPONBEHALFOFREQ:
            return "groupOnBehalfOfReq";
        case _SEMIAUTOTRADEREQ:
            return "semiAutoTradeReq";
        case _USERORDERRULEHARDREQ:
            return "userOrderRuleHardReq";
        case _USERORDERRULESOFTREQ:
            return "userOrderRuleSoftReq";
        case _ORDERRULEHARDREQ:
            return "orderRuleHardReq";
        case _ORDERRULESOFTREQ:
            return "orderRuleSoftReq";
        case _ORDERBOOKROWREQ:
        	return "orderbookRowReq";
        case _IMPLIEDORDERDETAILREQ:
        	return "impliedOrderDetailReq";
        case _DISPLAYCREDITREQ:
        	return "displayCreditReq";
        case _ORDERAUDITTRAILREQ:
        	return "orderAuditTrailReq";
        case _NEGDEALSOBONDDETAILSREQ:
        	return "negdealSOBondDetailsReq";
        case _FUTUREYIELDCURVEPARAMREQ:
        	return "futureYieldCurveParamReq";
        case _MMUSEROBLIGATIONREQ:
        	return "mmUserObligationReq";
        case _SECBOARDTRIMREQ:
        	return "secBoardTrimReq";
        case _SURVEILLANCEORDERREQ:
        	return "surveillanceOrderReq";
        case _SURVEILLANCESECBOARDREQ:
        	return "surveillanceSecBoardReq";
        case _EXTERNALSEQUENCENUMREQ:
        	return "externalSequenceNumReq";
        case _ORDERTRIGGEREDEVENTREQ:
        	return "orderTriggeredEventReq";
        case _COUNTRYREQ:
        	return "countryReq";
        case _INDUSTRYREQ:
        	return "industryReq";
        case _DEFERREDPUBLCATEGORYREQ:
        	return "deferredPublCategoryReq";
        case _SECURITYIDTYPEREQ:
        	return "securityIdTypeReq";
        case _SECURITYIDHISTORYREQ:
        	return "securityIdHistoryReq";
        case _TRADECONDITIONREQ:
        	return "tradeConditionReq";
       case _MMMEMBERREQ:
        			return "mmMemberReq";
        case _MMGROUPREQ:
        			return "mmGroupReq";
        case _MMRULEREQ:
        			return "mmRuleReq";
        case _FIRMTRADINGLIMITREQ:
        			return "firmTradingLimitReq";
        // Any id outside 1 to 122 falls through to here, so the caller gets the text UNDEFINED
        // instead of an exception.
        default:
            return "UNDEFINED";
        }
    }

    /**
     * Returns the AmpNull only while choiceID is 1, the id decode selects for context tag 0.
     * Checking the id before the cast keeps another option's type from ever reaching the cast.
     */
    public AmpNull getNull_() {
        return choiceID == _NULL_ ? (AmpNull)element : null;
    }

    /**
     * Selects id 1 and replaces whatever option was held before. encode then writes the value
     * under tag 0.
     */
    public void setNull_(AmpNull value) {
        setElement(_NULL_, value);
    }

    /**
     * True exactly when id 1 is selected, whether it was set here or read from tag 0.
     */
    public boolean isNull_() {
        return choiceID == _NULL_;
    }

    /**
     * Gives the AmpMDSSecBoardCumQuantityReq while id 2 is selected and null otherwise. decode
     * sets id 2 for tag 252, the first tag of the 250-plus-id run.
     */
    public AmpMDSSecBoardCumQuantityReq getMdsSecBoardCumQuantityReq() {
        return choiceID == _MDSSECBOARDCUMQUANTITYREQ ? (AmpMDSSecBoardCumQuantityReq)element : null;
    }

    /**
     * Replaces any option already held with id 2. encode will write it with tag 252.
     */
    public void setMdsSecBoardCumQuantityReq(AmpMDSSecBoardCumQuantityReq value) {
        setElement(_MDSSECBOARDCUMQUANTITYREQ, value);
    }

    public boolean isMdsSecBoardCumQuantityReq() {
        return choiceID == _MDSSECBOARDCUMQUANTITYREQ;
    }

    /**
     * Returns the AmpMDSOrderReq for id 3, which is read from tag 253. Any other selection returns
     * null rather than throwing.
     */
    public AmpMDSOrderReq getMdsOrderReq() {
        return choiceID == _MDSORDERREQ ? (AmpMDSOrderReq)element : null;
    }

    /**
     * Selects id 3, dropping the previously held option. The value is later written under tag 253.
     */
    public void setMdsOrderReq(AmpMDSOrderReq value) {
        setElement(_MDSORDERREQ, value);
    }

    public boolean isMdsOrderReq() {
        return choiceID == _MDSORDERREQ;
    }

    /**
     * Returns the AmpMDSTradeReq for id 4 (tag 254), and null while any other id is chosen.
     */
    public AmpMDSTradeReq getMdsTradeReq() {
        return choiceID == _MDSTRADEREQ ? (AmpMDSTradeReq)element : null;
    }

    /**
     * Makes id 4 the selected option. encode writes its content and then a tag-254 header.
     */
    public void setMdsTradeReq(AmpMDSTradeReq value) {
        setElement(_MDSTRADEREQ, value);
    }

    public boolean isMdsTradeReq() {
        return choiceID == _MDSTRADEREQ;
    }

    /**
     * Returns the AmpMDSSecBoardReq for id 5, which travels under tag 255. Other ids give null.
     */
    public AmpMDSSecBoardReq getMdsSecBoardReq() {
        return choiceID == _MDSSECBOARDREQ ? (AmpMDSSecBoardReq)element : null;
    }

    /**
     * Stores the value as id 5, replacing the previous option. Its tag on the wire is 255.
     */
    public void setMdsSecBoardReq(AmpMDSSecBoardReq value) {
        setElement(_MDSSECBOARDREQ, value);
    }

    public boolean isMdsSecBoardReq() {
        return choiceID == _MDSSECBOARDREQ;
    }
	
	/**
	 * Returns the AmpFirmTradingLimitReq for id 122, and null for other ids. Unlike its
	 * neighbours, this option's tag is 378 rather than 250 plus the id, in both decode and encode.
	 */
	public AmpFirmTradingLimitReq getFirmTradingLimitReq() {
        return choiceID == _FIRMTRADINGLIMITREQ ? (AmpFirmTradingLimitReq)element : null;
    }

    /**
     * Selects id 122, replacing any option held before. encode writes this option under tag 378.
     */
    public void setFirmTradingLimitReq(AmpFirmTradingLimitReq value) {
        setElement(_FIRMTRADINGLIMITREQ, value);
    }

    /**
     * True only for id 122, which decode sets when it reads tag 378.
     */
    public boolean isFirmTradingLimitReq() {
        return choiceID == _FIRMTRADINGLIMITREQ;
    }

    /**
     * Returns the AmpPermissionReq while id 6 is chosen, which matches tag 256. Otherwise it
     * returns null.
     */
    public AmpPermissionReq getPermissionReq() {
        return choiceID == _PERMISSIONREQ ? (AmpPermissionReq)element : null;
    }

    /**
     * Selects id 6. encode places a tag-256 header in front of the content.
     */
    public void setPermissionReq(AmpPermissionReq value) {
        setElement(_PERMISSIONREQ, value);
    }

    public boolean isPermissionReq() {
        return choiceID == _PERMISSIONREQ;
    }

    /**
     * Returns the AmpMMQuoteReq for id 7 (tag 257), and null when another option is held.
     */
    public AmpMMQuoteReq getMmQuoteReq() {
        return choiceID == _MMQUOTEREQ ? (AmpMMQuoteReq)element : null;
    }

    /**
     * Makes id 7 the single held option, written later under tag 257.
     */
    public void setMmQuoteReq(AmpMMQuoteReq value) {
        setElement(_MMQUOTEREQ, value);
    }

    public boolean isMmQuoteReq() {
        return choiceID == _MMQUOTEREQ;
    }

    /**
     * Returns the AmpAuditEventTypeReq only while id 8 is selected. decode selects id 8 for tag
     * 258.
     */
    public AmpAuditEventTypeReq getAuditEventTypeReq() {
        return choiceID == _AUDITEVENTTYPEREQ ? (AmpAuditEventTypeReq)element : null;
    }

    /**
     * Selects id 8, replacing the current option. encode writes tag 258.
     */
    public void setAuditEventTypeReq(AmpAuditEventTypeReq value) {
        setElement(_AUDITEVENTTYPEREQ, value);
    }

    public boolean isAuditEventTypeReq() {
        return choiceID == _AUDITEVENTTYPEREQ;
    }

    /**
     * Returns the AmpAuditEventReq for id 9, which tag 259 selects in decode. Other ids yield
     * null.
     */
    public AmpAuditEventReq getAuditEventReq() {
        return choiceID == _AUDITEVENTREQ ? (AmpAuditEventReq)element : null;
    }

    /**
     * Makes id 9 the held option. encode writes it with tag 259.
     */
    public void setAuditEventReq(AmpAuditEventReq value) {
        setElement(_AUDITEVENTREQ, value);
    }

    public boolean isAuditEventReq() {
        return choiceID == _AUDITEVENTREQ;
    }

    /**
     * Returns the AmpMessageTemplateReq for id 10 (tag 260), and null for other selections.
     */
    public AmpMessageTemplateReq getMessageTemplateReq() {
        return choiceID == _MESSAGETEMPLATEREQ ? (AmpMessageTemplateReq)element : null;
    }

    /**
     * Selects id 10. On encode the value goes out under tag 260.
     */
    public void setMessageTemplateReq(AmpMessageTemplateReq value) {
        setElement(_MESSAGETEMPLATEREQ, value);
    }

    public boolean isMessageTemplateReq() {
        return choiceID == _MESSAGETEMPLATEREQ;
    }

    /**
     * Returns the element as an AmpBoardReq_v1 for id 11, which is read from tag 261. The getter
     * name has no suffix, but the stored element must be of the _v1 type.
     */
    public AmpBoardReq_v1 getBoardReq() {
        return choiceID == _BOARDREQ ? (AmpBoardReq_v1)element : null;
    }

    /**
     * Accepts only an AmpBoardReq_v1, which keeps the cast in the getter and in encode valid for
     * id 11. It writes tag 261.
     */
    public void setBoardReq(AmpBoardReq_v1 value) {
        setElement(_BOARDREQ, value);
    }

    public boolean isBoardReq() {
        return choiceID == _BOARDREQ;
    }

    /**
     * Returns the AmpCodeReq for id 12 (tag 262), and null while any other option is held.
     */
    public AmpCodeReq getCodeReq() {
        return choiceID == _CODEREQ ? (AmpCodeReq)element : null;
    }

    /**
     * Selects id 12, replacing the current option. It is encoded with tag 262.
     */
    public void setCodeReq(AmpCodeReq value) {
        setElement(_CODEREQ, value);
    }

    public boolean isCodeReq() {
        return choiceID == _CODEREQ;
    }

    /**
     * Returns the AmpFirmCreditDetailReq_v1 for id 13, which decode selects on tag 263. Other ids
     * yield null.
     */
    public AmpFirmCreditDetailReq_v1 getFirmCreditDetailReq() {
        return choiceID == _FIRMCREDITDETAILREQ ? (AmpFirmCreditDetailReq_v1)element : null;
    }

    /**
     * Makes id 13 the held option. encode writes it under tag 263.
     */
    public void setFirmCreditDetailReq(AmpFirmCreditDetailReq_v1 value) {
        setElement(_FIRMCREDITDETAILREQ, value);
    }

    public boolean isFirmCreditDetailReq() {
        return choiceID == _FIRMCREDITDETAILREQ;
    }

    /**
     * Returns the AmpCreditLimitReq_v1 for id 14 (tag 264), and null otherwise.
     */
    public AmpCreditLimitReq_v1 getCreditLimitReq() {
        return choiceID == _CREDITLIMITREQ ? (AmpCreditLimitReq_v1)element : null;
    }

    /**
     * Selects id 14. The value is written behind a tag-264 header.
     */
    public void setCreditLimitReq(AmpCreditLimitReq_v1 value) {
        setElement(_CREDITLIMITREQ, value);
    }

    public boolean isCreditLimitReq() {
        return choiceID == _CREDITLIMITREQ;
    }

    /**
     * Returns the AmpDepAccReq for id 15, which is read from tag 265. A different selection gives
     * null.
     */
    public AmpDepAccReq getDepAccReq() {
        return choiceID == _DEPACCREQ ? (AmpDepAccReq)element : null;
    }

    /**
     * Selects id 15, replacing whatever was held. Its wire tag is 265.
     */
    public void setDepAccReq(AmpDepAccReq value) {
        setElement(_DEPACCREQ, value);
    }

    public boolean isDepAccReq() {
        return choiceID == _DEPACCREQ;
    }

    /**
     * Returns the element as an AmpFirmReq_v2 for id 16 (tag 266). The stored element must be of
     * this type or the cast fails.
     */
    public AmpFirmReq_v2 getFirmReq() {
        return choiceID == _FIRMREQ ? (AmpFirmReq_v2)element : null;
    }

    /**
     * Makes id 16 the selected option. encode writes it under tag 266.
     */
    public void setFirmReq(AmpFirmReq_v2 value) {
        setElement(_FIRMREQ, value);
    }

    public boolean isFirmReq() {
        return choiceID == _FIRMREQ;
    }

    /**
     * Returns the AmpQuoteBasisReq for id 17, which tag 267 selects. Other ids yield null.
     */
    public AmpQuoteBasisReq getQuoteBasisReq() {
        return choiceID == _QUOTEBASISREQ ? (AmpQuoteBasisReq)element : null;
    }

    /**
     * Selects id 17. It goes out under tag 267.
     */
    public void setQuoteBasisReq(AmpQuoteBasisReq value) {
        setElement(_QUOTEBASISREQ, value);
    }

    public boolean isQuoteBasisReq() {
        return choiceID == _QUOTEBASISREQ;
    }

    /**
     * Returns the AmpHoldingChangeReq for id 18 (tag 268), and null while another option is
     * chosen.
     */
    public AmpHoldingChangeReq getHoldingChangeReq() {
        return choiceID == _HOLDINGCHANGEREQ ? (AmpHoldingChangeReq)element : null;
    }

    /**
     * Selects id 18, replacing the current option. encode uses tag 268.
     */
    public void setHoldingChangeReq(AmpHoldingChangeReq value) {
        setElement(_HOLDINGCHANGEREQ, value);
    }

    public boolean isHoldingChangeReq() {
        return choiceID == _HOLDINGCHANGEREQ;
    }

    /**
     * Returns the AmpIndexReq for id 19, which decode sets on tag 269. Otherwise it returns null.
     */
    public AmpIndexReq getIndexReq() {
        return choiceID == _INDEXREQ ? (AmpIndexReq)element : null;
    }

    /**
     * Makes id 19 the held option, written later with tag 269.
     */
    public void setIndexReq(AmpIndexReq value) {
        setElement(_INDEXREQ, value);
    }

    public boolean isIndexReq() {
        return choiceID == _INDEXREQ;
    }

    /**
     * Returns the AmpIndexValReq for id 20 (tag 270). Any other selection returns null.
     */
    public AmpIndexValReq getIndexValReq() {
        return choiceID == _INDEXVALREQ ? (AmpIndexValReq)element : null;
    }

    /**
     * Selects id 20. On encode the header carries tag 270.
     */
    public void setIndexValReq(AmpIndexValReq value) {
        setElement(_INDEXVALREQ, value);
    }

    public boolean isIndexValReq() {
        return choiceID == _INDEXVALREQ;
    }

    /**
     * Returns the AmpInstrReq_v3 for id 21, which is read from tag 271. Other ids yield null.
     */
    public AmpInstrReq_v3 getInstrReq() {
        return choiceID == _INSTRREQ ? (AmpInstrReq_v3)element : null;
    }

    /**
     * Selects id 21, replacing the previous option. encode writes tag 271.
     */
    public void setInstrReq(AmpInstrReq_v3 value) {
        setElement(_INSTRREQ, value);
    }

    public boolean isInstrReq() {
        return choiceID == _INSTRREQ;
    }

    /**
     * Returns the AmpIndexMemberReq for id 22 (tag 272), and null when another option is held.
     */
    public AmpIndexMemberReq getIndexMemberReq() {
        return choiceID == _INDEXMEMBERREQ ? (AmpIndexMemberReq)element : null;
    }

    /**
     * Makes id 22 the selected option, which goes out under tag 272.
     */
    public void setIndexMemberReq(AmpIndexMemberReq value) {
        setElement(_INDEXMEMBERREQ, value);
    }

    public boolean isIndexMemberReq() {
        return choiceID == _INDEXMEMBERREQ;
    }

    /**
     * Returns the AmpMessageReq for id 23, which decode selects for tag 273. Otherwise it returns
     * null.
     */
    public AmpMessageReq getMessageReq() {
        return choiceID == _MESSAGEREQ ? (AmpMessageReq)element : null;
    }

    /**
     * Selects id 23. The value is encoded with tag 273.
     */
    public void setMessageReq(AmpMessageReq value) {
        setElement(_MESSAGEREQ, value);
    }

    public boolean isMessageReq() {
        return choiceID == _MESSAGEREQ;
    }

    /**
     * Returns the AmpNewsHeaderReq for id 24 (tag 274), and null for other selections.
     */
    public AmpNewsHeaderReq getNewsHeaderReq() {
        return choiceID == _NEWSHEADERREQ ? (AmpNewsHeaderReq)element : null;
    }

    /**
     * Selects id 24, replacing the current option. Its wire tag is 274.
     */
    public void setNewsHeaderReq(AmpNewsHeaderReq value) {
        setElement(_NEWSHEADERREQ, value);
    }

    public boolean isNewsHeaderReq() {
        return choiceID == _NEWSHEADERREQ;
    }

    /**
     * Returns the AmpMarketReq for id 25, which is read from tag 275. A different id gives null.
     */
    public AmpMarketReq getMarketReq() {
        return choiceID == _MARKETREQ ? (AmpMarketReq)element : null;
    }

    /**
     * Makes id 25 the held option, written with tag 275.
     */
    public void setMarketReq(AmpMarketReq value) {
        setElement(_MARKETREQ, value);
    }

    public boolean isMarketReq() {
        return choiceID == _MARKETREQ;
    }

    /**
     * Returns the AmpBestPriceOrTradeReq_v4 for id 26 (tag 276), and null while another option is
     * chosen.
     */
    public AmpBestPriceOrTradeReq_v4 getBestPriceOrTradeReq() {
        return choiceID == _BESTPRICEORTRADEREQ ? (AmpBestPriceOrTradeReq_v4)element : null;
    }

    /**
     * Selects id 26. encode places tag 276 in front of the content.
     */
    public void setBestPriceOrTradeReq(AmpBestPriceOrTradeReq_v4 value) {
        setElement(_BESTPRICEORTRADEREQ, value);
    }

    public boolean isBestPriceOrTradeReq() {
        return choiceID == _BESTPRICEORTRADEREQ;
    }

    /**
     * Returns the AmpControlEventReq_v1 for id 27, which tag 277 selects in decode. Other ids
     * yield null.
     */
    public AmpControlEventReq_v1 getControlEventReq() {
        return choiceID == _CONTROLEVENTREQ ? (AmpControlEventReq_v1)element : null;
    }

    /**
     * Selects id 27, replacing the previous option. It is written under tag 277.
     */
    public void setControlEventReq(AmpControlEventReq_v1 value) {
        setElement(_CONTROLEVENTREQ, value);
    }

    public boolean isControlEventReq() {
        return choiceID == _CONTROLEVENTREQ;
    }

    /**
     * Returns the AmpStatsReq_v2 for id 28 (tag 278), and null otherwise.
     */
    public AmpStatsReq_v2 getStatsReq() {
        return choiceID == _STATSREQ ? (AmpStatsReq_v2)element : null;
    }

    /**
     * Makes id 28 the held option. encode writes tag 278.
     */
    public void setStatsReq(AmpStatsReq_v2 value) {
        setElement(_STATSREQ, value);
    }

    public boolean isStatsReq() {
        return choiceID == _STATSREQ;
    }

    /**
     * Returns the AmpLanguageReq for id 29, which is read from tag 279. Any other selection
     * returns null.
     */
    public AmpLanguageReq getLanguageReq() {
        return choiceID == _LANGUAGEREQ ? (AmpLanguageReq)element : null;
    }

    /**
     * Selects id 29. Its header on the wire carries tag 279.
     */
    public void setLanguageReq(AmpLanguageReq value) {
        setElement(_LANGUAGEREQ, value);
    }

    public boolean isLanguageReq() {
        return choiceID == _LANGUAGEREQ;
    }

    /**
     * Returns the AmpSysTimeReq for id 30 (tag 280), and null when another option is held.
     */
    public AmpSysTimeReq getSysTimeReq() {
        return choiceID == _SYSTIMEREQ ? (AmpSysTimeReq)element : null;
    }

    /**
     * Selects id 30, replacing the current option. encode uses tag 280.
     */
    public void setSysTimeReq(AmpSysTimeReq value) {
        setElement(_SYSTIMEREQ, value);
    }

    public boolean isSysTimeReq() {
        return choiceID == _SYSTIMEREQ;
    }

    /**
     * Returns the AmpNegDealSingleReq_v1 for id 31, which decode sets on tag 281. Otherwise it
     * returns null.
     */
    public AmpNegDealSingleReq_v1 getNegDealSingleReq() {
        return choiceID == _NEGDEALSINGLEREQ ? (AmpNegDealSingleReq_v1)element : null;
    }

    /**
     * Makes id 31 the selected option, written later with tag 281.
     */
    public void setNegDealSingleReq(AmpNegDealSingleReq_v1 value) {
        setElement(_NEGDEALSINGLEREQ, value);
    }

    public boolean isNegDealSingleReq() {
        return choiceID == _NEGDEALSINGLEREQ;
    }

    /**
     * Returns the AmpNegDealReq_v2 for id 32 (tag 282), and null for other selections.
     */
    public AmpNegDealReq_v2 getNegDealReq() {
        return choiceID == _NEGDEALREQ ? (AmpNegDealReq_v2)element : null;
    }

    /**
     * Selects id 32. The value goes out under tag 282.
     */
    public void setNegDealReq(AmpNegDealReq_v2 value) {
        setElement(_NEGDEALREQ, value);
    }

    public boolean isNegDealReq() {
        return choiceID == _NEGDEALREQ;
    }

    /**
     * Returns the AmpNewsTypeReq for id 33, which is read from tag 283. A different id gives null.
     */
    public AmpNewsTypeReq getNewsTypeReq() {
        return choiceID == _NEWSTYPEREQ ? (AmpNewsTypeReq)element : null;
    }

    /**
     * Selects id 33, replacing whatever was held. Its tag is 283.
     */
    public void setNewsTypeReq(AmpNewsTypeReq value) {
        setElement(_NEWSTYPEREQ, value);
    }

    public boolean isNewsTypeReq() {
        return choiceID == _NEWSTYPEREQ;
    }

    /**
     * Returns the AmpNewsReq for id 34 (tag 284), and null while another option is chosen.
     */
    public AmpNewsReq getNewsReq() {
        return choiceID == _NEWSREQ ? (AmpNewsReq)element : null;
    }

    /**
     * Makes id 34 the held option, encoded with tag 284.
     */
    public void setNewsReq(AmpNewsReq value) {
        setElement(_NEWSREQ, value);
    }

    public boolean isNewsReq() {
        return choiceID == _NEWSREQ;
    }

    /**
     * Returns the AmpOrderReq_v5 for id 35, which decode selects on tag 285. Other ids yield null.
     */
    public AmpOrderReq_v5 getOrderReq() {
        return choiceID == _ORDERREQ ? (AmpOrderReq_v5)element : null;
    }

    /**
     * Selects id 35. encode writes it behind a tag-285 header.
     */
    public void setOrderReq(AmpOrderReq_v5 value) {
        setElement(_ORDERREQ, value);
    }

    public boolean isOrderReq() {
        return choiceID == _ORDERREQ;
    }

    /**
     * Returns the AmpOrderbookAllByOrderReq_v1 for id 36 (tag 286), and null otherwise. The
     * accessor names spell OrderBook, while the type spells Orderbook.
     */
    public AmpOrderbookAllByOrderReq_v1 getOrderBookAllByOrderReq() {
        return choiceID == _ORDERBOOKALLBYORDERREQ ? (AmpOrderbookAllByOrderReq_v1)element : null;
    }

    /**
     * Selects id 36, replacing the previous option. Its wire tag is 286.
     */
    public void setOrderBookAllByOrderReq(AmpOrderbookAllByOrderReq_v1 value) {
        setElement(_ORDERBOOKALLBYORDERREQ, value);
    }

    public boolean isOrderBookAllByOrderReq() {
        return choiceID == _ORDERBOOKALLBYORDERREQ;
    }

    /**
     * Returns the AmpOrderbookByOrderReq_v5 for id 37, which is read from tag 287. Any other
     * selection returns null.
     */
    public AmpOrderbookByOrderReq_v5 getOrderbookByOrderReq() {
        return choiceID == _ORDERBOOKBYORDERREQ ? (AmpOrderbookByOrderReq_v5)element : null;
    }

    /**
     * Makes id 37 the selected option, written with tag 287.
     */
    public void setOrderbookByOrderReq(AmpOrderbookByOrderReq_v5 value) {
        setElement(_ORDERBOOKBYORDERREQ, value);
    }

    public boolean isOrderbookByOrderReq() {
        return choiceID == _ORDERBOOKBYORDERREQ;
    }

    /**
     * Returns the AmpOrderbookByPriceReq for id 38 (tag 288), and null when another option is
     * held.
     */
    public AmpOrderbookByPriceReq getOrderbookByPriceReq() {
        return choiceID == _ORDERBOOKBYPRICEREQ ? (AmpOrderbookByPriceReq)element : null;
    }

    /**
     * Selects id 38. encode uses tag 288.
     */
    public void setOrderbookByPriceReq(AmpOrderbookByPriceReq value) {
        setElement(_ORDERBOOKBYPRICEREQ, value);
    }

    public boolean isOrderbookByPriceReq() {
        return choiceID == _ORDERBOOKBYPRICEREQ;
    }

    /**
     * Returns the AmpPrimaryAuctionAllocInitReq for id 39, which tag 289 selects. Otherwise it
     * returns null.
     */
    public AmpPrimaryAuctionAllocInitReq getPrimaryAuctionAllocInitReq() {
        return choiceID == _PRIMARYAUCTIONALLOCINITREQ ? (AmpPrimaryAuctionAllocInitReq)element : null;
    }

    /**
     * Selects id 39, replacing the current option. It goes out under tag 289.
     */
    public void setPrimaryAuctionAllocInitReq(AmpPrimaryAuctionAllocInitReq value) {
        setElement(_PRIMARYAUCTIONALLOCINITREQ, value);
    }

    public boolean isPrimaryAuctionAllocInitReq() {
        return choiceID == _PRIMARYAUCTIONALLOCINITREQ;
    }

    /**
     * Returns the AmpMMObligationReq for id 40 (tag 290), and null for other selections.
     */
    public AmpMMObligationReq getMmObligationReq() {
        return choiceID == _MMOBLIGATIONREQ ? (AmpMMObligationReq)element : null;
    }

    /**
     * Makes id 40 the held option. encode writes tag 290.
     */
    public void setMmObligationReq(AmpMMObligationReq value) {
        setElement(_MMOBLIGATIONREQ, value);
    }

    public boolean isMmObligationReq() {
        return choiceID == _MMOBLIGATIONREQ;
    }

    /**
     * Returns the AmpSecReq_v2 for id 41, which decode sets on tag 291. A different id gives null.
     */
    public AmpSecReq_v2 getSecReq() {
        return choiceID == _SECREQ ? (AmpSecReq_v2)element : null;
    }

    /**
     * Selects id 41. The header carries tag 291.
     */
    public void setSecReq(AmpSecReq_v2 value) {
        setElement(_SECREQ, value);
    }

    public boolean isSecReq() {
        return choiceID == _SECREQ;
    }

    /**
     * Returns the AmpTradingStateReq for id 42 (tag 292), and null while another option is chosen.
     */
    public AmpTradingStateReq getTradingStateReq() {
        return choiceID == _TRADINGSTATEREQ ? (AmpTradingStateReq)element : null;
    }

    /**
     * Selects id 42, replacing whatever was held. It is encoded with tag 292.
     */
    public void setTradingStateReq(AmpTradingStateReq value) {
        setElement(_TRADINGSTATEREQ, value);
    }

    public boolean isTradingStateReq() {
        return choiceID == _TRADINGSTATEREQ;
    }

    /**
     * Returns the AmpTradingStateTransitionReq for id 43, which is read from tag 293. Other ids
     * yield null.
     */
    public AmpTradingStateTransitionReq getTradingStateTransitionReq() {
        return choiceID == _TRADINGSTATETRANSITIONREQ ? (AmpTradingStateTransitionReq)element : null;
    }

    /**
     * Makes id 43 the selected option, written under tag 293.
     */
    public void setTradingStateTransitionReq(AmpTradingStateTransitionReq value) {
        setElement(_TRADINGSTATETRANSITIONREQ, value);
    }

    public boolean isTradingStateTransitionReq() {
        return choiceID == _TRADINGSTATETRANSITIONREQ;
    }

    /**
     * Returns the AmpSecBoardReq_v6 for id 44 (tag 294), and null otherwise.
     */
    public AmpSecBoardReq_v6 getSecBoardReq() {
        return choiceID == _SECBOARDREQ ? (AmpSecBoardReq_v6)element : null;
    }

    /**
     * Selects id 44. encode places tag 294 before the content.
     */
    public void setSecBoardReq(AmpSecBoardReq_v6 value) {
        setElement(_SECBOARDREQ, value);
    }

    public boolean isSecBoardReq() {
        return choiceID == _SECBOARDREQ;
    }

    /**
     * Returns the AmpSecBoardSnapshotReq for id 45, which tag 295 selects in decode. Any other
     * selection returns null.
     */
    public AmpSecBoardSnapshotReq getSecBoardSnapshotReq() {
        return choiceID == _SECBOARDSNAPSHOTREQ ? (AmpSecBoardSnapshotReq)element : null;
    }

    /**
     * Selects id 45, replacing the previous option. Its tag is 295.
     */
    public void setSecBoardSnapshotReq(AmpSecBoardSnapshotReq value) {
        setElement(_SECBOARDSNAPSHOTREQ, value);
    }

    public boolean isSecBoardSnapshotReq() {
        return choiceID == _SECBOARDSNAPSHOTREQ;
    }

    /**
     * Returns the AmpSectorReq for id 46 (tag 296), and null when another option is held.
     */
    public AmpSectorReq getSectorReq() {
        return choiceID == _SECTORREQ ? (AmpSectorReq)element : null;
    }

    /**
     * Makes id 46 the held option, written with tag 296.
     */
    public void setSectorReq(AmpSectorReq value) {
        setElement(_SECTORREQ, value);
    }

    public boolean isSectorReq() {
        return choiceID == _SECTORREQ;
    }

    /**
     * Returns the AmpOrderbookAllByPriceReq for id 47, which is read from tag 297. Otherwise it
     * returns null. This id does not sit next to the other order-book ids 36 to 38.
     */
    public AmpOrderbookAllByPriceReq getOrderBookAllByPriceReq() {
        return choiceID == _ORDERBOOKALLBYPRICEREQ ? (AmpOrderbookAllByPriceReq)element : null;
    }

    /**
     * Selects id 47. encode writes tag 297.
     */
    public void setOrderBookAllByPriceReq(AmpOrderbookAllByPriceReq value) {
        setElement(_ORDERBOOKALLBYPRICEREQ, value);
    }

    public boolean isOrderBookAllByPriceReq() {
        return choiceID == _ORDERBOOKALLBYPRICEREQ;
    }

    /**
     * Returns the AmpSummaryInstrBoardReq for id 48 (tag 298), and null for other selections.
     */
    public AmpSummaryInstrBoardReq getSummaryInstrBoardReq() {
        return choiceID == _SUMMARYINSTRBOARDREQ ? (AmpSummaryInstrBoardReq)element : null;
    }

    /**
     * Selects id 48, replacing the current option. It goes out under tag 298.
     */
    public void setSummaryInstrBoardReq(AmpSummaryInstrBoardReq value) {
        setElement(_SUMMARYINSTRBOARDREQ, value);
    }

    public boolean isSummaryInstrBoardReq() {
        return choiceID == _SUMMARYINSTRBOARDREQ;
    }

    /**
     * Returns the AmpSummarySectorMarketBoardReq for id 49, which decode sets on tag 299. A
     * different id gives null.
     */
    public AmpSummarySectorMarketBoardReq getSummarySectorMarketBoardReq() {
        return choiceID == _SUMMARYSECTORMARKETBOARDREQ ? (AmpSummarySectorMarketBoardReq)element : null;
    }

    /**
     * Makes id 49 the selected option, encoded with tag 299.
     */
    public void setSummarySectorMarketBoardReq(AmpSummarySectorMarketBoardReq value) {
        setElement(_SUMMARYSECTORMARKETBOARDREQ, value);
    }

    public boolean isSummarySectorMarketBoardReq() {
        return choiceID == _SUMMARYSECTORMARKETBOARDREQ;
    }

    /**
     * Returns the AmpSecBoardSessHistReq for id 50 (tag 300), and null while another option is
     * chosen.
     */
    public AmpSecBoardSessHistReq getSecBoardSessHistReq() {
        return choiceID == _SECBOARDSESSHISTREQ ? (AmpSecBoardSessHistReq)element : null;
    }

    /**
     * Selects id 50. The header carries tag 300.
     */
    public void setSecBoardSessHistReq(AmpSecBoardSessHistReq value) {
        setElement(_SECBOARDSESSHISTREQ, value);
    }

    public boolean isSecBoardSessHistReq() {
        return choiceID == _SECBOARDSESSHISTREQ;
    }

    /**
     * Returns the AmpMarketTradeReq_v1 for id 51, which is read from tag 301. Other ids yield
     * null.
     */
    public AmpMarketTradeReq_v1 getMarketTradeReq() {
        return choiceID == _MARKETTRADEREQ ? (AmpMarketTradeReq_v1)element : null;
    }

    /**
     * Selects id 51, replacing whatever was held. Its wire tag is 301.
     */
    public void setMarketTradeReq(AmpMarketTradeReq_v1 value) {
        setElement(_MARKETTRADEREQ, value);
    }

    public boolean isMarketTradeReq() {
        return choiceID == _MARKETTRADEREQ;
    }

    /**
     * Returns the AmpTradeSingleReq for id 52 (tag 302), and null otherwise.
     */
    public AmpTradeSingleReq getTradeSingleReq() {
        return choiceID == _TRADESINGLEREQ ? (AmpTradeSingleReq)element : null;
    }

    /**
     * Makes id 52 the held option, written under tag 302.
     */
    public void setTradeSingleReq(AmpTradeSingleReq value) {
        setElement(_TRADESINGLEREQ, value);
    }

    public boolean isTradeSingleReq() {
        return choiceID == _TRADESINGLEREQ;
    }

    /**
     * Returns the AmpTradeReq_v5 for id 53, which tag 303 selects. Any other selection returns
     * null.
     */
    public AmpTradeReq_v5 getTradeReq() {
        return choiceID == _TRADEREQ ? (AmpTradeReq_v5)element : null;
    }

    /**
     * Selects id 53. encode uses tag 303.
     */
    public void setTradeReq(AmpTradeReq_v5 value) {
        setElement(_TRADEREQ, value);
    }

    public boolean isTradeReq() {
        return choiceID == _TRADEREQ;
    }

    /**
     * Returns the AmpTradeSourceReq for id 54 (tag 304), and null when another option is held.
     */
    public AmpTradeSourceReq getTradeSourceReq() {
        return choiceID == _TRADESOURCEREQ ? (AmpTradeSourceReq)element : null;
    }

    /**
     * Selects id 54, replacing the previous option. It is written with tag 304.
     */
    public void setTradeSourceReq(AmpTradeSourceReq value) {
        setElement(_TRADESOURCEREQ, value);
    }

    public boolean isTradeSourceReq() {
        return choiceID == _TRADESOURCEREQ;
    }

    /**
     * Returns the AmpTrdAccDetailsReq for id 55, which decode sets on tag 305. Otherwise it
     * returns null.
     */
    public AmpTrdAccDetailsReq getTrdAccDetailsReq() {
        return choiceID == _TRDACCDETAILSREQ ? (AmpTrdAccDetailsReq)element : null;
    }

    /**
     * Makes id 55 the selected option. encode writes tag 305.
     */
    public void setTrdAccDetailsReq(AmpTrdAccDetailsReq value) {
        setElement(_TRDACCDETAILSREQ, value);
    }

    public boolean isTrdAccDetailsReq() {
        return choiceID == _TRDACCDETAILSREQ;
    }

    /**
     * Returns the AmpTrdAccReq_v2 for id 56 (tag 306), and null for other selections.
     */
    public AmpTrdAccReq_v2 getTrdAccReq() {
        return choiceID == _TRDACCREQ ? (AmpTrdAccReq_v2)element : null;
    }

    /**
     * Selects id 56. It goes out under tag 306.
     */
    public void setTrdAccReq(AmpTrdAccReq_v2 value) {
        setElement(_TRDACCREQ, value);
    }

    public boolean isTrdAccReq() {
        return choiceID == _TRDACCREQ;
    }

    /**
     * Returns the AmpTrdAccTypeReq for id 57, which is read from tag 307. A different id gives
     * null.
     */
    public AmpTrdAccTypeReq getTrdAccTypeReq() {
        return choiceID == _TRDACCTYPEREQ ? (AmpTrdAccTypeReq)element : null;
    }

    /**
     * Selects id 57, replacing the current option. Its tag is 307.
     */
    public void setTrdAccTypeReq(AmpTrdAccTypeReq value) {
        setElement(_TRDACCTYPEREQ, value);
    }

    public boolean isTrdAccTypeReq() {
        return choiceID == _TRDACCTYPEREQ;
    }

    /**
     * Returns the AmpGroupTrdAccReq_v1 for id 58 (tag 308), and null while another option is
     * chosen.
     */
    public AmpGroupTrdAccReq_v1 getGroupTrdAccReq() {
        return choiceID == _GROUPTRDACCREQ ? (AmpGroupTrdAccReq_v1)element : null;
    }

    /**
     * Makes id 58 the held option, encoded with tag 308.
     */
    public void setGroupTrdAccReq(AmpGroupTrdAccReq_v1 value) {
        setElement(_GROUPTRDACCREQ, value);
    }

    public boolean isGroupTrdAccReq() {
        return choiceID == _GROUPTRDACCREQ;
    }

    /**
     * Returns the AmpGroupReq_v1 for id 59, which tag 309 selects. Other ids yield null.
     */
    public AmpGroupReq_v1 getGroupReq() {
        return choiceID == _GROUPREQ ? (AmpGroupReq_v1)element : null;
    }

    /**
     * Selects id 59. The header carries tag 309.
     */
    public void setGroupReq(AmpGroupReq_v1 value) {
        setElement(_GROUPREQ, value);
    }

    public boolean isGroupReq() {
        return choiceID == _GROUPREQ;
    }

    /**
     * Returns the AmpGroupUserReq_v1 for id 60 (tag 310), and null otherwise.
     */
    public AmpGroupUserReq_v1 getGroupUserReq() {
        return choiceID == _GROUPUSERREQ ? (AmpGroupUserReq_v1)element : null;
    }

    /**
     * Selects id 60, replacing whatever was held. encode uses tag 310.
     */
    public void setGroupUserReq(AmpGroupUserReq_v1 value) {
        setElement(_GROUPUSERREQ, value);
    }

    public boolean isGroupUserReq() {
        return choiceID == _GROUPUSERREQ;
    }

    /**
     * Returns the AmpGroupSecsReq_v1 for id 61, which is read from tag 311. Any other selection
     * returns null.
     */
    public AmpGroupSecsReq_v1 getGroupSecsReq() {
        return choiceID == _GROUPSECSREQ ? (AmpGroupSecsReq_v1)element : null;
    }

    /**
     * Makes id 61 the selected option, written under tag 311.
     */
    public void setGroupSecsReq(AmpGroupSecsReq_v1 value) {
        setElement(_GROUPSECSREQ, value);
    }

    public boolean isGroupSecsReq() {
        return choiceID == _GROUPSECSREQ;
    }

    /**
     * Returns the AmpTrdEventReq for id 62 (tag 312), and null when another option is held.
     */
    public AmpTrdEventReq getTrdEventReq() {
        return choiceID == _TRDEVENTREQ ? (AmpTrdEventReq)element : null;
    }

    /**
     * Selects id 62. encode writes tag 312.
     */
    public void setTrdEventReq(AmpTrdEventReq value) {
        setElement(_TRDEVENTREQ, value);
    }

    public boolean isTrdEventReq() {
        return choiceID == _TRDEVENTREQ;
    }

    /**
     * Returns the AmpTrdEventTransitionReq for id 63, which decode sets on tag 313. Otherwise it
     * returns null.
     */
    public AmpTrdEventTransitionReq getTrdEventTransitionReq() {
        return choiceID == _TRDEVENTTRANSITIONREQ ? (AmpTrdEventTransitionReq)element : null;
    }

    /**
     * Selects id 63, replacing the previous option. It goes out under tag 313.
     */
    public void setTrdEventTransitionReq(AmpTrdEventTransitionReq value) {
        setElement(_TRDEVENTTRANSITIONREQ, value);
    }

    public boolean isTrdEventTransitionReq() {
        return choiceID == _TRDEVENTTRANSITIONREQ;
    }

    /**
     * Returns the AmpMktSummByPriceChangeReq for id 64 (tag 314), and null for other selections.
     */
    public AmpMktSummByPriceChangeReq getMktSummByPriceChangeReq() {
        return choiceID == _MKTSUMMBYPRICECHANGEREQ ? (AmpMktSummByPriceChangeReq)element : null;
    }

    /**
     * Makes id 64 the held option, written with tag 314.
     */
    public void setMktSummByPriceChangeReq(AmpMktSummByPriceChangeReq value) {
        setElement(_MKTSUMMBYPRICECHANGEREQ, value);
    }

    public boolean isMktSummByPriceChangeReq() {
        return choiceID == _MKTSUMMBYPRICECHANGEREQ;
    }

    /**
     * Returns the AmpCurrencyReq for id 65, which is read from tag 315. A different id gives null.
     */
    public AmpCurrencyReq getCurrencyReq() {
        return choiceID == _CURRENCYREQ ? (AmpCurrencyReq)element : null;
    }

    /**
     * Selects id 65. Its wire tag is 315.
     */
    public void setCurrencyReq(AmpCurrencyReq value) {
        setElement(_CURRENCYREQ, value);
    }

    public boolean isCurrencyReq() {
        return choiceID == _CURRENCYREQ;
    }

    /**
     * Returns the AmpIcapBrokerDeskReq for id 66 (tag 316), and null while another option is
     * chosen.
     */
    public AmpIcapBrokerDeskReq getIcapBrokerDeskReq() {
        return choiceID == _ICAPBROKERDESKREQ ? (AmpIcapBrokerDeskReq)element : null;
    }

    /**
     * Selects id 66, replacing the current option. encode writes tag 316.
     */
    public void setIcapBrokerDeskReq(AmpIcapBrokerDeskReq value) {
        setElement(_ICAPBROKERDESKREQ, value);
    }

    public boolean isIcapBrokerDeskReq() {
        return choiceID == _ICAPBROKERDESKREQ;
    }

    /**
     * Returns the AmpTrdAccPositionChangeReq for id 67, which tag 317 selects. Other ids yield
     * null.
     */
    public AmpTrdAccPositionChangeReq getTrdAccPositionChangeReq() {
        return choiceID == _TRDACCPOSITIONCHANGEREQ ? (AmpTrdAccPositionChangeReq)element : null;
    }

    /**
     * Makes id 67 the selected option, encoded with tag 317.
     */
    public void setTrdAccPositionChangeReq(AmpTrdAccPositionChangeReq value) {
        setElement(_TRDACCPOSITIONCHANGEREQ, value);
    }

    public boolean isTrdAccPositionChangeReq() {
        return choiceID == _TRDACCPOSITIONCHANGEREQ;
    }

    /**
     * Returns the AmpUserReq_v1 for id 68 (tag 318), and null otherwise.
     */
    public AmpUserReq_v1 getUserReq() {
        return choiceID == _USERREQ ? (AmpUserReq_v1)element : null;
    }

    /**
     * Selects id 68. The header carries tag 318.
     */
    public void setUserReq(AmpUserReq_v1 value) {
        setElement(_USERREQ, value);
    }

    public boolean isUserReq() {
        return choiceID == _USERREQ;
    }

    /**
     * Returns the AmpTradeAuditTrailReq_v3 for id 69, which is read from tag 319. Any other
     * selection returns null.
     */
    public AmpTradeAuditTrailReq_v3 getTradeAuditTrailReq() {
        return choiceID == _TRADEAUDITTRAILREQ ? (AmpTradeAuditTrailReq_v3)element : null;
    }

    /**
     * Selects id 69, replacing whatever was held. It is written under tag 319.
     */
    public void setTradeAuditTrailReq(AmpTradeAuditTrailReq_v3 value) {
        setElement(_TRADEAUDITTRAILREQ, value);
    }

    public boolean isTradeAuditTrailReq() {
        return choiceID == _TRADEAUDITTRAILREQ;
    }

    /**
     * Returns the AmpUserIpAddrReq for id 70 (tag 320), and null when another option is held.
     */
    public AmpUserIpAddrReq getUserIpAddrReq() {
        return choiceID == _USERIPADDRREQ ? (AmpUserIpAddrReq)element : null;
    }

    /**
     * Makes id 70 the held option. encode uses tag 320.
     */
    public void setUserIpAddrReq(AmpUserIpAddrReq value) {
        setElement(_USERIPADDRREQ, value);
    }

    public boolean isUserIpAddrReq() {
        return choiceID == _USERIPADDRREQ;
    }

    /**
     * Returns the AmpPrimaryAuctionAllocReq for id 71, which decode sets on tag 321. Otherwise it
     * returns null. It is a separate option from id 39.
     */
    public AmpPrimaryAuctionAllocReq getPrimaryAuctionAllocReq() {
        return choiceID == _PRIMARYAUCTIONALLOCREQ ? (AmpPrimaryAuctionAllocReq)element : null;
    }

    /**
     * Selects id 71. It goes out under tag 321.
     */
    public void setPrimaryAuctionAllocReq(AmpPrimaryAuctionAllocReq value) {
        setElement(_PRIMARYAUCTIONALLOCREQ, value);
    }

    public boolean isPrimaryAuctionAllocReq() {
        return choiceID == _PRIMARYAUCTIONALLOCREQ;
    }

    /**
     * Returns the AmpSecBoardConvertPriceYieldReq for id 72 (tag 322), and null for other
     * selections.
     */
    public AmpSecBoardConvertPriceYieldReq getSecBoardConvertPriceYieldReq() {
        return choiceID == _SECBOARDCONVERTPRICEYIELDREQ ? (AmpSecBoardConvertPriceYieldReq)element : null;
    }

    /**
     * Selects id 72, replacing the previous option. Its tag is 322.
     */
    public void setSecBoardConvertPriceYieldReq(AmpSecBoardConvertPriceYieldReq value) {
        setElement(_SECBOARDCONVERTPRICEYIELDREQ, value);
    }

    public boolean isSecBoardConvertPriceYieldReq() {
        return choiceID == _SECBOARDCONVERTPRICEYIELDREQ;
    }

    /**
     * Returns the AmpSecBoardConvertYieldPriceReq for id 73, which is read from tag 323. A
     * different id gives null.
     */
    public AmpSecBoardConvertYieldPriceReq getSecBoardConvertYieldPriceReq() {
        return choiceID == _SECBOARDCONVERTYIELDPRICEREQ ? (AmpSecBoardConvertYieldPriceReq)element : null;
    }

    /**
     * Makes id 73 the selected option, written with tag 323.
     */
    public void setSecBoardConvertYieldPriceReq(AmpSecBoardConvertYieldPriceReq value) {
        setElement(_SECBOARDCONVERTYIELDPRICEREQ, value);
    }

    public boolean isSecBoardConvertYieldPriceReq() {
        return choiceID == _SECBOARDCONVERTYIELDPRICEREQ;
    }

    /**
     * Returns the AmpAnalyticalFactorReq_v1 for id 74 (tag 324), and null while another option is
     * chosen.
     */
    public AmpAnalyticalFactorReq_v1 getAnalyticalFactorReq() {
        return choiceID == _ANALYTICALFACTORREQ ? (AmpAnalyticalFactorReq_v1)element : null;
    }

    /**
     * Selects id 74. encode writes tag 324.
     */
    public void setAnalyticalFactorReq(AmpAnalyticalFactorReq_v1 value) {
        setElement(_ANALYTICALFACTORREQ, value);
    }

    public boolean isAnalyticalFactorReq() {
        return choiceID == _ANALYTICALFACTORREQ;
    }

    /**
     * Returns the AmpQuoteReq for id 75, which tag 325 selects. Other ids yield null.
     */
    public AmpQuoteReq getQuoteReq() {
        return choiceID == _QUOTEREQ ? (AmpQuoteReq)element : null;
    }

    /**
     * Selects id 75, replacing the current option. It goes out under tag 325.
     */
    public void setQuoteReq(AmpQuoteReq value) {
        setElement(_QUOTEREQ, value);
    }

    public boolean isQuoteReq() {
        return choiceID == _QUOTEREQ;
    }

   
    /**
     * Returns the AmpMinPriceStepArrayReq_v1 for id 76 (tag 326), and null otherwise.
     */
    public AmpMinPriceStepArrayReq_v1 getMinPriceStepArrayReq() {
        return choiceID == _MINPRICESTEPARRAYREQ ? (AmpMinPriceStepArrayReq_v1)element : null;
    }

    /**
     * Makes id 76 the held option, encoded with tag 326.
     */
    public void setMinPriceStepArrayReq(AmpMinPriceStepArrayReq_v1 value) {
        setElement(_MINPRICESTEPARRAYREQ, value);
    }

    public boolean isMinPriceStepArrayReq() {
        return choiceID == _MINPRICESTEPARRAYREQ;
    }

       
    /**
     * Returns the AmpMinQtyStepArrayReq_v1 for id 77, which is read from tag 327. Any other
     * selection returns null.
     */
    public AmpMinQtyStepArrayReq_v1 getMinQtyStepArrayReq() {
        return choiceID == _MINQTYSTEPARRAYREQ ? (AmpMinQtyStepArrayReq_v1)element : null;
    }

    /**
     * Selects id 77. The header carries tag 327.
     */
    public void setMinQtyStepArrayReq(AmpMinQtyStepArrayReq_v1 value) {
        setElement(_MINQTYSTEPARRAYREQ, value);
    }

    public boolean isMinQtyStepArrayReq() {
        return choiceID == _MINQTYSTEPARRAYREQ;
    }
    

    /**
     * Returns the AmpInstrBoardReq for id 78 (tag 328), and null when another option is held.
     */
    public AmpInstrBoardReq getInstrBoardReq() {
        return choiceID == _INSTRBOARDREQ ? (AmpInstrBoardReq)element : null;
    }

    /**
     * Selects id 78, replacing whatever was held. encode uses tag 328.
     */
    public void setInstrBoardReq(AmpInstrBoardReq value) {
        setElement(_INSTRBOARDREQ, value);
    }

    public boolean isInstrBoardReq() {
        return choiceID == _INSTRBOARDREQ;
    }

    /**
     * Returns the AmpOrderTransferReq for id 79, which decode sets on tag 329. Otherwise it
     * returns null.
     */
    public AmpOrderTransferReq getOrderTransferReq() {
        return choiceID == _ORDERTRANSFERREQ ? (AmpOrderTransferReq)element : null;
    }

    /**
     * Makes id 79 the selected option, written under tag 329.
     */
    public void setOrderTransferReq(AmpOrderTransferReq value) {
        setElement(_ORDERTRANSFERREQ, value);
    }

    public boolean isOrderTransferReq() {
        return choiceID == _ORDERTRANSFERREQ;
    }

    /**
     * Returns the AmpRoleReq for id 80 (tag 330), and null for other selections.
     */
    public AmpRoleReq getRoleReq() {
        return choiceID == _ROLEREQ ? (AmpRoleReq)element : null;
    }

    /**
     * Selects id 80. encode writes tag 330.
     */
    public void setRoleReq(AmpRoleReq value) {
        setElement(_ROLEREQ, value);
    }

    public boolean isRoleReq() {
        return choiceID == _ROLEREQ;
    }
    

    /**
     * Returns the AmpQuoteAuditTrailReq for id 81, which is read from tag 331. A different id
     * gives null.
     */
    public AmpQuoteAuditTrailReq getQuoteAuditTrailReq() {
        return choiceID == _QUOTEAUDITTRAILREQ ? (AmpQuoteAuditTrailReq)element : null;
    }

    /**
     * Selects id 81, replacing the previous option. It goes out under tag 331.
     */
    public void setQuoteAuditTrailReq(AmpQuoteAuditTrailReq value) {
        setElement(_QUOTEAUDITTRAILREQ, value);
    }

    public boolean isQuoteAuditTrailReq() {
        return choiceID == _QUOTEAUDITTRAILREQ;
    }    
    
    /**
     * Returns the AmpRoleAccessReq for id 82 (tag 332), and null while another option is chosen.
     */
    public AmpRoleAccessReq getRoleAccessReq() {
        return choiceID == _ROLEACCESSREQ ? (AmpRoleAccessReq)element : null;
    }

    /**
     * Makes id 82 the held option, written with tag 332.
     */
    public void setRoleAccessReq(AmpRoleAccessReq value) {
        setElement(_ROLEACCESSREQ, value);
    }

    public boolean isRoleAccessReq() {
        return choiceID == _ROLEACCESSREQ;
    }  
    /**
     * Returns the AmpTradeAllocationReq for id 83, which tag 333 selects. Other ids yield null.
     */
    public AmpTradeAllocationReq getTradeAllocationReq() {
        return choiceID == _TRADEALLOCATIONREQ ? (AmpTradeAllocationReq)element : null;
    }

    /**
     * Selects id 83. Its wire tag is 333.
     */
    public void setTradeAllocationReq(AmpTradeAllocationReq value) {
        setElement(_TRADEALLOCATIONREQ, value);
    }

    public boolean isTradeAllocationReq() {
        return choiceID == _TRADEALLOCATIONREQ;
    }

    /**
     * Returns the AmpSecSettlePriceHistReq for id 84 (tag 334), and null otherwise.
     */
    public AmpSecSettlePriceHistReq getSecSettlePriceHistReq() {
        return choiceID == _SECSETTLEPRICEHISTREQ ? (AmpSecSettlePriceHistReq)element : null;
    }

    /**
     * Selects id 84, replacing the current option. encode writes tag 334.
     */
    public void setSecSettlePriceHistReq(AmpSecSettlePriceHistReq value) {
        setElement(_SECSETTLEPRICEHISTREQ, value);
    }

    public boolean isSecSettlePriceHistReq() {
        return choiceID == _SECSETTLEPRICEHISTREQ;
    }   
    
    /**
     * Returns the AmpSessDurationReq for id 85, which is read from tag 335. Any other selection
     * returns null.
     */
    public AmpSessDurationReq getSessDurationReq() {
        return choiceID == _SESSDURATIONREQ ? (AmpSessDurationReq)element : null;
    }

    /**
     * Makes id 85 the selected option, encoded with tag 335.
     */
    public void setSessDurationReq(AmpSessDurationReq value) {
        setElement(_SESSDURATIONREQ, value);
    }

    public boolean isSessDurationReq() {
        return choiceID == _SESSDURATIONREQ;
    }       
    
    /**
     * Returns the AmpUserFilterReq_v2 for id 86 (tag 336), and null when another option is held.
     */
    public AmpUserFilterReq_v2 getUserFilterReq() {
        return choiceID == _USERFILTERREQ ? (AmpUserFilterReq_v2)element : null;
    }

    /**
     * Selects id 86. The header carries tag 336.
     */
    public void setUserFilterReq(AmpUserFilterReq_v2 value) {
        setElement(_USERFILTERREQ, value);
    }

    public boolean isUserFilterReq() {
        return choiceID == _USERFILTERREQ;
    }

    /**
     * Returns the AmpSecBoardBasicReq for id 87, which decode sets on tag 337. Otherwise it
     * returns null.
     */
    public AmpSecBoardBasicReq getSecBoardBasicReq() {
        return choiceID == _SECBOARDBASICREQ ? (AmpSecBoardBasicReq)element : null;
    }

    /**
     * Selects id 87, replacing whatever was held. It is written under tag 337.
     */
    public void setSecBoardBasicReq(AmpSecBoardBasicReq value) {
        setElement(_SECBOARDBASICREQ, value);
    }

    public boolean isSecBoardBasicReq() {
        return choiceID == _SECBOARDBASICREQ;
    }
    
    /**
     * Returns the AmpQuoteTickerReq for id 88 (tag 338), and null for other selections.
     */
    public AmpQuoteTickerReq getQuoteTickerReq() {
        return choiceID == _QUOTETICKERREQ ? (AmpQuoteTickerReq)element : null;
    }

    /**
     * Makes id 88 the held option. encode uses tag 338.
     */
    public void setQuoteTickerReq(AmpQuoteTickerReq value) {
        setElement(_QUOTETICKERREQ, value);
    }

    public boolean isQuoteTickerReq() {
        return choiceID == _QUOTETICKERREQ;
    }
    
    /**
     * Returns the AmpOptionsClassReq for id 89, which is read from tag 339. A different id gives
     * null.
     */
    public AmpOptionsClassReq getOptionsClassReq() {
        return choiceID == _OPTIONSCLASSREQ ? (AmpOptionsClassReq)element : null;
    }

    /**
     * Selects id 89. It goes out under tag 339.
     */
    public void setOptionsClassReq(AmpOptionsClassReq value) {
        setElement(_OPTIONSCLASSREQ, value);
    }

    public boolean isOptionsClassReq() {
        return choiceID == _OPTIONSCLASSREQ;
    }
    
    /**
     * Returns the AmpUserDefinedFieldReq for id 90 (tag 340), and null while another option is
     * chosen.
     */
    public AmpUserDefinedFieldReq getUserDefinedFieldReq() {
        return choiceID == _USERDEFINEDFIELDREQ ? (AmpUserDefinedFieldReq)element : null;
    }

    /**
     * Selects id 90, replacing the previous option. Its tag is 340.
     */
    public void setUserDefinedFieldReq(AmpUserDefinedFieldReq value) {
        setElement(_USERDEFINEDFIELDREQ, value);
    }

    public boolean isUserDefinedFieldReq() {
        return choiceID == _USERDEFINEDFIELDREQ;
    }

    /**
     * Returns the AmpSecBoardStrategyReq_v1 for id 91, which tag 341 selects. Other ids yield
     * null.
     */
    public AmpSecBoardStrategyReq_v1 getSecBoardStrategyReq() {
        return choiceID == _SECBOARDSTRATEGYREQ ? (AmpSecBoardStrategyReq_v1)element : null;
    }

    /**
     * Makes id 91 the selected option, written with tag 341.
     */
    public void setSecBoardStrategyReq(AmpSecBoardStrategyReq_v1 value) {
        setElement(_SECBOARDSTRATEGYREQ, value);
    }

    public boolean isSecBoardStrategyReq() {
        return choiceID == _SECBOARDSTRATEGYREQ;
    }

    /**
     * Returns the AmpMMStatsReq for id 92 (tag 342), and null otherwise.
     */
    public AmpMMStatsReq getMmStatsReq() {
        return choiceID == _MMSTATSREQ ? (AmpMMStatsReq)element : null;
    }

    /**
     * Selects id 92. encode writes tag 342.
     */
    public void setMmStatsReq(AmpMMStatsReq value) {
        setElement(_MMSTATSREQ, value);
    }

    public boolean isMmStatsReq() {
        return choiceID == _MMSTATSREQ;
    }
    
    /**
     * Returns the AmpStrategyLookupReq for id 93, which is read from tag 343. Any other selection
     * returns null.
     */
    public AmpStrategyLookupReq getStrategyLookupReq() {
        return choiceID == _STRATEGYLOOKUPREQ ? (AmpStrategyLookupReq)element : null;
    }

    /**
     * Selects id 93, replacing the current option. It goes out under tag 343.
     */
    public void setStrategyLookupReq(AmpStrategyLookupReq value) {
        setElement(_STRATEGYLOOKUPREQ, value);
    }

    public boolean isStrategyLookupReq() {
        return choiceID == _STRATEGYLOOKUPREQ;
    }

    /**
     * Returns the AmpNLevelImpliedReq for id 94 (tag 344), and null when another option is held.
     */
    public AmpNLevelImpliedReq getNLevelImpliedReq() {
        return choiceID == _NLEVELIMPLIEDREQ ? (AmpNLevelImpliedReq)element : null;
    }

    /**
     * Makes id 94 the held option, encoded with tag 344.
     */
    public void setNLevelImpliedReq(AmpNLevelImpliedReq value) {
        setElement(_NLEVELIMPLIEDREQ, value);
    }

    public boolean isNLevelImpliedReq() {
        return choiceID == _NLEVELIMPLIEDREQ;
    }
    
    /**
     * Returns the AmpGroupOnBehalfOfReq for id 95, which decode sets on tag 345. Otherwise it
     * returns null.
     */
    public AmpGroupOnBehalfOfReq getGroupOnBehalfOfReq() {
        return choiceID == _GROUPONBEHALFOFREQ ? (AmpGroupOnBehalfOfReq)element : null;
    }

    /**
     * Selects id 95. The header carries tag 345.
     */
    public void setGroupOnBehalfOfReq(AmpGroupOnBehalfOfReq value) {
        setElement(_GROUPONBEHALFOFREQ, value);
    }

    public boolean isGroupOnBehalfOfReq() {
        return choiceID == _GROUPONBEHALFOFREQ;
    }
    
    /**
     * Returns the AmpSemiAutoTradeReq for id 96 (tag 346), and null for other selections.
     */
    public AmpSemiAutoTradeReq getSemiAutoTradeReq() {
        return choiceID == _SEMIAUTOTRADEREQ ? (AmpSemiAutoTradeReq)element : null;
    }

    /**
     * Selects id 96, replacing whatever was held. encode uses tag 346.
     */
    public void setSemiAutoTradeReq(AmpSemiAutoTradeReq value) {
        setElement(_SEMIAUTOTRADEREQ, value);
    }

    public boolean isSemiAutoTradeReq() {
        return choiceID == _SEMIAUTOTRADEREQ;
    }
    
    /**
     * Returns the AmpUserOrderRuleHardReq_v1 for id 97, which is read from tag 347. A different id
     * gives null.
     */
    public AmpUserOrderRuleHardReq_v1 getUserOrderRuleHardReq() {
        return choiceID == _USERORDERRULEHARDREQ ? (AmpUserOrderRuleHardReq_v1)element : null;
    }

    /**
     * Makes id 97 the selected option, written under tag 347.
     */
    public void setUserOrderRuleHardReq(AmpUserOrderRuleHardReq_v1 value) {
        setElement(_USERORDERRULEHARDREQ, value);
    }

    public boolean isUserOrderRuleHardReq() {
        return choiceID == _USERORDERRULEHARDREQ;
    }

    /**
     * Returns the AmpUserOrderRuleSoftReq_v1 for id 98 (tag 348), and null while another option is
     * chosen.
     */
    public AmpUserOrderRuleSoftReq_v1 getUserOrderRuleSoftReq() {
        return choiceID == _USERORDERRULESOFTREQ ? (AmpUserOrderRuleSoftReq_v1)element : null;
    }

    /**
     * Selects id 98. encode writes tag 348.
     */
    public void setUserOrderRuleSoftReq(AmpUserOrderRuleSoftReq_v1 value) {
        setElement(_USERORDERRULESOFTREQ, value);
    }

    public boolean isUserOrderRuleSoftReq() {
        return choiceID == _USERORDERRULESOFTREQ;
    }
    
    /**
     * Returns the AmpOrderRuleHardReq for id 99, which tag 349 selects. Other ids yield null. This
     * option is separate from the user-level id 97.
     */
    public AmpOrderRuleHardReq getOrderRuleHardReq() {
        return choiceID == _ORDERRULEHARDREQ ? (AmpOrderRuleHardReq)element : null;
    }

    /**
     * Selects id 99, replacing the previous option. It goes out under tag 349.
     */
    public void setOrderRuleHardReq(AmpOrderRuleHardReq value) {
        setElement(_ORDERRULEHARDREQ, value);
    }

    public boolean isOrderRuleHardReq() {
        return choiceID == _ORDERRULEHARDREQ;
    }

    /**
     * Returns the AmpOrderRuleSoftReq for id 100 (tag 350), and null otherwise.
     */
    public AmpOrderRuleSoftReq getOrderRuleSoftReq() {
        return choiceID == _ORDERRULESOFTREQ ? (AmpOrderRuleSoftReq)element : null;
    }

    /**
     * Makes id 100 the held option, written with tag 350.
     */
    public void setOrderRuleSoftReq(AmpOrderRuleSoftReq value) {
        setElement(_ORDERRULESOFTREQ, value);
    }

    public boolean isOrderRuleSoftReq() {
        return choiceID == _ORDERRULESOFTREQ;
    }
    
    /**
     * Returns the AmpOrderbookRowReq for id 101, which is read from tag 351. Any other selection
     * returns null.
     */
    public AmpOrderbookRowReq getOrderbookRowReq() {
    	return choiceID == _ORDERBOOKROWREQ ? (AmpOrderbookRowReq)element : null;
    }
    
    /**
     * Selects id 101. Its wire tag is 351.
     */
    public void setOrderbookRowReq(AmpOrderbookRowReq value) {
    	setElement(_ORDERBOOKROWREQ, value);
    }
    
    public boolean isOrderbookRowReq() {
    	return choiceID == _ORDERBOOKROWREQ;
    }
    
    /**
     * Returns the AmpImpliedOrderDetailReq for id 102 (tag 352), and null when another option is
     * held.
     */
    public AmpImpliedOrderDetailReq getImpliedOrderDetailReq() {
    	return choiceID == _IMPLIEDORDERDETAILREQ ? (AmpImpliedOrderDetailReq)element : null;
    }
    
    /**
     * Selects id 102, replacing the current option. encode writes tag 352.
     */
    public void setImpliedOrderDetailReq(AmpImpliedOrderDetailReq value) {
    	setElement(_IMPLIEDORDERDETAILREQ, value);
    }
    
    public boolean isImpliedOrderDetailReq() {
    	return choiceID == _IMPLIEDORDERDETAILREQ;
    }
    
    /**
     * Returns the AmpDisplayCreditReq for id 103, which decode sets on tag 353. Otherwise it
     * returns null.
     */
    public AmpDisplayCreditReq getDisplayCreditReq() {
    	return choiceID == _DISPLAYCREDITREQ ? (AmpDisplayCreditReq)element : null;
    }
    
    /**
     * Makes id 103 the selected option, encoded with tag 353.
     */
    public void setDisplayCreditReq(AmpDisplayCreditReq value) {
    	setElement(_DISPLAYCREDITREQ, value);
    }
    
    public boolean isDisplayCreditReq() {
    	return choiceID == _DISPLAYCREDITREQ;
    }
    
    /**
     * Returns the AmpOrderAuditTrailReq_v5 for id 104 (tag 354), and null for other selections.
     */
    public AmpOrderAuditTrailReq_v5 getOrderAuditTrailReq() {
    	return choiceID == _ORDERAUDITTRAILREQ ? (AmpOrderAuditTrailReq_v5)element : null;
    }
    
    /**
     * Selects id 104. The header carries tag 354.
     */
    public void setOrderAuditTrailReq(AmpOrderAuditTrailReq_v5 value) {
    	setElement(_ORDERAUDITTRAILREQ, value);
    }
    
    public boolean isOrderAuditTrailReq() {
    	return choiceID == _ORDERAUDITTRAILREQ;
    }
    
    /**
     * Returns the AmpNegDealSOBondDetailsReq for id 105, which is read from tag 355. A different
     * id gives null. The accessor names spell Negdeal, while the type spells NegDeal.
     */
    public AmpNegDealSOBondDetailsReq getNegdealSOBondDetailsReq() {
    	return choiceID == _NEGDEALSOBONDDETAILSREQ ? (AmpNegDealSOBondDetailsReq)element : null;
    }
    
    /**
     * Selects id 105, replacing whatever was held. It is written under tag 355.
     */
    public void setNegdealSOBondDetailsReq(AmpNegDealSOBondDetailsReq value) {
    	setElement(_NEGDEALSOBONDDETAILSREQ, value);
    }
    
    public boolean isNegdealSOBondDetailsReq() {
    	return choiceID == _NEGDEALSOBONDDETAILSREQ;
    }
    
    /**
     * Returns the AmpFutureYieldCurveParamReq_v1 for id 106 (tag 356), and null while another
     * option is chosen.
     */
    public AmpFutureYieldCurveParamReq_v1 getFutureYieldCurveParamReq() {
        return choiceID == _FUTUREYIELDCURVEPARAMREQ ? (AmpFutureYieldCurveParamReq_v1)element : null;
    }

    /**
     * Makes id 106 the held option. encode uses tag 356.
     */
    public void setFutureYieldCurveParamReq(AmpFutureYieldCurveParamReq_v1 value) {
        setElement(_FUTUREYIELDCURVEPARAMREQ, value);
    }

    public boolean isFutureYieldCurveParamReq() {
        return choiceID == _FUTUREYIELDCURVEPARAMREQ;
    }
    
    /**
     * Returns the AmpMMUserObligationReq for id 107, which tag 357 selects. Other ids yield null.
     */
    public AmpMMUserObligationReq getMmUserObligationReq() {
    	return choiceID == _MMUSEROBLIGATIONREQ ? (AmpMMUserObligationReq)element : null;
    }
    
    /**
     * Selects id 107. It goes out under tag 357.
     */
    public void setMmUserObligationReq(AmpMMUserObligationReq value) {
    	setElement(_MMUSEROBLIGATIONREQ, value);
    }

    public boolean isMmUserObligationReq() {
    	return choiceID == _MMUSEROBLIGATIONREQ;
    }
    
    /**
     * Returns the AmpSecBoardTrimReq for id 108 (tag 358), and null otherwise.
     */
    public AmpSecBoardTrimReq getSecBoardTrimReq() {
    	return choiceID == _SECBOARDTRIMREQ ? (AmpSecBoardTrimReq)element : null;
    }
    
    /**
     * Selects id 108, replacing the previous option. Its tag is 358.
     */
    public void setSecBoardTrimReq(AmpSecBoardTrimReq value) {
    	setElement(_SECBOARDTRIMREQ, value);
    }

    public boolean isSecBoardTrimReq() {
    	return choiceID == _SECBOARDTRIMREQ;
    }
    
    /**
     * Returns the AmpSurveillanceOrderReq_v1 for id 109, which is read from tag 359. Any other
     * selection returns null.
     */
    public AmpSurveillanceOrderReq_v1 getSurveillanceOrderReq() {
    	return choiceID == _SURVEILLANCEORDERREQ ? (AmpSurveillanceOrderReq_v1)element : null;
    }
    
    /**
     * Makes id 109 the selected option, written with tag 359.
     */
    public void setSurveillanceOrderReq(AmpSurveillanceOrderReq_v1 value) {
    	setElement(_SURVEILLANCEORDERREQ, value);
    }

    public boolean isSurveillanceOrderReq() {
    	return choiceID == _SURVEILLANCEORDERREQ;
    }
    
    /**
     * Returns the AmpSurveillanceSecBoardReq_v1 for id 110 (tag 360), and null when another option
     * is held.
     */
    public AmpSurveillanceSecBoardReq_v1 getSurveillanceSecBoardReq() {
    	return choiceID == _SURVEILLANCESECBOARDREQ ? (AmpSurveillanceSecBoardReq_v1)element : null;
    }
    
    /**
     * Selects id 110. encode writes tag 360.
     */
    public void setSurveillanceSecBoardReq(AmpSurveillanceSecBoardReq_v1 value) {
    	setElement(_SURVEILLANCESECBOARDREQ, value);
    }

    public boolean isSurveillanceSecBoardReq() {
    	return choiceID == _SURVEILLANCESECBOARDREQ;
    }
    
    /**
     * Returns the AmpExternalSequenceNumReq for id 111, which decode sets on tag 361. Otherwise it
     * returns null.
     */
    public AmpExternalSequenceNumReq getExternalSequenceNumReq() {
    	return choiceID == _EXTERNALSEQUENCENUMREQ ? (AmpExternalSequenceNumReq)element : null;
    }
    
    /**
     * Selects id 111, replacing the current option. It goes out under tag 361.
     */
    public void setExternalSequenceNumReq(AmpExternalSequenceNumReq value) {
    	setElement(_EXTERNALSEQUENCENUMREQ, value);
    }

    public boolean isExternalSequenceNumReq() {
    	return choiceID == _EXTERNALSEQUENCENUMREQ;
    }
    
    /**
     * Returns the AmpOrderTriggeredEventReq for id 112 (tag 362), and null for other selections.
     */
    public AmpOrderTriggeredEventReq getOrderTriggeredEventReq() {
    	return choiceID == _ORDERTRIGGEREDEVENTREQ ? (AmpOrderTriggeredEventReq)element : null;
    }
    
    /**
     * Makes id 112 the held option, encoded with tag 362.
     */
    public void setOrderTriggeredEventReq(AmpOrderTriggeredEventReq value) {
    	setElement(_ORDERTRIGGEREDEVENTREQ, value);
    }

    public boolean isOrderTriggeredEventReq() {
    	return choiceID == _ORDERTRIGGEREDEVENTREQ;
    }
    
    /**
     * Returns the AmpCountryReq for id 113, which is read from tag 363. A different id gives null.
     */
    public AmpCountryReq getCountryReq() {
    	return choiceID == _COUNTRYREQ ? (AmpCountryReq)element : null;
    }
    
    /**
     * Selects id 113. The header carries tag 363.
     */
    public void setCountryReq(AmpCountryReq value) {
    	setElement(_COUNTRYREQ, value);
    }

    public boolean isCountryReq() {
    	return choiceID == _COUNTRYREQ;
    }
    
    /**
     * Returns the AmpIndustryReq for id 114 (tag 364), and null while another option is chosen.
     */
    public AmpIndustryReq getIndustryReq() {
    	return choiceID == _INDUSTRYREQ ? (AmpIndustryReq)element : null;
    }
    
    /**
     * Selects id 114, replacing whatever was held. encode uses tag 364.
     */
    public void setIndustryReq(AmpIndustryReq value) {
    	setElement(_INDUSTRYREQ, value);
    }

    public boolean isIndustryReq() {
    	return choiceID == _INDUSTRYREQ;
    }
    
    /**
     * Returns the AmpDeferredPublCategoryReq for id 115, which tag 365 selects. Other ids yield
     * null.
     */
    public AmpDeferredPublCategoryReq getDeferredPublCategoryReq() {
    	return choiceID == _DEFERREDPUBLCATEGORYREQ ? (AmpDeferredPublCategoryReq)element : null;
    }
    
    /**
     * Makes id 115 the selected option, written under tag 365.
     */
    public void setDeferredPublCategoryReq(AmpDeferredPublCategoryReq value) {
    	setElement(_DEFERREDPUBLCATEGORYREQ, value);
    }

    public boolean isDeferredPublCategoryReq() {
    	return choiceID == _DEFERREDPUBLCATEGORYREQ;
    }
    
    /**
     * Returns the AmpSecurityIdTypeReq for id 116 (tag 366), and null otherwise.
     */
    public AmpSecurityIdTypeReq getSecurityIdTypeReq() {
    	return choiceID == _SECURITYIDTYPEREQ ? (AmpSecurityIdTypeReq)element : null;
    }
    
    /**
     * Selects id 116. encode writes tag 366.
     */
    public void setSecurityIdTypeReq(AmpSecurityIdTypeReq value) {
    	setElement(_SECURITYIDTYPEREQ, value);
    }

    public boolean isSecurityIdTypeReq() {
    	return choiceID == _SECURITYIDTYPEREQ;
    }
    
    /**
     * Returns the AmpSecurityIdHistoryReq for id 117, which is read from tag 367. Any other
     * selection returns null.
     */
    public AmpSecurityIdHistoryReq getSecurityIdHistoryReq() {
    	return choiceID == _SECURITYIDHISTORYREQ ? (AmpSecurityIdHistoryReq)element : null;
    }
    
    /**
     * Selects id 117, replacing the previous option. It goes out under tag 367.
     */
    public void setSecurityIdHistoryReq(AmpSecurityIdHistoryReq value) {
    	setElement(_SECURITYIDHISTORYREQ, value);
    }

    public boolean isSecurityIdHistoryReq() {
    	return choiceID == _SECURITYIDHISTORYREQ;
    }
    
    /**
     * Returns the AmpTradeConditionReq for id 118 (tag 368), and null when another option is held.
     */
    public AmpTradeConditionReq getTradeConditionReq() {
    	return choiceID == _TRADECONDITIONREQ ? (AmpTradeConditionReq)element : null;
    }
    
    /**
     * Makes id 118 the held option, written with tag 368.
     */
    public void setTradeConditionReq(AmpTradeConditionReq value) {
    	setElement(_TRADECONDITIONREQ, value);
    }

    public boolean isTradeConditionReq() {
    	return choiceID == _TRADECONDITIONREQ;
    }   
    
    /**
     * Returns the AmpMMMemberReq for id 119, which decode sets on tag 369. Otherwise it returns
     * null.
     */
    public AmpMMMemberReq getMmMemberReq() {
    	return choiceID == _MMMEMBERREQ ? (AmpMMMemberReq)element : null;
    }
    
    /**
     * Selects id 119. Its wire tag is 369.
     */
    public void setMmMemberReq(AmpMMMemberReq value) {
    	setElement(_MMMEMBERREQ, value);
    }

    public boolean isMmMemberReq() {
    	return choiceID == _MMMEMBERREQ;
    }  
	
	 /**
	  * Returns the AmpMMGroupReq for id 120 (tag 370), and null for other selections.
	  */
	 public AmpMMGroupReq getMmGroupReq() {
    	return choiceID == _MMGROUPREQ ? (AmpMMGroupReq)element : null;
    }
    
    /**
     * Selects id 120, replacing the current option. encode writes tag 370.
     */
    public void setMmGroupReq(AmpMMGroupReq value) {
    	setElement(_MMGROUPREQ, value);
    }

    public boolean isMmGroupReq() {
    	return choiceID == _MMGROUPREQ;
    }
	
	 /**
	  * Returns the AmpMMRuleReq for id 121, which is read from tag 371, the last tag that still
	  * equals 250 plus the id. A different id gives null.
	  */
	 public AmpMMRuleReq getMmRuleReq() {
    	return choiceID == _MMRULEREQ ? (AmpMMRuleReq)element : null;
    }
    
    /**
     * Makes id 121 the selected option, encoded with tag 371.
     */
    public void setMmRuleReq(AmpMMRuleReq value) {
    	setElement(_MMRULEREQ, value);
    }

    public boolean isMmRuleReq() {
    	return choiceID == _MMRULEREQ;
    }
	

    /**
     * Reads one tagged option from the buffer and makes it the selected one. Neither explicit nor
     * totalLength is consulted. The first tag read is always the option's context tag, never a tag
     * of the choice itself.
     */
    public void decode(Asn1BerDecodeBuffer decodeBuffer, boolean explicit, int totalLength)
    throws Asn1Exception, IOException {
        // every option is tagged context-specific (128), constructed (32); a length of -9999 means indefinite
        Asn1Tag tag = new Asn1Tag();

        // Marks the buffer before the tag header is consumed, with 8 passed to mark as the read
        // limit.
        decodeBuffer.mark(8);
        // Reads the tag and the length octets in one call. The tag is filled in place, and the
        // returned length bounds the option's content, or is -9999 for indefinite form. For
        // example, the header bytes BF 81 7C 0A give tag number 252 with 10 content bytes.
        int length = decodeBuffer.decodeTagAndLength(tag);
        // Tag 0 selects id 1. Apart from id 122, this is the only option whose tag is not 250 plus
        // its id.
        if (tag.equals((short) 128, (short) 32, 0)) {
            // setElement runs first so that element refers to the new AmpNull. The decode call
            // that follows goes through that field, not through a local variable.
            setElement(_NULL_, new AmpNull());
            // explicit is false because the context tag just read stands in for the option's own
            // tag. The option therefore reads only its content, limited to length bytes.
            element.decode(decodeBuffer, false, length);
            // In indefinite form the content ends with an end-of-contents marker, two zero octets
            // under BER. matchTag consumes it so the next read starts after this choice; without
            // it, those octets would be left for the caller.
            if (length == -9999)
                matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 252)) {
          // Tag 252 maps to id 2. From here down each tag is the id plus 250, e.g. tag 262 gives
          // id 12. A new option therefore needs a constant, a branch here and a case in encode
          // that agree with each other.
          setElement(_MDSSECBOARDCUMQUANTITYREQ, new AmpMDSSecBoardCumQuantityReq());
          // If the option's decode throws, choiceID and element already point at the new, partly
          // filled option, because setElement ran first.
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 253)) {
          setElement(_MDSORDERREQ, new AmpMDSOrderReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 254)) {
          setElement(_MDSTRADEREQ, new AmpMDSTradeReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 255)) {
          setElement(_MDSSECBOARDREQ, new AmpMDSSecBoardReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 256)) {
          setElement(_PERMISSIONREQ, new AmpPermissionReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 257)) {
          setElement(_MMQUOTEREQ, new AmpMMQuoteReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 258)) {
          setElement(_AUDITEVENTTYPEREQ, new AmpAuditEventTypeReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 259)) {
          setElement(_AUDITEVENTREQ, new AmpAuditEventReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 260)) {
          setElement(_MESSAGETEMPLATEREQ, new AmpMessageTemplateReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 261)) {
          setElement(_BOARDREQ, new AmpBoardReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 262)) {
          setElement(_CODEREQ, new AmpCodeReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 263)) {
          setElement(_FIRMCREDITDETAILREQ, new AmpFirmCreditDetailReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 264)) {
          setElement(_CREDITLIMITREQ, new AmpCreditLimitReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 265)) {
          setElement(_DEPACCREQ, new AmpDepAccReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 266)) {
          setElement(_FIRMREQ, new AmpFirmReq_v2());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 267)) {
          setElement(_QUOTEBASISREQ, new AmpQuoteBasisReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 268)) {
          setElement(_HOLDINGCHANGEREQ, new AmpHoldingChangeReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 269)) {
          setElement(_INDEXREQ, new AmpIndexReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 270)) {
          setElement(_INDEXVALREQ, new AmpIndexValReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 271)) {
          setElement(_INSTRREQ, new AmpInstrReq_v3());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 272)) {
          setElement(_INDEXMEMBERREQ, new AmpIndexMemberReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 273)) {
          setElement(_MESSAGEREQ, new AmpMessageReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 274)) {
          setElement(_NEWSHEADERREQ, new AmpNewsHeaderReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 275)) {
          setElement(_MARKETREQ, new AmpMarketReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 276)) {
          setElement(_BESTPRICEORTRADEREQ, new AmpBestPriceOrTradeReq_v4());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 277)) {
          setElement(_CONTROLEVENTREQ, new AmpControlEventReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 278)) {
          setElement(_STATSREQ, new AmpStatsReq_v2());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 279)) {
          setElement(_LANGUAGEREQ, new AmpLanguageReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 280)) {
          setElement(_SYSTIMEREQ, new AmpSysTimeReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 281)) {
          setElement(_NEGDEALSINGLEREQ, new AmpNegDealSingleReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 282)) {
          setElement(_NEGDEALREQ, new AmpNegDealReq_v2());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 283)) {
          setElement(_NEWSTYPEREQ, new AmpNewsTypeReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 284)) {
          setElement(_NEWSREQ, new AmpNewsReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 285)) {
          // Tag 285 becomes id 35, following the same rule: 285 minus 250.
          setElement(_ORDERREQ, new AmpOrderReq_v5());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 286)) {
          setElement(_ORDERBOOKALLBYORDERREQ, new AmpOrderbookAllByOrderReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 287)) {
          setElement(_ORDERBOOKBYORDERREQ, new AmpOrderbookByOrderReq_v5());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 288)) {
          setElement(_ORDERBOOKBYPRICEREQ, new AmpOrderbookByPriceReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 289)) {
          setElement(_PRIMARYAUCTIONALLOCINITREQ, new AmpPrimaryAuctionAllocInitReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 290)) {
          setElement(_MMOBLIGATIONREQ, new AmpMMObligationReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 291)) {
          setElement(_SECREQ, new AmpSecReq_v2());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 292)) {
          setElement(_TRADINGSTATEREQ, new AmpTradingStateReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 293)) {
          setElement(_TRADINGSTATETRANSITIONREQ, new AmpTradingStateTransitionReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 294)) {
          // Tag 294 gives id 44, and the element is created as the _v6 type that getSecBoardReq
          // casts to.
          setElement(_SECBOARDREQ, new AmpSecBoardReq_v6());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 295)) {
          setElement(_SECBOARDSNAPSHOTREQ, new AmpSecBoardSnapshotReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 296)) {
          setElement(_SECTORREQ, new AmpSectorReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 297)) {
          setElement(_ORDERBOOKALLBYPRICEREQ, new AmpOrderbookAllByPriceReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 298)) {
          setElement(_SUMMARYINSTRBOARDREQ, new AmpSummaryInstrBoardReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 299)) {
          setElement(_SUMMARYSECTORMARKETBOARDREQ, new AmpSummarySectorMarketBoardReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 300)) {
          setElement(_SECBOARDSESSHISTREQ, new AmpSecBoardSessHistReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 301)) {
          setElement(_MARKETTRADEREQ, new AmpMarketTradeReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 302)) {
          setElement(_TRADESINGLEREQ, new AmpTradeSingleReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 303)) {
          setElement(_TRADEREQ, new AmpTradeReq_v5());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 304)) {
          setElement(_TRADESOURCEREQ, new AmpTradeSourceReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 305)) {
          setElement(_TRDACCDETAILSREQ, new AmpTrdAccDetailsReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 306)) {
          setElement(_TRDACCREQ, new AmpTrdAccReq_v2());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 307)) {
          setElement(_TRDACCTYPEREQ, new AmpTrdAccTypeReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 308)) {
          setElement(_GROUPTRDACCREQ, new AmpGroupTrdAccReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 309)) {
          setElement(_GROUPREQ, new AmpGroupReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 310)) {
          setElement(_GROUPUSERREQ, new AmpGroupUserReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 311)) {
          setElement(_GROUPSECSREQ, new AmpGroupSecsReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 312)) {
          setElement(_TRDEVENTREQ, new AmpTrdEventReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 313)) {
          setElement(_TRDEVENTTRANSITIONREQ, new AmpTrdEventTransitionReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 314)) {
          setElement(_MKTSUMMBYPRICECHANGEREQ, new AmpMktSummByPriceChangeReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 315)) {
          setElement(_CURRENCYREQ, new AmpCurrencyReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 316)) {
          setElement(_ICAPBROKERDESKREQ, new AmpIcapBrokerDeskReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 317)) {
          setElement(_TRDACCPOSITIONCHANGEREQ, new AmpTrdAccPositionChangeReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 318)) {
          setElement(_USERREQ, new AmpUserReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 319)) {
          setElement(_TRADEAUDITTRAILREQ, new AmpTradeAuditTrailReq_v3());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 320)) {
          setElement(_USERIPADDRREQ, new AmpUserIpAddrReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 321)) {
          setElement(_PRIMARYAUCTIONALLOCREQ, new AmpPrimaryAuctionAllocReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 322)) {
          setElement(_SECBOARDCONVERTPRICEYIELDREQ, new AmpSecBoardConvertPriceYieldReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 323)) {
          setElement(_SECBOARDCONVERTYIELDPRICEREQ, new AmpSecBoardConvertYieldPriceReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 324)) {
          setElement(_ANALYTICALFACTORREQ, new AmpAnalyticalFactorReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 325)) {
          setElement(_QUOTEREQ, new AmpQuoteReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 326)) {
          setElement(_MINPRICESTEPARRAYREQ, new AmpMinPriceStepArrayReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 327)) {
          setElement(_MINQTYSTEPARRAYREQ, new AmpMinQtyStepArrayReq_v1());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 328)) {
          setElement(_INSTRBOARDREQ, new AmpInstrBoardReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 329)) {
          setElement(_ORDERTRANSFERREQ, new AmpOrderTransferReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 330)) {
          setElement(_ROLEREQ, new AmpRoleReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 331)) {
          setElement(_QUOTEAUDITTRAILREQ, new AmpQuoteAuditTrailReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 332)) {
          setElement(_ROLEACCESSREQ, new AmpRoleAccessReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 333)) {
          setElement(_TRADEALLOCATIONREQ, new AmpTradeAllocationReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }
        else if (tag.equals((short) 128, (short) 32, 334)) {
            setElement(_SECSETTLEPRICEHISTREQ, new AmpSecSettlePriceHistReq());
            element.decode(decodeBuffer, false, length);
            if (length == -9999)
              matchTag(decodeBuffer, Asn1Tag.EOC);
          }
        else if (tag.equals((short) 128, (short) 32, 335)) {
            setElement(_SESSDURATIONREQ, new AmpSessDurationReq());
            element.decode(decodeBuffer, false, length);
            if (length == -9999)
              matchTag(decodeBuffer, Asn1Tag.EOC);
          }
        else if (tag.equals((short) 128, (short) 32, 336)) {
            setElement(_USERFILTERREQ, new AmpUserFilterReq_v2());
            element.decode(decodeBuffer, false, length);
            if (length == -9999)
              matchTag(decodeBuffer, Asn1Tag.EOC);
          }
        else if (tag.equals((short) 128, (short) 32, 337)) {
            setElement(_SECBOARDBASICREQ, new AmpSecBoardBasicReq());
            element.decode(decodeBuffer, false, length);
            if (length == -9999)
              matchTag(decodeBuffer, Asn1Tag.EOC);
          }
        else if (tag.equals((short) 128, (short) 32, 338)) {
            setElement(_QUOTETICKERREQ, new AmpQuoteTickerReq());
            element.decode(decodeBuffer, false, length);
            if (length == -9999)
              matchTag(decodeBuffer, Asn1Tag.EOC);
          }
        else if (tag.equals((short) 128, (short) 32, 339)) {
            setElement(_OPTIONSCLASSREQ, new AmpOptionsClassReq());
            element.decode(decodeBuffer, false, length);
            if (length == -9999)
              matchTag(decodeBuffer, Asn1Tag.EOC);
          }
       else if (tag.equals((short) 128, (short) 32, 340)) {
            setElement(_USERDEFINEDFIELDREQ, new AmpUserDefinedFieldReq());
            element.decode(decodeBuffer, false, length);
            if (length == -9999)
              matchTag(decodeBuffer, Asn1Tag.EOC);
          }
       else if (tag.equals((short) 128, (short) 32, 341)) {
    	   // Tag 341 gives id 91. The branches from here on differ only in layout; the steps are
    	   // the same as above.
    	   setElement(_SECBOARDSTRATEGYREQ, new AmpSecBoardStrategyReq_v1());
           element.decode(decodeBuffer, false, length);
           if (length == -9999)
           	matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 342)) {
    	   setElement(_MMSTATSREQ, new AmpMMStatsReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 343)) {
    	   setElement(_STRATEGYLOOKUPREQ, new AmpStrategyLookupReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 344)) {
    	   setElement(_NLEVELIMPLIEDREQ, new AmpNLevelImpliedReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 345)) {
    	   setElement(_GROUPONBEHALFOFREQ, new AmpGroupOnBehalfOfReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 346)) {
    	   setElement(_SEMIAUTOTRADEREQ, new AmpSemiAutoTradeReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 347)) {
           setElement(_USERORDERRULEHARDREQ, new AmpUserOrderRuleHardReq_v1());
           element.decode(decodeBuffer, false, length);
           if (length == -9999)
           	matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 348)) {
    	   setElement(_USERORDERRULESOFTREQ, new AmpUserOrderRuleSoftReq_v1());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 349)) {
           setElement(_ORDERRULEHARDREQ, new AmpOrderRuleHardReq());
           element.decode(decodeBuffer, false, length);
           if (length == -9999)
           	matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 350)) {
    	   setElement(_ORDERRULESOFTREQ, new AmpOrderRuleSoftReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 351)) {
       	setElement(_ORDERBOOKROWREQ, new AmpOrderbookRowReq());
       	element.decode(decodeBuffer, false, length);
       	// The braces here change nothing: as in the other branches, only matchTag depends on the
       	// indefinite-length test.
       	if (length == -9999) {
       		matchTag(decodeBuffer, Asn1Tag.EOC);
       	}
       } else if (tag.equals((short) 128, (short) 32, 352)) {
       	setElement(_IMPLIEDORDERDETAILREQ, new AmpImpliedOrderDetailReq());
       	element.decode(decodeBuffer, false, length);
       	if (length == -9999) {
       		matchTag(decodeBuffer, Asn1Tag.EOC);
       	}
       } else if (tag.equals((short) 128, (short) 32, 353)) {
       	setElement(_DISPLAYCREDITREQ, new AmpDisplayCreditReq());
       	element.decode(decodeBuffer, false, length);
       	if (length == -9999) {
       		matchTag(decodeBuffer, Asn1Tag.EOC);
       	}
       } else if (tag.equals((short) 128, (short) 32, 354)) {
       	setElement(_ORDERAUDITTRAILREQ, new AmpOrderAuditTrailReq_v5());
       	element.decode(decodeBuffer, false, length);
       	if (length == -9999) {
       		matchTag(decodeBuffer, Asn1Tag.EOC);
       	}
       } else if (tag.equals((short) 128, (short) 32, 355)) {
       	setElement(_NEGDEALSOBONDDETAILSREQ, new AmpNegDealSOBondDetailsReq());
       	element.decode(decodeBuffer, false, length);
       	if (length == -9999) {
       		matchTag(decodeBuffer, Asn1Tag.EOC);
       	}
       } else if (tag.equals((short) 128, (short) 32, 356)) {
           setElement(_FUTUREYIELDCURVEPARAMREQ, new AmpFutureYieldCurveParamReq_v1());
           element.decode(decodeBuffer, false, length);
           if (length == -9999)
           	matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 357)) {
    	   setElement(_MMUSEROBLIGATIONREQ, new AmpMMUserObligationReq());
           element.decode(decodeBuffer, false, length);
           if (length == -9999)
           	matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 358)) {
    	   setElement(_SECBOARDTRIMREQ, new AmpSecBoardTrimReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 359)) {
    	   setElement(_SURVEILLANCEORDERREQ, new AmpSurveillanceOrderReq_v1());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 360)) {
    	   setElement(_SURVEILLANCESECBOARDREQ, new AmpSurveillanceSecBoardReq_v1());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 361)) {
    	   setElement(_EXTERNALSEQUENCENUMREQ, new AmpExternalSequenceNumReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 362)) {
    	   setElement(_ORDERTRIGGEREDEVENTREQ, new AmpOrderTriggeredEventReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 363)) {
    	   setElement(_COUNTRYREQ, new AmpCountryReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 364)) {
    	   setElement(_INDUSTRYREQ, new AmpIndustryReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 365)) {
    	   setElement(_DEFERREDPUBLCATEGORYREQ, new AmpDeferredPublCategoryReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 366)) {
    	   setElement(_SECURITYIDTYPEREQ, new AmpSecurityIdTypeReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 367)) {
    	   setElement(_SECURITYIDHISTORYREQ, new AmpSecurityIdHistoryReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
       } else if (tag.equals((short) 128, (short) 32, 368)) {
    	   setElement(_TRADECONDITIONREQ, new AmpTradeConditionReq());
    	   element.decode(decodeBuffer, false, length);
    	   if (length == -9999)
    		   matchTag(decodeBuffer, Asn1Tag.EOC);
         } 
     // MM requests
		else if (tag.equals((short) 128, (short) 32,
             369 )) {
          // Tags 369 to 371 give ids 119 to 121, which still follow the 250-plus-id rule.
          setElement(_MMMEMBERREQ, new AmpMMMemberReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
              matchTag(decodeBuffer, Asn1Tag.EOC);
      } else if (tag.equals((short) 128, (short) 32,
             370 )) {
          setElement(_MMGROUPREQ, new AmpMMGroupReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
              matchTag(decodeBuffer, Asn1Tag.EOC);
      } else if (tag.equals((short) 128, (short) 32,
             371 )) {
          setElement(_MMRULEREQ, new AmpMMRuleReq());
          element.decode(decodeBuffer, false, length);
          if (length == -9999)
              matchTag(decodeBuffer, Asn1Tag.EOC);
      } 
		
		 // firm trading limit request
		 
		else if (tag.equals((short) 128, (short) 32,
             378 )) {
    	// Tag 378 selects id 122. Since 250 plus 122 would be 372, encode has to write 378 for
    	// this id as well, and it does.
    	setElement(_FIRMTRADINGLIMITREQ, new AmpFirmTradingLimitReq());
        element.decode(decodeBuffer, false, length);
        if (length == -9999)
            matchTag(decodeBuffer, Asn1Tag.EOC);
        }else {
            // Every other tag fails here after its header has been consumed, including 372 to 377
            // and any number above 378. choiceID and element are left as they were before the
            // call.
            throw new Asn1InvalidChoiceOptionException(decodeBuffer, tag);
        }
    }

    /**
     * Writes the selected option and returns the number of bytes written, header included. The
     * explicit flag is not consulted, as in decode. The content is encoded first because the
     * tag-and-length header needs its length. That order only puts the header in front of the
     * content because this buffer fills from the end towards the start.
     */
    public int encode(Asn1BerEncodeBuffer encodeBuffer, boolean explicit)
    throws Asn1Exception {
        // Holds content length plus header length. Only one case runs, so size is set once per
        // call.
        int size = 0;
          switch (choiceID) {
              case _NULL_:
                  // Id 1 writes the AmpNull content and then a tag-0 header. If that content is 0
                  // bytes, the header is A0 00 and size comes to 2.
                  int lenNull_ = ((AmpNull)getElement()).encode(encodeBuffer, false);
                  size += lenNull_ + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 0, lenNull_);
                  break;
          case _MDSSECBOARDCUMQUANTITYREQ:
            // The option encodes its content without its own tag (false), mirroring decode. The
            // byte count it returns becomes the length field of the header written next.
            int lenMDSSecBoardCumQuantityReq = ((AmpMDSSecBoardCumQuantityReq)getElement()).encode(encodeBuffer, false);
            // encodeTagAndLength returns the header size, which is added to the content size. For
            // example, 10 content bytes under tag 252 take the 4-byte header BF 81 7C 0A, giving
            // 14.
            size += lenMDSSecBoardCumQuantityReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 252, lenMDSSecBoardCumQuantityReq);
            break;
          case _MDSORDERREQ:
            // getElement() is cast to the type that the setter for id 3 accepts. An element of
            // another class stored through the two-argument constructor makes this cast throw
            // ClassCastException.
            int lenMDSOrderReq = ((AmpMDSOrderReq)getElement()).encode(encodeBuffer, false);
            size += lenMDSOrderReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 253, lenMDSOrderReq);
            break;
          case _MDSTRADEREQ:
            int lenMDSTradeReq = ((AmpMDSTradeReq)getElement()).encode(encodeBuffer, false);
            size += lenMDSTradeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 254, lenMDSTradeReq);
            break;
          case _MDSSECBOARDREQ:
            int lenMDSSecBoardReq = ((AmpMDSSecBoardReq)getElement()).encode(encodeBuffer, false);
            size += lenMDSSecBoardReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 255, lenMDSSecBoardReq);
            break;
          case _PERMISSIONREQ:
            int lenPermissionReq = ((AmpPermissionReq)getElement()).encode(encodeBuffer, false);
            size += lenPermissionReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 256, lenPermissionReq);
            break;
          case _MMQUOTEREQ:
            int lenMMQuoteReq = ((AmpMMQuoteReq)getElement()).encode(encodeBuffer, false);
            size += lenMMQuoteReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 257, lenMMQuoteReq);
            break;
          case _AUDITEVENTTYPEREQ:
            int lenAuditEventTypeReq = ((AmpAuditEventTypeReq)getElement()).encode(encodeBuffer, false);
            size += lenAuditEventTypeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 258, lenAuditEventTypeReq);
            break;
          case _AUDITEVENTREQ:
            int lenAuditEventReq = ((AmpAuditEventReq)getElement()).encode(encodeBuffer, false);
            size += lenAuditEventReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 259, lenAuditEventReq);
            break;
          case _MESSAGETEMPLATEREQ:
            int lenMessageTemplateReq = ((AmpMessageTemplateReq)getElement()).encode(encodeBuffer, false);
            size += lenMessageTemplateReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 260, lenMessageTemplateReq);
            break;
          case _BOARDREQ:
            int lenBoardReq = ((AmpBoardReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenBoardReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 261, lenBoardReq);
            break;
          case _CODEREQ:
            int lenCodeReq = ((AmpCodeReq)getElement()).encode(encodeBuffer, false);
            size += lenCodeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 262, lenCodeReq);
            break;
          case _FIRMCREDITDETAILREQ:
            int lenFirmCreditDetailReq = ((AmpFirmCreditDetailReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenFirmCreditDetailReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 263, lenFirmCreditDetailReq);
            break;
          case _CREDITLIMITREQ:
            int lenCreditLimitReq = ((AmpCreditLimitReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenCreditLimitReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 264, lenCreditLimitReq);
            break;
          case _DEPACCREQ:
            int lenDepAccReq = ((AmpDepAccReq)getElement()).encode(encodeBuffer, false);
            size += lenDepAccReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 265, lenDepAccReq);
            break;
          case _FIRMREQ:
            int lenFirmReq = ((AmpFirmReq_v2)getElement()).encode(encodeBuffer, false);
            size += lenFirmReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 266, lenFirmReq);
            break;
          case _QUOTEBASISREQ:
            int lenQuoteBasisReq = ((AmpQuoteBasisReq)getElement()).encode(encodeBuffer, false);
            size += lenQuoteBasisReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 267, lenQuoteBasisReq);
            break;
          case _HOLDINGCHANGEREQ:
            int lenHoldingChangeReq = ((AmpHoldingChangeReq)getElement()).encode(encodeBuffer, false);
            size += lenHoldingChangeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 268, lenHoldingChangeReq);
            break;
          case _INDEXREQ:
            int lenIndexReq = ((AmpIndexReq)getElement()).encode(encodeBuffer, false);
            size += lenIndexReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 269, lenIndexReq);
            break;
          case _INDEXVALREQ:
            int lenIndexValReq = ((AmpIndexValReq)getElement()).encode(encodeBuffer, false);
            size += lenIndexValReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 270, lenIndexValReq);
            break;
          case _INSTRREQ:
            int lenInstrReq = ((AmpInstrReq_v3)getElement()).encode(encodeBuffer, false);
            size += lenInstrReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 271, lenInstrReq);
            break;
          case _INDEXMEMBERREQ:
            int lenIndexMemberReq = ((AmpIndexMemberReq)getElement()).encode(encodeBuffer, false);
            size += lenIndexMemberReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 272, lenIndexMemberReq);
            break;
          case _MESSAGEREQ:
            int lenMessageReq = ((AmpMessageReq)getElement()).encode(encodeBuffer, false);
            size += lenMessageReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 273, lenMessageReq);
            break;
          case _NEWSHEADERREQ:
            int lenNewsHeaderReq = ((AmpNewsHeaderReq)getElement()).encode(encodeBuffer, false);
            size += lenNewsHeaderReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 274, lenNewsHeaderReq);
            break;
          case _MARKETREQ:
            int lenMarketReq = ((AmpMarketReq)getElement()).encode(encodeBuffer, false);
            size += lenMarketReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 275, lenMarketReq);
            break;
          case _BESTPRICEORTRADEREQ:
            int lenBestPriceOrTradeReq = ((AmpBestPriceOrTradeReq_v4)getElement()).encode(encodeBuffer, false);
            size += lenBestPriceOrTradeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 276, lenBestPriceOrTradeReq);
            break;
          case _CONTROLEVENTREQ:
            int lenControlEventReq = ((AmpControlEventReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenControlEventReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 277, lenControlEventReq);
            break;
          case _STATSREQ:
            int lenStatsReq = ((AmpStatsReq_v2)getElement()).encode(encodeBuffer, false);
            size += lenStatsReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 278, lenStatsReq);
            break;
          case _LANGUAGEREQ:
            int lenLanguageReq = ((AmpLanguageReq)getElement()).encode(encodeBuffer, false);
            size += lenLanguageReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 279, lenLanguageReq);
            break;
          case _SYSTIMEREQ:
            int lenSysTimeReq = ((AmpSysTimeReq)getElement()).encode(encodeBuffer, false);
            size += lenSysTimeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 280, lenSysTimeReq);
            break;
          case _NEGDEALSINGLEREQ:
            int lenNegDealSingleReq = ((AmpNegDealSingleReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenNegDealSingleReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 281, lenNegDealSingleReq);
            break;
          case _NEGDEALREQ:
            int lenNegDealReq = ((AmpNegDealReq_v2)getElement()).encode(encodeBuffer, false);
            size += lenNegDealReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 282, lenNegDealReq);
            break;
          case _NEWSTYPEREQ:
            int lenNewsTypeReq = ((AmpNewsTypeReq)getElement()).encode(encodeBuffer, false);
            size += lenNewsTypeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 283, lenNewsTypeReq);
            break;
          case _NEWSREQ:
            int lenNewsReq = ((AmpNewsReq)getElement()).encode(encodeBuffer, false);
            size += lenNewsReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 284, lenNewsReq);
            break;
          case _ORDERREQ:
            // Content longer than 127 bytes switches the length to long form. For example, 200
            // bytes need the length octets 81 C8, so with tag 285 (BF 82 1D) the header is 5 bytes
            // and size becomes 205.
            int lenOrderReq = ((AmpOrderReq_v5)getElement()).encode(encodeBuffer, false);
            size += lenOrderReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 285, lenOrderReq);
            break;
          case _ORDERBOOKALLBYORDERREQ:
            int lenOrderbookAllByOrderReq = ((AmpOrderbookAllByOrderReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenOrderbookAllByOrderReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 286, lenOrderbookAllByOrderReq);
            break;
          case _ORDERBOOKBYORDERREQ:
            int lenOrderbookByOrderReq = ((AmpOrderbookByOrderReq_v5)getElement()).encode(encodeBuffer, false);
            size += lenOrderbookByOrderReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 287, lenOrderbookByOrderReq);
            break;
          case _ORDERBOOKBYPRICEREQ:
            int lenOrderbookByPriceReq = ((AmpOrderbookByPriceReq)getElement()).encode(encodeBuffer, false);
            size += lenOrderbookByPriceReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 288, lenOrderbookByPriceReq);
            break;
          case _PRIMARYAUCTIONALLOCINITREQ:
            int lenPrimaryAuctionAllocInitReq = ((AmpPrimaryAuctionAllocInitReq)getElement()).encode(encodeBuffer, false);
            size += lenPrimaryAuctionAllocInitReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 289, lenPrimaryAuctionAllocInitReq);
            break;
          case _MMOBLIGATIONREQ:
            int lenMMObligationReq = ((AmpMMObligationReq)getElement()).encode(encodeBuffer, false);
            size += lenMMObligationReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 290, lenMMObligationReq);
            break;
          case _SECREQ:
            int lenSecReq = ((AmpSecReq_v2)getElement()).encode(encodeBuffer, false);
            size += lenSecReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 291, lenSecReq);
            break;
          case _TRADINGSTATEREQ:
            int lenTradingStateReq = ((AmpTradingStateReq)getElement()).encode(encodeBuffer, false);
            size += lenTradingStateReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 292, lenTradingStateReq);
            break;
          case _TRADINGSTATETRANSITIONREQ:
            int lenTradingStateTransitionReq = ((AmpTradingStateTransitionReq)getElement()).encode(encodeBuffer, false);
            size += lenTradingStateTransitionReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 293, lenTradingStateTransitionReq);
            break;
          case _SECBOARDREQ:
            int lenSecBoardReq = ((AmpSecBoardReq_v6)getElement()).encode(encodeBuffer, false);
            size += lenSecBoardReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 294, lenSecBoardReq);
            break;
          case _SECBOARDSNAPSHOTREQ:
            int lenSecBoardSnapshotReq = ((AmpSecBoardSnapshotReq)getElement()).encode(encodeBuffer, false);
            size += lenSecBoardSnapshotReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 295, lenSecBoardSnapshotReq);
            break;
          case _SECTORREQ:
            int lenSectorReq = ((AmpSectorReq)getElement()).encode(encodeBuffer, false);
            size += lenSectorReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 296, lenSectorReq);
            break;
          case _ORDERBOOKALLBYPRICEREQ:
            int lenOrderbookAllByPriceReq = ((AmpOrderbookAllByPriceReq)getElement()).encode(encodeBuffer, false);
            size += lenOrderbookAllByPriceReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 297, lenOrderbookAllByPriceReq);
            break;
          case _SUMMARYINSTRBOARDREQ:
            int lenSummaryInstrBoardReq = ((AmpSummaryInstrBoardReq)getElement()).encode(encodeBuffer, false);
            size += lenSummaryInstrBoardReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 298, lenSummaryInstrBoardReq);
            break;
          case _SUMMARYSECTORMARKETBOARDREQ:
            int lenSummarySectorMarketBoardReq = ((AmpSummarySectorMarketBoardReq)getElement()).encode(encodeBuffer, false);
            size += lenSummarySectorMarketBoardReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 299, lenSummarySectorMarketBoardReq);
            break;
          case _SECBOARDSESSHISTREQ:
            int lenSecBoardSessHistReq = ((AmpSecBoardSessHistReq)getElement()).encode(encodeBuffer, false);
            size += lenSecBoardSessHistReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 300, lenSecBoardSessHistReq);
            break;
          case _MARKETTRADEREQ:
            int lenMarketTradeReq = ((AmpMarketTradeReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenMarketTradeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 301, lenMarketTradeReq);
            break;
          case _TRADESINGLEREQ:
            int lenTradeSingleReq = ((AmpTradeSingleReq)getElement()).encode(encodeBuffer, false);
            size += lenTradeSingleReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 302, lenTradeSingleReq);
            break;
          case _TRADEREQ:
            int lenTradeReq = ((AmpTradeReq_v5)getElement()).encode(encodeBuffer, false);
            size += lenTradeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 303, lenTradeReq);
            break;
          case _TRADESOURCEREQ:
            int lenTradeSourceReq = ((AmpTradeSourceReq)getElement()).encode(encodeBuffer, false);
            size += lenTradeSourceReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 304, lenTradeSourceReq);
            break;
          case _TRDACCDETAILSREQ:
            int lenTrdAccDetailsReq = ((AmpTrdAccDetailsReq)getElement()).encode(encodeBuffer, false);
            size += lenTrdAccDetailsReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 305, lenTrdAccDetailsReq);
            break;
          case _TRDACCREQ:
            int lenTrdAccReq = ((AmpTrdAccReq_v2)getElement()).encode(encodeBuffer, false);
            size += lenTrdAccReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 306, lenTrdAccReq);
            break;
          case _TRDACCTYPEREQ:
            int lenTrdAccTypeReq = ((AmpTrdAccTypeReq)getElement()).encode(encodeBuffer, false);
            size += lenTrdAccTypeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 307, lenTrdAccTypeReq);
            break;
          case _GROUPTRDACCREQ:
            int lenGroupTrdAccReq = ((AmpGroupTrdAccReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenGroupTrdAccReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 308, lenGroupTrdAccReq);
            break;
          case _GROUPREQ:
            int lenGroupReq = ((AmpGroupReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenGroupReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 309, lenGroupReq);
            break;
          case _GROUPUSERREQ:
            int lenGroupUserReq = ((AmpGroupUserReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenGroupUserReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 310, lenGroupUserReq);
            break;
          case _GROUPSECSREQ:
            int lenGroupSecsReq = ((AmpGroupSecsReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenGroupSecsReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 311, lenGroupSecsReq);
            break;
          case _TRDEVENTREQ:
            int lenTrdEventReq = ((AmpTrdEventReq)getElement()).encode(encodeBuffer, false);
            size += lenTrdEventReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 312, lenTrdEventReq);
            break;
          case _TRDEVENTTRANSITIONREQ:
            int lenTrdEventTransitionReq = ((AmpTrdEventTransitionReq)getElement()).encode(encodeBuffer, false);
            size += lenTrdEventTransitionReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 313, lenTrdEventTransitionReq);
            break;
          case _MKTSUMMBYPRICECHANGEREQ:
            int lenMktSummByPriceChangeReq = ((AmpMktSummByPriceChangeReq)getElement()).encode(encodeBuffer, false);
            size += lenMktSummByPriceChangeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 314, lenMktSummByPriceChangeReq);
            break;
          case _CURRENCYREQ:
            int lenCurrencyReq = ((AmpCurrencyReq)getElement()).encode(encodeBuffer, false);
            size += lenCurrencyReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 315, lenCurrencyReq);
            break;
          case _ICAPBROKERDESKREQ:
            int lenIcapBrokerDeskReq = ((AmpIcapBrokerDeskReq)getElement()).encode(encodeBuffer, false);
            size += lenIcapBrokerDeskReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 316, lenIcapBrokerDeskReq);
            break;
          case _TRDACCPOSITIONCHANGEREQ:
            int lenTrdAccPositionChangeReq = ((AmpTrdAccPositionChangeReq)getElement()).encode(encodeBuffer, false);
            size += lenTrdAccPositionChangeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 317, lenTrdAccPositionChangeReq);
            break;
          case _USERREQ:
            int lenUserReq = ((AmpUserReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenUserReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 318, lenUserReq);
            break;
          case _TRADEAUDITTRAILREQ:
            int lenTradeAuditTrailReq = ((AmpTradeAuditTrailReq_v3)getElement()).encode(encodeBuffer, false);
            size += lenTradeAuditTrailReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 319, lenTradeAuditTrailReq);
            break;
          case _USERIPADDRREQ:
            int lenUserIpAddrReq = ((AmpUserIpAddrReq)getElement()).encode(encodeBuffer, false);
            size += lenUserIpAddrReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 320, lenUserIpAddrReq);
            break;
          case _PRIMARYAUCTIONALLOCREQ:
            int lenPrimaryAuctionAllocReq = ((AmpPrimaryAuctionAllocReq)getElement()).encode(encodeBuffer, false);
            size += lenPrimaryAuctionAllocReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 321, lenPrimaryAuctionAllocReq);
            break;
          case _SECBOARDCONVERTPRICEYIELDREQ:
            int lenSecBoardConvertPriceYieldReq = ((AmpSecBoardConvertPriceYieldReq)getElement()).encode(encodeBuffer, false);
            size += lenSecBoardConvertPriceYieldReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 322, lenSecBoardConvertPriceYieldReq);
            break;
          case _SECBOARDCONVERTYIELDPRICEREQ:
            int lenSecBoardConvertYieldPriceReq = ((AmpSecBoardConvertYieldPriceReq)getElement()).encode(encodeBuffer, false);
            size += lenSecBoardConvertYieldPriceReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 323, lenSecBoardConvertYieldPriceReq);
            break;
          case _ANALYTICALFACTORREQ:
            int lenAnalyticalFactorReq = ((AmpAnalyticalFactorReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenAnalyticalFactorReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 324, lenAnalyticalFactorReq);
            break;
          case _QUOTEREQ:
            int lenQuoteReq = ((AmpQuoteReq)getElement()).encode(encodeBuffer, false);
            size += lenQuoteReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 325, lenQuoteReq);
            break;
          case _MINPRICESTEPARRAYREQ:
            int lenMinPriceStepArrayReq = ((AmpMinPriceStepArrayReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenMinPriceStepArrayReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 326, lenMinPriceStepArrayReq);
            break;
          case _MINQTYSTEPARRAYREQ:
            int lenMinQtyStepArrayReq = ((AmpMinQtyStepArrayReq_v1)getElement()).encode(encodeBuffer, false);
            size += lenMinQtyStepArrayReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 327, lenMinQtyStepArrayReq);
            break;
          case _INSTRBOARDREQ:
            int lenInstrBoardReq = ((AmpInstrBoardReq)getElement()).encode(encodeBuffer, false);
            size += lenInstrBoardReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 328, lenInstrBoardReq);
            break;
          case _ORDERTRANSFERREQ:
              int lenOrderTransferReq = ((AmpOrderTransferReq)getElement()).encode(encodeBuffer, false);
              size += lenOrderTransferReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 329, lenOrderTransferReq);
              break;
          case _ROLEREQ:
              int lenRoleReq = ((AmpRoleReq)getElement()).encode(encodeBuffer, false);
              size += lenRoleReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 330, lenRoleReq);
              break;
          case _QUOTEAUDITTRAILREQ:
              int lenQuoteAuditTrailReq = ((AmpQuoteAuditTrailReq)getElement()).encode(encodeBuffer, false);
              size += lenQuoteAuditTrailReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 331, lenQuoteAuditTrailReq);
              break;
          case _ROLEACCESSREQ:
              int lenRoleAccessReq = ((AmpRoleAccessReq)getElement()).encode(encodeBuffer, false);
              size += lenRoleAccessReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 332, lenRoleAccessReq);
              break;
          case _TRADEALLOCATIONREQ:
              int lenTradeAllocationReq = ((AmpTradeAllocationReq)getElement()).encode(encodeBuffer, false);
              size += lenTradeAllocationReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 333, lenTradeAllocationReq);
              break;
          case _SECSETTLEPRICEHISTREQ:
              int lenSecSettlePriceHistReq = ((AmpSecSettlePriceHistReq)getElement()).encode(encodeBuffer, false);
              size += lenSecSettlePriceHistReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 334, lenSecSettlePriceHistReq);
              break;
          case _SESSDURATIONREQ:
              int lenSessDurationReq = ((AmpSessDurationReq)getElement()).encode(encodeBuffer, false);
              size += lenSessDurationReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 335, lenSessDurationReq);
              break;
          case _USERFILTERREQ:
              int lenUserFilterReq = ((AmpUserFilterReq_v2)getElement()).encode(encodeBuffer, false);
              size += lenUserFilterReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 336, lenUserFilterReq);
              break;
          case _SECBOARDBASICREQ:
              int lenSecBoardBasicReq = ((AmpSecBoardBasicReq)getElement()).encode(encodeBuffer, false);
              size += lenSecBoardBasicReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 337, lenSecBoardBasicReq);
              break;
          case _QUOTETICKERREQ:
              int lenQuoteTickerReq = ((AmpQuoteTickerReq)getElement()).encode(encodeBuffer, false);
              size += lenQuoteTickerReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 338, lenQuoteTickerReq);
              break;
          case _OPTIONSCLASSREQ:
                int lenOptionsClassReq = ((AmpOptionsClassReq)getElement()).encode(encodeBuffer, false);
                size += lenOptionsClassReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 339, lenOptionsClassReq);
                break;
          case _USERDEFINEDFIELDREQ:
                int lenUserDefinedFieldReq = ((AmpUserDefinedFieldReq)getElement()).encode(encodeBuffer, false);
                size += lenUserDefinedFieldReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 340, lenUserDefinedFieldReq);
                break;
          // As above, the tag is 250 plus the id: id 91 is tag 341.
          case _SECBOARDSTRATEGYREQ:
            	int lenSecBoardStrategyReq = ((AmpSecBoardStrategyReq_v1)getElement()).encode(encodeBuffer, false);
                size += lenSecBoardStrategyReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 341, lenSecBoardStrategyReq);
                break;      
         case _MMSTATSREQ:
        	int lenMMStatsReq = ((AmpMMStatsReq)getElement()).encode(encodeBuffer, false);
        	size += lenMMStatsReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 342, lenMMStatsReq);
        	break;
         case _STRATEGYLOOKUPREQ:
         	int lenStrategyLookupReq = ((AmpStrategyLookupReq)getElement()).encode(encodeBuffer, false);
         	size += lenStrategyLookupReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 343, lenStrategyLookupReq);
         	break;    
         case _NLEVELIMPLIEDREQ:
          	int lenNLevelImpliedReq = ((AmpNLevelImpliedReq)getElement()).encode(encodeBuffer, false);
          	size += lenNLevelImpliedReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 344, lenNLevelImpliedReq);
          	break;       
         case _GROUPONBEHALFOFREQ:
           	int lenGroupOnBehalfOfReq = ((AmpGroupOnBehalfOfReq)getElement()).encode(encodeBuffer, false);
           	size += lenGroupOnBehalfOfReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 345, lenGroupOnBehalfOfReq);
           	break;    
         case _SEMIAUTOTRADEREQ:
            	int lenSemiAutoTradeReq = ((AmpSemiAutoTradeReq)getElement()).encode(encodeBuffer, false);
            	size += lenSemiAutoTradeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 346, lenSemiAutoTradeReq);
            	break;	
         case _USERORDERRULEHARDREQ:
                int lenUserOrderRuleHardReq = ((AmpUserOrderRuleHardReq_v1)getElement()).encode(encodeBuffer, false);
                size += lenUserOrderRuleHardReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 347, lenUserOrderRuleHardReq);
                break;		        
         case _USERORDERRULESOFTREQ:
            	int lenUserOrderRuleSoftReq = ((AmpUserOrderRuleSoftReq_v1)getElement()).encode(encodeBuffer, false);
            	size += lenUserOrderRuleSoftReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 348, lenUserOrderRuleSoftReq);
            	break;	    
          case _ORDERRULEHARDREQ:
          	int lenOrderRuleHardReq = ((AmpOrderRuleHardReq)getElement()).encode(encodeBuffer, false);
          	size += lenOrderRuleHardReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 349, lenOrderRuleHardReq);
          	break;	
          case _ORDERRULESOFTREQ:
          	int lenOrderRuleSoftReq = ((AmpOrderRuleSoftReq)getElement()).encode(encodeBuffer, false);
          	size += lenOrderRuleSoftReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 350, lenOrderRuleSoftReq);
          	break;
          case _ORDERBOOKROWREQ:
          	int lenOrderbookRowReq = ((AmpOrderbookRowReq)getElement()).encode(encodeBuffer, false);
          	size += lenOrderbookRowReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 351, lenOrderbookRowReq);
          	break;
          case _IMPLIEDORDERDETAILREQ:
	          	int lenImpliedOrderDetailReq = ((AmpImpliedOrderDetailReq)getElement()).encode(encodeBuffer, false);
	          	size += lenImpliedOrderDetailReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 352, lenImpliedOrderDetailReq);
	          	break;
          case _DISPLAYCREDITREQ:
	          	int lenDisplayCreditReq = ((AmpDisplayCreditReq)getElement()).encode(encodeBuffer, false);
	          	size += lenDisplayCreditReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 353, lenDisplayCreditReq);
	          	break;
          case _ORDERAUDITTRAILREQ:
	          	int lenOrderAuditTrailReq = ((AmpOrderAuditTrailReq_v5)getElement()).encode(encodeBuffer, false);
	          	size += lenOrderAuditTrailReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 354, lenOrderAuditTrailReq);
	          	break;
          case _NEGDEALSOBONDDETAILSREQ:
	          	int lenNegDealSOBondDetailsReq = ((AmpNegDealSOBondDetailsReq)getElement()).encode(encodeBuffer, false);
	          	size += lenNegDealSOBondDetailsReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 355, lenNegDealSOBondDetailsReq);
	          	break;
          case _FUTUREYIELDCURVEPARAMREQ:
	            int lenFutureYieldCurveParamReq = ((AmpFutureYieldCurveParamReq_v1)getElement()).encode(encodeBuffer, false);
	            size += lenFutureYieldCurveParamReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 356, lenFutureYieldCurveParamReq);
	            break;
          case _MMUSEROBLIGATIONREQ:
	          	int lenMMUserObligationReq = ((AmpMMUserObligationReq)getElement()).encode(encodeBuffer, false);
	          	size += lenMMUserObligationReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 357, lenMMUserObligationReq);
	          	break;	        
          case _SECBOARDTRIMREQ:
        	int lenSecBoardTrimReq = ((AmpSecBoardTrimReq)getElement()).encode(encodeBuffer, false);
        	size += lenSecBoardTrimReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 358, lenSecBoardTrimReq);
        	break;
          case _SURVEILLANCEORDERREQ:
        	int lenSurveillanceOrderReq = ((AmpSurveillanceOrderReq_v1)getElement()).encode(encodeBuffer, false);
        	size += lenSurveillanceOrderReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 359, lenSurveillanceOrderReq);
        	break;
          case _SURVEILLANCESECBOARDREQ:
        	int lenSurveillanceSecBoardReq = ((AmpSurveillanceSecBoardReq_v1)getElement()).encode(encodeBuffer, false);
        	size += lenSurveillanceSecBoardReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 360, lenSurveillanceSecBoardReq);
        	break;
          case _EXTERNALSEQUENCENUMREQ:
        	int lenExternalSequenceNumReq = ((AmpExternalSequenceNumReq)getElement()).encode(encodeBuffer, false);
        	size += lenExternalSequenceNumReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 361, lenExternalSequenceNumReq);
        	break;
          case _ORDERTRIGGEREDEVENTREQ:
        	int lenOrderTriggeredEventReq = ((AmpOrderTriggeredEventReq)getElement()).encode(encodeBuffer, false);
        	size += lenOrderTriggeredEventReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 362, lenOrderTriggeredEventReq);
        	break;
          case _COUNTRYREQ:
        	int lenCountryReq = ((AmpCountryReq)getElement()).encode(encodeBuffer, false);
        	size += lenCountryReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 363, lenCountryReq);
        	break;
          case _INDUSTRYREQ:
        	int lenIndustryReq = ((AmpIndustryReq)getElement()).encode(encodeBuffer, false);
        	size += lenIndustryReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 364, lenIndustryReq);
        	break;
          case _DEFERREDPUBLCATEGORYREQ:
        	int lenDeferredPublCategoryReq = ((AmpDeferredPublCategoryReq)getElement()).encode(encodeBuffer, false);
        	size += lenDeferredPublCategoryReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 365, lenDeferredPublCategoryReq);
        	break;
          case _SECURITYIDTYPEREQ:
        	int lenSecurityIdTypeReq = ((AmpSecurityIdTypeReq)getElement()).encode(encodeBuffer, false);
        	size += lenSecurityIdTypeReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 366, lenSecurityIdTypeReq);
        	break;
          case _SECURITYIDHISTORYREQ:
        	int lenSecurityIdHistoryReq = ((AmpSecurityIdHistoryReq)getElement()).encode(encodeBuffer, false);
        	size += lenSecurityIdHistoryReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 367, lenSecurityIdHistoryReq);
        	break;
          case _TRADECONDITIONREQ:
      		int lenTradeCondition = ((AmpTradeConditionReq)getElement()).encode(encodeBuffer, false);
      		size += lenTradeCondition + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 368, lenTradeCondition);
      		break;
          case _MMMEMBERREQ:
      	          int lenmmMemberReq = ((AmpMMMemberReq)getElement()).encode(encodeBuffer, false);
      	         size += lenmmMemberReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 369, lenmmMemberReq);
      	         break;
      case _MMGROUPREQ:
  	          int lenmmGroupReq = ((AmpMMGroupReq)getElement()).encode(encodeBuffer, false);
  	         size += lenmmGroupReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 370, lenmmGroupReq);
  	         break;
      case _MMRULEREQ:
  	           int lenmmRuleReq = ((AmpMMRuleReq)getElement()).encode(encodeBuffer, false);
  	         size += lenmmRuleReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 371, lenmmRuleReq);
  	         break;
  	         
  	       case _FIRMTRADINGLIMITREQ:
        	      int lenFirmTradingLimitReq = ((AmpFirmTradingLimitReq)getElement()).encode(encodeBuffer, false);
        	      // Id 122 is written with tag 378, which matches its branch in decode. Changing
        	      // one without the other breaks the round trip.
        	      size += lenFirmTradingLimitReq + encodeBuffer.encodeTagAndLength((short) 128, (short) 32, 378, lenFirmTradingLimitReq);
        	      break;
  	         
          default:
              // Reached when choiceID matches no case, such as any id outside 1 to 122. Nothing
              // has been written to the buffer by then.
              throw new Asn1InvalidChoiceOptionException();
          }

          // The result is the full number of bytes this call added to the buffer, header plus
          // content.
          return size;
    }

    /**
     * Prints elemName and an opening brace at the given indent, then the selected element one
     * level deeper under its getElemName label, then the closing brace.
     */
    public void print(PrintStream ps, String elemName, int indent) {
        indent(ps, indent);
        ps.println(elemName + " {");

        // With no element set, only the two brace lines are printed, with nothing between them.
        if (element != null)
            element.print(ps, getElemName(), indent + 1);

        indent(ps, indent);
        ps.println("}");
    }
}
