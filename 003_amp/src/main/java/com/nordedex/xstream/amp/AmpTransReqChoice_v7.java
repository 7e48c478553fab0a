/*
 * Holds one of 149 alternatives in an ASN.1 CHOICE and converts it to and from BER. A caller fills
 * it through one typed setter, or decode reads one tag from the buffer and builds the matching
 * body. encode writes the body first and then its tag and length, because the length is known only
 * once the body is written; print dumps the body under its element name. Within this class,
 * choiceID and element (inherited from Asn1Choice) are written only through setElement, and every
 * accessor, selector, getElemName, encode and print reads them. Choice ID 1 goes with tag 0, and
 * IDs 2 to 149 go with tags 381 to 528, so the tag is the ID plus 379; the constants, the
 * getElemName cases, the decode chain and the encode switch must keep this pairing in step.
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
 * An instance carries at most one alternative at a time. Calling a setter, or matching a tag in
 * decode, replaces the previous choiceID and element together, so no earlier alternative stays
 * reachable.
 */
public class AmpTransReqChoice_v7 extends Asn1Choice {

  /**
   * ASN.1 constructor for Asn1Choice type.
   */
  public AmpTransReqChoice_v7() {}

  /**
   * Constructor for Asn1Choice type.
   */
  public AmpTransReqChoice_v7(short id, Asn1Type val) {
    // Pairs an identifier with a value without checking that the value's class is the one the
    // typed accessor for that identifier casts to. For example, new AmpTransReqChoice_v7(_ORDER,
    // anAmpNull) builds without error, but getOrder and encode then throw ClassCastException.
    setElement(id, val);
  }

  /**
   * Maps the current choiceID to the element's lower-camel name, which print passes as the label
   * for the nested value; choiceID 47 (_ORDER) yields "order".
   */
  public String getElemName() {
    // The cases follow the constant values 1 to 149 in order. A new alternative needs a case here
    // as well as a constant, or print will label it UNDEFINED.
    switch (choiceID) {
        // Choice ID 1 is the one name with a trailing underscore, matching the getNull_, setNull_
        // and isNull_ member names.
        case _NULL_: return "null_";
        case _EXTERNALSEQUENCENUMSYNC: return "externalSequenceNumSync";
        case _SEMIAUTOTRADEREJECT: return "semiAutoTradeReject";
        case _SEMIAUTOTRADECHAINCANCEL: return "semiAutoTradeChainCancel";
        case _EXAMPLETRANS: return "exampleTrans";
        case _SWITCHSTANDBY: return "switchStandBy";
        case _LOGOFFONRESTART: return "logoffOnRestart";
        case _MESSAGEADD: return "messageAdd";
        case _MESSAGEEDIT: return "messageEdit";
        case _MESSAGEREMOVE: return "messageRemove";
        case _USERCREATE: return "userCreate";
        case _TRDACCCREATE: return "trdAccCreate";
        case _TRADEAMEND: return "tradeAmend";
        case _TRADEDETAILSACCEPT: return "tradeDetailsAccept";
        case _TRADEDETAILSREJECT: return "tradeDetailsReject";
        case _FIRMCREDITDETAILSET: return "firmCreditDetailSet";
        case _DEPACCVALIDATE: return "depAccValidate";
        case _DEPACCSUSPEND: return "depAccSuspend";
        case _DEPACCUNSUSPEND: return "depAccUnsuspend";
        case _QUOTEADD: return "quoteAdd";
        case _ORDERDEACTIVATEALL: return "orderDeactivateAll";
        case _FIRMSUSPEND: return "firmSuspend";
        case _FIRMUNSUSPEND: return "firmUnsuspend";
        case _INDEXSETDIVISOR: return "indexSetDivisor";
        case _INDEXSECBOARDSETWEIGHT: return "indexSecBoardSetWeight";
        case _FIRMCREDITEMBARGOTIMESET: return "firmCreditEmbargoTimeSet";
        case _FIRMCREDITEMBARGOCANCEL: return "firmCreditEmbargoCancel";
        case _INSTRCREATE: return "instrCreate";
        case _LOANEQUIVTYPESET: return "loanEquivTypeSet";
        case _CREDITLIMITSET: return "creditLimitSet";
        case _CONTROLEVENTREMOVE: return "controlEventRemove";
        // This name keeps a lower-case "te" even though the class held under ID 32 is AmpTEOpen;
        // the label comes from this switch, not from the class.
        case _TEOPEN: return "teOpen";
        case _TECLOSE: return "teClose";
        case _FIRMCREDITSUSPEND: return "firmCreditSuspend";
        case _FIRMCREDITUNSUSPEND: return "firmCreditUnsuspend";
        case _TIMEREVENTEXECUTE: return "timerEventExecute";
        case _TABLEFULLAECREATE: return "tableFullAECreate";
        case _TRANSLOGSTEPTHROUGH: return "transLogStepThrough";
        case _NEGDEAL: return "negDeal";
        case _NEGDEALAMEND: return "negDealAmend";
        case _NEGDEALAPPROVE: return "negDealApprove";
        case _NEGDEALCONFIRM: return "negDealConfirm";
        case _NEGDEALWITHDRAW: return "negDealWithdraw";
        case _NEWSADD: return "newsAdd";
        case _NEWSEDIT: return "newsEdit";
        case _NEWSREMOVE: return "newsRemove";
        case _ORDER: return "order";
        case _ORDERAMEND: return "orderAmend";
        case _ORDERAPPROVE: return "orderApprove";
        case _QUOTEUPDATE: return "quoteUpdate";
        case _ORDERWITHDRAW: return "orderWithdraw";
        case _CROSSINGORDERPAIR: return "crossingOrderPair";
        case _ORDERMARKETMAKER: return "orderMarketMaker";
        case _SECSETFOREIGNLIMIT: return "secSetForeignLimit";
        case _SECSETHOLDINGSLIMIT: return "secSetHoldingsLimit";
        // The mixed capitals of userSetIPAddrRange are kept exactly as the label printed for ID
        // 86.
        case _SECSETREMARKS: return "secSetRemarks";
        case _SECBOARDCREATE: return "secBoardCreate";
        case _SECBOARDSETTRADEDATA: return "secBoardSetTradeData";
        case _SECBOARDSETREFPRICE: return "secBoardSetRefPrice";
        case _SECSETVALUES: return "secSetValues";
        case _SECSETQUOTEBASES: return "secSetQuoteBases";
        case _TRADECANCEL: return "tradeCancel";
        case _TRADECANCELAPPROVE: return "tradeCancelApprove";
        case _TRADECANCELCONFIRM: return "tradeCancelConfirm";
        case _TRADECANCELREJECT: return "tradeCancelReject";
        case _TRADECANCELREQUEST: return "tradeCancelRequest";
        case _SECSETANALYTICALFACTOR: return "secSetAnalyticalFactor";
        case _TRDACCVALIDATE: return "trdAccValidate";
        case _TRDACCSUSPEND: return "trdAccSuspend";
        case _TRDACCUNSUSPEND: return "trdAccUnsuspend";
        case _ORDERBULK: return "orderBulk";
        case _MESSAGEHANDLERDISABLE: return "messageHandlerDisable";
        case _ICAPBROKERDESKADD: return "icapBrokerDeskAdd";
        case _TRDEVENTADD: return "trdEventAdd";
        case _TRDEVENTREMOVE: return "trdEventRemove";
        case _FUTUREYIELDCURVEPARAMSET: return "futureYieldCurveParamSet";
        case _DEFAULTSCALINGFACTORSET: return "defaultScalingFactorSet";
        case _USERSETDEFAULTROLE: return "userSetDefaultRole";
        case _USERFORCELOGOFF: return "userForceLogoff";
        case _GROUPSECSADD: return "groupSecsAdd";
        case _GROUPSECSREMOVE: return "groupSecsRemove";
        case _USERSETORDERAPPROVALFLAG: return "userSetOrderApprovalFlag";
        case _USERSETPASSWORD: return "userSetPassword";
        case _USERSETLANGUAGE: return "userSetLanguage";
        case _USERCHANGEPASSWORD: return "userChangePassword";
        case _USERSETIPADDRRANGE: return "userSetIPAddrRange";
        case _SETTRADINGTIME: return "setTradingTime";
        case _ORDERMANUAL: return "orderManual";
        case _USERSUSPEND: return "userSuspend";
        case _USERUNSUSPEND: return "userUnsuspend";
        case _QUOTEACCEPT: return "quoteAccept";
        case _QUOTECANCEL: return "quoteCancel";
        case _USERLOCK: return "userLock";
        case _USERUNLOCK: return "userUnlock";
        case _VIEWCREDITTRDONBEHALFSET: return "viewCreditTrdOnbehalfSet";
        case _VIEWCREDITTRDSET: return "viewCreditTrdSet";
        case _TRADINGSTATESET: return "tradingStateSet";
        case _ICAPBROKERDESKREMOVE: return "icapBrokerDeskRemove";
        case _ORDERTICKUPDOWN: return "orderTickUpDown";
        case _ORDERACTIVATE: return "orderActivate";
        case _ORDERDEACTIVATE: return "orderDeactivate";
        case _ORDERTRANSFER: return "orderTransfer";
        case _ORDERTRANSFERACCEPT: return "orderTransferAccept";
        case _ORDERTRANSFERREJECT: return "orderTransferReject";
        case _ORDERTRANSFERWITHDRAW: return "orderTransferWithdraw";
        case _SECSETTLEPRICEHISTSETPRICE: return "secSettlePriceHistSetPrice";
        case _GROUPTRDACCREMOVE: return "groupTrdAccRemove";
        case _USERORDERRULEADD: return "userOrderRuleAdd";
        case _USERORDERRULEDELETE: return "userOrderRuleDelete";
        case _USERORDERRULEUNDELETE: return "userOrderRuleUnDelete";
        case _USERORDERRULEUPDATE: return "userOrderRuleUpdate";
        case _DISPLAYCREDITSET: return "displayCreditSet";
        case _INTERNALMATCHSET: return "internalMatchSet";
        case _TRADEALLOCATIONADD: return "tradeAllocationAdd";
        case _TRDACCFIRMCLOSEOUTSTATUSUPDATE: return "trdAccFirmCloseOutStatusUpdate";
        case _GROUPTRDACCADD: return "groupTrdAccAdd";
        case _GROUPADD: return "groupAdd";
        case _GROUPREMOVE: return "groupRemove";
        case _GROUPUSERADD: return "groupUserAdd";
        case _GROUPUSERREMOVE: return "groupUserRemove";
        case _TRADEEVENTSACTIVATE: return "tradeEventsActivate";
        case _TRADEEVENTSDEACTIVATE: return "tradeEventsDeactivate";
        case _USERFILTERADD: return "userFilterAdd";
        case _USERFILTERDELETE: return "userFilterDelete";
        case _SECBOARDSETMMSTATUS: return "secBoardSetMMStatus";
        // The label is mmRuleSet although the class is AmpMMRuleSet; print shows this spelling.
        case _MMRULESET: return "mmRuleSet";
        case _BLOBDATASET: return "blobDataSet";
        case _TRADECONFIRMPENDING: return "tradeConfirmPending";
        case _TRADECANCELPENDING: return "tradeCancelPending";
        case _STRATEGYDEFINITION: return "strategyDefinition";
        case _STRATEGYIDGET: return "strategyIdGet";
        case _STRATEGYLEGINSTRGET: return "strategyLegInstrGet";
        case _CLEARHOUSESET: return "clearHouseSet";
        case _QUOTEPICK: return "quotePick";
        case _CREATECUSTOMSECBOARD: return "createCustomSecBoard";
        case _USERRESETLOGONATTEMPTS: return "userResetLogonAttempts";
        // Printed as mifidTradeReport while the class is AmpMiFIDTradeReport; only this string
        // reaches print output.
        case _MIFIDTRADEREPORT: return "mifidTradeReport";
        case _MMMEMBERADD: return "mmMemberAdd";
        case _MMMEMBERCHANGESTATUS: return "mmMemberChangeStatus";
        case _MMGROUPADD: return "mmGroupAdd";
        case _MMGROUPCHANGESTATUS: return "mmGroupChangeStatus";
        case _MMOBLIGATIONSET: return "mmObligationSet";
        case _MMOBLIGCHANGESTATUS: return "mmObligChangeStatus";
        case _FIRMSETQUOTEBASES: return "firmSetQuoteBases";
        case _SECBOARDSETOPENINTEREST: return "secBoardSetOpenInterest";
        case _NEWSAPPROVE: return "newsApprove";
        case _FIRMTRADINGLIMITSET: return "firmTradingLimitSet";
        case _TRDRULESET: return "trdRuleSet";
        // The highest choice ID, 149, is printed as bcGov; the class is AmpBCGov.
        case _BCGOV: return "bcGov";
        // A choiceID outside 1 to 149 falls through this empty default to the UNDEFINED return
        // below instead of throwing, so print still works on such an object.
        default:
    }
    // Reached only through the default, because every case above returns directly.
    return "UNDEFINED";
  }

  /** CHOICE identifier for _NULL_. */
  public static final short _NULL_ = 1;
  /** CHOICE identifier for _EXTERNALSEQUENCENUMSYNC. */
  public static final short _EXTERNALSEQUENCENUMSYNC = 2;
  /** CHOICE identifier for _SEMIAUTOTRADEREJECT. */
  public static final short _SEMIAUTOTRADEREJECT = 3;
  /** CHOICE identifier for _SEMIAUTOTRADECHAINCANCEL. */
  public static final short _SEMIAUTOTRADECHAINCANCEL = 4;
  /** CHOICE identifier for _EXAMPLETRANS. */
  public static final short _EXAMPLETRANS = 5;
  /** CHOICE identifier for _SWITCHSTANDBY. */
  public static final short _SWITCHSTANDBY = 6;
  /** CHOICE identifier for _LOGOFFONRESTART. */
  public static final short _LOGOFFONRESTART = 7;
  /** CHOICE identifier for _MESSAGEADD. */
  public static final short _MESSAGEADD = 8;
  /** CHOICE identifier for _MESSAGEEDIT. */
  public static final short _MESSAGEEDIT = 9;
  /** CHOICE identifier for _MESSAGEREMOVE. */
  public static final short _MESSAGEREMOVE = 10;
  /** CHOICE identifier for _USERCREATE. */
  public static final short _USERCREATE = 11;
  /** CHOICE identifier for _TRDACCCREATE. */
  public static final short _TRDACCCREATE = 12;
  /** CHOICE identifier for _TRADEAMEND. */
  public static final short _TRADEAMEND = 13;
  /** CHOICE identifier for _TRADEDETAILSACCEPT. */
  public static final short _TRADEDETAILSACCEPT = 14;
  /** CHOICE identifier for _TRADEDETAILSREJECT. */
  public static final short _TRADEDETAILSREJECT = 15;
  /** CHOICE identifier for _FIRMCREDITDETAILSET. */
  public static final short _FIRMCREDITDETAILSET = 16;
  /** CHOICE identifier for _DEPACCVALIDATE. */
  public static final short _DEPACCVALIDATE = 17;
  /** CHOICE identifier for _DEPACCSUSPEND. */
  public static final short _DEPACCSUSPEND = 18;
  /** CHOICE identifier for _DEPACCUNSUSPEND. */
  public static final short _DEPACCUNSUSPEND = 19;
  /** CHOICE identifier for _QUOTEADD. */
  public static final short _QUOTEADD = 20;
  /** CHOICE identifier for _ORDERDEACTIVATEALL. */
  public static final short _ORDERDEACTIVATEALL = 21;
  /** CHOICE identifier for _FIRMSUSPEND. */
  public static final short _FIRMSUSPEND = 22;
  /** CHOICE identifier for _FIRMUNSUSPEND. */
  public static final short _FIRMUNSUSPEND = 23;
  /** CHOICE identifier for _INDEXSETDIVISOR. */
  public static final short _INDEXSETDIVISOR = 24;
  /** CHOICE identifier for _INDEXSECBOARDSETWEIGHT. */
  public static final short _INDEXSECBOARDSETWEIGHT = 25;
  /** CHOICE identifier for _FIRMCREDITEMBARGOTIMESET. */
  public static final short _FIRMCREDITEMBARGOTIMESET = 26;
  /** CHOICE identifier for _FIRMCREDITEMBARGOCANCEL. */
  public static final short _FIRMCREDITEMBARGOCANCEL = 27;
  /** CHOICE identifier for _INSTRCREATE. */
  public static final short _INSTRCREATE = 28;
  /** CHOICE identifier for _LOANEQUIVTYPESET. */
  public static final short _LOANEQUIVTYPESET = 29;
  /** CHOICE identifier for _CREDITLIMITSET. */
  public static final short _CREDITLIMITSET = 30;
  /** CHOICE identifier for _CONTROLEVENTREMOVE. */
  public static final short _CONTROLEVENTREMOVE = 31;
  /** CHOICE identifier for _TEOPEN. */
  public static final short _TEOPEN = 32;
  /** CHOICE identifier for _TECLOSE. */
  public static final short _TECLOSE = 33;
  /** CHOICE identifier for _FIRMCREDITSUSPEND. */
  public static final short _FIRMCREDITSUSPEND = 34;
  /** CHOICE identifier for _FIRMCREDITUNSUSPEND. */
  public static final short _FIRMCREDITUNSUSPEND = 35;
  /** CHOICE identifier for _TIMEREVENTEXECUTE. */
  public static final short _TIMEREVENTEXECUTE = 36;
  /** CHOICE identifier for _TABLEFULLAECREATE. */
  public static final short _TABLEFULLAECREATE = 37;
  /** CHOICE identifier for _TRANSLOGSTEPTHROUGH. */
  public static final short _TRANSLOGSTEPTHROUGH = 38;
  /** CHOICE identifier for _NEGDEAL. */
  public static final short _NEGDEAL = 39;
  /** CHOICE identifier for _NEGDEALAMEND. */
  public static final short _NEGDEALAMEND = 40;
  /** CHOICE identifier for _NEGDEALAPPROVE. */
  public static final short _NEGDEALAPPROVE = 41;
  /** CHOICE identifier for _NEGDEALCONFIRM. */
  public static final short _NEGDEALCONFIRM = 42;
  /** CHOICE identifier for _NEGDEALWITHDRAW. */
  public static final short _NEGDEALWITHDRAW = 43;
  /** CHOICE identifier for _NEWSADD. */
  public static final short _NEWSADD = 44;
  /** CHOICE identifier for _NEWSEDIT. */
  public static final short _NEWSEDIT = 45;
  /** CHOICE identifier for _NEWSREMOVE. */
  public static final short _NEWSREMOVE = 46;
  /** CHOICE identifier for _ORDER. */
  public static final short _ORDER = 47;
  /** CHOICE identifier for _ORDERAMEND. */
  public static final short _ORDERAMEND = 48;
  /** CHOICE identifier for _ORDERAPPROVE. */
  public static final short _ORDERAPPROVE = 49;
  /** CHOICE identifier for _QUOTEUPDATE. */
  public static final short _QUOTEUPDATE = 50;
  /** CHOICE identifier for _ORDERWITHDRAW. */
  public static final short _ORDERWITHDRAW = 51;
  /** CHOICE identifier for _CROSSINGORDERPAIR. */
  public static final short _CROSSINGORDERPAIR = 52;
  /** CHOICE identifier for _ORDERMARKETMAKER. */
  public static final short _ORDERMARKETMAKER = 53;
  /** CHOICE identifier for _SECSETFOREIGNLIMIT. */
  public static final short _SECSETFOREIGNLIMIT = 54;
  /** CHOICE identifier for _SECSETHOLDINGSLIMIT. */
  public static final short _SECSETHOLDINGSLIMIT = 55;
  /** CHOICE identifier for _SECSETREMARKS. */
  public static final short _SECSETREMARKS = 56;
  /** CHOICE identifier for _SECBOARDCREATE. */
  public static final short _SECBOARDCREATE = 57;
  /** CHOICE identifier for _SECBOARDSETTRADEDATA. */
  public static final short _SECBOARDSETTRADEDATA = 58;
  /** CHOICE identifier for _SECBOARDSETREFPRICE. */
  public static final short _SECBOARDSETREFPRICE = 59;
  /** CHOICE identifier for _SECSETVALUES. */
  public static final short _SECSETVALUES = 60;
  /** CHOICE identifier for _SECSETQUOTEBASES. */
  public static final short _SECSETQUOTEBASES = 61;
  /** CHOICE identifier for _TRADECANCEL. */
  public static final short _TRADECANCEL = 62;
  /** CHOICE identifier for _TRADECANCELAPPROVE. */
  public static final short _TRADECANCELAPPROVE = 63;
  /** CHOICE identifier for _TRADECANCELCONFIRM. */
  public static final short _TRADECANCELCONFIRM = 64;
  /** CHOICE identifier for _TRADECANCELREJECT. */
  public static final short _TRADECANCELREJECT = 65;
  /** CHOICE identifier for _TRADECANCELREQUEST. */
  public static final short _TRADECANCELREQUEST = 66;
  /** CHOICE identifier for _SECSETANALYTICALFACTOR. */
  public static final short _SECSETANALYTICALFACTOR = 67;
  /** CHOICE identifier for _TRDACCVALIDATE. */
  public static final short _TRDACCVALIDATE = 68;
  /** CHOICE identifier for _TRDACCSUSPEND. */
  public static final short _TRDACCSUSPEND = 69;
  /** CHOICE identifier for _TRDACCUNSUSPEND. */
  public static final short _TRDACCUNSUSPEND = 70;
  /** CHOICE identifier for _ORDERBULK. */
  public static final short _ORDERBULK = 71;
  /** CHOICE identifier for _MESSAGEHANDLERDISABLE. */
  public static final short _MESSAGEHANDLERDISABLE = 72;
  /** CHOICE identifier for _ICAPBROKERDESKADD. */
  public static final short _ICAPBROKERDESKADD = 73;
  /** CHOICE identifier for _TRDEVENTADD. */
  public static final short _TRDEVENTADD = 74;
  /** CHOICE identifier for _TRDEVENTREMOVE. */
  public static final short _TRDEVENTREMOVE = 75;
  /** CHOICE identifier for _FUTUREYIELDCURVEPARAMSET. */
  public static final short _FUTUREYIELDCURVEPARAMSET = 76;
  /** CHOICE identifier for _DEFAULTSCALINGFACTORSET. */
  public static final short _DEFAULTSCALINGFACTORSET = 77;
  /** CHOICE identifier for _USERSETDEFAULTROLE. */
  public static final short _USERSETDEFAULTROLE = 78;
  /** CHOICE identifier for _USERFORCELOGOFF. */
  public static final short _USERFORCELOGOFF = 79;
  /** CHOICE identifier for _GROUPSECSADD. */
  public static final short _GROUPSECSADD = 80;
  /** CHOICE identifier for _GROUPSECSREMOVE. */
  public static final short _GROUPSECSREMOVE = 81;
  /** CHOICE identifier for _USERSETORDERAPPROVALFLAG. */
  public static final short _USERSETORDERAPPROVALFLAG = 82;
  /** CHOICE identifier for _USERSETPASSWORD. */
  public static final short _USERSETPASSWORD = 83;
  /** CHOICE identifier for _USERSETLANGUAGE. */
  public static final short _USERSETLANGUAGE = 84;
  /** CHOICE identifier for _USERCHANGEPASSWORD. */
  public static final short _USERCHANGEPASSWORD = 85;
  /** CHOICE identifier for _USERSETIPADDRRANGE. */
  public static final short _USERSETIPADDRRANGE = 86;
  /** CHOICE identifier for _SETTRADINGTIME. */
  public static final short _SETTRADINGTIME = 87;
  /** CHOICE identifier for _ORDERMANUAL. */
  public static final short _ORDERMANUAL = 88;
  /** CHOICE identifier for _USERSUSPEND. */
  public static final short _USERSUSPEND = 89;
  /** CHOICE identifier for _USERUNSUSPEND. */
  public static final short _USERUNSUSPEND = 90;
  /** CHOICE identifier for _QUOTEACCEPT. */
  public static final short _QUOTEACCEPT = 91;
  /** CHOICE identifier for _QUOTECANCEL. */
  public static final short _QUOTECANCEL = 92;
  /** CHOICE identifier for _USERLOCK. */
  public static final short _USERLOCK = 93;
  /** CHOICE identifier for _USERUNLOCK. */
  public static final short _USERUNLOCK = 94;
  /** CHOICE identifier for _VIEWCREDITTRDONBEHALFSET. */
  public static final short _VIEWCREDITTRDONBEHALFSET = 95;
  /** CHOICE identifier for _VIEWCREDITTRDSET. */
  public static final short _VIEWCREDITTRDSET = 96;
  /** CHOICE identifier for _TRADINGSTATESET. */
  public static final short _TRADINGSTATESET = 97;
  /** CHOICE identifier for _ICAPBROKERDESKREMOVE. */
  public static final short _ICAPBROKERDESKREMOVE = 98;
  /** CHOICE identifier for _ORDERTICKUPDOWN. */
  public static final short _ORDERTICKUPDOWN = 99;
  /** CHOICE identifier for _ORDERACTIVATE. */
  public static final short _ORDERACTIVATE = 100;
  /** CHOICE identifier for _ORDERDEACTIVATE. */
  public static final short _ORDERDEACTIVATE = 101;
  /** CHOICE identifier for _ORDERTRANSFER. */
  public static final short _ORDERTRANSFER = 102;
  /** CHOICE identifier for _ORDERTRANSFERACCEPT. */
  public static final short _ORDERTRANSFERACCEPT = 103;
  /** CHOICE identifier for _ORDERTRANSFERREJECT. */
  public static final short _ORDERTRANSFERREJECT = 104;
  /** CHOICE identifier for _ORDERTRANSFERWITHDRAW. */
  public static final short _ORDERTRANSFERWITHDRAW = 105;
  /** CHOICE identifier for _SECSETTLEPRICEHISTSETPRICE. */
  public static final short _SECSETTLEPRICEHISTSETPRICE = 106;
  /** CHOICE identifier for _GROUPTRDACCREMOVE. */
  public static final short _GROUPTRDACCREMOVE = 107;
  /** CHOICE identifier for _USERORDERRULEADD. */
  public static final short _USERORDERRULEADD = 108;
  /** CHOICE identifier for _USERORDERRULEDELETE. */
  public static final short _USERORDERRULEDELETE = 109;
  /** CHOICE identifier for _USERORDERRULEUNDELETE. */
  public static final short _USERORDERRULEUNDELETE = 110;
  /** CHOICE identifier for _USERORDERRULEUPDATE. */
  public static final short _USERORDERRULEUPDATE = 111;
  /** CHOICE identifier for _DISPLAYCREDITSET. */
  public static final short _DISPLAYCREDITSET = 112;
  /** CHOICE identifier for _INTERNALMATCHSET. */
  public static final short _INTERNALMATCHSET = 113;
  /** CHOICE identifier for _TRADEALLOCATIONADD. */
  public static final short _TRADEALLOCATIONADD = 114;
  /** CHOICE identifier for _TRDACCFIRMCLOSEOUTSTATUSUPDATE. */
  public static final short _TRDACCFIRMCLOSEOUTSTATUSUPDATE = 115;
  /** CHOICE identifier for _GROUPTRDACCADD. */
  public static final short _GROUPTRDACCADD = 116;
  /** CHOICE identifier for _GROUPADD. */
  public static final short _GROUPADD = 117;
  /** CHOICE identifier for _GROUPREMOVE. */
  public static final short _GROUPREMOVE = 118;
  /** CHOICE identifier for _GROUPUSERADD. */
  public static final short _GROUPUSERADD = 119;
  /** CHOICE identifier for _GROUPUSERREMOVE. */
  public static final short _GROUPUSERREMOVE = 120;
  /** CHOICE identifier for _TRADEEVENTSACTIVATE. */
  public static final short _TRADEEVENTSACTIVATE = 121;
  /** CHOICE identifier for _TRADEEVENTSDEACTIVATE. */
  public static final short _TRADEEVENTSDEACTIVATE = 122;
  /** CHOICE identifier for _USERFILTERADD. */
  public static final short _USERFILTERADD = 123;
  /** CHOICE identifier for _USERFILTERDELETE. */
  public static final short _USERFILTERDELETE = 124;
  /** CHOICE identifier for _SECBOARDSETMMSTATUS. */
  public static final short _SECBOARDSETMMSTATUS = 125;
  /** CHOICE identifier for _MMRULESET. */
  public static final short _MMRULESET = 126;
  /** CHOICE identifier for _BLOBDATASET. */
  public static final short _BLOBDATASET = 127;
  /** CHOICE identifier for _TRADECONFIRMPENDING. */
  public static final short _TRADECONFIRMPENDING = 128;
  /** CHOICE identifier for _TRADECANCELPENDING. */
  public static final short _TRADECANCELPENDING = 129;
  /** CHOICE identifier for _STRATEGYDEFINITION. */
  public static final short _STRATEGYDEFINITION = 130;
  /** CHOICE identifier for _STRATEGYIDGET. */
  public static final short _STRATEGYIDGET = 131;
  /** CHOICE identifier for _STRATEGYLEGINSTRGET. */
  public static final short _STRATEGYLEGINSTRGET = 132;
  /** CHOICE identifier for _CLEARHOUSESET. */
  public static final short _CLEARHOUSESET = 133;
  /** CHOICE identifier for _QUOTEPICK. */
  public static final short _QUOTEPICK = 134;
  /** CHOICE identifier for _CREATECUSTOMSECBOARD. */
  public static final short _CREATECUSTOMSECBOARD = 135;
  /** CHOICE identifier for _USERRESETLOGONATTEMPTS. */
  public static final short _USERRESETLOGONATTEMPTS = 136;
  /** CHOICE identifier for _MIFIDTRADEREPORT. */
  public static final short _MIFIDTRADEREPORT = 137;
  /** CHOICE identifier for _MMMEMBERADD. */
  public static final short _MMMEMBERADD = 138;
  /** CHOICE identifier for _MMMEMBERCHANGESTATUS. */
  public static final short _MMMEMBERCHANGESTATUS = 139;
  /** CHOICE identifier for _MMGROUPADD. */
  public static final short _MMGROUPADD = 140;
  /** CHOICE identifier for _MMGROUPCHANGESTATUS. */
  public static final short _MMGROUPCHANGESTATUS = 141;
  /** CHOICE identifier for _MMOBLIGATIONSET. */
  public static final short _MMOBLIGATIONSET = 142;
  /** CHOICE identifier for _MMOBLIGCHANGESTATUS. */
  public static final short _MMOBLIGCHANGESTATUS = 143;
  /** CHOICE identifier for _FIRMSETQUOTEBASES. */
  public static final short _FIRMSETQUOTEBASES = 144;
  /** CHOICE identifier for _SECBOARDSETOPENINTEREST. */
  public static final short _SECBOARDSETOPENINTEREST = 145;
  /** CHOICE identifier for _NEWSAPPROVE. */
  public static final short _NEWSAPPROVE = 146;
  /** CHOICE identifier for _FIRMTRADINGLIMITSET. */
  public static final short _FIRMTRADINGLIMITSET = 147;
  /** CHOICE identifier for _TRDRULESET. */
  public static final short _TRDRULESET = 148;
  /** CHOICE identifier for _BCGOV. */
  public static final short _BCGOV = 149;

  /** Accessor for AmpNull. */
  public AmpNull getNull_() {
    // Returns null for any other choiceID and also when setNull_ was given null, so a null result
    // alone does not show which alternative is held.
    return (choiceID == _NULL_) ? (AmpNull)element : null;
  }

  /** Mutator for AmpNull. */
  public void setNull_(AmpNull val) {
    // Replaces whatever alternative was held. setElement records ID 1 and this value together, so
    // afterwards the getter of every other alternative returns null.
    setElement(_NULL_, val);
  }

  /** Selector for AmpNull. */
  public boolean isNull_() {
    // Compares the identifier only, so this is true even when setNull_ stored a null value.
    return (choiceID == _NULL_);
  }

  /** Accessor for AmpExternalSequenceNumSync. */
  public AmpExternalSequenceNumSync getExternalSequenceNumSync() {
    // Yields the AmpExternalSequenceNumSync only while choiceID is 2, the ID that decode assigns
    // for tag 381; otherwise it returns null.
    return (choiceID == _EXTERNALSEQUENCENUMSYNC) ? (AmpExternalSequenceNumSync)element : null;
  }

  /** Mutator for AmpExternalSequenceNumSync. */
  public void setExternalSequenceNumSync(AmpExternalSequenceNumSync val) {
    setElement(_EXTERNALSEQUENCENUMSYNC, val);
  }

  /** Selector for AmpExternalSequenceNumSync. */
  public boolean isExternalSequenceNumSync() {
    return (choiceID == _EXTERNALSEQUENCENUMSYNC);
  }

  /** Accessor for AmpSemiAutoTradeReject. */
  public AmpSemiAutoTradeReject getSemiAutoTradeReject() {
    // The held reference itself comes back, with no copy, so changes made to it alter what a later
    // encode writes under tag 382.
    return (choiceID == _SEMIAUTOTRADEREJECT) ? (AmpSemiAutoTradeReject)element : null;
  }

  /** Mutator for AmpSemiAutoTradeReject. */
  public void setSemiAutoTradeReject(AmpSemiAutoTradeReject val) {
    setElement(_SEMIAUTOTRADEREJECT, val);
  }

  /** Selector for AmpSemiAutoTradeReject. */
  public boolean isSemiAutoTradeReject() {
    return (choiceID == _SEMIAUTOTRADEREJECT);
  }

  /** Accessor for AmpSemiAutoTradeChainCancel. */
  public AmpSemiAutoTradeChainCancel getSemiAutoTradeChainCancel() {
    // Null unless ID 4 is selected. Check isSemiAutoTradeChainCancel first to tell an absent value
    // apart from another alternative.
    return (choiceID == _SEMIAUTOTRADECHAINCANCEL) ? (AmpSemiAutoTradeChainCancel)element : null;
  }

  /** Mutator for AmpSemiAutoTradeChainCancel. */
  public void setSemiAutoTradeChainCancel(AmpSemiAutoTradeChainCancel val) {
    setElement(_SEMIAUTOTRADECHAINCANCEL, val);
  }

  /** Selector for AmpSemiAutoTradeChainCancel. */
  public boolean isSemiAutoTradeChainCancel() {
    return (choiceID == _SEMIAUTOTRADECHAINCANCEL);
  }

  /** Accessor for AmpExampleTrans. */
  public AmpExampleTrans getExampleTrans() {
    // Returns the body decoded from tag 384 when choiceID is 5, and otherwise null without
    // touching the element.
    return (choiceID == _EXAMPLETRANS) ? (AmpExampleTrans)element : null;
  }

  /** Mutator for AmpExampleTrans. */
  public void setExampleTrans(AmpExampleTrans val) {
    setElement(_EXAMPLETRANS, val);
  }

  /** Selector for AmpExampleTrans. */
  public boolean isExampleTrans() {
    return (choiceID == _EXAMPLETRANS);
  }

  /** Accessor for AmpSwitchStandBy. */
  public AmpSwitchStandBy getSwitchStandBy() {
    // Checks choiceID, not the element's class, so the cast can throw if ID 6 was paired with
    // another type through the two-argument constructor.
    return (choiceID == _SWITCHSTANDBY) ? (AmpSwitchStandBy)element : null;
  }

  /** Mutator for AmpSwitchStandBy. */
  public void setSwitchStandBy(AmpSwitchStandBy val) {
    setElement(_SWITCHSTANDBY, val);
  }

  /** Selector for AmpSwitchStandBy. */
  public boolean isSwitchStandBy() {
    return (choiceID == _SWITCHSTANDBY);
  }

  /** Accessor for AmpLogoffOnRestart. */
  public AmpLogoffOnRestart getLogoffOnRestart() {
    // Gives the AmpLogoffOnRestart stored under ID 7, which encode writes with tag 386; any other
    // selection gives null.
    return (choiceID == _LOGOFFONRESTART) ? (AmpLogoffOnRestart)element : null;
  }

  /** Mutator for AmpLogoffOnRestart. */
  public void setLogoffOnRestart(AmpLogoffOnRestart val) {
    setElement(_LOGOFFONRESTART, val);
  }

  /** Selector for AmpLogoffOnRestart. */
  public boolean isLogoffOnRestart() {
    return (choiceID == _LOGOFFONRESTART);
  }

  /** Accessor for AmpMessageAdd. */
  public AmpMessageAdd getMessageAdd() {
    // Null while any other of the 149 alternatives is held; the element for ID 8 is shared with
    // this choice, not copied.
    return (choiceID == _MESSAGEADD) ? (AmpMessageAdd)element : null;
  }

  /** Mutator for AmpMessageAdd. */
  public void setMessageAdd(AmpMessageAdd val) {
    setElement(_MESSAGEADD, val);
  }

  /** Selector for AmpMessageAdd. */
  public boolean isMessageAdd() {
    return (choiceID == _MESSAGEADD);
  }

  /** Accessor for AmpMessageEdit. */
  public AmpMessageEdit getMessageEdit() {
    // ID 9 is the only selection that returns an AmpMessageEdit; after decode of tag 388 this is
    // the object filled from the buffer.
    return (choiceID == _MESSAGEEDIT) ? (AmpMessageEdit)element : null;
  }

  /** Mutator for AmpMessageEdit. */
  public void setMessageEdit(AmpMessageEdit val) {
    setElement(_MESSAGEEDIT, val);
  }

  /** Selector for AmpMessageEdit. */
  public boolean isMessageEdit() {
    return (choiceID == _MESSAGEEDIT);
  }

  /** Accessor for AmpMessageRemove. */
  public AmpMessageRemove getMessageRemove() {
    // Returns null rather than throwing when the choice holds something other than ID 10.
    return (choiceID == _MESSAGEREMOVE) ? (AmpMessageRemove)element : null;
  }

  /** Mutator for AmpMessageRemove. */
  public void setMessageRemove(AmpMessageRemove val) {
    setElement(_MESSAGEREMOVE, val);
  }

  /** Selector for AmpMessageRemove. */
  public boolean isMessageRemove() {
    return (choiceID == _MESSAGEREMOVE);
  }

  /** Accessor for AmpUserCreate. */
  public AmpUserCreate getUserCreate() {
    // Reads the element under ID 11; decode fills it from tag 390, and encode writes it back under
    // the same tag.
    return (choiceID == _USERCREATE) ? (AmpUserCreate)element : null;
  }

  /** Mutator for AmpUserCreate. */
  public void setUserCreate(AmpUserCreate val) {
    setElement(_USERCREATE, val);
  }

  /** Selector for AmpUserCreate. */
  public boolean isUserCreate() {
    return (choiceID == _USERCREATE);
  }

  /** Accessor for AmpTrdAccCreate. */
  public AmpTrdAccCreate getTrdAccCreate() {
    // ID 12 pairs with tag 391; any other ID leaves this accessor returning null.
    return (choiceID == _TRDACCCREATE) ? (AmpTrdAccCreate)element : null;
  }

  /** Mutator for AmpTrdAccCreate. */
  public void setTrdAccCreate(AmpTrdAccCreate val) {
    setElement(_TRDACCCREATE, val);
  }

  /** Selector for AmpTrdAccCreate. */
  public boolean isTrdAccCreate() {
    return (choiceID == _TRDACCCREATE);
  }

  /** Accessor for AmpTradeAmend_v3. */
  public AmpTradeAmend_v3 getTradeAmend() {
    // The accessor name drops the _v3 suffix, but the cast is to AmpTradeAmend_v3, the class that
    // decode builds for tag 392.
    return (choiceID == _TRADEAMEND) ? (AmpTradeAmend_v3)element : null;
  }

  /** Mutator for AmpTradeAmend_v3. */
  public void setTradeAmend(AmpTradeAmend_v3 val) {
    setElement(_TRADEAMEND, val);
  }

  /** Selector for AmpTradeAmend_v3. */
  public boolean isTradeAmend() {
    return (choiceID == _TRADEAMEND);
  }

  /** Accessor for AmpTradeDetailsAccept. */
  public AmpTradeDetailsAccept getTradeDetailsAccept() {
    // Null unless choiceID equals 14; the returned object is the one encode serializes under tag
    // 393.
    return (choiceID == _TRADEDETAILSACCEPT) ? (AmpTradeDetailsAccept)element : null;
  }

  /** Mutator for AmpTradeDetailsAccept. */
  public void setTradeDetailsAccept(AmpTradeDetailsAccept val) {
    setElement(_TRADEDETAILSACCEPT, val);
  }

  /** Selector for AmpTradeDetailsAccept. */
  public boolean isTradeDetailsAccept() {
    return (choiceID == _TRADEDETAILSACCEPT);
  }

  /** Accessor for AmpTradeDetailsReject. */
  public AmpTradeDetailsReject getTradeDetailsReject() {
    // Tag 394 decodes into this AmpTradeDetailsReject under ID 15; other IDs give null.
    return (choiceID == _TRADEDETAILSREJECT) ? (AmpTradeDetailsReject)element : null;
  }

  /** Mutator for AmpTradeDetailsReject. */
  public void setTradeDetailsReject(AmpTradeDetailsReject val) {
    setElement(_TRADEDETAILSREJECT, val);
  }

  /** Selector for AmpTradeDetailsReject. */
  public boolean isTradeDetailsReject() {
    return (choiceID == _TRADEDETAILSREJECT);
  }

  /** Accessor for AmpFirmCreditDetailSet_v1. */
  public AmpFirmCreditDetailSet_v1 getFirmCreditDetailSet() {
    // Casts to AmpFirmCreditDetailSet_v1, the exact class decode creates for tag 395; any other
    // class stored under ID 16 fails the cast.
    return (choiceID == _FIRMCREDITDETAILSET) ? (AmpFirmCreditDetailSet_v1)element : null;
  }

  /** Mutator for AmpFirmCreditDetailSet_v1. */
  public void setFirmCreditDetailSet(AmpFirmCreditDetailSet_v1 val) {
    setElement(_FIRMCREDITDETAILSET, val);
  }

  /** Selector for AmpFirmCreditDetailSet_v1. */
  public boolean isFirmCreditDetailSet() {
    return (choiceID == _FIRMCREDITDETAILSET);
  }

  /** Accessor for AmpDepAccValidate. */
  public AmpDepAccValidate getDepAccValidate() {
    // Returns the ID 17 element, decoded from tag 396, or null when another alternative is held.
    return (choiceID == _DEPACCVALIDATE) ? (AmpDepAccValidate)element : null;
  }

  /** Mutator for AmpDepAccValidate. */
  public void setDepAccValidate(AmpDepAccValidate val) {
    setElement(_DEPACCVALIDATE, val);
  }

  /** Selector for AmpDepAccValidate. */
  public boolean isDepAccValidate() {
    return (choiceID == _DEPACCVALIDATE);
  }

  /** Accessor for AmpDepAccSuspend. */
  public AmpDepAccSuspend getDepAccSuspend() {
    // Null when the selection is not ID 18; a selected but null element also yields null.
    return (choiceID == _DEPACCSUSPEND) ? (AmpDepAccSuspend)element : null;
  }

  /** Mutator for AmpDepAccSuspend. */
  public void setDepAccSuspend(AmpDepAccSuspend val) {
    setElement(_DEPACCSUSPEND, val);
  }

  /** Selector for AmpDepAccSuspend. */
  public boolean isDepAccSuspend() {
    return (choiceID == _DEPACCSUSPEND);
  }

  /** Accessor for AmpDepAccUnsuspend. */
  public AmpDepAccUnsuspend getDepAccUnsuspend() {
    // ID 19 holds an AmpDepAccUnsuspend after decode sees tag 398.
    return (choiceID == _DEPACCUNSUSPEND) ? (AmpDepAccUnsuspend)element : null;
  }

  /** Mutator for AmpDepAccUnsuspend. */
  public void setDepAccUnsuspend(AmpDepAccUnsuspend val) {
    setElement(_DEPACCUNSUSPEND, val);
  }

  /** Selector for AmpDepAccUnsuspend. */
  public boolean isDepAccUnsuspend() {
    return (choiceID == _DEPACCUNSUSPEND);
  }

  /** Accessor for AmpQuoteAdd. */
  public AmpQuoteAdd getQuoteAdd() {
    // Returns the AmpQuoteAdd for ID 20 (tag 399) as the live reference held by this choice.
    return (choiceID == _QUOTEADD) ? (AmpQuoteAdd)element : null;
  }

  /** Mutator for AmpQuoteAdd. */
  public void setQuoteAdd(AmpQuoteAdd val) {
    setElement(_QUOTEADD, val);
  }

  /** Selector for AmpQuoteAdd. */
  public boolean isQuoteAdd() {
    return (choiceID == _QUOTEADD);
  }

  /** Accessor for AmpOrderDeactivateAll. */
  public AmpOrderDeactivateAll getOrderDeactivateAll() {
    // ID 21, carried on the wire as tag 400, is the only selection that returns a value here.
    return (choiceID == _ORDERDEACTIVATEALL) ? (AmpOrderDeactivateAll)element : null;
  }

  /** Mutator for AmpOrderDeactivateAll. */
  public void setOrderDeactivateAll(AmpOrderDeactivateAll val) {
    setElement(_ORDERDEACTIVATEALL, val);
  }

  /** Selector for AmpOrderDeactivateAll. */
  public boolean isOrderDeactivateAll() {
    return (choiceID == _ORDERDEACTIVATEALL);
  }

  /** Accessor for AmpFirmSuspend. */
  public AmpFirmSuspend getFirmSuspend() {
    // Returns null unless ID 22 is held; decode selects that ID on tag 401.
    return (choiceID == _FIRMSUSPEND) ? (AmpFirmSuspend)element : null;
  }

  /** Mutator for AmpFirmSuspend. */
  public void setFirmSuspend(AmpFirmSuspend val) {
    setElement(_FIRMSUSPEND, val);
  }

  /** Selector for AmpFirmSuspend. */
  public boolean isFirmSuspend() {
    return (choiceID == _FIRMSUSPEND);
  }

  /** Accessor for AmpFirmUnsuspend. */
  public AmpFirmUnsuspend getFirmUnsuspend() {
    // The AmpFirmUnsuspend comes back only under ID 23, which is encoded as tag 402.
    return (choiceID == _FIRMUNSUSPEND) ? (AmpFirmUnsuspend)element : null;
  }

  /** Mutator for AmpFirmUnsuspend. */
  public void setFirmUnsuspend(AmpFirmUnsuspend val) {
    setElement(_FIRMUNSUSPEND, val);
  }

  /** Selector for AmpFirmUnsuspend. */
  public boolean isFirmUnsuspend() {
    return (choiceID == _FIRMUNSUSPEND);
  }

  /** Accessor for AmpIndexSetDivisor. */
  public AmpIndexSetDivisor getIndexSetDivisor() {
    // For ID 24 this returns the element that decode filled from tag 403; otherwise it returns
    // null.
    return (choiceID == _INDEXSETDIVISOR) ? (AmpIndexSetDivisor)element : null;
  }

  /** Mutator for AmpIndexSetDivisor. */
  public void setIndexSetDivisor(AmpIndexSetDivisor val) {
    setElement(_INDEXSETDIVISOR, val);
  }

  /** Selector for AmpIndexSetDivisor. */
  public boolean isIndexSetDivisor() {
    return (choiceID == _INDEXSETDIVISOR);
  }

  /** Accessor for AmpIndexSecBoardSetWeight. */
  public AmpIndexSecBoardSetWeight getIndexSecBoardSetWeight() {
    // ID 25 goes with tag 404. The check compares choiceID only, so the stored object must really
    // be an AmpIndexSecBoardSetWeight.
    return (choiceID == _INDEXSECBOARDSETWEIGHT) ? (AmpIndexSecBoardSetWeight)element : null;
  }

  /** Mutator for AmpIndexSecBoardSetWeight. */
  public void setIndexSecBoardSetWeight(AmpIndexSecBoardSetWeight val) {
    setElement(_INDEXSECBOARDSETWEIGHT, val);
  }

  /** Selector for AmpIndexSecBoardSetWeight. */
  public boolean isIndexSecBoardSetWeight() {
    return (choiceID == _INDEXSECBOARDSETWEIGHT);
  }

  /** Accessor for AmpFirmCreditEmbargoTimeSet. */
  public AmpFirmCreditEmbargoTimeSet getFirmCreditEmbargoTimeSet() {
    // Null for anything but ID 26, whose wire tag is 405.
    return (choiceID == _FIRMCREDITEMBARGOTIMESET) ? (AmpFirmCreditEmbargoTimeSet)element : null;
  }

  /** Mutator for AmpFirmCreditEmbargoTimeSet. */
  public void setFirmCreditEmbargoTimeSet(AmpFirmCreditEmbargoTimeSet val) {
    setElement(_FIRMCREDITEMBARGOTIMESET, val);
  }

  /** Selector for AmpFirmCreditEmbargoTimeSet. */
  public boolean isFirmCreditEmbargoTimeSet() {
    return (choiceID == _FIRMCREDITEMBARGOTIMESET);
  }

  /** Accessor for AmpFirmCreditEmbargoCancel. */
  public AmpFirmCreditEmbargoCancel getFirmCreditEmbargoCancel() {
    // Returns the element under ID 27 (tag 406) without copying it.
    return (choiceID == _FIRMCREDITEMBARGOCANCEL) ? (AmpFirmCreditEmbargoCancel)element : null;
  }

  /** Mutator for AmpFirmCreditEmbargoCancel. */
  public void setFirmCreditEmbargoCancel(AmpFirmCreditEmbargoCancel val) {
    setElement(_FIRMCREDITEMBARGOCANCEL, val);
  }

  /** Selector for AmpFirmCreditEmbargoCancel. */
  public boolean isFirmCreditEmbargoCancel() {
    return (choiceID == _FIRMCREDITEMBARGOCANCEL);
  }

  /** Accessor for AmpInstrCreate. */
  public AmpInstrCreate getInstrCreate() {
    // ID 28 and tag 407 select this AmpInstrCreate; other IDs return null.
    return (choiceID == _INSTRCREATE) ? (AmpInstrCreate)element : null;
  }

  /** Mutator for AmpInstrCreate. */
  public void setInstrCreate(AmpInstrCreate val) {
    setElement(_INSTRCREATE, val);
  }

  /** Selector for AmpInstrCreate. */
  public boolean isInstrCreate() {
    return (choiceID == _INSTRCREATE);
  }

  /** Accessor for AmpLoanEquivTypeSet. */
  public AmpLoanEquivTypeSet getLoanEquivTypeSet() {
    // Gives back the ID 29 element that encode writes as tag 408.
    return (choiceID == _LOANEQUIVTYPESET) ? (AmpLoanEquivTypeSet)element : null;
  }

  /** Mutator for AmpLoanEquivTypeSet. */
  public void setLoanEquivTypeSet(AmpLoanEquivTypeSet val) {
    setElement(_LOANEQUIVTYPESET, val);
  }

  /** Selector for AmpLoanEquivTypeSet. */
  public boolean isLoanEquivTypeSet() {
    return (choiceID == _LOANEQUIVTYPESET);
  }

  /** Accessor for AmpCreditLimitSet_v2. */
  public AmpCreditLimitSet_v2 getCreditLimitSet() {
    // The accessor name has no version but the class does: the cast targets AmpCreditLimitSet_v2,
    // which matches what decode builds for tag 409.
    return (choiceID == _CREDITLIMITSET) ? (AmpCreditLimitSet_v2)element : null;
  }

  /** Mutator for AmpCreditLimitSet_v2. */
  public void setCreditLimitSet(AmpCreditLimitSet_v2 val) {
    setElement(_CREDITLIMITSET, val);
  }

  /** Selector for AmpCreditLimitSet_v2. */
  public boolean isCreditLimitSet() {
    return (choiceID == _CREDITLIMITSET);
  }

  /** Accessor for AmpControlEventRemove. */
  public AmpControlEventRemove getControlEventRemove() {
    // Returns null unless ID 31 is selected; decode chooses that ID from tag 410.
    return (choiceID == _CONTROLEVENTREMOVE) ? (AmpControlEventRemove)element : null;
  }

  /** Mutator for AmpControlEventRemove. */
  public void setControlEventRemove(AmpControlEventRemove val) {
    setElement(_CONTROLEVENTREMOVE, val);
  }

  /** Selector for AmpControlEventRemove. */
  public boolean isControlEventRemove() {
    return (choiceID == _CONTROLEVENTREMOVE);
  }

  /** Accessor for AmpTEOpen. */
  public AmpTEOpen getTeOpen() {
    // The accessor and the element name use "teOpen", while the class is AmpTEOpen; ID 32 travels
    // as tag 411.
    return (choiceID == _TEOPEN) ? (AmpTEOpen)element : null;
  }

  /** Mutator for AmpTEOpen. */
  public void setTeOpen(AmpTEOpen val) {
    setElement(_TEOPEN, val);
  }

  /** Selector for AmpTEOpen. */
  public boolean isTeOpen() {
    return (choiceID == _TEOPEN);
  }

  /** Accessor for AmpTEClose. */
  public AmpTEClose getTeClose() {
    // Same naming split as teOpen: getTeClose returns an AmpTEClose for ID 33, tag 412.
    return (choiceID == _TECLOSE) ? (AmpTEClose)element : null;
  }

  /** Mutator for AmpTEClose. */
  public void setTeClose(AmpTEClose val) {
    setElement(_TECLOSE, val);
  }

  /** Selector for AmpTEClose. */
  public boolean isTeClose() {
    return (choiceID == _TECLOSE);
  }

  /** Accessor for AmpFirmCreditSuspend. */
  public AmpFirmCreditSuspend getFirmCreditSuspend() {
    // ID 34 (tag 413) is the only selection that yields an AmpFirmCreditSuspend.
    return (choiceID == _FIRMCREDITSUSPEND) ? (AmpFirmCreditSuspend)element : null;
  }

  /** Mutator for AmpFirmCreditSuspend. */
  public void setFirmCreditSuspend(AmpFirmCreditSuspend val) {
    setElement(_FIRMCREDITSUSPEND, val);
  }

  /** Selector for AmpFirmCreditSuspend. */
  public boolean isFirmCreditSuspend() {
    return (choiceID == _FIRMCREDITSUSPEND);
  }

  /** Accessor for AmpFirmCreditUnsuspend. */
  public AmpFirmCreditUnsuspend getFirmCreditUnsuspend() {
    // Null unless choiceID is 35; decode sets that ID for tag 414.
    return (choiceID == _FIRMCREDITUNSUSPEND) ? (AmpFirmCreditUnsuspend)element : null;
  }

  /** Mutator for AmpFirmCreditUnsuspend. */
  public void setFirmCreditUnsuspend(AmpFirmCreditUnsuspend val) {
    setElement(_FIRMCREDITUNSUSPEND, val);
  }

  /** Selector for AmpFirmCreditUnsuspend. */
  public boolean isFirmCreditUnsuspend() {
    return (choiceID == _FIRMCREDITUNSUSPEND);
  }

  /** Accessor for AmpTimerEventExecute. */
  public AmpTimerEventExecute getTimerEventExecute() {
    // Returns the ID 36 element, which encode emits under tag 415.
    return (choiceID == _TIMEREVENTEXECUTE) ? (AmpTimerEventExecute)element : null;
  }

  /** Mutator for AmpTimerEventExecute. */
  public void setTimerEventExecute(AmpTimerEventExecute val) {
    setElement(_TIMEREVENTEXECUTE, val);
  }

  /** Selector for AmpTimerEventExecute. */
  public boolean isTimerEventExecute() {
    return (choiceID == _TIMEREVENTEXECUTE);
  }

  /** Accessor for AmpTableFullAECreate. */
  public AmpTableFullAECreate getTableFullAECreate() {
    // For ID 37 the held AmpTableFullAECreate is returned by reference; tag 416 carries it.
    return (choiceID == _TABLEFULLAECREATE) ? (AmpTableFullAECreate)element : null;
  }

  /** Mutator for AmpTableFullAECreate. */
  public void setTableFullAECreate(AmpTableFullAECreate val) {
    setElement(_TABLEFULLAECREATE, val);
  }

  /** Selector for AmpTableFullAECreate. */
  public boolean isTableFullAECreate() {
    return (choiceID == _TABLEFULLAECREATE);
  }

  /** Accessor for AmpTransLogStepThrough. */
  public AmpTransLogStepThrough getTransLogStepThrough() {
    // Non-null only when ID 38 is held; tag 417 selects it in decode.
    return (choiceID == _TRANSLOGSTEPTHROUGH) ? (AmpTransLogStepThrough)element : null;
  }

  /** Mutator for AmpTransLogStepThrough. */
  public void setTransLogStepThrough(AmpTransLogStepThrough val) {
    setElement(_TRANSLOGSTEPTHROUGH, val);
  }

  /** Selector for AmpTransLogStepThrough. */
  public boolean isTransLogStepThrough() {
    return (choiceID == _TRANSLOGSTEPTHROUGH);
  }

  /** Accessor for AmpNegDeal_v3. */
  public AmpNegDeal_v3 getNegDeal() {
    // Casts to AmpNegDeal_v3, the class decode creates for tag 418, although the accessor name
    // carries no version.
    return (choiceID == _NEGDEAL) ? (AmpNegDeal_v3)element : null;
  }

  /** Mutator for AmpNegDeal_v3. */
  public void setNegDeal(AmpNegDeal_v3 val) {
    setElement(_NEGDEAL, val);
  }

  /** Selector for AmpNegDeal_v3. */
  public boolean isNegDeal() {
    return (choiceID == _NEGDEAL);
  }

  /** Accessor for AmpNegDealAmend_v3. */
  public AmpNegDealAmend_v3 getNegDealAmend() {
    // ID 40 pairs with AmpNegDealAmend_v3 and tag 419; another class stored under this ID fails
    // the cast.
    return (choiceID == _NEGDEALAMEND) ? (AmpNegDealAmend_v3)element : null;
  }

  /** Mutator for AmpNegDealAmend_v3. */
  public void setNegDealAmend(AmpNegDealAmend_v3 val) {
    setElement(_NEGDEALAMEND, val);
  }

  /** Selector for AmpNegDealAmend_v3. */
  public boolean isNegDealAmend() {
    return (choiceID == _NEGDEALAMEND);
  }

  /** Accessor for AmpNegDealApprove_v1. */
  public AmpNegDealApprove_v1 getNegDealApprove() {
    // Returns the AmpNegDealApprove_v1 held under ID 41 (tag 420), or null for any other
    // alternative.
    return (choiceID == _NEGDEALAPPROVE) ? (AmpNegDealApprove_v1)element : null;
  }

  /** Mutator for AmpNegDealApprove_v1. */
  public void setNegDealApprove(AmpNegDealApprove_v1 val) {
    setElement(_NEGDEALAPPROVE, val);
  }

  /** Selector for AmpNegDealApprove_v1. */
  public boolean isNegDealApprove() {
    return (choiceID == _NEGDEALAPPROVE);
  }

  /** Accessor for AmpNegDealConfirm_v1. */
  public AmpNegDealConfirm_v1 getNegDealConfirm() {
    // Returns the _v1 confirm body for ID 42, tag 421.
    return (choiceID == _NEGDEALCONFIRM) ? (AmpNegDealConfirm_v1)element : null;
  }

  /** Mutator for AmpNegDealConfirm_v1. */
  public void setNegDealConfirm(AmpNegDealConfirm_v1 val) {
    setElement(_NEGDEALCONFIRM, val);
  }

  /** Selector for AmpNegDealConfirm_v1. */
  public boolean isNegDealConfirm() {
    return (choiceID == _NEGDEALCONFIRM);
  }

  /** Accessor for AmpNegDealWithdraw_v1. */
  public AmpNegDealWithdraw_v1 getNegDealWithdraw() {
    // ID 43 returns the AmpNegDealWithdraw_v1 decoded from tag 422; otherwise null.
    return (choiceID == _NEGDEALWITHDRAW) ? (AmpNegDealWithdraw_v1)element : null;
  }

  /** Mutator for AmpNegDealWithdraw_v1. */
  public void setNegDealWithdraw(AmpNegDealWithdraw_v1 val) {
    setElement(_NEGDEALWITHDRAW, val);
  }

  /** Selector for AmpNegDealWithdraw_v1. */
  public boolean isNegDealWithdraw() {
    return (choiceID == _NEGDEALWITHDRAW);
  }

  /** Accessor for AmpNewsAdd. */
  public AmpNewsAdd getNewsAdd() {
    // Null unless ID 44 is held; that element arrives on tag 423.
    return (choiceID == _NEWSADD) ? (AmpNewsAdd)element : null;
  }

  /** Mutator for AmpNewsAdd. */
  public void setNewsAdd(AmpNewsAdd val) {
    setElement(_NEWSADD, val);
  }

  /** Selector for AmpNewsAdd. */
  public boolean isNewsAdd() {
    return (choiceID == _NEWSADD);
  }

  /** Accessor for AmpNewsEdit. */
  public AmpNewsEdit getNewsEdit() {
    // For ID 45 (tag 424), the returned object is the one print labels newsEdit.
    return (choiceID == _NEWSEDIT) ? (AmpNewsEdit)element : null;
  }

  /** Mutator for AmpNewsEdit. */
  public void setNewsEdit(AmpNewsEdit val) {
    setElement(_NEWSEDIT, val);
  }

  /** Selector for AmpNewsEdit. */
  public boolean isNewsEdit() {
    return (choiceID == _NEWSEDIT);
  }

  /** Accessor for AmpNewsRemove. */
  public AmpNewsRemove getNewsRemove() {
    // Returns the element printed as newsRemove when ID 46 is selected.
    return (choiceID == _NEWSREMOVE) ? (AmpNewsRemove)element : null;
  }

  /** Mutator for AmpNewsRemove. */
  public void setNewsRemove(AmpNewsRemove val) {
    setElement(_NEWSREMOVE, val);
  }

  /** Selector for AmpNewsRemove. */
  public boolean isNewsRemove() {
    return (choiceID == _NEWSREMOVE);
  }

  /** Accessor for AmpOrder_v5. */
  public AmpOrder_v5 getOrder() {
    // ID 47 casts to AmpOrder_v5. decode builds that class on tag 426, and 47 + 379 = 426, as for
    // the other non-zero tags.
    return (choiceID == _ORDER) ? (AmpOrder_v5)element : null;
  }

  /** Mutator for AmpOrder_v5. */
  public void setOrder(AmpOrder_v5 val) {
    setElement(_ORDER, val);
  }

  /** Selector for AmpOrder_v5. */
  public boolean isOrder() {
    return (choiceID == _ORDER);
  }

  /** Accessor for AmpOrderAmend_v4. */
  public AmpOrderAmend_v4 getOrderAmend() {
    // Returns the AmpOrderAmend_v4 for ID 48 (tag 427), or null.
    return (choiceID == _ORDERAMEND) ? (AmpOrderAmend_v4)element : null;
  }

  /** Mutator for AmpOrderAmend_v4. */
  public void setOrderAmend(AmpOrderAmend_v4 val) {
    setElement(_ORDERAMEND, val);
  }

  /** Selector for AmpOrderAmend_v4. */
  public boolean isOrderAmend() {
    return (choiceID == _ORDERAMEND);
  }

  /** Accessor for AmpOrderApprove. */
  public AmpOrderApprove getOrderApprove() {
    // For ID 49 the AmpOrderApprove read from tag 428 comes back; otherwise null.
    return (choiceID == _ORDERAPPROVE) ? (AmpOrderApprove)element : null;
  }

  /** Mutator for AmpOrderApprove. */
  public void setOrderApprove(AmpOrderApprove val) {
    setElement(_ORDERAPPROVE, val);
  }

  /** Selector for AmpOrderApprove. */
  public boolean isOrderApprove() {
    return (choiceID == _ORDERAPPROVE);
  }

  /** Accessor for AmpQuoteUpdate. */
  public AmpQuoteUpdate getQuoteUpdate() {
    // Null unless ID 50 holds an AmpQuoteUpdate, set either by decode of tag 429 or by the setter.
    return (choiceID == _QUOTEUPDATE) ? (AmpQuoteUpdate)element : null;
  }

  /** Mutator for AmpQuoteUpdate. */
  public void setQuoteUpdate(AmpQuoteUpdate val) {
    setElement(_QUOTEUPDATE, val);
  }

  /** Selector for AmpQuoteUpdate. */
  public boolean isQuoteUpdate() {
    return (choiceID == _QUOTEUPDATE);
  }

  /** Accessor for AmpOrderWithdraw_v1. */
  public AmpOrderWithdraw_v1 getOrderWithdraw() {
    // AmpOrderWithdraw_v1 is the class expected for ID 51; storing another class there makes this
    // cast throw.
    return (choiceID == _ORDERWITHDRAW) ? (AmpOrderWithdraw_v1)element : null;
  }

  /** Mutator for AmpOrderWithdraw_v1. */
  public void setOrderWithdraw(AmpOrderWithdraw_v1 val) {
    setElement(_ORDERWITHDRAW, val);
  }

  /** Selector for AmpOrderWithdraw_v1. */
  public boolean isOrderWithdraw() {
    return (choiceID == _ORDERWITHDRAW);
  }

  /** Accessor for AmpCrossingOrderPair. */
  public AmpCrossingOrderPair getCrossingOrderPair() {
    // ID 52 returns the element that encode writes under tag 431.
    return (choiceID == _CROSSINGORDERPAIR) ? (AmpCrossingOrderPair)element : null;
  }

  /** Mutator for AmpCrossingOrderPair. */
  public void setCrossingOrderPair(AmpCrossingOrderPair val) {
    setElement(_CROSSINGORDERPAIR, val);
  }

  /** Selector for AmpCrossingOrderPair. */
  public boolean isCrossingOrderPair() {
    return (choiceID == _CROSSINGORDERPAIR);
  }

  /** Accessor for AmpOrderMarketMaker. */
  public AmpOrderMarketMaker getOrderMarketMaker() {
    // Selection ID 53 and tag 432 go with this accessor; it returns null for other selections.
    return (choiceID == _ORDERMARKETMAKER) ? (AmpOrderMarketMaker)element : null;
  }

  /** Mutator for AmpOrderMarketMaker. */
  public void setOrderMarketMaker(AmpOrderMarketMaker val) {
    setElement(_ORDERMARKETMAKER, val);
  }

  /** Selector for AmpOrderMarketMaker. */
  public boolean isOrderMarketMaker() {
    return (choiceID == _ORDERMARKETMAKER);
  }

  /** Accessor for AmpSecSetForeignLimit. */
  public AmpSecSetForeignLimit getSecSetForeignLimit() {
    // Returns the ID 54 body or null; the element is not copied.
    return (choiceID == _SECSETFOREIGNLIMIT) ? (AmpSecSetForeignLimit)element : null;
  }

  /** Mutator for AmpSecSetForeignLimit. */
  public void setSecSetForeignLimit(AmpSecSetForeignLimit val) {
    setElement(_SECSETFOREIGNLIMIT, val);
  }

  /** Selector for AmpSecSetForeignLimit. */
  public boolean isSecSetForeignLimit() {
    return (choiceID == _SECSETFOREIGNLIMIT);
  }

  /** Accessor for AmpSecSetHoldingsLimit. */
  public AmpSecSetHoldingsLimit getSecSetHoldingsLimit() {
    // Only ID 55 makes this non-null; tag 434 selects it in decode.
    return (choiceID == _SECSETHOLDINGSLIMIT) ? (AmpSecSetHoldingsLimit)element : null;
  }

  /** Mutator for AmpSecSetHoldingsLimit. */
  public void setSecSetHoldingsLimit(AmpSecSetHoldingsLimit val) {
    setElement(_SECSETHOLDINGSLIMIT, val);
  }

  /** Selector for AmpSecSetHoldingsLimit. */
  public boolean isSecSetHoldingsLimit() {
    return (choiceID == _SECSETHOLDINGSLIMIT);
  }

  /** Accessor for AmpSecSetRemarks. */
  public AmpSecSetRemarks getSecSetRemarks() {
    // ID 56 (tag 435) holds the element printed as secSetRemarks.
    return (choiceID == _SECSETREMARKS) ? (AmpSecSetRemarks)element : null;
  }

  /** Mutator for AmpSecSetRemarks. */
  public void setSecSetRemarks(AmpSecSetRemarks val) {
    setElement(_SECSETREMARKS, val);
  }

  /** Selector for AmpSecSetRemarks. */
  public boolean isSecSetRemarks() {
    return (choiceID == _SECSETREMARKS);
  }

  /** Accessor for AmpSecBoardCreate. */
  public AmpSecBoardCreate getSecBoardCreate() {
    // Null unless ID 57 is held; encode writes this element with tag 436.
    return (choiceID == _SECBOARDCREATE) ? (AmpSecBoardCreate)element : null;
  }

  /** Mutator for AmpSecBoardCreate. */
  public void setSecBoardCreate(AmpSecBoardCreate val) {
    setElement(_SECBOARDCREATE, val);
  }

  /** Selector for AmpSecBoardCreate. */
  public boolean isSecBoardCreate() {
    return (choiceID == _SECBOARDCREATE);
  }

  /** Accessor for AmpSecBoardSetTradeData. */
  public AmpSecBoardSetTradeData getSecBoardSetTradeData() {
    // Returns the ID 58 element decoded from tag 437.
    return (choiceID == _SECBOARDSETTRADEDATA) ? (AmpSecBoardSetTradeData)element : null;
  }

  /** Mutator for AmpSecBoardSetTradeData. */
  public void setSecBoardSetTradeData(AmpSecBoardSetTradeData val) {
    setElement(_SECBOARDSETTRADEDATA, val);
  }

  /** Selector for AmpSecBoardSetTradeData. */
  public boolean isSecBoardSetTradeData() {
    return (choiceID == _SECBOARDSETTRADEDATA);
  }

  /** Accessor for AmpSecBoardSetRefPrice_v1. */
  public AmpSecBoardSetRefPrice_v1 getSecBoardSetRefPrice() {
    // Returns the AmpSecBoardSetRefPrice_v1 for ID 59; decode builds that class on tag 438.
    return (choiceID == _SECBOARDSETREFPRICE) ? (AmpSecBoardSetRefPrice_v1)element : null;
  }

  /** Mutator for AmpSecBoardSetRefPrice_v1. */
  public void setSecBoardSetRefPrice(AmpSecBoardSetRefPrice_v1 val) {
    setElement(_SECBOARDSETREFPRICE, val);
  }

  /** Selector for AmpSecBoardSetRefPrice_v1. */
  public boolean isSecBoardSetRefPrice() {
    return (choiceID == _SECBOARDSETREFPRICE);
  }

  /** Accessor for AmpSecSetValues_v2. */
  public AmpSecSetValues_v2 getSecSetValues() {
    // The cast is to AmpSecSetValues_v2 for ID 60, tag 439, despite the unversioned accessor name.
    return (choiceID == _SECSETVALUES) ? (AmpSecSetValues_v2)element : null;
  }

  /** Mutator for AmpSecSetValues_v2. */
  public void setSecSetValues(AmpSecSetValues_v2 val) {
    setElement(_SECSETVALUES, val);
  }

  /** Selector for AmpSecSetValues_v2. */
  public boolean isSecSetValues() {
    return (choiceID == _SECSETVALUES);
  }

  /** Accessor for AmpSecSetQuoteBases. */
  public AmpSecSetQuoteBases getSecSetQuoteBases() {
    // ID 61 pairs with tag 440; other selections yield null.
    return (choiceID == _SECSETQUOTEBASES) ? (AmpSecSetQuoteBases)element : null;
  }

  /** Mutator for AmpSecSetQuoteBases. */
  public void setSecSetQuoteBases(AmpSecSetQuoteBases val) {
    setElement(_SECSETQUOTEBASES, val);
  }

  /** Selector for AmpSecSetQuoteBases. */
  public boolean isSecSetQuoteBases() {
    return (choiceID == _SECSETQUOTEBASES);
  }

  /** Accessor for AmpTradeCancel. */
  public AmpTradeCancel getTradeCancel() {
    // Returns the ID 62 body that tag 441 carries.
    return (choiceID == _TRADECANCEL) ? (AmpTradeCancel)element : null;
  }

  /** Mutator for AmpTradeCancel. */
  public void setTradeCancel(AmpTradeCancel val) {
    setElement(_TRADECANCEL, val);
  }

  /** Selector for AmpTradeCancel. */
  public boolean isTradeCancel() {
    return (choiceID == _TRADECANCEL);
  }

  /** Accessor for AmpTradeCancelApprove. */
  public AmpTradeCancelApprove getTradeCancelApprove() {
    // Null unless ID 63 is held; decode creates an AmpTradeCancelApprove for tag 442.
    return (choiceID == _TRADECANCELAPPROVE) ? (AmpTradeCancelApprove)element : null;
  }

  /** Mutator for AmpTradeCancelApprove. */
  public void setTradeCancelApprove(AmpTradeCancelApprove val) {
    setElement(_TRADECANCELAPPROVE, val);
  }

  /** Selector for AmpTradeCancelApprove. */
  public boolean isTradeCancelApprove() {
    return (choiceID == _TRADECANCELAPPROVE);
  }

  /** Accessor for AmpTradeCancelConfirm. */
  public AmpTradeCancelConfirm getTradeCancelConfirm() {
    // ID 64 and tag 443 select this accessor's result.
    return (choiceID == _TRADECANCELCONFIRM) ? (AmpTradeCancelConfirm)element : null;
  }

  /** Mutator for AmpTradeCancelConfirm. */
  public void setTradeCancelConfirm(AmpTradeCancelConfirm val) {
    setElement(_TRADECANCELCONFIRM, val);
  }

  /** Selector for AmpTradeCancelConfirm. */
  public boolean isTradeCancelConfirm() {
    return (choiceID == _TRADECANCELCONFIRM);
  }

  /** Accessor for AmpTradeCancelReject. */
  public AmpTradeCancelReject getTradeCancelReject() {
    // Returns the ID 65 element by reference, as written under tag 444.
    return (choiceID == _TRADECANCELREJECT) ? (AmpTradeCancelReject)element : null;
  }

  /** Mutator for AmpTradeCancelReject. */
  public void setTradeCancelReject(AmpTradeCancelReject val) {
    setElement(_TRADECANCELREJECT, val);
  }

  /** Selector for AmpTradeCancelReject. */
  public boolean isTradeCancelReject() {
    return (choiceID == _TRADECANCELREJECT);
  }

  /** Accessor for AmpTradeCancelRequest. */
  public AmpTradeCancelRequest getTradeCancelRequest() {
    // ID 66 carries tag 445; any other selection gives null.
    return (choiceID == _TRADECANCELREQUEST) ? (AmpTradeCancelRequest)element : null;
  }

  /** Mutator for AmpTradeCancelRequest. */
  public void setTradeCancelRequest(AmpTradeCancelRequest val) {
    setElement(_TRADECANCELREQUEST, val);
  }

  /** Selector for AmpTradeCancelRequest. */
  public boolean isTradeCancelRequest() {
    return (choiceID == _TRADECANCELREQUEST);
  }

  /** Accessor for AmpSecSetAnalyticalFactor_v1. */
  public AmpSecSetAnalyticalFactor_v1 getSecSetAnalyticalFactor() {
    // Casts to AmpSecSetAnalyticalFactor_v1, the class that decode makes for tag 446 under ID 67.
    return (choiceID == _SECSETANALYTICALFACTOR) ? (AmpSecSetAnalyticalFactor_v1)element : null;
  }

  /** Mutator for AmpSecSetAnalyticalFactor_v1. */
  public void setSecSetAnalyticalFactor(AmpSecSetAnalyticalFactor_v1 val) {
    setElement(_SECSETANALYTICALFACTOR, val);
  }

  /** Selector for AmpSecSetAnalyticalFactor_v1. */
  public boolean isSecSetAnalyticalFactor() {
    return (choiceID == _SECSETANALYTICALFACTOR);
  }

  /** Accessor for AmpTrdAccValidate. */
  public AmpTrdAccValidate getTrdAccValidate() {
    // Returns the ID 68 element, which is carried by tag 447.
    return (choiceID == _TRDACCVALIDATE) ? (AmpTrdAccValidate)element : null;
  }

  /** Mutator for AmpTrdAccValidate. */
  public void setTrdAccValidate(AmpTrdAccValidate val) {
    setElement(_TRDACCVALIDATE, val);
  }

  /** Selector for AmpTrdAccValidate. */
  public boolean isTrdAccValidate() {
    return (choiceID == _TRDACCVALIDATE);
  }

  /** Accessor for AmpTrdAccSuspend. */
  public AmpTrdAccSuspend getTrdAccSuspend() {
    // Null unless ID 69 is held; decode picks that ID from tag 448.
    return (choiceID == _TRDACCSUSPEND) ? (AmpTrdAccSuspend)element : null;
  }

  /** Mutator for AmpTrdAccSuspend. */
  public void setTrdAccSuspend(AmpTrdAccSuspend val) {
    setElement(_TRDACCSUSPEND, val);
  }

  /** Selector for AmpTrdAccSuspend. */
  public boolean isTrdAccSuspend() {
    return (choiceID == _TRDACCSUSPEND);
  }

  /** Accessor for AmpTrdAccUnsuspend. */
  public AmpTrdAccUnsuspend getTrdAccUnsuspend() {
    // ID 70 and tag 449 go with this AmpTrdAccUnsuspend.
    return (choiceID == _TRDACCUNSUSPEND) ? (AmpTrdAccUnsuspend)element : null;
  }

  /** Mutator for AmpTrdAccUnsuspend. */
  public void setTrdAccUnsuspend(AmpTrdAccUnsuspend val) {
    setElement(_TRDACCUNSUSPEND, val);
  }

  /** Selector for AmpTrdAccUnsuspend. */
  public boolean isTrdAccUnsuspend() {
    return (choiceID == _TRDACCUNSUSPEND);
  }

  /** Accessor for AmpOrderBulk_v5. */
  public AmpOrderBulk_v5 getOrderBulk() {
    // Returns the AmpOrderBulk_v5 for ID 71 (tag 450), the fourth accessor here whose class ends
    // in _v5.
    return (choiceID == _ORDERBULK) ? (AmpOrderBulk_v5)element : null;
  }

  /** Mutator for AmpOrderBulk_v5. */
  public void setOrderBulk(AmpOrderBulk_v5 val) {
    setElement(_ORDERBULK, val);
  }

  /** Selector for AmpOrderBulk_v5. */
  public boolean isOrderBulk() {
    return (choiceID == _ORDERBULK);
  }

  /** Accessor for AmpMessageHandlerDisable. */
  public AmpMessageHandlerDisable getMessageHandlerDisable() {
    // ID 72 uses tag 451; the result is shared with this choice, not copied.
    return (choiceID == _MESSAGEHANDLERDISABLE) ? (AmpMessageHandlerDisable)element : null;
  }

  /** Mutator for AmpMessageHandlerDisable. */
  public void setMessageHandlerDisable(AmpMessageHandlerDisable val) {
    setElement(_MESSAGEHANDLERDISABLE, val);
  }

  /** Selector for AmpMessageHandlerDisable. */
  public boolean isMessageHandlerDisable() {
    return (choiceID == _MESSAGEHANDLERDISABLE);
  }

  /** Accessor for AmpIcapBrokerDeskAdd. */
  public AmpIcapBrokerDeskAdd getIcapBrokerDeskAdd() {
    // Returns the ID 73 element decoded from tag 452; otherwise null.
    return (choiceID == _ICAPBROKERDESKADD) ? (AmpIcapBrokerDeskAdd)element : null;
  }

  /** Mutator for AmpIcapBrokerDeskAdd. */
  public void setIcapBrokerDeskAdd(AmpIcapBrokerDeskAdd val) {
    setElement(_ICAPBROKERDESKADD, val);
  }

  /** Selector for AmpIcapBrokerDeskAdd. */
  public boolean isIcapBrokerDeskAdd() {
    return (choiceID == _ICAPBROKERDESKADD);
  }

  /** Accessor for AmpTrdEventAdd. */
  public AmpTrdEventAdd getTrdEventAdd() {
    // ID 74 pairs with tag 453 and returns an AmpTrdEventAdd.
    return (choiceID == _TRDEVENTADD) ? (AmpTrdEventAdd)element : null;
  }

  /** Mutator for AmpTrdEventAdd. */
  public void setTrdEventAdd(AmpTrdEventAdd val) {
    setElement(_TRDEVENTADD, val);
  }

  /** Selector for AmpTrdEventAdd. */
  public boolean isTrdEventAdd() {
    return (choiceID == _TRDEVENTADD);
  }

  /** Accessor for AmpTrdEventRemove. */
  public AmpTrdEventRemove getTrdEventRemove() {
    // Null unless ID 75 is held; encode writes it as tag 454.
    return (choiceID == _TRDEVENTREMOVE) ? (AmpTrdEventRemove)element : null;
  }

  /** Mutator for AmpTrdEventRemove. */
  public void setTrdEventRemove(AmpTrdEventRemove val) {
    setElement(_TRDEVENTREMOVE, val);
  }

  /** Selector for AmpTrdEventRemove. */
  public boolean isTrdEventRemove() {
    return (choiceID == _TRDEVENTREMOVE);
  }

  /** Accessor for AmpFutureYieldCurveParamSet_v1. */
  public AmpFutureYieldCurveParamSet_v1 getFutureYieldCurveParamSet() {
    // Casts to AmpFutureYieldCurveParamSet_v1 for ID 76 (tag 455).
    return (choiceID == _FUTUREYIELDCURVEPARAMSET) ? (AmpFutureYieldCurveParamSet_v1)element : null;
  }

  /** Mutator for AmpFutureYieldCurveParamSet_v1. */
  public void setFutureYieldCurveParamSet(AmpFutureYieldCurveParamSet_v1 val) {
    setElement(_FUTUREYIELDCURVEPARAMSET, val);
  }

  /** Selector for AmpFutureYieldCurveParamSet_v1. */
  public boolean isFutureYieldCurveParamSet() {
    return (choiceID == _FUTUREYIELDCURVEPARAMSET);
  }

  /** Accessor for AmpDefaultScalingFactorSet. */
  public AmpDefaultScalingFactorSet getDefaultScalingFactorSet() {
    // Returns the ID 77 element, carried by tag 456.
    return (choiceID == _DEFAULTSCALINGFACTORSET) ? (AmpDefaultScalingFactorSet)element : null;
  }

  /** Mutator for AmpDefaultScalingFactorSet. */
  public void setDefaultScalingFactorSet(AmpDefaultScalingFactorSet val) {
    setElement(_DEFAULTSCALINGFACTORSET, val);
  }

  /** Selector for AmpDefaultScalingFactorSet. */
  public boolean isDefaultScalingFactorSet() {
    return (choiceID == _DEFAULTSCALINGFACTORSET);
  }

  /** Accessor for AmpUserSetDefaultRole. */
  public AmpUserSetDefaultRole getUserSetDefaultRole() {
    // ID 78 goes with tag 457; other selections return null.
    return (choiceID == _USERSETDEFAULTROLE) ? (AmpUserSetDefaultRole)element : null;
  }

  /** Mutator for AmpUserSetDefaultRole. */
  public void setUserSetDefaultRole(AmpUserSetDefaultRole val) {
    setElement(_USERSETDEFAULTROLE, val);
  }

  /** Selector for AmpUserSetDefaultRole. */
  public boolean isUserSetDefaultRole() {
    return (choiceID == _USERSETDEFAULTROLE);
  }

  /** Accessor for AmpUserForceLogoff_v1. */
  public AmpUserForceLogoff_v1 getUserForceLogoff() {
    // AmpUserForceLogoff_v1 is the class expected under ID 79 (tag 458).
    return (choiceID == _USERFORCELOGOFF) ? (AmpUserForceLogoff_v1)element : null;
  }

  /** Mutator for AmpUserForceLogoff_v1. */
  public void setUserForceLogoff(AmpUserForceLogoff_v1 val) {
    setElement(_USERFORCELOGOFF, val);
  }

  /** Selector for AmpUserForceLogoff_v1. */
  public boolean isUserForceLogoff() {
    return (choiceID == _USERFORCELOGOFF);
  }

  /** Accessor for AmpGroupSecsAdd. */
  public AmpGroupSecsAdd getGroupSecsAdd() {
    // Returns the ID 80 body decoded from tag 459.
    return (choiceID == _GROUPSECSADD) ? (AmpGroupSecsAdd)element : null;
  }

  /** Mutator for AmpGroupSecsAdd. */
  public void setGroupSecsAdd(AmpGroupSecsAdd val) {
    setElement(_GROUPSECSADD, val);
  }

  /** Selector for AmpGroupSecsAdd. */
  public boolean isGroupSecsAdd() {
    return (choiceID == _GROUPSECSADD);
  }

  /** Accessor for AmpGroupSecsRemove. */
  public AmpGroupSecsRemove getGroupSecsRemove() {
    // Null unless ID 81 is held; decode assigns that ID for tag 460.
    return (choiceID == _GROUPSECSREMOVE) ? (AmpGroupSecsRemove)element : null;
  }

  /** Mutator for AmpGroupSecsRemove. */
  public void setGroupSecsRemove(AmpGroupSecsRemove val) {
    setElement(_GROUPSECSREMOVE, val);
  }

  /** Selector for AmpGroupSecsRemove. */
  public boolean isGroupSecsRemove() {
    return (choiceID == _GROUPSECSREMOVE);
  }

  /** Accessor for AmpUserSetOrderApprovalFlag. */
  public AmpUserSetOrderApprovalFlag getUserSetOrderApprovalFlag() {
    // ID 82 with tag 461 yields this AmpUserSetOrderApprovalFlag.
    return (choiceID == _USERSETORDERAPPROVALFLAG) ? (AmpUserSetOrderApprovalFlag)element : null;
  }

  /** Mutator for AmpUserSetOrderApprovalFlag. */
  public void setUserSetOrderApprovalFlag(AmpUserSetOrderApprovalFlag val) {
    setElement(_USERSETORDERAPPROVALFLAG, val);
  }

  /** Selector for AmpUserSetOrderApprovalFlag. */
  public boolean isUserSetOrderApprovalFlag() {
    return (choiceID == _USERSETORDERAPPROVALFLAG);
  }

  /** Accessor for AmpUserSetPassword. */
  public AmpUserSetPassword getUserSetPassword() {
    // Returns the ID 83 element by reference; tag 462 carries it.
    return (choiceID == _USERSETPASSWORD) ? (AmpUserSetPassword)element : null;
  }

  /** Mutator for AmpUserSetPassword. */
  public void setUserSetPassword(AmpUserSetPassword val) {
    setElement(_USERSETPASSWORD, val);
  }

  /** Selector for AmpUserSetPassword. */
  public boolean isUserSetPassword() {
    return (choiceID == _USERSETPASSWORD);
  }

  /** Accessor for AmpUserSetLanguage. */
  public AmpUserSetLanguage getUserSetLanguage() {
    // ID 84 uses tag 463; otherwise null.
    return (choiceID == _USERSETLANGUAGE) ? (AmpUserSetLanguage)element : null;
  }

  /** Mutator for AmpUserSetLanguage. */
  public void setUserSetLanguage(AmpUserSetLanguage val) {
    setElement(_USERSETLANGUAGE, val);
  }

  /** Selector for AmpUserSetLanguage. */
  public boolean isUserSetLanguage() {
    return (choiceID == _USERSETLANGUAGE);
  }

  /** Accessor for AmpUserChangePassword. */
  public AmpUserChangePassword getUserChangePassword() {
    // Returns the ID 85 element decoded from tag 464.
    return (choiceID == _USERCHANGEPASSWORD) ? (AmpUserChangePassword)element : null;
  }

  /** Mutator for AmpUserChangePassword. */
  public void setUserChangePassword(AmpUserChangePassword val) {
    setElement(_USERCHANGEPASSWORD, val);
  }

  /** Selector for AmpUserChangePassword. */
  public boolean isUserChangePassword() {
    return (choiceID == _USERCHANGEPASSWORD);
  }

  /** Accessor for AmpUserSetIPAddrRange. */
  public AmpUserSetIPAddrRange getUserSetIPAddrRange() {
    // ID 86 uses tag 465; getElemName spells this element userSetIPAddrRange.
    return (choiceID == _USERSETIPADDRRANGE) ? (AmpUserSetIPAddrRange)element : null;
  }

  /** Mutator for AmpUserSetIPAddrRange. */
  public void setUserSetIPAddrRange(AmpUserSetIPAddrRange val) {
    setElement(_USERSETIPADDRRANGE, val);
  }

  /** Selector for AmpUserSetIPAddrRange. */
  public boolean isUserSetIPAddrRange() {
    return (choiceID == _USERSETIPADDRRANGE);
  }

  /** Accessor for AmpSetTradingTime. */
  public AmpSetTradingTime getSetTradingTime() {
    // Reads the setTradingTime element under ID 87 (tag 466).
    return (choiceID == _SETTRADINGTIME) ? (AmpSetTradingTime)element : null;
  }

  /** Mutator for AmpSetTradingTime. */
  public void setSetTradingTime(AmpSetTradingTime val) {
    // The doubled "set" in this mutator's name comes from the element name setTradingTime; it
    // still records ID 87 and drops any earlier alternative.
    setElement(_SETTRADINGTIME, val);
  }

  /** Selector for AmpSetTradingTime. */
  public boolean isSetTradingTime() {
    return (choiceID == _SETTRADINGTIME);
  }

  /** Accessor for AmpOrderManual_v5. */
  public AmpOrderManual_v5 getOrderManual() {
    // Returns the AmpOrderManual_v5 under ID 88, tag 467.
    return (choiceID == _ORDERMANUAL) ? (AmpOrderManual_v5)element : null;
  }

  /** Mutator for AmpOrderManual_v5. */
  public void setOrderManual(AmpOrderManual_v5 val) {
    setElement(_ORDERMANUAL, val);
  }

  /** Selector for AmpOrderManual_v5. */
  public boolean isOrderManual() {
    return (choiceID == _ORDERMANUAL);
  }

  /** Accessor for AmpUserSuspend. */
  public AmpUserSuspend getUserSuspend() {
    // Returns the ID 89 element, or null when another alternative is held.
    return (choiceID == _USERSUSPEND) ? (AmpUserSuspend)element : null;
  }

  /** Mutator for AmpUserSuspend. */
  public void setUserSuspend(AmpUserSuspend val) {
    setElement(_USERSUSPEND, val);
  }

  /** Selector for AmpUserSuspend. */
  public boolean isUserSuspend() {
    return (choiceID == _USERSUSPEND);
  }

  /** Accessor for AmpUserUnsuspend. */
  public AmpUserUnsuspend getUserUnsuspend() {
    // ID 90 (tag 469) holds the AmpUserUnsuspend.
    return (choiceID == _USERUNSUSPEND) ? (AmpUserUnsuspend)element : null;
  }

  /** Mutator for AmpUserUnsuspend. */
  public void setUserUnsuspend(AmpUserUnsuspend val) {
    setElement(_USERUNSUSPEND, val);
  }

  /** Selector for AmpUserUnsuspend. */
  public boolean isUserUnsuspend() {
    return (choiceID == _USERUNSUSPEND);
  }

  /** Accessor for AmpQuoteAccept. */
  public AmpQuoteAccept getQuoteAccept() {
    // Null unless ID 91 is held; tag 470 selects it.
    return (choiceID == _QUOTEACCEPT) ? (AmpQuoteAccept)element : null;
  }

  /** Mutator for AmpQuoteAccept. */
  public void setQuoteAccept(AmpQuoteAccept val) {
    setElement(_QUOTEACCEPT, val);
  }

  /** Selector for AmpQuoteAccept. */
  public boolean isQuoteAccept() {
    return (choiceID == _QUOTEACCEPT);
  }

  /** Accessor for AmpQuoteCancel. */
  public AmpQuoteCancel getQuoteCancel() {
    // Returns the ID 92 element that encode writes as tag 471.
    return (choiceID == _QUOTECANCEL) ? (AmpQuoteCancel)element : null;
  }

  /** Mutator for AmpQuoteCancel. */
  public void setQuoteCancel(AmpQuoteCancel val) {
    setElement(_QUOTECANCEL, val);
  }

  /** Selector for AmpQuoteCancel. */
  public boolean isQuoteCancel() {
    return (choiceID == _QUOTECANCEL);
  }

  /** Accessor for AmpUserLock. */
  public AmpUserLock getUserLock() {
    // ID 93 pairs with tag 472 and returns an AmpUserLock.
    return (choiceID == _USERLOCK) ? (AmpUserLock)element : null;
  }

  /** Mutator for AmpUserLock. */
  public void setUserLock(AmpUserLock val) {
    setElement(_USERLOCK, val);
  }

  /** Selector for AmpUserLock. */
  public boolean isUserLock() {
    return (choiceID == _USERLOCK);
  }

  /** Accessor for AmpUserUnlock. */
  public AmpUserUnlock getUserUnlock() {
    // Returns the ID 94 body decoded from tag 473.
    return (choiceID == _USERUNLOCK) ? (AmpUserUnlock)element : null;
  }

  /** Mutator for AmpUserUnlock. */
  public void setUserUnlock(AmpUserUnlock val) {
    setElement(_USERUNLOCK, val);
  }

  /** Selector for AmpUserUnlock. */
  public boolean isUserUnlock() {
    return (choiceID == _USERUNLOCK);
  }

  /** Accessor for AmpViewCreditTrdOnbehalfSet. */
  public AmpViewCreditTrdOnbehalfSet getViewCreditTrdOnbehalfSet() {
    // ID 95 uses tag 474; the element name keeps the lower-case "behalf" of the class name.
    return (choiceID == _VIEWCREDITTRDONBEHALFSET) ? (AmpViewCreditTrdOnbehalfSet)element : null;
  }

  /** Mutator for AmpViewCreditTrdOnbehalfSet. */
  public void setViewCreditTrdOnbehalfSet(AmpViewCreditTrdOnbehalfSet val) {
    setElement(_VIEWCREDITTRDONBEHALFSET, val);
  }

  /** Selector for AmpViewCreditTrdOnbehalfSet. */
  public boolean isViewCreditTrdOnbehalfSet() {
    return (choiceID == _VIEWCREDITTRDONBEHALFSET);
  }

  /** Accessor for AmpViewCreditTrdSet. */
  public AmpViewCreditTrdSet getViewCreditTrdSet() {
    // Returns the ID 96 element or null.
    return (choiceID == _VIEWCREDITTRDSET) ? (AmpViewCreditTrdSet)element : null;
  }

  /** Mutator for AmpViewCreditTrdSet. */
  public void setViewCreditTrdSet(AmpViewCreditTrdSet val) {
    setElement(_VIEWCREDITTRDSET, val);
  }

  /** Selector for AmpViewCreditTrdSet. */
  public boolean isViewCreditTrdSet() {
    return (choiceID == _VIEWCREDITTRDSET);
  }

  /** Accessor for AmpTradingStateSet. */
  public AmpTradingStateSet getTradingStateSet() {
    // ID 97 (tag 476) is the only selection that gives an AmpTradingStateSet.
    return (choiceID == _TRADINGSTATESET) ? (AmpTradingStateSet)element : null;
  }

  /** Mutator for AmpTradingStateSet. */
  public void setTradingStateSet(AmpTradingStateSet val) {
    setElement(_TRADINGSTATESET, val);
  }

  /** Selector for AmpTradingStateSet. */
  public boolean isTradingStateSet() {
    return (choiceID == _TRADINGSTATESET);
  }

  /** Accessor for AmpIcapBrokerDeskRemove. */
  public AmpIcapBrokerDeskRemove getIcapBrokerDeskRemove() {
    // Returns the ID 98 element decoded from tag 477.
    return (choiceID == _ICAPBROKERDESKREMOVE) ? (AmpIcapBrokerDeskRemove)element : null;
  }

  /** Mutator for AmpIcapBrokerDeskRemove. */
  public void setIcapBrokerDeskRemove(AmpIcapBrokerDeskRemove val) {
    setElement(_ICAPBROKERDESKREMOVE, val);
  }

  /** Selector for AmpIcapBrokerDeskRemove. */
  public boolean isIcapBrokerDeskRemove() {
    return (choiceID == _ICAPBROKERDESKREMOVE);
  }

  /** Accessor for AmpOrderTickUpDown. */
  public AmpOrderTickUpDown getOrderTickUpDown() {
    // ID 99 uses tag 478; null for other alternatives.
    return (choiceID == _ORDERTICKUPDOWN) ? (AmpOrderTickUpDown)element : null;
  }

  /** Mutator for AmpOrderTickUpDown. */
  public void setOrderTickUpDown(AmpOrderTickUpDown val) {
    setElement(_ORDERTICKUPDOWN, val);
  }

  /** Selector for AmpOrderTickUpDown. */
  public boolean isOrderTickUpDown() {
    return (choiceID == _ORDERTICKUPDOWN);
  }

  /** Accessor for AmpOrderActivate. */
  public AmpOrderActivate getOrderActivate() {
    // ID 100 is the first three-digit choice ID and maps to tag 479.
    return (choiceID == _ORDERACTIVATE) ? (AmpOrderActivate)element : null;
  }

  /** Mutator for AmpOrderActivate. */
  public void setOrderActivate(AmpOrderActivate val) {
    setElement(_ORDERACTIVATE, val);
  }

  /** Selector for AmpOrderActivate. */
  public boolean isOrderActivate() {
    return (choiceID == _ORDERACTIVATE);
  }

  /** Accessor for AmpOrderDeactivate. */
  public AmpOrderDeactivate getOrderDeactivate() {
    // Returns the ID 101 element, tag 480.
    return (choiceID == _ORDERDEACTIVATE) ? (AmpOrderDeactivate)element : null;
  }

  /** Mutator for AmpOrderDeactivate. */
  public void setOrderDeactivate(AmpOrderDeactivate val) {
    setElement(_ORDERDEACTIVATE, val);
  }

  /** Selector for AmpOrderDeactivate. */
  public boolean isOrderDeactivate() {
    return (choiceID == _ORDERDEACTIVATE);
  }

  /** Accessor for AmpOrderTransfer. */
  public AmpOrderTransfer getOrderTransfer() {
    // ID 102 with tag 481 returns an AmpOrderTransfer.
    return (choiceID == _ORDERTRANSFER) ? (AmpOrderTransfer)element : null;
  }

  /** Mutator for AmpOrderTransfer. */
  public void setOrderTransfer(AmpOrderTransfer val) {
    setElement(_ORDERTRANSFER, val);
  }

  /** Selector for AmpOrderTransfer. */
  public boolean isOrderTransfer() {
    return (choiceID == _ORDERTRANSFER);
  }

  /** Accessor for AmpOrderTransferAccept. */
  public AmpOrderTransferAccept getOrderTransferAccept() {
    // Null unless ID 103 is held; decode selects it on tag 482.
    return (choiceID == _ORDERTRANSFERACCEPT) ? (AmpOrderTransferAccept)element : null;
  }

  /** Mutator for AmpOrderTransferAccept. */
  public void setOrderTransferAccept(AmpOrderTransferAccept val) {
    setElement(_ORDERTRANSFERACCEPT, val);
  }

  /** Selector for AmpOrderTransferAccept. */
  public boolean isOrderTransferAccept() {
    return (choiceID == _ORDERTRANSFERACCEPT);
  }

  /** Accessor for AmpOrderTransferReject. */
  public AmpOrderTransferReject getOrderTransferReject() {
    // Returns the ID 104 element written as tag 483.
    return (choiceID == _ORDERTRANSFERREJECT) ? (AmpOrderTransferReject)element : null;
  }

  /** Mutator for AmpOrderTransferReject. */
  public void setOrderTransferReject(AmpOrderTransferReject val) {
    setElement(_ORDERTRANSFERREJECT, val);
  }

  /** Selector for AmpOrderTransferReject. */
  public boolean isOrderTransferReject() {
    return (choiceID == _ORDERTRANSFERREJECT);
  }

  /** Accessor for AmpOrderTransferWithdraw. */
  public AmpOrderTransferWithdraw getOrderTransferWithdraw() {
    // ID 105 pairs with tag 484.
    return (choiceID == _ORDERTRANSFERWITHDRAW) ? (AmpOrderTransferWithdraw)element : null;
  }

  /** Mutator for AmpOrderTransferWithdraw. */
  public void setOrderTransferWithdraw(AmpOrderTransferWithdraw val) {
    setElement(_ORDERTRANSFERWITHDRAW, val);
  }

  /** Selector for AmpOrderTransferWithdraw. */
  public boolean isOrderTransferWithdraw() {
    return (choiceID == _ORDERTRANSFERWITHDRAW);
  }

  /** Accessor for AmpSecSettlePriceHistSetPrice. */
  public AmpSecSettlePriceHistSetPrice getSecSettlePriceHistSetPrice() {
    // Returns the ID 106 element decoded from tag 485.
    return (choiceID == _SECSETTLEPRICEHISTSETPRICE) ? (AmpSecSettlePriceHistSetPrice)element : null;
  }

  /** Mutator for AmpSecSettlePriceHistSetPrice. */
  public void setSecSettlePriceHistSetPrice(AmpSecSettlePriceHistSetPrice val) {
    setElement(_SECSETTLEPRICEHISTSETPRICE, val);
  }

  /** Selector for AmpSecSettlePriceHistSetPrice. */
  public boolean isSecSettlePriceHistSetPrice() {
    return (choiceID == _SECSETTLEPRICEHISTSETPRICE);
  }

  /** Accessor for AmpGroupTrdAccRemove. */
  public AmpGroupTrdAccRemove getGroupTrdAccRemove() {
    // ID 107 and tag 486 go with this accessor.
    return (choiceID == _GROUPTRDACCREMOVE) ? (AmpGroupTrdAccRemove)element : null;
  }

  /** Mutator for AmpGroupTrdAccRemove. */
  public void setGroupTrdAccRemove(AmpGroupTrdAccRemove val) {
    setElement(_GROUPTRDACCREMOVE, val);
  }

  /** Selector for AmpGroupTrdAccRemove. */
  public boolean isGroupTrdAccRemove() {
    return (choiceID == _GROUPTRDACCREMOVE);
  }

  /** Accessor for AmpUserOrderRuleAdd_v1. */
  public AmpUserOrderRuleAdd_v1 getUserOrderRuleAdd() {
    // Returns the AmpUserOrderRuleAdd_v1 under ID 108, tag 487.
    return (choiceID == _USERORDERRULEADD) ? (AmpUserOrderRuleAdd_v1)element : null;
  }

  /** Mutator for AmpUserOrderRuleAdd_v1. */
  public void setUserOrderRuleAdd(AmpUserOrderRuleAdd_v1 val) {
    setElement(_USERORDERRULEADD, val);
  }

  /** Selector for AmpUserOrderRuleAdd_v1. */
  public boolean isUserOrderRuleAdd() {
    return (choiceID == _USERORDERRULEADD);
  }

  /** Accessor for AmpUserOrderRuleDelete. */
  public AmpUserOrderRuleDelete getUserOrderRuleDelete() {
    // Returns the ID 109 body, or null.
    return (choiceID == _USERORDERRULEDELETE) ? (AmpUserOrderRuleDelete)element : null;
  }

  /** Mutator for AmpUserOrderRuleDelete. */
  public void setUserOrderRuleDelete(AmpUserOrderRuleDelete val) {
    setElement(_USERORDERRULEDELETE, val);
  }

  /** Selector for AmpUserOrderRuleDelete. */
  public boolean isUserOrderRuleDelete() {
    return (choiceID == _USERORDERRULEDELETE);
  }

  /** Accessor for AmpUserOrderRuleUnDelete. */
  public AmpUserOrderRuleUnDelete getUserOrderRuleUnDelete() {
    // ID 110 (tag 489); the element name keeps the capital D of UnDelete.
    return (choiceID == _USERORDERRULEUNDELETE) ? (AmpUserOrderRuleUnDelete)element : null;
  }

  /** Mutator for AmpUserOrderRuleUnDelete. */
  public void setUserOrderRuleUnDelete(AmpUserOrderRuleUnDelete val) {
    setElement(_USERORDERRULEUNDELETE, val);
  }

  /** Selector for AmpUserOrderRuleUnDelete. */
  public boolean isUserOrderRuleUnDelete() {
    return (choiceID == _USERORDERRULEUNDELETE);
  }

  /** Accessor for AmpUserOrderRuleUpdate_v1. */
  public AmpUserOrderRuleUpdate_v1 getUserOrderRuleUpdate() {
    // AmpUserOrderRuleUpdate_v1 is the class expected under ID 111 (tag 490).
    return (choiceID == _USERORDERRULEUPDATE) ? (AmpUserOrderRuleUpdate_v1)element : null;
  }

  /** Mutator for AmpUserOrderRuleUpdate_v1. */
  public void setUserOrderRuleUpdate(AmpUserOrderRuleUpdate_v1 val) {
    setElement(_USERORDERRULEUPDATE, val);
  }

  /** Selector for AmpUserOrderRuleUpdate_v1. */
  public boolean isUserOrderRuleUpdate() {
    return (choiceID == _USERORDERRULEUPDATE);
  }

  /** Accessor for AmpDisplayCreditSet. */
  public AmpDisplayCreditSet getDisplayCreditSet() {
    // Returns the ID 112 element read from tag 491.
    return (choiceID == _DISPLAYCREDITSET) ? (AmpDisplayCreditSet)element : null;
  }

  /** Mutator for AmpDisplayCreditSet. */
  public void setDisplayCreditSet(AmpDisplayCreditSet val) {
    setElement(_DISPLAYCREDITSET, val);
  }

  /** Selector for AmpDisplayCreditSet. */
  public boolean isDisplayCreditSet() {
    return (choiceID == _DISPLAYCREDITSET);
  }

  /** Accessor for AmpInternalMatchSet. */
  public AmpInternalMatchSet getInternalMatchSet() {
    // ID 113 uses tag 492; null otherwise.
    return (choiceID == _INTERNALMATCHSET) ? (AmpInternalMatchSet)element : null;
  }

  /** Mutator for AmpInternalMatchSet. */
  public void setInternalMatchSet(AmpInternalMatchSet val) {
    setElement(_INTERNALMATCHSET, val);
  }

  /** Selector for AmpInternalMatchSet. */
  public boolean isInternalMatchSet() {
    return (choiceID == _INTERNALMATCHSET);
  }

  /** Accessor for AmpTradeAllocationAdd. */
  public AmpTradeAllocationAdd getTradeAllocationAdd() {
    // Returns the ID 114 body, which is encoded as tag 493.
    return (choiceID == _TRADEALLOCATIONADD) ? (AmpTradeAllocationAdd)element : null;
  }

  /** Mutator for AmpTradeAllocationAdd. */
  public void setTradeAllocationAdd(AmpTradeAllocationAdd val) {
    setElement(_TRADEALLOCATIONADD, val);
  }

  /** Selector for AmpTradeAllocationAdd. */
  public boolean isTradeAllocationAdd() {
    return (choiceID == _TRADEALLOCATIONADD);
  }

  /** Accessor for AmpTrdAccFirmCloseOutStatusUpdate. */
  public AmpTrdAccFirmCloseOutStatusUpdate getTrdAccFirmCloseOutStatusUpdate() {
    // ID 115 goes with tag 494 and has the longest element name in the switch.
    return (choiceID == _TRDACCFIRMCLOSEOUTSTATUSUPDATE) ? (AmpTrdAccFirmCloseOutStatusUpdate)element : null;
  }

  /** Mutator for AmpTrdAccFirmCloseOutStatusUpdate. */
  public void setTrdAccFirmCloseOutStatusUpdate(AmpTrdAccFirmCloseOutStatusUpdate val) {
    setElement(_TRDACCFIRMCLOSEOUTSTATUSUPDATE, val);
  }

  /** Selector for AmpTrdAccFirmCloseOutStatusUpdate. */
  public boolean isTrdAccFirmCloseOutStatusUpdate() {
    return (choiceID == _TRDACCFIRMCLOSEOUTSTATUSUPDATE);
  }

  /** Accessor for AmpGroupTrdAccAdd. */
  public AmpGroupTrdAccAdd getGroupTrdAccAdd() {
    // Returns the ID 116 element decoded from tag 495.
    return (choiceID == _GROUPTRDACCADD) ? (AmpGroupTrdAccAdd)element : null;
  }

  /** Mutator for AmpGroupTrdAccAdd. */
  public void setGroupTrdAccAdd(AmpGroupTrdAccAdd val) {
    setElement(_GROUPTRDACCADD, val);
  }

  /** Selector for AmpGroupTrdAccAdd. */
  public boolean isGroupTrdAccAdd() {
    return (choiceID == _GROUPTRDACCADD);
  }

  /** Accessor for AmpGroupAdd. */
  public AmpGroupAdd getGroupAdd() {
    // ID 117 pairs with tag 496.
    return (choiceID == _GROUPADD) ? (AmpGroupAdd)element : null;
  }

  /** Mutator for AmpGroupAdd. */
  public void setGroupAdd(AmpGroupAdd val) {
    setElement(_GROUPADD, val);
  }

  /** Selector for AmpGroupAdd. */
  public boolean isGroupAdd() {
    return (choiceID == _GROUPADD);
  }

  /** Accessor for AmpGroupRemove. */
  public AmpGroupRemove getGroupRemove() {
    // Null unless ID 118 is held; tag 497 selects it.
    return (choiceID == _GROUPREMOVE) ? (AmpGroupRemove)element : null;
  }

  /** Mutator for AmpGroupRemove. */
  public void setGroupRemove(AmpGroupRemove val) {
    setElement(_GROUPREMOVE, val);
  }

  /** Selector for AmpGroupRemove. */
  public boolean isGroupRemove() {
    return (choiceID == _GROUPREMOVE);
  }

  /** Accessor for AmpGroupUserAdd. */
  public AmpGroupUserAdd getGroupUserAdd() {
    // Returns the ID 119 element by reference.
    return (choiceID == _GROUPUSERADD) ? (AmpGroupUserAdd)element : null;
  }

  /** Mutator for AmpGroupUserAdd. */
  public void setGroupUserAdd(AmpGroupUserAdd val) {
    setElement(_GROUPUSERADD, val);
  }

  /** Selector for AmpGroupUserAdd. */
  public boolean isGroupUserAdd() {
    return (choiceID == _GROUPUSERADD);
  }

  /** Accessor for AmpGroupUserRemove. */
  public AmpGroupUserRemove getGroupUserRemove() {
    // ID 120 uses tag 499; the element is shared with this choice.
    return (choiceID == _GROUPUSERREMOVE) ? (AmpGroupUserRemove)element : null;
  }

  /** Mutator for AmpGroupUserRemove. */
  public void setGroupUserRemove(AmpGroupUserRemove val) {
    setElement(_GROUPUSERREMOVE, val);
  }

  /** Selector for AmpGroupUserRemove. */
  public boolean isGroupUserRemove() {
    return (choiceID == _GROUPUSERREMOVE);
  }

  /** Accessor for AmpTradeEventsActivate. */
  public AmpTradeEventsActivate getTradeEventsActivate() {
    // ID 121 maps to tag 500.
    return (choiceID == _TRADEEVENTSACTIVATE) ? (AmpTradeEventsActivate)element : null;
  }

  /** Mutator for AmpTradeEventsActivate. */
  public void setTradeEventsActivate(AmpTradeEventsActivate val) {
    setElement(_TRADEEVENTSACTIVATE, val);
  }

  /** Selector for AmpTradeEventsActivate. */
  public boolean isTradeEventsActivate() {
    return (choiceID == _TRADEEVENTSACTIVATE);
  }

  /** Accessor for AmpTradeEventsDeactivate. */
  public AmpTradeEventsDeactivate getTradeEventsDeactivate() {
    // Returns the ID 122 element, tag 501.
    return (choiceID == _TRADEEVENTSDEACTIVATE) ? (AmpTradeEventsDeactivate)element : null;
  }

  /** Mutator for AmpTradeEventsDeactivate. */
  public void setTradeEventsDeactivate(AmpTradeEventsDeactivate val) {
    setElement(_TRADEEVENTSDEACTIVATE, val);
  }

  /** Selector for AmpTradeEventsDeactivate. */
  public boolean isTradeEventsDeactivate() {
    return (choiceID == _TRADEEVENTSDEACTIVATE);
  }

  /** Accessor for AmpUserFilterAdd_v1. */
  public AmpUserFilterAdd_v1 getUserFilterAdd() {
    // Returns the AmpUserFilterAdd_v1 for ID 123 (tag 502).
    return (choiceID == _USERFILTERADD) ? (AmpUserFilterAdd_v1)element : null;
  }

  /** Mutator for AmpUserFilterAdd_v1. */
  public void setUserFilterAdd(AmpUserFilterAdd_v1 val) {
    setElement(_USERFILTERADD, val);
  }

  /** Selector for AmpUserFilterAdd_v1. */
  public boolean isUserFilterAdd() {
    return (choiceID == _USERFILTERADD);
  }

  /** Accessor for AmpUserFilterDelete_v2. */
  public AmpUserFilterDelete_v2 getUserFilterDelete() {
    // Returns the AmpUserFilterDelete_v2 for ID 124 (tag 503); no other class is accepted by the
    // cast.
    return (choiceID == _USERFILTERDELETE) ? (AmpUserFilterDelete_v2)element : null;
  }

  /** Mutator for AmpUserFilterDelete_v2. */
  public void setUserFilterDelete(AmpUserFilterDelete_v2 val) {
    setElement(_USERFILTERDELETE, val);
  }

  /** Selector for AmpUserFilterDelete_v2. */
  public boolean isUserFilterDelete() {
    return (choiceID == _USERFILTERDELETE);
  }

  /** Accessor for AmpSecBoardSetMMStatus. */
  public AmpSecBoardSetMMStatus getSecBoardSetMMStatus() {
    // Returns the ID 125 element read from tag 504.
    return (choiceID == _SECBOARDSETMMSTATUS) ? (AmpSecBoardSetMMStatus)element : null;
  }

  /** Mutator for AmpSecBoardSetMMStatus. */
  public void setSecBoardSetMMStatus(AmpSecBoardSetMMStatus val) {
    setElement(_SECBOARDSETMMSTATUS, val);
  }

  /** Selector for AmpSecBoardSetMMStatus. */
  public boolean isSecBoardSetMMStatus() {
    return (choiceID == _SECBOARDSETMMSTATUS);
  }

  /** Accessor for AmpMMRuleSet. */
  public AmpMMRuleSet getMmRuleSet() {
    // getMmRuleSet returns an AmpMMRuleSet, so the capitals differ between accessor and class; ID
    // 126, tag 505.
    return (choiceID == _MMRULESET) ? (AmpMMRuleSet)element : null;
  }

  /** Mutator for AmpMMRuleSet. */
  public void setMmRuleSet(AmpMMRuleSet val) {
    setElement(_MMRULESET, val);
  }

  /** Selector for AmpMMRuleSet. */
  public boolean isMmRuleSet() {
    return (choiceID == _MMRULESET);
  }

  /** Accessor for AmpBlobDataSet. */
  public AmpBlobDataSet getBlobDataSet() {
    // ID 127 uses tag 506; null otherwise.
    return (choiceID == _BLOBDATASET) ? (AmpBlobDataSet)element : null;
  }

  /** Mutator for AmpBlobDataSet. */
  public void setBlobDataSet(AmpBlobDataSet val) {
    setElement(_BLOBDATASET, val);
  }

  /** Selector for AmpBlobDataSet. */
  public boolean isBlobDataSet() {
    return (choiceID == _BLOBDATASET);
  }

  /** Accessor for AmpTradeConfirmPending. */
  public AmpTradeConfirmPending getTradeConfirmPending() {
    // Returns the ID 128 element that encode writes as tag 507.
    return (choiceID == _TRADECONFIRMPENDING) ? (AmpTradeConfirmPending)element : null;
  }

  /** Mutator for AmpTradeConfirmPending. */
  public void setTradeConfirmPending(AmpTradeConfirmPending val) {
    setElement(_TRADECONFIRMPENDING, val);
  }

  /** Selector for AmpTradeConfirmPending. */
  public boolean isTradeConfirmPending() {
    return (choiceID == _TRADECONFIRMPENDING);
  }

  /** Accessor for AmpTradeCancelPending. */
  public AmpTradeCancelPending getTradeCancelPending() {
    // ID 129 goes with tag 508.
    return (choiceID == _TRADECANCELPENDING) ? (AmpTradeCancelPending)element : null;
  }

  /** Mutator for AmpTradeCancelPending. */
  public void setTradeCancelPending(AmpTradeCancelPending val) {
    setElement(_TRADECANCELPENDING, val);
  }

  /** Selector for AmpTradeCancelPending. */
  public boolean isTradeCancelPending() {
    return (choiceID == _TRADECANCELPENDING);
  }

  /** Accessor for AmpStrategyDefinition_v1. */
  public AmpStrategyDefinition_v1 getStrategyDefinition() {
    // Returns the AmpStrategyDefinition_v1 for ID 130, tag 509.
    return (choiceID == _STRATEGYDEFINITION) ? (AmpStrategyDefinition_v1)element : null;
  }

  /** Mutator for AmpStrategyDefinition_v1. */
  public void setStrategyDefinition(AmpStrategyDefinition_v1 val) {
    setElement(_STRATEGYDEFINITION, val);
  }

  /** Selector for AmpStrategyDefinition_v1. */
  public boolean isStrategyDefinition() {
    return (choiceID == _STRATEGYDEFINITION);
  }

  /** Accessor for AmpStrategyIdGet. */
  public AmpStrategyIdGet getStrategyIdGet() {
    // Returns the ID 131 element or null.
    return (choiceID == _STRATEGYIDGET) ? (AmpStrategyIdGet)element : null;
  }

  /** Mutator for AmpStrategyIdGet. */
  public void setStrategyIdGet(AmpStrategyIdGet val) {
    setElement(_STRATEGYIDGET, val);
  }

  /** Selector for AmpStrategyIdGet. */
  public boolean isStrategyIdGet() {
    return (choiceID == _STRATEGYIDGET);
  }

  /** Accessor for AmpStrategyLegInstrGet. */
  public AmpStrategyLegInstrGet getStrategyLegInstrGet() {
    // ID 132 pairs with tag 511.
    return (choiceID == _STRATEGYLEGINSTRGET) ? (AmpStrategyLegInstrGet)element : null;
  }

  /** Mutator for AmpStrategyLegInstrGet. */
  public void setStrategyLegInstrGet(AmpStrategyLegInstrGet val) {
    setElement(_STRATEGYLEGINSTRGET, val);
  }

  /** Selector for AmpStrategyLegInstrGet. */
  public boolean isStrategyLegInstrGet() {
    return (choiceID == _STRATEGYLEGINSTRGET);
  }

  /** Accessor for AmpClearHouseSet. */
  public AmpClearHouseSet getClearHouseSet() {
    // Returns the ID 133 element, tag 512.
    return (choiceID == _CLEARHOUSESET) ? (AmpClearHouseSet)element : null;
  }

  /** Mutator for AmpClearHouseSet. */
  public void setClearHouseSet(AmpClearHouseSet val) {
    setElement(_CLEARHOUSESET, val);
  }

  /** Selector for AmpClearHouseSet. */
  public boolean isClearHouseSet() {
    return (choiceID == _CLEARHOUSESET);
  }

  /** Accessor for AmpQuotePick. */
  public AmpQuotePick getQuotePick() {
    // ID 134 goes with tag 513.
    return (choiceID == _QUOTEPICK) ? (AmpQuotePick)element : null;
  }

  /** Mutator for AmpQuotePick. */
  public void setQuotePick(AmpQuotePick val) {
    setElement(_QUOTEPICK, val);
  }

  /** Selector for AmpQuotePick. */
  public boolean isQuotePick() {
    return (choiceID == _QUOTEPICK);
  }

  /** Accessor for AmpCreateCustomSecBoard. */
  public AmpCreateCustomSecBoard getCreateCustomSecBoard() {
    // Returns the ID 135 element decoded from tag 514.
    return (choiceID == _CREATECUSTOMSECBOARD) ? (AmpCreateCustomSecBoard)element : null;
  }

  /** Mutator for AmpCreateCustomSecBoard. */
  public void setCreateCustomSecBoard(AmpCreateCustomSecBoard val) {
    setElement(_CREATECUSTOMSECBOARD, val);
  }

  /** Selector for AmpCreateCustomSecBoard. */
  public boolean isCreateCustomSecBoard() {
    return (choiceID == _CREATECUSTOMSECBOARD);
  }

  /** Accessor for AmpUserResetLogonAttempts. */
  public AmpUserResetLogonAttempts getUserResetLogonAttempts() {
    // ID 136 uses tag 515; null otherwise.
    return (choiceID == _USERRESETLOGONATTEMPTS) ? (AmpUserResetLogonAttempts)element : null;
  }

  /** Mutator for AmpUserResetLogonAttempts. */
  public void setUserResetLogonAttempts(AmpUserResetLogonAttempts val) {
    setElement(_USERRESETLOGONATTEMPTS, val);
  }

  /** Selector for AmpUserResetLogonAttempts. */
  public boolean isUserResetLogonAttempts() {
    return (choiceID == _USERRESETLOGONATTEMPTS);
  }

  /** Accessor for AmpMiFIDTradeReport. */
  public AmpMiFIDTradeReport getMifidTradeReport() {
    // getMifidTradeReport returns an AmpMiFIDTradeReport, another casing split; ID 137, tag 516.
    return (choiceID == _MIFIDTRADEREPORT) ? (AmpMiFIDTradeReport)element : null;
  }

  /** Mutator for AmpMiFIDTradeReport. */
  public void setMifidTradeReport(AmpMiFIDTradeReport val) {
    setElement(_MIFIDTRADEREPORT, val);
  }

  /** Selector for AmpMiFIDTradeReport. */
  public boolean isMifidTradeReport() {
    return (choiceID == _MIFIDTRADEREPORT);
  }

  /** Accessor for AmpMMMemberAdd. */
  public AmpMMMemberAdd getMmMemberAdd() {
    // Returns the AmpMMMemberAdd under ID 138 (tag 517).
    return (choiceID == _MMMEMBERADD) ? (AmpMMMemberAdd)element : null;
  }

  /** Mutator for AmpMMMemberAdd. */
  public void setMmMemberAdd(AmpMMMemberAdd val) {
    setElement(_MMMEMBERADD, val);
  }

  /** Selector for AmpMMMemberAdd. */
  public boolean isMmMemberAdd() {
    return (choiceID == _MMMEMBERADD);
  }

  /** Accessor for AmpMMMemberChangeStatus. */
  public AmpMMMemberChangeStatus getMmMemberChangeStatus() {
    // Returns the ID 139 element, tag 518.
    return (choiceID == _MMMEMBERCHANGESTATUS) ? (AmpMMMemberChangeStatus)element : null;
  }

  /** Mutator for AmpMMMemberChangeStatus. */
  public void setMmMemberChangeStatus(AmpMMMemberChangeStatus val) {
    setElement(_MMMEMBERCHANGESTATUS, val);
  }

  /** Selector for AmpMMMemberChangeStatus. */
  public boolean isMmMemberChangeStatus() {
    return (choiceID == _MMMEMBERCHANGESTATUS);
  }

  /** Accessor for AmpMMGroupAdd. */
  public AmpMMGroupAdd getMmGroupAdd() {
    // ID 140 pairs with tag 519.
    return (choiceID == _MMGROUPADD) ? (AmpMMGroupAdd)element : null;
  }

  /** Mutator for AmpMMGroupAdd. */
  public void setMmGroupAdd(AmpMMGroupAdd val) {
    setElement(_MMGROUPADD, val);
  }

  /** Selector for AmpMMGroupAdd. */
  public boolean isMmGroupAdd() {
    return (choiceID == _MMGROUPADD);
  }

  /** Accessor for AmpMMGroupChangeStatus. */
  public AmpMMGroupChangeStatus getMmGroupChangeStatus() {
    // Returns the ID 141 element or null.
    return (choiceID == _MMGROUPCHANGESTATUS) ? (AmpMMGroupChangeStatus)element : null;
  }

  /** Mutator for AmpMMGroupChangeStatus. */
  public void setMmGroupChangeStatus(AmpMMGroupChangeStatus val) {
    setElement(_MMGROUPCHANGESTATUS, val);
  }

  /** Selector for AmpMMGroupChangeStatus. */
  public boolean isMmGroupChangeStatus() {
    return (choiceID == _MMGROUPCHANGESTATUS);
  }

  /** Accessor for AmpMMObligationSet. */
  public AmpMMObligationSet getMmObligationSet() {
    // ID 142 uses tag 521.
    return (choiceID == _MMOBLIGATIONSET) ? (AmpMMObligationSet)element : null;
  }

  /** Mutator for AmpMMObligationSet. */
  public void setMmObligationSet(AmpMMObligationSet val) {
    setElement(_MMOBLIGATIONSET, val);
  }

  /** Selector for AmpMMObligationSet. */
  public boolean isMmObligationSet() {
    return (choiceID == _MMOBLIGATIONSET);
  }

  /** Accessor for AmpMMObligChangeStatus. */
  public AmpMMObligChangeStatus getMmObligChangeStatus() {
    // ID 143 goes with tag 522.
    return (choiceID == _MMOBLIGCHANGESTATUS) ? (AmpMMObligChangeStatus)element : null;
  }

  /** Mutator for AmpMMObligChangeStatus. */
  public void setMmObligChangeStatus(AmpMMObligChangeStatus val) {
    setElement(_MMOBLIGCHANGESTATUS, val);
  }

  /** Selector for AmpMMObligChangeStatus. */
  public boolean isMmObligChangeStatus() {
    return (choiceID == _MMOBLIGCHANGESTATUS);
  }

  /** Accessor for AmpFirmSetQuoteBases. */
  public AmpFirmSetQuoteBases getFirmSetQuoteBases() {
    // Returns the ID 144 element decoded from tag 523.
    return (choiceID == _FIRMSETQUOTEBASES) ? (AmpFirmSetQuoteBases)element : null;
  }

  /** Mutator for AmpFirmSetQuoteBases. */
  public void setFirmSetQuoteBases(AmpFirmSetQuoteBases val) {
    setElement(_FIRMSETQUOTEBASES, val);
  }

  /** Selector for AmpFirmSetQuoteBases. */
  public boolean isFirmSetQuoteBases() {
    return (choiceID == _FIRMSETQUOTEBASES);
  }

  /** Accessor for AmpSecBoardSetOpenInterest_v1. */
  public AmpSecBoardSetOpenInterest_v1 getSecBoardSetOpenInterest() {
    // Returns the AmpSecBoardSetOpenInterest_v1 under ID 145, tag 524.
    return (choiceID == _SECBOARDSETOPENINTEREST) ? (AmpSecBoardSetOpenInterest_v1)element : null;
  }

  /** Mutator for AmpSecBoardSetOpenInterest_v1. */
  public void setSecBoardSetOpenInterest(AmpSecBoardSetOpenInterest_v1 val) {
    setElement(_SECBOARDSETOPENINTEREST, val);
  }

  /** Selector for AmpSecBoardSetOpenInterest_v1. */
  public boolean isSecBoardSetOpenInterest() {
    return (choiceID == _SECBOARDSETOPENINTEREST);
  }

  /** Accessor for AmpNewsApprove. */
  public AmpNewsApprove getNewsApprove() {
    // ID 146 uses tag 525; null otherwise.
    return (choiceID == _NEWSAPPROVE) ? (AmpNewsApprove)element : null;
  }

  /** Mutator for AmpNewsApprove. */
  public void setNewsApprove(AmpNewsApprove val) {
    setElement(_NEWSAPPROVE, val);
  }

  /** Selector for AmpNewsApprove. */
  public boolean isNewsApprove() {
    return (choiceID == _NEWSAPPROVE);
  }

  /** Accessor for AmpFirmTradingLimitSet. */
  public AmpFirmTradingLimitSet getFirmTradingLimitSet() {
    // Returns the ID 147 element by reference.
    return (choiceID == _FIRMTRADINGLIMITSET) ? (AmpFirmTradingLimitSet)element : null;
  }

  /** Mutator for AmpFirmTradingLimitSet. */
  public void setFirmTradingLimitSet(AmpFirmTradingLimitSet val) {
    setElement(_FIRMTRADINGLIMITSET, val);
  }

  /** Selector for AmpFirmTradingLimitSet. */
  public boolean isFirmTradingLimitSet() {
    return (choiceID == _FIRMTRADINGLIMITSET);
  }

  /** Accessor for AmpTrdRuleSet. */
  public AmpTrdRuleSet getTrdRuleSet() {
    // ID 148 goes with tag 527.
    return (choiceID == _TRDRULESET) ? (AmpTrdRuleSet)element : null;
  }

  /** Mutator for AmpTrdRuleSet. */
  public void setTrdRuleSet(AmpTrdRuleSet val) {
    setElement(_TRDRULESET, val);
  }

  /** Selector for AmpTrdRuleSet. */
  public boolean isTrdRuleSet() {
    return (choiceID == _TRDRULESET);
  }

  /** Accessor for AmpBCGov. */
  public AmpBCGov getBcGov() {
    // The last alternative: getBcGov returns an AmpBCGov for ID 149, the highest constant, whose
    // tag is 528 = 149 + 379.
    return (choiceID == _BCGOV) ? (AmpBCGov)element : null;
  }

  /** Mutator for AmpBCGov. */
  public void setBcGov(AmpBCGov val) {
    // Like every mutator above, this goes through setElement, so the previous alternative and its
    // element are dropped.
    setElement(_BCGOV, val);
  }

  /** Selector for AmpBCGov. */
  public boolean isBcGov() {
    // Selector for the highest ID; when it is false, getBcGov returns null.
    return (choiceID == _BCGOV);
  }


  /**
   * Generated method to decode this Asn1 type.
   * @param buffer the buffer containing the encoded PDU.
   * @param lenImplicit true if length should be decoded at lower levels.
   */
  public void decode(Asn1BerDecodeBuffer buffer, boolean lenImplicit, int implicitLen)
       throws Asn1Exception, IOException {
    int totalLen = implicitLen;
    int valueLen;

    Asn1Tag tag = new Asn1Tag();
    buffer.mark(8);
    // Reads the identifier and length octets, filling tag with its class, form and number. It
    // returns the content length, or Asn1Type.INDEFINITE_LENGTH when the length is open-ended.
    valueLen = buffer.decodeTagAndLength(tag);
    // Tag 0 is the one number outside the run 381 to 528 used by the rest of the chain. In BER
    // terms, 0x80 and 0x20 mark a context-specific, constructed tag; all alternatives share them,
    // so only the number tells the alternatives apart.
    if (tag.equals((short)0x80, (short)0x20, 0)) {
      // Tag 0 selects ID 1. The choice switches to a fresh AmpNull before its content is read, so
      // if the next call fails, ID 1 stays selected with a partly read value.
      setElement(_NULL_, new AmpNull());
      // Passing valueLen lets the element read its content length, since the wrapping tag and
      // length were already consumed above.
      element.decode(buffer, false, valueLen);
      // With a definite length the element has consumed its bytes; only the indefinite form leaves
      // an end-of-contents marker after the content.
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        // If the marker were not taken here, the caller's next read would start on the
        // end-of-contents octets instead of the following field.
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 381)) {
      // Tag 381 opens the run that ends at 528 and creates an AmpExternalSequenceNumSync under ID
      // 2.
      setElement(_EXTERNALSEQUENCENUMSYNC, new AmpExternalSequenceNumSync());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 382)) {
      // Tag 382 yields an empty AmpSemiAutoTradeReject under ID 3, which the call below fills.
      setElement(_SEMIAUTOTRADEREJECT, new AmpSemiAutoTradeReject());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 383)) {
      // For tag 383, ID 4 and a new AmpSemiAutoTradeChainCancel replace any earlier alternative.
      setElement(_SEMIAUTOTRADECHAINCANCEL, new AmpSemiAutoTradeChainCancel());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 384)) {
      // Tag 384 maps to ID 5; the new AmpExampleTrans is selected before its bytes are read.
      setElement(_EXAMPLETRANS, new AmpExampleTrans());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 385)) {
      // Tag 385 selects ID 6 with a fresh AmpSwitchStandBy.
      setElement(_SWITCHSTANDBY, new AmpSwitchStandBy());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 386)) {
      // Tag 386 builds an AmpLogoffOnRestart under ID 7.
      setElement(_LOGOFFONRESTART, new AmpLogoffOnRestart());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 387)) {
      // For tag 387, a new AmpMessageAdd under ID 8 discards the previous element.
      setElement(_MESSAGEADD, new AmpMessageAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 388)) {
      // Tag 388 selects ID 9 and an empty AmpMessageEdit.
      setElement(_MESSAGEEDIT, new AmpMessageEdit());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 389)) {
      // Tag 389 gives ID 10 with a new AmpMessageRemove.
      setElement(_MESSAGEREMOVE, new AmpMessageRemove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 390)) {
      // Tag 390 maps to ID 11 and a fresh AmpUserCreate.
      setElement(_USERCREATE, new AmpUserCreate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 391)) {
      // Tag 391 installs an AmpTrdAccCreate under ID 12.
      setElement(_TRDACCCREATE, new AmpTrdAccCreate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 392)) {
      // Tag 392 builds the _v3 class, which getTradeAmend's cast relies on; choosing another class
      // here would break that accessor.
      setElement(_TRADEAMEND, new AmpTradeAmend_v3());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 393)) {
      // Tag 393 selects ID 14 with a new AmpTradeDetailsAccept.
      setElement(_TRADEDETAILSACCEPT, new AmpTradeDetailsAccept());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 394)) {
      // Tag 394 maps to ID 15 and an empty AmpTradeDetailsReject.
      setElement(_TRADEDETAILSREJECT, new AmpTradeDetailsReject());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 395)) {
      // Tag 395 creates the _v1 firm credit body under ID 16, matching getFirmCreditDetailSet's
      // cast.
      setElement(_FIRMCREDITDETAILSET, new AmpFirmCreditDetailSet_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 396)) {
      // Tag 396 selects ID 17 with a fresh AmpDepAccValidate.
      setElement(_DEPACCVALIDATE, new AmpDepAccValidate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 397)) {
      // Tag 397 installs an AmpDepAccSuspend under ID 18.
      setElement(_DEPACCSUSPEND, new AmpDepAccSuspend());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 398)) {
      // Tag 398 maps to ID 19 and a new AmpDepAccUnsuspend.
      setElement(_DEPACCUNSUSPEND, new AmpDepAccUnsuspend());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 399)) {
      // Tag 399 selects ID 20 with an empty AmpQuoteAdd.
      setElement(_QUOTEADD, new AmpQuoteAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 400)) {
      // Tag 400 gives ID 21 and a fresh AmpOrderDeactivateAll.
      setElement(_ORDERDEACTIVATEALL, new AmpOrderDeactivateAll());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 401)) {
      // Tag 401 installs an AmpFirmSuspend under ID 22.
      setElement(_FIRMSUSPEND, new AmpFirmSuspend());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 402)) {
      // Tag 402 maps to ID 23 with a new AmpFirmUnsuspend.
      setElement(_FIRMUNSUSPEND, new AmpFirmUnsuspend());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 403)) {
      // Tag 403 selects ID 24 and an empty AmpIndexSetDivisor.
      setElement(_INDEXSETDIVISOR, new AmpIndexSetDivisor());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 404)) {
      // Tag 404 builds an AmpIndexSecBoardSetWeight under ID 25.
      setElement(_INDEXSECBOARDSETWEIGHT, new AmpIndexSecBoardSetWeight());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 405)) {
      // Tag 405 maps to ID 26 with a fresh AmpFirmCreditEmbargoTimeSet.
      setElement(_FIRMCREDITEMBARGOTIMESET, new AmpFirmCreditEmbargoTimeSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 406)) {
      // Tag 406 selects ID 27 and a new AmpFirmCreditEmbargoCancel.
      setElement(_FIRMCREDITEMBARGOCANCEL, new AmpFirmCreditEmbargoCancel());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 407)) {
      // Tag 407 installs an AmpInstrCreate under ID 28.
      setElement(_INSTRCREATE, new AmpInstrCreate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 408)) {
      // Tag 408 gives ID 29 with an empty AmpLoanEquivTypeSet.
      setElement(_LOANEQUIVTYPESET, new AmpLoanEquivTypeSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 409)) {
      // Tag 409 builds AmpCreditLimitSet_v2, the class getCreditLimitSet casts to under ID 30.
      setElement(_CREDITLIMITSET, new AmpCreditLimitSet_v2());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 410)) {
      // Tag 410 maps to ID 31 and a fresh AmpControlEventRemove.
      setElement(_CONTROLEVENTREMOVE, new AmpControlEventRemove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 411)) {
      // Tag 411 selects ID 32 with a new AmpTEOpen.
      setElement(_TEOPEN, new AmpTEOpen());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 412)) {
      // Tag 412 installs an AmpTEClose under ID 33.
      setElement(_TECLOSE, new AmpTEClose());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 413)) {
      // Tag 413 maps to ID 34 and an empty AmpFirmCreditSuspend.
      setElement(_FIRMCREDITSUSPEND, new AmpFirmCreditSuspend());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 414)) {
      // Tag 414 selects ID 35 with a fresh AmpFirmCreditUnsuspend.
      setElement(_FIRMCREDITUNSUSPEND, new AmpFirmCreditUnsuspend());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 415)) {
      // Tag 415 builds an AmpTimerEventExecute under ID 36.
      setElement(_TIMEREVENTEXECUTE, new AmpTimerEventExecute());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 416)) {
      // Tag 416 maps to ID 37 with a new AmpTableFullAECreate.
      setElement(_TABLEFULLAECREATE, new AmpTableFullAECreate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 417)) {
      // Tag 417 selects ID 38 and an empty AmpTransLogStepThrough.
      setElement(_TRANSLOGSTEPTHROUGH, new AmpTransLogStepThrough());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 418)) {
      // Tag 418 creates AmpNegDeal_v3 under ID 39; getNegDeal expects exactly this class.
      setElement(_NEGDEAL, new AmpNegDeal_v3());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 419)) {
      // Tag 419 builds the _v3 amend body under ID 40.
      setElement(_NEGDEALAMEND, new AmpNegDealAmend_v3());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 420)) {
      // Tag 420 installs AmpNegDealApprove_v1 under ID 41.
      setElement(_NEGDEALAPPROVE, new AmpNegDealApprove_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 421)) {
      // Tag 421 maps to ID 42 and a fresh AmpNegDealConfirm_v1.
      setElement(_NEGDEALCONFIRM, new AmpNegDealConfirm_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 422)) {
      // Tag 422 selects ID 43 with a new AmpNegDealWithdraw_v1.
      setElement(_NEGDEALWITHDRAW, new AmpNegDealWithdraw_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 423)) {
      // Tag 423 gives ID 44 and an empty AmpNewsAdd.
      setElement(_NEWSADD, new AmpNewsAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 424)) {
      // Tag 424 installs an AmpNewsEdit under ID 45.
      setElement(_NEWSEDIT, new AmpNewsEdit());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 425)) {
      // Tag 425 maps to ID 46 with a fresh AmpNewsRemove.
      setElement(_NEWSREMOVE, new AmpNewsRemove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 426)) {
      // Tag 426 builds AmpOrder_v5 under ID 47; 426 - 379 = 47 confirms the offset used throughout
      // the chain.
      setElement(_ORDER, new AmpOrder_v5());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 427)) {
      // Tag 427 selects ID 48 with a new AmpOrderAmend_v4.
      setElement(_ORDERAMEND, new AmpOrderAmend_v4());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 428)) {
      // Tag 428 maps to ID 49 and an empty AmpOrderApprove.
      setElement(_ORDERAPPROVE, new AmpOrderApprove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 429)) {
      // Tag 429 installs an AmpQuoteUpdate under ID 50.
      setElement(_QUOTEUPDATE, new AmpQuoteUpdate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 430)) {
      // Tag 430 builds AmpOrderWithdraw_v1 under ID 51.
      setElement(_ORDERWITHDRAW, new AmpOrderWithdraw_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 431)) {
      // Tag 431 selects ID 52 with a fresh AmpCrossingOrderPair.
      setElement(_CROSSINGORDERPAIR, new AmpCrossingOrderPair());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 432)) {
      // Tag 432 maps to ID 53 and a new AmpOrderMarketMaker.
      setElement(_ORDERMARKETMAKER, new AmpOrderMarketMaker());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 433)) {
      // Tag 433 gives ID 54 with an empty AmpSecSetForeignLimit.
      setElement(_SECSETFOREIGNLIMIT, new AmpSecSetForeignLimit());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 434)) {
      // Tag 434 installs an AmpSecSetHoldingsLimit under ID 55.
      setElement(_SECSETHOLDINGSLIMIT, new AmpSecSetHoldingsLimit());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 435)) {
      // Tag 435 maps to ID 56 and a fresh AmpSecSetRemarks.
      setElement(_SECSETREMARKS, new AmpSecSetRemarks());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 436)) {
      // Tag 436 selects ID 57 with a new AmpSecBoardCreate.
      setElement(_SECBOARDCREATE, new AmpSecBoardCreate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 437)) {
      // Tag 437 builds an AmpSecBoardSetTradeData under ID 58.
      setElement(_SECBOARDSETTRADEDATA, new AmpSecBoardSetTradeData());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 438)) {
      // Tag 438 creates the _v1 reference-price class that getSecBoardSetRefPrice casts to, under
      // ID 59.
      setElement(_SECBOARDSETREFPRICE, new AmpSecBoardSetRefPrice_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 439)) {
      // Tag 439 builds AmpSecSetValues_v2 under ID 60.
      setElement(_SECSETVALUES, new AmpSecSetValues_v2());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 440)) {
      // Tag 440 maps to ID 61 and an empty AmpSecSetQuoteBases.
      setElement(_SECSETQUOTEBASES, new AmpSecSetQuoteBases());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 441)) {
      // Tag 441 selects ID 62 with a fresh AmpTradeCancel.
      setElement(_TRADECANCEL, new AmpTradeCancel());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 442)) {
      // Tag 442 installs an AmpTradeCancelApprove under ID 63.
      setElement(_TRADECANCELAPPROVE, new AmpTradeCancelApprove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 443)) {
      // Tag 443 maps to ID 64 with a new AmpTradeCancelConfirm.
      setElement(_TRADECANCELCONFIRM, new AmpTradeCancelConfirm());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 444)) {
      // Tag 444 gives ID 65 and an empty AmpTradeCancelReject.
      setElement(_TRADECANCELREJECT, new AmpTradeCancelReject());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 445)) {
      // Tag 445 selects ID 66 with a fresh AmpTradeCancelRequest.
      setElement(_TRADECANCELREQUEST, new AmpTradeCancelRequest());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 446)) {
      // Tag 446 builds AmpSecSetAnalyticalFactor_v1 under ID 67.
      setElement(_SECSETANALYTICALFACTOR, new AmpSecSetAnalyticalFactor_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 447)) {
      // Tag 447 maps to ID 68 and a new AmpTrdAccValidate.
      setElement(_TRDACCVALIDATE, new AmpTrdAccValidate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 448)) {
      // Tag 448 installs an AmpTrdAccSuspend under ID 69.
      setElement(_TRDACCSUSPEND, new AmpTrdAccSuspend());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 449)) {
      // Tag 449 selects ID 70 with an empty AmpTrdAccUnsuspend.
      setElement(_TRDACCUNSUSPEND, new AmpTrdAccUnsuspend());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 450)) {
      // Tag 450 builds AmpOrderBulk_v5 under ID 71.
      setElement(_ORDERBULK, new AmpOrderBulk_v5());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 451)) {
      // Tag 451 maps to ID 72 with a fresh AmpMessageHandlerDisable.
      setElement(_MESSAGEHANDLERDISABLE, new AmpMessageHandlerDisable());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 452)) {
      // Tag 452 selects ID 73 and a new AmpIcapBrokerDeskAdd.
      setElement(_ICAPBROKERDESKADD, new AmpIcapBrokerDeskAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 453)) {
      // Tag 453 installs an AmpTrdEventAdd under ID 74.
      setElement(_TRDEVENTADD, new AmpTrdEventAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 454)) {
      // Tag 454 maps to ID 75 and an empty AmpTrdEventRemove.
      setElement(_TRDEVENTREMOVE, new AmpTrdEventRemove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 455)) {
      // Tag 455 builds AmpFutureYieldCurveParamSet_v1 under ID 76.
      setElement(_FUTUREYIELDCURVEPARAMSET, new AmpFutureYieldCurveParamSet_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 456)) {
      // Tag 456 selects ID 77 with a fresh AmpDefaultScalingFactorSet.
      setElement(_DEFAULTSCALINGFACTORSET, new AmpDefaultScalingFactorSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 457)) {
      // Tag 457 installs an AmpUserSetDefaultRole under ID 78.
      setElement(_USERSETDEFAULTROLE, new AmpUserSetDefaultRole());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 458)) {
      // Tag 458 builds AmpUserForceLogoff_v1 under ID 79.
      setElement(_USERFORCELOGOFF, new AmpUserForceLogoff_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 459)) {
      // Tag 459 maps to ID 80 and a new AmpGroupSecsAdd.
      setElement(_GROUPSECSADD, new AmpGroupSecsAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 460)) {
      // Tag 460 selects ID 81 with an empty AmpGroupSecsRemove.
      setElement(_GROUPSECSREMOVE, new AmpGroupSecsRemove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 461)) {
      // Tag 461 installs an AmpUserSetOrderApprovalFlag under ID 82.
      setElement(_USERSETORDERAPPROVALFLAG, new AmpUserSetOrderApprovalFlag());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 462)) {
      // Tag 462 maps to ID 83 with a fresh AmpUserSetPassword.
      setElement(_USERSETPASSWORD, new AmpUserSetPassword());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 463)) {
      // Tag 463 selects ID 84 and a new AmpUserSetLanguage.
      setElement(_USERSETLANGUAGE, new AmpUserSetLanguage());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 464)) {
      // Tag 464 gives ID 85 with an empty AmpUserChangePassword.
      setElement(_USERCHANGEPASSWORD, new AmpUserChangePassword());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 465)) {
      // Tag 465 installs an AmpUserSetIPAddrRange under ID 86.
      setElement(_USERSETIPADDRRANGE, new AmpUserSetIPAddrRange());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 466)) {
      // Tag 466 maps to ID 87 and a fresh AmpSetTradingTime.
      setElement(_SETTRADINGTIME, new AmpSetTradingTime());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 467)) {
      // Tag 467 builds AmpOrderManual_v5 under ID 88.
      setElement(_ORDERMANUAL, new AmpOrderManual_v5());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 468)) {
      // Tag 468 selects ID 89 with a new AmpUserSuspend.
      setElement(_USERSUSPEND, new AmpUserSuspend());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 469)) {
      // Tag 469 maps to ID 90 and an empty AmpUserUnsuspend.
      setElement(_USERUNSUSPEND, new AmpUserUnsuspend());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 470)) {
      // Tag 470 installs an AmpQuoteAccept under ID 91.
      setElement(_QUOTEACCEPT, new AmpQuoteAccept());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 471)) {
      // Tag 471 selects ID 92 with a fresh AmpQuoteCancel.
      setElement(_QUOTECANCEL, new AmpQuoteCancel());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 472)) {
      // Tag 472 maps to ID 93 and a new AmpUserLock.
      setElement(_USERLOCK, new AmpUserLock());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 473)) {
      // Tag 473 gives ID 94 with an empty AmpUserUnlock.
      setElement(_USERUNLOCK, new AmpUserUnlock());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 474)) {
      // Tag 474 installs an AmpViewCreditTrdOnbehalfSet under ID 95.
      setElement(_VIEWCREDITTRDONBEHALFSET, new AmpViewCreditTrdOnbehalfSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 475)) {
      // Tag 475 selects ID 96 with a fresh AmpViewCreditTrdSet.
      setElement(_VIEWCREDITTRDSET, new AmpViewCreditTrdSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 476)) {
      // Tag 476 maps to ID 97 and a new AmpTradingStateSet.
      setElement(_TRADINGSTATESET, new AmpTradingStateSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 477)) {
      // Tag 477 installs an AmpIcapBrokerDeskRemove under ID 98.
      setElement(_ICAPBROKERDESKREMOVE, new AmpIcapBrokerDeskRemove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 478)) {
      // Tag 478 selects ID 99 with an empty AmpOrderTickUpDown.
      setElement(_ORDERTICKUPDOWN, new AmpOrderTickUpDown());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 479)) {
      // Tag 479 maps to ID 100 and a fresh AmpOrderActivate.
      setElement(_ORDERACTIVATE, new AmpOrderActivate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 480)) {
      // Tag 480 installs an AmpOrderDeactivate under ID 101.
      setElement(_ORDERDEACTIVATE, new AmpOrderDeactivate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 481)) {
      // Tag 481 selects ID 102 with a new AmpOrderTransfer.
      setElement(_ORDERTRANSFER, new AmpOrderTransfer());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 482)) {
      // Tag 482 maps to ID 103 and an empty AmpOrderTransferAccept.
      setElement(_ORDERTRANSFERACCEPT, new AmpOrderTransferAccept());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 483)) {
      // Tag 483 installs an AmpOrderTransferReject under ID 104.
      setElement(_ORDERTRANSFERREJECT, new AmpOrderTransferReject());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 484)) {
      // Tag 484 selects ID 105 with a fresh AmpOrderTransferWithdraw.
      setElement(_ORDERTRANSFERWITHDRAW, new AmpOrderTransferWithdraw());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 485)) {
      // Tag 485 maps to ID 106 and a new AmpSecSettlePriceHistSetPrice.
      setElement(_SECSETTLEPRICEHISTSETPRICE, new AmpSecSettlePriceHistSetPrice());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 486)) {
      // Tag 486 installs an AmpGroupTrdAccRemove under ID 107.
      setElement(_GROUPTRDACCREMOVE, new AmpGroupTrdAccRemove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 487)) {
      // Tag 487 builds AmpUserOrderRuleAdd_v1 under ID 108.
      setElement(_USERORDERRULEADD, new AmpUserOrderRuleAdd_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 488)) {
      // Tag 488 selects ID 109 with an empty AmpUserOrderRuleDelete.
      setElement(_USERORDERRULEDELETE, new AmpUserOrderRuleDelete());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 489)) {
      // Tag 489 maps to ID 110 and a fresh AmpUserOrderRuleUnDelete.
      setElement(_USERORDERRULEUNDELETE, new AmpUserOrderRuleUnDelete());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 490)) {
      // Tag 490 builds AmpUserOrderRuleUpdate_v1 under ID 111.
      setElement(_USERORDERRULEUPDATE, new AmpUserOrderRuleUpdate_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 491)) {
      // Tag 491 selects ID 112 with a new AmpDisplayCreditSet.
      setElement(_DISPLAYCREDITSET, new AmpDisplayCreditSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 492)) {
      // Tag 492 maps to ID 113 and an empty AmpInternalMatchSet.
      setElement(_INTERNALMATCHSET, new AmpInternalMatchSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 493)) {
      // Tag 493 installs an AmpTradeAllocationAdd under ID 114.
      setElement(_TRADEALLOCATIONADD, new AmpTradeAllocationAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 494)) {
      // Tag 494 selects ID 115 with a fresh AmpTrdAccFirmCloseOutStatusUpdate.
      setElement(_TRDACCFIRMCLOSEOUTSTATUSUPDATE, new AmpTrdAccFirmCloseOutStatusUpdate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 495)) {
      // Tag 495 maps to ID 116 and a new AmpGroupTrdAccAdd.
      setElement(_GROUPTRDACCADD, new AmpGroupTrdAccAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 496)) {
      // Tag 496 installs an AmpGroupAdd under ID 117.
      setElement(_GROUPADD, new AmpGroupAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 497)) {
      // Tag 497 selects ID 118 with an empty AmpGroupRemove.
      setElement(_GROUPREMOVE, new AmpGroupRemove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 498)) {
      // Tag 498 maps to ID 119 and a fresh AmpGroupUserAdd.
      setElement(_GROUPUSERADD, new AmpGroupUserAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 499)) {
      // Tag 499 installs an AmpGroupUserRemove under ID 120.
      setElement(_GROUPUSERREMOVE, new AmpGroupUserRemove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 500)) {
      // Tag 500 selects ID 121 with a new AmpTradeEventsActivate.
      setElement(_TRADEEVENTSACTIVATE, new AmpTradeEventsActivate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 501)) {
      // Tag 501 maps to ID 122 and an empty AmpTradeEventsDeactivate.
      setElement(_TRADEEVENTSDEACTIVATE, new AmpTradeEventsDeactivate());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 502)) {
      // Tag 502 builds AmpUserFilterAdd_v1 under ID 123.
      setElement(_USERFILTERADD, new AmpUserFilterAdd_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 503)) {
      // Tag 503 builds AmpUserFilterDelete_v2 under ID 124, the _v2 class getUserFilterDelete
      // expects.
      setElement(_USERFILTERDELETE, new AmpUserFilterDelete_v2());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 504)) {
      // Tag 504 selects ID 125 with a fresh AmpSecBoardSetMMStatus.
      setElement(_SECBOARDSETMMSTATUS, new AmpSecBoardSetMMStatus());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 505)) {
      // Tag 505 maps to ID 126 and a new AmpMMRuleSet.
      setElement(_MMRULESET, new AmpMMRuleSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 506)) {
      // Tag 506 installs an AmpBlobDataSet under ID 127.
      setElement(_BLOBDATASET, new AmpBlobDataSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 507)) {
      // Tag 507 selects ID 128 with an empty AmpTradeConfirmPending.
      setElement(_TRADECONFIRMPENDING, new AmpTradeConfirmPending());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 508)) {
      // Tag 508 maps to ID 129 and a fresh AmpTradeCancelPending.
      setElement(_TRADECANCELPENDING, new AmpTradeCancelPending());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 509)) {
      // Tag 509 builds AmpStrategyDefinition_v1 under ID 130.
      setElement(_STRATEGYDEFINITION, new AmpStrategyDefinition_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 510)) {
      // Tag 510 selects ID 131 with a new AmpStrategyIdGet.
      setElement(_STRATEGYIDGET, new AmpStrategyIdGet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 511)) {
      // Tag 511 maps to ID 132 and an empty AmpStrategyLegInstrGet.
      setElement(_STRATEGYLEGINSTRGET, new AmpStrategyLegInstrGet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 512)) {
      // Tag 512 installs an AmpClearHouseSet under ID 133.
      setElement(_CLEARHOUSESET, new AmpClearHouseSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 513)) {
      // Tag 513 selects ID 134 with a fresh AmpQuotePick.
      setElement(_QUOTEPICK, new AmpQuotePick());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 514)) {
      // Tag 514 maps to ID 135 and a new AmpCreateCustomSecBoard.
      setElement(_CREATECUSTOMSECBOARD, new AmpCreateCustomSecBoard());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 515)) {
      // Tag 515 installs an AmpUserResetLogonAttempts under ID 136.
      setElement(_USERRESETLOGONATTEMPTS, new AmpUserResetLogonAttempts());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 516)) {
      // Tag 516 selects ID 137 with an empty AmpMiFIDTradeReport.
      setElement(_MIFIDTRADEREPORT, new AmpMiFIDTradeReport());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 517)) {
      // Tag 517 maps to ID 138 and a fresh AmpMMMemberAdd.
      setElement(_MMMEMBERADD, new AmpMMMemberAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 518)) {
      // Tag 518 installs an AmpMMMemberChangeStatus under ID 139.
      setElement(_MMMEMBERCHANGESTATUS, new AmpMMMemberChangeStatus());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 519)) {
      // Tag 519 selects ID 140 with a new AmpMMGroupAdd.
      setElement(_MMGROUPADD, new AmpMMGroupAdd());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 520)) {
      // Tag 520 maps to ID 141 and an empty AmpMMGroupChangeStatus.
      setElement(_MMGROUPCHANGESTATUS, new AmpMMGroupChangeStatus());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 521)) {
      // Tag 521 installs an AmpMMObligationSet under ID 142.
      setElement(_MMOBLIGATIONSET, new AmpMMObligationSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 522)) {
      // Tag 522 selects ID 143 with a fresh AmpMMObligChangeStatus.
      setElement(_MMOBLIGCHANGESTATUS, new AmpMMObligChangeStatus());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 523)) {
      // Tag 523 maps to ID 144 and a new AmpFirmSetQuoteBases.
      setElement(_FIRMSETQUOTEBASES, new AmpFirmSetQuoteBases());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 524)) {
      // Tag 524 builds AmpSecBoardSetOpenInterest_v1 under ID 145.
      setElement(_SECBOARDSETOPENINTEREST, new AmpSecBoardSetOpenInterest_v1());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 525)) {
      // Tag 525 selects ID 146 with an empty AmpNewsApprove.
      setElement(_NEWSAPPROVE, new AmpNewsApprove());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 526)) {
      // Tag 526 maps to ID 147 and a fresh AmpFirmTradingLimitSet.
      setElement(_FIRMTRADINGLIMITSET, new AmpFirmTradingLimitSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 527)) {
      // Tag 527 installs an AmpTrdRuleSet under ID 148.
      setElement(_TRDRULESET, new AmpTrdRuleSet());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else if (tag.equals((short)0x80, (short)0x20, 528)) {
      // Tag 528, the last in the chain, installs an AmpBCGov under ID 149; a larger tag reaches
      // the exception below.
      setElement(_BCGOV, new AmpBCGov());
      element.decode(buffer, false, valueLen);
      if (valueLen == Asn1Type.INDEFINITE_LENGTH) { // Hand off the EOC
        matchTag (buffer, Asn1Tag.EOC);
      }
    } else {
      // Reached for any tag number other than 0 and 381 to 528, or for those numbers with a
      // different class or form. setElement has not run, so the object keeps its earlier
      // alternative.
      throw new Asn1InvalidChoiceOptionException(buffer, tag);
    }
  }

  /**
   * Generated method to encode this Asn1 type.
   * @param buffer the buffer to encode to.
   * @param lenImplicit true if length should be encoded at lower levels.
   * @return number of encoded bytes
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean lenImplicit) throws Asn1Exception {
    // totalLen starts at 0, but each case overwrites it and returns at once, so nothing
    // accumulates across cases.
    int totalLen = 0;
    int valueLen = 0;
    // Dispatch is on choiceID alone. The element's class is checked only by the cast in each case,
    // so an element set through the two-argument constructor with a mismatched class throws
    // ClassCastException here.
    switch (choiceID) {
      case _NULL_:
        // The content is written before the tag and length because encodeTagAndLength needs
        // valueLen. A null element, for example after setNull_(null), throws NullPointerException
        // on this call.
        valueLen = ((AmpNull)getElement()).encode(buffer, false);
        // Tag 0 fits in one BER identifier byte, so 5 content bytes with a one-byte length give a
        // total of 5 + 2 = 7.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 0, valueLen);
        // Returning the sum of content and header lets an enclosing encoder add this choice's size
        // to its own length.
        return totalLen;
      case _EXTERNALSEQUENCENUMSYNC:
        valueLen = ((AmpExternalSequenceNumSync)getElement()).encode(buffer, false);
        // Tag 381 needs three BER identifier bytes (the high-tag-number form), so 20 content bytes
        // with a one-byte short-form length return 24.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 381, valueLen);
        return totalLen;
      case _SEMIAUTOTRADEREJECT:
        valueLen = ((AmpSemiAutoTradeReject)getElement()).encode(buffer, false);
        // For tag 382, 9 content bytes give 13 when the length fits in one byte.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 382, valueLen);
        return totalLen;
      case _SEMIAUTOTRADECHAINCANCEL:
        valueLen = ((AmpSemiAutoTradeChainCancel)getElement()).encode(buffer, false);
        // For tag 383, an empty body of 0 bytes still returns 4: three tag bytes and one length
        // byte.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 383, valueLen);
        return totalLen;
      case _EXAMPLETRANS:
        valueLen = ((AmpExampleTrans)getElement()).encode(buffer, false);
        // For tag 384, 127 content bytes, the largest short-form length, return 131.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 384, valueLen);
        return totalLen;
      case _SWITCHSTANDBY:
        valueLen = ((AmpSwitchStandBy)getElement()).encode(buffer, false);
        // For tag 385, 128 content bytes need the long length form, at least two bytes, so the
        // total is at least 133.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 385, valueLen);
        return totalLen;
      case _LOGOFFONRESTART:
        valueLen = ((AmpLogoffOnRestart)getElement()).encode(buffer, false);
        // For tag 386, 30 content bytes give 34 with a one-byte length.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 386, valueLen);
        return totalLen;
      case _MESSAGEADD:
        valueLen = ((AmpMessageAdd)getElement()).encode(buffer, false);
        // For tag 387, 50 content bytes return 54 under a short-form length.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 387, valueLen);
        return totalLen;
      case _MESSAGEEDIT:
        valueLen = ((AmpMessageEdit)getElement()).encode(buffer, false);
        // For tag 388, 200 content bytes take at least a two-byte length, giving 205 or more.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 388, valueLen);
        return totalLen;
      case _MESSAGEREMOVE:
        valueLen = ((AmpMessageRemove)getElement()).encode(buffer, false);
        // For tag 389, 15 content bytes return 19.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 389, valueLen);
        return totalLen;
      case _USERCREATE:
        valueLen = ((AmpUserCreate)getElement()).encode(buffer, false);
        // For tag 390, 64 content bytes give 68 with one length byte.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 390, valueLen);
        return totalLen;
      case _TRDACCCREATE:
        valueLen = ((AmpTrdAccCreate)getElement()).encode(buffer, false);
        // For tag 391, 3 content bytes return 7.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 391, valueLen);
        return totalLen;
      case _TRADEAMEND:
        valueLen = ((AmpTradeAmend_v3)getElement()).encode(buffer, false);
        // For tag 392 the _v3 body's byte count is valueLen; 40 bytes give 44 at a one-byte
        // length.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 392, valueLen);
        return totalLen;
      case _TRADEDETAILSACCEPT:
        valueLen = ((AmpTradeDetailsAccept)getElement()).encode(buffer, false);
        // For tag 393, 11 content bytes return 15.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 393, valueLen);
        return totalLen;
      case _TRADEDETAILSREJECT:
        valueLen = ((AmpTradeDetailsReject)getElement()).encode(buffer, false);
        // For tag 394, 255 content bytes need at least two length bytes, so the total is at least
        // 260.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 394, valueLen);
        return totalLen;
      case _FIRMCREDITDETAILSET:
        valueLen = ((AmpFirmCreditDetailSet_v1)getElement()).encode(buffer, false);
        // For tag 395, 22 content bytes from the _v1 body give 26.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 395, valueLen);
        return totalLen;
      case _DEPACCVALIDATE:
        valueLen = ((AmpDepAccValidate)getElement()).encode(buffer, false);
        // For tag 396, 7 content bytes return 11.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 396, valueLen);
        return totalLen;
      case _DEPACCSUSPEND:
        valueLen = ((AmpDepAccSuspend)getElement()).encode(buffer, false);
        // For tag 397, 100 content bytes give 104 under a short-form length.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 397, valueLen);
        return totalLen;
      case _DEPACCUNSUSPEND:
        valueLen = ((AmpDepAccUnsuspend)getElement()).encode(buffer, false);
        // For tag 398, 12 content bytes return 16.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 398, valueLen);
        return totalLen;
      case _QUOTEADD:
        valueLen = ((AmpQuoteAdd)getElement()).encode(buffer, false);
        // For tag 399, 90 content bytes give 94.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 399, valueLen);
        return totalLen;
      case _ORDERDEACTIVATEALL:
        valueLen = ((AmpOrderDeactivateAll)getElement()).encode(buffer, false);
        // Tag 400 still takes three identifier bytes, like every tag in the run 381 to 528; 6
        // content bytes return 10.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 400, valueLen);
        return totalLen;
      case _FIRMSUSPEND:
        valueLen = ((AmpFirmSuspend)getElement()).encode(buffer, false);
        // For tag 401, 18 content bytes give 22.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 401, valueLen);
        return totalLen;
      case _FIRMUNSUSPEND:
        valueLen = ((AmpFirmUnsuspend)getElement()).encode(buffer, false);
        // For tag 402, 25 content bytes return 29.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 402, valueLen);
        return totalLen;
      case _INDEXSETDIVISOR:
        valueLen = ((AmpIndexSetDivisor)getElement()).encode(buffer, false);
        // For tag 403, 33 content bytes give 37 at one length byte.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 403, valueLen);
        return totalLen;
      case _INDEXSECBOARDSETWEIGHT:
        valueLen = ((AmpIndexSecBoardSetWeight)getElement()).encode(buffer, false);
        // For tag 404, 150 content bytes need the long length form, giving at least 155.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 404, valueLen);
        return totalLen;
      case _FIRMCREDITEMBARGOTIMESET:
        valueLen = ((AmpFirmCreditEmbargoTimeSet)getElement()).encode(buffer, false);
        // For tag 405, 14 content bytes return 18.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 405, valueLen);
        return totalLen;
      case _FIRMCREDITEMBARGOCANCEL:
        valueLen = ((AmpFirmCreditEmbargoCancel)getElement()).encode(buffer, false);
        // For tag 406, 8 content bytes give 12.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 406, valueLen);
        return totalLen;
      case _INSTRCREATE:
        valueLen = ((AmpInstrCreate)getElement()).encode(buffer, false);
        // For tag 407, 120 content bytes return 124.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 407, valueLen);
        return totalLen;
      case _LOANEQUIVTYPESET:
        valueLen = ((AmpLoanEquivTypeSet)getElement()).encode(buffer, false);
        // For tag 408, 2 content bytes give 6.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 408, valueLen);
        return totalLen;
      case _CREDITLIMITSET:
        valueLen = ((AmpCreditLimitSet_v2)getElement()).encode(buffer, false);
        // For tag 409, 45 content bytes from the _v2 body return 49.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 409, valueLen);
        return totalLen;
      case _CONTROLEVENTREMOVE:
        valueLen = ((AmpControlEventRemove)getElement()).encode(buffer, false);
        // For tag 410, 10 content bytes give 14.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 410, valueLen);
        return totalLen;
      case _TEOPEN:
        valueLen = ((AmpTEOpen)getElement()).encode(buffer, false);
        // For tag 411, 4 content bytes return 8.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 411, valueLen);
        return totalLen;
      case _TECLOSE:
        valueLen = ((AmpTEClose)getElement()).encode(buffer, false);
        // For tag 412, 5 content bytes give 9.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 412, valueLen);
        return totalLen;
      case _FIRMCREDITSUSPEND:
        valueLen = ((AmpFirmCreditSuspend)getElement()).encode(buffer, false);
        // For tag 413, 16 content bytes return 20.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 413, valueLen);
        return totalLen;
      case _FIRMCREDITUNSUSPEND:
        valueLen = ((AmpFirmCreditUnsuspend)getElement()).encode(buffer, false);
        // For tag 414, 17 content bytes give 21.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 414, valueLen);
        return totalLen;
      case _TIMEREVENTEXECUTE:
        valueLen = ((AmpTimerEventExecute)getElement()).encode(buffer, false);
        // For tag 415, 60 content bytes return 64.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 415, valueLen);
        return totalLen;
      case _TABLEFULLAECREATE:
        valueLen = ((AmpTableFullAECreate)getElement()).encode(buffer, false);
        // For tag 416, 180 content bytes give at least 185, because the length needs the long
        // form.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 416, valueLen);
        return totalLen;
      case _TRANSLOGSTEPTHROUGH:
        valueLen = ((AmpTransLogStepThrough)getElement()).encode(buffer, false);
        // For tag 417, 1 content byte returns 5.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 417, valueLen);
        return totalLen;
      case _NEGDEAL:
        valueLen = ((AmpNegDeal_v3)getElement()).encode(buffer, false);
        // For tag 418, 110 content bytes from AmpNegDeal_v3 give 114.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 418, valueLen);
        return totalLen;
      case _NEGDEALAMEND:
        valueLen = ((AmpNegDealAmend_v3)getElement()).encode(buffer, false);
        // For tag 419, 115 content bytes return 119.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 419, valueLen);
        return totalLen;
      case _NEGDEALAPPROVE:
        valueLen = ((AmpNegDealApprove_v1)getElement()).encode(buffer, false);
        // For tag 420, 28 content bytes give 32.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 420, valueLen);
        return totalLen;
      case _NEGDEALCONFIRM:
        valueLen = ((AmpNegDealConfirm_v1)getElement()).encode(buffer, false);
        // For tag 421, 29 content bytes return 33.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 421, valueLen);
        return totalLen;
      case _NEGDEALWITHDRAW:
        valueLen = ((AmpNegDealWithdraw_v1)getElement()).encode(buffer, false);
        // For tag 422, 26 content bytes give 30.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 422, valueLen);
        return totalLen;
      case _NEWSADD:
        valueLen = ((AmpNewsAdd)getElement()).encode(buffer, false);
        // For tag 423, 240 content bytes return at least 245.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 423, valueLen);
        return totalLen;
      case _NEWSEDIT:
        valueLen = ((AmpNewsEdit)getElement()).encode(buffer, false);
        // For tag 424, 70 content bytes give 74.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 424, valueLen);
        return totalLen;
      case _NEWSREMOVE:
        valueLen = ((AmpNewsRemove)getElement()).encode(buffer, false);
        // For tag 425, 9 content bytes return 13.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 425, valueLen);
        return totalLen;
      case _ORDER:
        valueLen = ((AmpOrder_v5)getElement()).encode(buffer, false);
        // For tag 426, the order body's 80 content bytes give 84 with a one-byte length, or at
        // least 85 once the body reaches 128 bytes (for example 130 gives at least 135).
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 426, valueLen);
        return totalLen;
      case _ORDERAMEND:
        valueLen = ((AmpOrderAmend_v4)getElement()).encode(buffer, false);
        // For tag 427, 75 content bytes from the _v4 body return 79.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 427, valueLen);
        return totalLen;
      case _ORDERAPPROVE:
        valueLen = ((AmpOrderApprove)getElement()).encode(buffer, false);
        // For tag 428, 13 content bytes give 17.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 428, valueLen);
        return totalLen;
      case _QUOTEUPDATE:
        valueLen = ((AmpQuoteUpdate)getElement()).encode(buffer, false);
        // For tag 429, 55 content bytes return 59.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 429, valueLen);
        return totalLen;
      case _ORDERWITHDRAW:
        valueLen = ((AmpOrderWithdraw_v1)getElement()).encode(buffer, false);
        // For tag 430, 21 content bytes give 25.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 430, valueLen);
        return totalLen;
      case _CROSSINGORDERPAIR:
        valueLen = ((AmpCrossingOrderPair)getElement()).encode(buffer, false);
        // For tag 431, 160 content bytes need a long-form length, so at least 165.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 431, valueLen);
        return totalLen;
      case _ORDERMARKETMAKER:
        valueLen = ((AmpOrderMarketMaker)getElement()).encode(buffer, false);
        // For tag 432, 85 content bytes return 89.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 432, valueLen);
        return totalLen;
      case _SECSETFOREIGNLIMIT:
        valueLen = ((AmpSecSetForeignLimit)getElement()).encode(buffer, false);
        // For tag 433, 19 content bytes give 23.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 433, valueLen);
        return totalLen;
      case _SECSETHOLDINGSLIMIT:
        valueLen = ((AmpSecSetHoldingsLimit)getElement()).encode(buffer, false);
        // For tag 434, 23 content bytes return 27.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 434, valueLen);
        return totalLen;
      case _SECSETREMARKS:
        valueLen = ((AmpSecSetRemarks)getElement()).encode(buffer, false);
        // For tag 435, 126 content bytes give 130.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 435, valueLen);
        return totalLen;
      case _SECBOARDCREATE:
        valueLen = ((AmpSecBoardCreate)getElement()).encode(buffer, false);
        // For tag 436, 95 content bytes return 99.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 436, valueLen);
        return totalLen;
      case _SECBOARDSETTRADEDATA:
        valueLen = ((AmpSecBoardSetTradeData)getElement()).encode(buffer, false);
        // For tag 437, 140 content bytes give at least 145.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 437, valueLen);
        return totalLen;
      case _SECBOARDSETREFPRICE:
        valueLen = ((AmpSecBoardSetRefPrice_v1)getElement()).encode(buffer, false);
        // For tag 438, 31 content bytes from the _v1 body return 35.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 438, valueLen);
        return totalLen;
      case _SECSETVALUES:
        valueLen = ((AmpSecSetValues_v2)getElement()).encode(buffer, false);
        // For tag 439, 105 content bytes from the _v2 body give 109.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 439, valueLen);
        return totalLen;
      case _SECSETQUOTEBASES:
        valueLen = ((AmpSecSetQuoteBases)getElement()).encode(buffer, false);
        // For tag 440, 36 content bytes return 40.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 440, valueLen);
        return totalLen;
      case _TRADECANCEL:
        valueLen = ((AmpTradeCancel)getElement()).encode(buffer, false);
        // For tag 441, 24 content bytes give 28.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 441, valueLen);
        return totalLen;
      case _TRADECANCELAPPROVE:
        valueLen = ((AmpTradeCancelApprove)getElement()).encode(buffer, false);
        // For tag 442, 20 content bytes return 24.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 442, valueLen);
        return totalLen;
      case _TRADECANCELCONFIRM:
        valueLen = ((AmpTradeCancelConfirm)getElement()).encode(buffer, false);
        // For tag 443, 21 content bytes give 25.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 443, valueLen);
        return totalLen;
      case _TRADECANCELREJECT:
        valueLen = ((AmpTradeCancelReject)getElement()).encode(buffer, false);
        // For tag 444, 22 content bytes return 26.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 444, valueLen);
        return totalLen;
      case _TRADECANCELREQUEST:
        valueLen = ((AmpTradeCancelRequest)getElement()).encode(buffer, false);
        // For tag 445, 27 content bytes give 31.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 445, valueLen);
        return totalLen;
      case _SECSETANALYTICALFACTOR:
        valueLen = ((AmpSecSetAnalyticalFactor_v1)getElement()).encode(buffer, false);
        // For tag 446, 44 content bytes return 48.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 446, valueLen);
        return totalLen;
      case _TRDACCVALIDATE:
        valueLen = ((AmpTrdAccValidate)getElement()).encode(buffer, false);
        // For tag 447, 12 content bytes give 16.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 447, valueLen);
        return totalLen;
      case _TRDACCSUSPEND:
        valueLen = ((AmpTrdAccSuspend)getElement()).encode(buffer, false);
        // For tag 448, 13 content bytes return 17.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 448, valueLen);
        return totalLen;
      case _TRDACCUNSUSPEND:
        valueLen = ((AmpTrdAccUnsuspend)getElement()).encode(buffer, false);
        // For tag 449, 14 content bytes give 18.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 449, valueLen);
        return totalLen;
      case _ORDERBULK:
        valueLen = ((AmpOrderBulk_v5)getElement()).encode(buffer, false);
        // For tag 450, a bulk body of 250 bytes needs at least two length bytes, so the total is
        // at least 255.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 450, valueLen);
        return totalLen;
      case _MESSAGEHANDLERDISABLE:
        valueLen = ((AmpMessageHandlerDisable)getElement()).encode(buffer, false);
        // For tag 451, 3 content bytes return 7.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 451, valueLen);
        return totalLen;
      case _ICAPBROKERDESKADD:
        valueLen = ((AmpIcapBrokerDeskAdd)getElement()).encode(buffer, false);
        // For tag 452, 48 content bytes give 52.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 452, valueLen);
        return totalLen;
      case _TRDEVENTADD:
        valueLen = ((AmpTrdEventAdd)getElement()).encode(buffer, false);
        // For tag 453, 34 content bytes return 38.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 453, valueLen);
        return totalLen;
      case _TRDEVENTREMOVE:
        valueLen = ((AmpTrdEventRemove)getElement()).encode(buffer, false);
        // For tag 454, 10 content bytes give 14.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 454, valueLen);
        return totalLen;
      case _FUTUREYIELDCURVEPARAMSET:
        valueLen = ((AmpFutureYieldCurveParamSet_v1)getElement()).encode(buffer, false);
        // For tag 455, 170 content bytes return at least 175.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 455, valueLen);
        return totalLen;
      case _DEFAULTSCALINGFACTORSET:
        valueLen = ((AmpDefaultScalingFactorSet)getElement()).encode(buffer, false);
        // For tag 456, 18 content bytes give 22.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 456, valueLen);
        return totalLen;
      case _USERSETDEFAULTROLE:
        valueLen = ((AmpUserSetDefaultRole)getElement()).encode(buffer, false);
        // For tag 457, 15 content bytes return 19.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 457, valueLen);
        return totalLen;
      case _USERFORCELOGOFF:
        valueLen = ((AmpUserForceLogoff_v1)getElement()).encode(buffer, false);
        // For tag 458, 11 content bytes give 15.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 458, valueLen);
        return totalLen;
      case _GROUPSECSADD:
        valueLen = ((AmpGroupSecsAdd)getElement()).encode(buffer, false);
        // For tag 459, 58 content bytes return 62.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 459, valueLen);
        return totalLen;
      case _GROUPSECSREMOVE:
        valueLen = ((AmpGroupSecsRemove)getElement()).encode(buffer, false);
        // For tag 460, 57 content bytes give 61.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 460, valueLen);
        return totalLen;
      case _USERSETORDERAPPROVALFLAG:
        valueLen = ((AmpUserSetOrderApprovalFlag)getElement()).encode(buffer, false);
        // For tag 461, 9 content bytes return 13.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 461, valueLen);
        return totalLen;
      case _USERSETPASSWORD:
        valueLen = ((AmpUserSetPassword)getElement()).encode(buffer, false);
        // For tag 462, 42 content bytes give 46.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 462, valueLen);
        return totalLen;
      case _USERSETLANGUAGE:
        valueLen = ((AmpUserSetLanguage)getElement()).encode(buffer, false);
        // For tag 463, 7 content bytes return 11.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 463, valueLen);
        return totalLen;
      case _USERCHANGEPASSWORD:
        valueLen = ((AmpUserChangePassword)getElement()).encode(buffer, false);
        // For tag 464, 66 content bytes give 70.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 464, valueLen);
        return totalLen;
      case _USERSETIPADDRRANGE:
        valueLen = ((AmpUserSetIPAddrRange)getElement()).encode(buffer, false);
        // For tag 465, 37 content bytes return 41.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 465, valueLen);
        return totalLen;
      case _SETTRADINGTIME:
        valueLen = ((AmpSetTradingTime)getElement()).encode(buffer, false);
        // For tag 466, 52 content bytes give 56.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 466, valueLen);
        return totalLen;
      case _ORDERMANUAL:
        valueLen = ((AmpOrderManual_v5)getElement()).encode(buffer, false);
        // For tag 467, 135 content bytes from the _v5 body return at least 140.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 467, valueLen);
        return totalLen;
      case _USERSUSPEND:
        valueLen = ((AmpUserSuspend)getElement()).encode(buffer, false);
        // For tag 468, 12 content bytes give 16.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 468, valueLen);
        return totalLen;
      case _USERUNSUSPEND:
        valueLen = ((AmpUserUnsuspend)getElement()).encode(buffer, false);
        // For tag 469, 12 content bytes return 16 as well, since the tag size is the same
        // throughout the run.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 469, valueLen);
        return totalLen;
      case _QUOTEACCEPT:
        valueLen = ((AmpQuoteAccept)getElement()).encode(buffer, false);
        // For tag 470, 26 content bytes give 30.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 470, valueLen);
        return totalLen;
      case _QUOTECANCEL:
        valueLen = ((AmpQuoteCancel)getElement()).encode(buffer, false);
        // For tag 471, 24 content bytes return 28.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 471, valueLen);
        return totalLen;
      case _USERLOCK:
        valueLen = ((AmpUserLock)getElement()).encode(buffer, false);
        // For tag 472, 10 content bytes give 14.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 472, valueLen);
        return totalLen;
      case _USERUNLOCK:
        valueLen = ((AmpUserUnlock)getElement()).encode(buffer, false);
        // For tag 473, 10 content bytes return 14.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 473, valueLen);
        return totalLen;
      case _VIEWCREDITTRDONBEHALFSET:
        valueLen = ((AmpViewCreditTrdOnbehalfSet)getElement()).encode(buffer, false);
        // For tag 474, 39 content bytes give 43.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 474, valueLen);
        return totalLen;
      case _VIEWCREDITTRDSET:
        valueLen = ((AmpViewCreditTrdSet)getElement()).encode(buffer, false);
        // For tag 475, 38 content bytes return 42.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 475, valueLen);
        return totalLen;
      case _TRADINGSTATESET:
        valueLen = ((AmpTradingStateSet)getElement()).encode(buffer, false);
        // For tag 476, 47 content bytes give 51.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 476, valueLen);
        return totalLen;
      case _ICAPBROKERDESKREMOVE:
        valueLen = ((AmpIcapBrokerDeskRemove)getElement()).encode(buffer, false);
        // For tag 477, 16 content bytes return 20.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 477, valueLen);
        return totalLen;
      case _ORDERTICKUPDOWN:
        valueLen = ((AmpOrderTickUpDown)getElement()).encode(buffer, false);
        // For tag 478, 19 content bytes give 23.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 478, valueLen);
        return totalLen;
      case _ORDERACTIVATE:
        valueLen = ((AmpOrderActivate)getElement()).encode(buffer, false);
        // For tag 479, 8 content bytes return 12.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 479, valueLen);
        return totalLen;
      case _ORDERDEACTIVATE:
        valueLen = ((AmpOrderDeactivate)getElement()).encode(buffer, false);
        // For tag 480, 8 content bytes give 12.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 480, valueLen);
        return totalLen;
      case _ORDERTRANSFER:
        valueLen = ((AmpOrderTransfer)getElement()).encode(buffer, false);
        // For tag 481, 61 content bytes return 65.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 481, valueLen);
        return totalLen;
      case _ORDERTRANSFERACCEPT:
        valueLen = ((AmpOrderTransferAccept)getElement()).encode(buffer, false);
        // For tag 482, 17 content bytes give 21.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 482, valueLen);
        return totalLen;
      case _ORDERTRANSFERREJECT:
        valueLen = ((AmpOrderTransferReject)getElement()).encode(buffer, false);
        // For tag 483, 17 content bytes return 21.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 483, valueLen);
        return totalLen;
      case _ORDERTRANSFERWITHDRAW:
        valueLen = ((AmpOrderTransferWithdraw)getElement()).encode(buffer, false);
        // For tag 484, 17 content bytes give 21.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 484, valueLen);
        return totalLen;
      case _SECSETTLEPRICEHISTSETPRICE:
        valueLen = ((AmpSecSettlePriceHistSetPrice)getElement()).encode(buffer, false);
        // For tag 485, 43 content bytes return 47.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 485, valueLen);
        return totalLen;
      case _GROUPTRDACCREMOVE:
        valueLen = ((AmpGroupTrdAccRemove)getElement()).encode(buffer, false);
        // For tag 486, 29 content bytes give 33.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 486, valueLen);
        return totalLen;
      case _USERORDERRULEADD:
        valueLen = ((AmpUserOrderRuleAdd_v1)getElement()).encode(buffer, false);
        // For tag 487, 190 content bytes return at least 195.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 487, valueLen);
        return totalLen;
      case _USERORDERRULEDELETE:
        valueLen = ((AmpUserOrderRuleDelete)getElement()).encode(buffer, false);
        // For tag 488, 11 content bytes give 15.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 488, valueLen);
        return totalLen;
      case _USERORDERRULEUNDELETE:
        valueLen = ((AmpUserOrderRuleUnDelete)getElement()).encode(buffer, false);
        // For tag 489, 11 content bytes return 15.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 489, valueLen);
        return totalLen;
      case _USERORDERRULEUPDATE:
        valueLen = ((AmpUserOrderRuleUpdate_v1)getElement()).encode(buffer, false);
        // For tag 490, 185 content bytes give at least 190.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 490, valueLen);
        return totalLen;
      case _DISPLAYCREDITSET:
        valueLen = ((AmpDisplayCreditSet)getElement()).encode(buffer, false);
        // For tag 491, 35 content bytes return 39.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 491, valueLen);
        return totalLen;
      case _INTERNALMATCHSET:
        valueLen = ((AmpInternalMatchSet)getElement()).encode(buffer, false);
        // For tag 492, 21 content bytes give 25.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 492, valueLen);
        return totalLen;
      case _TRADEALLOCATIONADD:
        valueLen = ((AmpTradeAllocationAdd)getElement()).encode(buffer, false);
        // For tag 493, 88 content bytes return 92.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 493, valueLen);
        return totalLen;
      case _TRDACCFIRMCLOSEOUTSTATUSUPDATE:
        valueLen = ((AmpTrdAccFirmCloseOutStatusUpdate)getElement()).encode(buffer, false);
        // For tag 494, 27 content bytes give 31.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 494, valueLen);
        return totalLen;
      case _GROUPTRDACCADD:
        valueLen = ((AmpGroupTrdAccAdd)getElement()).encode(buffer, false);
        // For tag 495, 32 content bytes return 36.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 495, valueLen);
        return totalLen;
      case _GROUPADD:
        valueLen = ((AmpGroupAdd)getElement()).encode(buffer, false);
        // For tag 496, 49 content bytes give 53.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 496, valueLen);
        return totalLen;
      case _GROUPREMOVE:
        valueLen = ((AmpGroupRemove)getElement()).encode(buffer, false);
        // For tag 497, 14 content bytes return 18.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 497, valueLen);
        return totalLen;
      case _GROUPUSERADD:
        valueLen = ((AmpGroupUserAdd)getElement()).encode(buffer, false);
        // For tag 498, 30 content bytes give 34.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 498, valueLen);
        return totalLen;
      case _GROUPUSERREMOVE:
        valueLen = ((AmpGroupUserRemove)getElement()).encode(buffer, false);
        // For tag 499, 30 content bytes return 34.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 499, valueLen);
        return totalLen;
      case _TRADEEVENTSACTIVATE:
        valueLen = ((AmpTradeEventsActivate)getElement()).encode(buffer, false);
        // For tag 500, 20 content bytes give 24.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 500, valueLen);
        return totalLen;
      case _TRADEEVENTSDEACTIVATE:
        valueLen = ((AmpTradeEventsDeactivate)getElement()).encode(buffer, false);
        // For tag 501, 20 content bytes return 24.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 501, valueLen);
        return totalLen;
      case _USERFILTERADD:
        valueLen = ((AmpUserFilterAdd_v1)getElement()).encode(buffer, false);
        // For tag 502, 72 content bytes give 76.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 502, valueLen);
        return totalLen;
      case _USERFILTERDELETE:
        valueLen = ((AmpUserFilterDelete_v2)getElement()).encode(buffer, false);
        // For tag 503, 13 content bytes return 17.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 503, valueLen);
        return totalLen;
      case _SECBOARDSETMMSTATUS:
        valueLen = ((AmpSecBoardSetMMStatus)getElement()).encode(buffer, false);
        // For tag 504, 23 content bytes give 27.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 504, valueLen);
        return totalLen;
      case _MMRULESET:
        valueLen = ((AmpMMRuleSet)getElement()).encode(buffer, false);
        // For tag 505, 98 content bytes return 102.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 505, valueLen);
        return totalLen;
      case _BLOBDATASET:
        valueLen = ((AmpBlobDataSet)getElement()).encode(buffer, false);
        // For tag 506, a blob body of 220 bytes gives at least 225, because the length needs the
        // long form.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 506, valueLen);
        return totalLen;
      case _TRADECONFIRMPENDING:
        valueLen = ((AmpTradeConfirmPending)getElement()).encode(buffer, false);
        // For tag 507, 41 content bytes return 45.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 507, valueLen);
        return totalLen;
      case _TRADECANCELPENDING:
        valueLen = ((AmpTradeCancelPending)getElement()).encode(buffer, false);
        // For tag 508, 41 content bytes give 45.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 508, valueLen);
        return totalLen;
      case _STRATEGYDEFINITION:
        valueLen = ((AmpStrategyDefinition_v1)getElement()).encode(buffer, false);
        // For tag 509, 230 content bytes return at least 235.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 509, valueLen);
        return totalLen;
      case _STRATEGYIDGET:
        valueLen = ((AmpStrategyIdGet)getElement()).encode(buffer, false);
        // For tag 510, 16 content bytes give 20.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 510, valueLen);
        return totalLen;
      case _STRATEGYLEGINSTRGET:
        valueLen = ((AmpStrategyLegInstrGet)getElement()).encode(buffer, false);
        // For tag 511, 25 content bytes return 29.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 511, valueLen);
        return totalLen;
      case _CLEARHOUSESET:
        valueLen = ((AmpClearHouseSet)getElement()).encode(buffer, false);
        // For tag 512, 46 content bytes give 50.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 512, valueLen);
        return totalLen;
      case _QUOTEPICK:
        valueLen = ((AmpQuotePick)getElement()).encode(buffer, false);
        // For tag 513, 22 content bytes return 26.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 513, valueLen);
        return totalLen;
      case _CREATECUSTOMSECBOARD:
        valueLen = ((AmpCreateCustomSecBoard)getElement()).encode(buffer, false);
        // For tag 514, 112 content bytes give 116.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 514, valueLen);
        return totalLen;
      case _USERRESETLOGONATTEMPTS:
        valueLen = ((AmpUserResetLogonAttempts)getElement()).encode(buffer, false);
        // For tag 515, 9 content bytes return 13.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 515, valueLen);
        return totalLen;
      case _MIFIDTRADEREPORT:
        valueLen = ((AmpMiFIDTradeReport)getElement()).encode(buffer, false);
        // For tag 516, 210 content bytes give at least 215.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 516, valueLen);
        return totalLen;
      case _MMMEMBERADD:
        valueLen = ((AmpMMMemberAdd)getElement()).encode(buffer, false);
        // For tag 517, 53 content bytes return 57.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 517, valueLen);
        return totalLen;
      case _MMMEMBERCHANGESTATUS:
        valueLen = ((AmpMMMemberChangeStatus)getElement()).encode(buffer, false);
        // For tag 518, 18 content bytes give 22.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 518, valueLen);
        return totalLen;
      case _MMGROUPADD:
        valueLen = ((AmpMMGroupAdd)getElement()).encode(buffer, false);
        // For tag 519, 62 content bytes return 66.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 519, valueLen);
        return totalLen;
      case _MMGROUPCHANGESTATUS:
        valueLen = ((AmpMMGroupChangeStatus)getElement()).encode(buffer, false);
        // For tag 520, 18 content bytes give 22.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 520, valueLen);
        return totalLen;
      case _MMOBLIGATIONSET:
        valueLen = ((AmpMMObligationSet)getElement()).encode(buffer, false);
        // For tag 521, 99 content bytes return 103.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 521, valueLen);
        return totalLen;
      case _MMOBLIGCHANGESTATUS:
        valueLen = ((AmpMMObligChangeStatus)getElement()).encode(buffer, false);
        // For tag 522, 19 content bytes give 23.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 522, valueLen);
        return totalLen;
      case _FIRMSETQUOTEBASES:
        valueLen = ((AmpFirmSetQuoteBases)getElement()).encode(buffer, false);
        // For tag 523, 37 content bytes return 41.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 523, valueLen);
        return totalLen;
      case _SECBOARDSETOPENINTEREST:
        valueLen = ((AmpSecBoardSetOpenInterest_v1)getElement()).encode(buffer, false);
        // For tag 524, 27 content bytes from the _v1 body give 31.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 524, valueLen);
        return totalLen;
      case _NEWSAPPROVE:
        valueLen = ((AmpNewsApprove)getElement()).encode(buffer, false);
        // For tag 525, 11 content bytes return 15.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 525, valueLen);
        return totalLen;
      case _FIRMTRADINGLIMITSET:
        valueLen = ((AmpFirmTradingLimitSet)getElement()).encode(buffer, false);
        // For tag 526, 54 content bytes give 58.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 526, valueLen);
        return totalLen;
      case _TRDRULESET:
        valueLen = ((AmpTrdRuleSet)getElement()).encode(buffer, false);
        // For tag 527, 81 content bytes return 85.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 527, valueLen);
        return totalLen;
      case _BCGOV:
        valueLen = ((AmpBCGov)getElement()).encode(buffer, false);
        // For tag 528, the highest tag written, 12 content bytes give 16; this value must match
        // the tag that decode accepts for ID 149.
        totalLen =  valueLen + buffer.encodeTagAndLength((short)0x80, (short)0x20, 528, valueLen);
        return totalLen;
      default:
        // A choiceID outside 1 to 149 has no tag to write, so encoding fails instead of emitting
        // an untagged body.
        throw new Asn1InvalidChoiceOptionException();
    }
  }


  /**
   * Generated method to print this type (by invoking the appropriate
   * choice elements print method).
   */
  public void print(PrintStream ps, String varName, int level) {
    // The opening line is indented at this object's level; the nested element prints one level
    // deeper, and the closing brace returns to this level.
    indent(ps, level);
    // varName is the caller's label for the whole choice, while the nested element is labelled
    // with getElemName instead.
    ps.println(varName + " {");

    // An object with no element yet prints as an empty pair of braces instead of failing; the
    // label comes from choiceID through getElemName.
    if (element != null)
    element.print (ps, getElemName(), level + 1);
    indent(ps, level);
    // Closes the block opened above, at the same indentation as the line that printed varName.
    ps.println("}");
  }

}
