/*
 * Central table of names shared by the message code: tag numbers as final int constants, plus
 * static fields for message types and coded field values that are left at Java defaults here and
 * filled in at startup. getFieldTagKey turns a tag into an Integer key and reuses one instance per
 * tag below CACHED_TAG_KEYS. initialize writes the three internal message types. Every non-final
 * field must be assigned before any code compares against it, because until then Strings read
 * null, chars read char 0 and ints read 0. No state is kept beyond these fields and the key cache.
 */
package com.zalrizo.eltrader;

/**
 * Protocol-neutral constants of the EL-Trader message model: message types, field tags and
 * enumerated field values. The message types and values are assigned by the protocol, see
 * {@link com.zalrizo.eltrader.engine.fix.FIX#initialize()}; the field tags are fixed.
 */
public abstract class ELT {

    /** field separator of the wire format */
    public static String DELIMITER;
    /**
     * YES and NO start as char 0 and are equal to each other until assigned, so a flag compared
     * against either one matches both until the values are written. Being chars, they are compared
     * with ==. Since neither is final, neither can serve as a case label; the same holds for every
     * non-final char, int and String field below.
     */
    public static char YES;
    public static char NO;

    // field tags

    public static final int fieldAccount = 1;
    /**
     * The field tags are compile-time constants, fieldAccount above included. javac copies their
     * values into every class that uses them, so a changed number here takes effect in callers
     * only after they are recompiled. Because they are final they may be used as case labels, and
     * they keep the same values whatever protocol is set up.
     */
    public static final int fieldAvgPx = 6;
    public static final int fieldBeginString = 8;
    public static final int fieldBodyLength = 9;
    public static final int fieldCheckSum = 10;
    public static final int fieldClOrdID = 11;
    public static final int fieldCumQty = 14;
    public static final int fieldCurrency = 15;
    public static final int fieldExecID = 17;
    public static final int fieldExecTransType = 20;
    public static final int fieldHandlInst = 21;
    public static final int fieldLastPx = 31;
    public static final int fieldLastShares = 32;
    public static final int fieldMsgSeqNum = 34;
    public static final int fieldMsgType = 35;
    public static final int fieldOrderID = 37;
    public static final int fieldOrderQty = 38;
    public static final int fieldOrdStatus = 39;
    public static final int fieldOrdType = 40;
    public static final int fieldOrigClOrdID = 41;
    public static final int fieldPossDupFlag = 43;
    public static final int fieldPrice = 44;
    public static final int fieldSenderCompID = 49;
    public static final int fieldSymbol = 55;
    /**
     * fieldSide (54) comes after fieldSymbol (55), so the list is not in numeric order. The shown
     * code uses only the values, never the order of declaration, so a new tag can be added
     * anywhere in the list.
     */
    public static final int fieldSide = 54;
    public static final int fieldTargetCompID = 56;
    public static final int fieldText = 58;
    public static final int fieldTimeInForce = 59;
    public static final int fieldSettlmntTyp = 63;
    public static final int fieldProcessCode = 81;
    public static final int fieldPossResend = 97;
    public static final int fieldCxlRejReason = 102;
    public static final int fieldOrderRejectReason = 103;
    public static final int fieldHeartBtInt = 108;
    public static final int fieldDKReason = 127;
    public static final int fieldBidPx = 132;
    public static final int fieldOfferPx = 133;
    public static final int fieldExecType = 150;
    public static final int fieldLeavesQty = 151;
    public static final int fieldSecurityType = 167;
    /**
     * These two tags sit far above the others but still below CACHED_TAG_KEYS (20000).
     * getFieldTagKey(fieldOrderSender) therefore indexes tagKeys_[16500] and returns the same
     * Integer on every call. A tag at or above 20000 would instead fall through to Integer.valueOf
     * and lose that sharing.
     */
    public static final int fieldOrderSender = 16500;
    public static final int fieldOrderDestination = 16501;

    /**
     * A second naming of tags, several with the same values as above: FIELD_TAGID_MSGSEQNUM,
     * fieldMsgSeqNum and FLD_MsgSeqNum are all 34, and FIELD_TAGID_TEXT and fieldText are both 58.
     * They are separate constants, so they compare equal and getFieldTagKey gives them the same
     * key. Editing one number does not change the others, so matching names have to be kept in
     * step.
     */
    public static final int FIELD_TAGID_MSGSEQNUM = 34;
    public static final int FIELD_TAGID_POSSDUPFLAG = 43;
    /**
     * Tags 45, 50, 52 and 57 appear here and among the FLD_ names but have no field* name. Tag 122
     * appears only here.
     */
    public static final int FIELD_TAGID_REFSEQNUM = 45;
    public static final int FIELD_TAGID_SENDERCOMPID = 49;
    public static final int FIELD_TAGID_SENDERSUBID = 50;
    public static final int FIELD_TAGID_SENDINGTIME = 52;
    public static final int FIELD_TAGID_TARGETCOMPID = 56;
    public static final int FIELD_TAGID_TARGETSUBID = 57;
    public static final int FIELD_TAGID_TEXT = 58;
    public static final int FIELD_TAGID_ORIGSENDINGTIME = 122;

    /**
     * A third set of tag names, repeating values from the sets above: FLD_BeginString and
     * fieldBeginString are both 8, and FLD_HeartBtInt and fieldHeartBtInt are both 108.
     * FLD_ResetSeqNumFlag (141) appears in no other set.
     */
    public static final int FLD_BeginString = 8;
    public static final int FLD_MsgSeqNum = 34;
    public static final int FLD_RefSeqNum = 45;
    public static final int FLD_SenderCompID = 49;
    public static final int FLD_SenderSubID = 50;
    public static final int FLD_SendingTime = 52;
    public static final int FLD_TargetCompID = 56;
    public static final int FLD_TargetSubID = 57;
    public static final int FLD_Text = 58;
    public static final int FLD_HeartBtInt = 108;
    public static final int FLD_ResetSeqNumFlag = 141;

    // message types and field values, assigned by the protocol

    public static String msgInvalid;
    /**
     * msgCommand, msgAccountAllocation and msgAccountAllocationAck are the only message types this
     * class assigns itself, in initialize(). Every other msg and MSGTYPE_ field, msgInvalid
     * included, stays null until code outside this class sets it. While a constant is null,
     * constant.equals(type) throws NullPointerException but type.equals(constant) returns false,
     * so the order of the operands decides how an unset type fails.
     */
    public static String msgCommand;
    public static String msgAccountAllocation;
    public static String msgAccountAllocationAck;
    public static String msgLogout;
    public static String msgIndicationOfInterest;
    /**
     * msgAdvertisements here and msgAdvertisement further down are two distinct fields with nearly
     * the same name. Nothing in this class makes them hold the same string, so a type checked
     * against one need not match the other.
     */
    public static String msgAdvertisements;
    public static String msgExecutionReport;
    public static String msgOrderCancelReject;
    public static String msgLogon;
    public static String msgNews;
    public static String msgEmail;
    /**
     * msgOrderSingle and msgNewOrderSingle are likewise separate fields. A test against only one
     * of them matches only that field's value.
     */
    public static String msgOrderSingle;
    public static String msgNewOrderList;
    public static String msgOrderCancelRequest;
    public static String msgOrderCancelReplaceRequest;
    public static String msgOrderStatusRequest;
    public static String msgAllocation;
    public static String msgListCancelRequest;
    public static String msgListExecute;
    public static String msgListStatusRequest;
    public static String msgListStatus;
    public static String msgAllocationAck;
    public static String msgDontKnowTrade;
    public static String msgQuoteRequest;
    public static String msgQuote;
    public static String msgSettlementInstructions;
    public static String msgBookRequest;
    public static String msgBookFull;
    public static String msgBookIncremental;
    public static String msgBookRequestReject;
    public static String msgAdvertisement;
    public static String msgDerivativeSecurityList;
    public static String msgNewOrderMultileg;
    public static String msgMultilegOrderCancelReplaceRequest;
    public static String msgTradeCaptureReportRequest;
    public static String msgTradeCaptureReport;
    public static String msgOrderMassStatusRequest;
    public static String msgQuoteRequestReject;
    public static String msgRFQRequest;
    public static String msgQuoteStatusReport;
    public static String msgQuoteResponse;
    public static String msgConfirmation;
    public static String msgPositionMaintenanceRequest;
    public static String msgPositionMaintenanceReport;
    public static String msgRequestForPositions;
    public static String msgRequestforPositionsAck;
    public static String msgPositionReport;
    public static String msgTradeCaptureReportRequestAck;
    public static String msgTradeCaptureReportAck;
    public static String msgAllocationReport;
    public static String msgAllocationReportAck;
    public static String msgConfirmationAck;
    public static String msgSettlementInstructionRequest;
    public static String msgAssignmentReport;
    public static String msgCollateralRequest;
    public static String msgCollateralAssignment;
    public static String msgCollateralResponse;
    public static String msgCollateralReport;
    public static String msgCollateralInquiry;
    public static String msgNetworkStatusRequest;
    public static String msgNetworkStatusResponse;
    public static String msgUserRequest;
    public static String msgUserResponse;
    public static String msgCollateralInquiryAck;
    public static String msgConfirmationRequest;
    public static String msgNewOrderSingle;
    public static String msgMarketDataRequest;
    public static String msgMarketDataSnapshotFullRefresh;
    public static String msgMarketDataIncrementalRefresh;
    public static String msgMarketDataRequestReject;
    public static String msgQuoteCancel;
    public static String msgQuoteStatusRequest;
    public static String msgMassQuoteAcknowledgement;
    public static String msgSecurityDefinitionRequest;
    public static String msgSecurityDefinition;
    public static String msgSecurityStatusRequest;
    public static String msgSecurityStatus;
    public static String msgTradingSessionStatusRequest;
    public static String msgTradingSessionStatus;
    public static String msgMassQuote;
    public static String msgBusinessMessageReject;
    public static String msgBidRequest;
    public static String msgBidResponse;
    public static String msgListStrikePrice;
    public static String msgXMLMessage;
    public static String msgRegistrationInstructions;
    public static String msgRegistrationInstructionsResponse;
    public static String msgOrderMassCancelRequest;
    public static String msgOrderMassCancelReport;
    public static String msgNewOrderCross;
    public static String msgCrossOrderCancelReplaceRequest;
    public static String msgCrossOrderCancelRequest;
    public static String msgSecurityTypeRequest;
    public static String msgSecurityTypes;
    public static String msgSecurityListRequest;
    public static String msgSecurityList;
    public static String msgDerivativeSecurityListRequest;

    /**
     * From here most field values are single chars compared with ==. As non-final statics they
     * cannot be case labels, so a switch over a received char cannot name them. The choice has to
     * be an if chain, or a lookup built after the values are assigned.
     */
    public static char ADVSIDE_BUY;
    public static char ADVSIDE_SELL;
    public static char ADVSIDE_CROSS;
    public static char ADVSIDE_TRADE;

    public static char ADVTRANSTYPE_NEW;
    public static char ADVTRANSTYPE_CANCEL;
    public static char ADVTRANSTYPE_REPLACE;

    public static char COMMTYPE_PER_SHARE;
    public static char COMMTYPE_PERCENTAGE;
    public static char COMMTYPE_ABSOLUTE;

    public static char EXECINST_NOT_HELD;
    public static char EXECINST_WORK;
    public static char EXECINST_GO_ALONG;
    public static char EXECINST_OVER_THE_DAY;
    public static char EXECINST_HELD;
    public static char EXECINST_PARTICIPATE_DONT_INITIATE;
    public static char EXECINST_STRICT_SCALE;
    public static char EXECINST_TRY_TO_SCALE;
    public static char EXECINST_STAY_ON_BIDSIDE;
    public static char EXECINST_STAY_ON_OFFERSIDE;
    public static char EXECINST_NO_CROSS;
    public static char EXECINST_OK_TO_CROSS;
    public static char EXECINST_CALL_FIRST;
    public static char EXECINST_PERCENT_OF_VOLMUME;
    public static char EXECINST_DO_NOT_INCREASE;
    public static char EXECINST_DO_NOT_REDUCE;
    public static char EXECINST_ALL_OR_NONE;
    public static char EXECINST_INSTITUTIONS_ONLY;
    public static char EXECINST_LAST_PEG;
    public static char EXECINST_MIDPRICE_PEG;
    public static char EXECINST_NON_NEGOTIABLE;
    public static char EXECINST_OPENING_PEG;
    public static char EXECINST_MARKET_PEG;
    public static char EXECINST_PRIMARY_PEG;
    public static char EXECINST_SUSPEND;
    public static char EXECINST_CUSTOMER_DISPLAY_INSTRUCTION;
    public static char EXECINST_NETTING;
    public static char EXECINST_FIXED_PEG;
    public static char EXECINST_PEG_TO_VWAP;
    public static char EXECINST_REINSTATE_ON_SYSTEM_FAILURE;
    public static char EXECINST_REINSTATE_ON_TRADING_HALT;
    public static char EXECINST_CANCEL_ON_TRADING_HALT;
    public static char EXECINST_CANCEL_ON_SYSTEM_FAILURE;
    public static char EXECINST_TRADE_ALONG;
    public static char EXECINST_TRY_TO_STOP;
    public static char EXECINST_CANCEL_IF_NOT_BEST;
    public static char EXECINST_TRAILING_STOP_PEG;
    public static char EXECINST_STRICT_LIMIT;
    public static char EXECINST_IGNORE_PRICE_VALIDITY_CHECKS;
    public static char EXECINST_PEG_TO_LIMIT_PRICE;
    public static char EXECINST_WORK_TO_TARGET_STRATEGY;

    public static char EXECTRANSTYPE_NEW;
    public static char EXECTRANSTYPE_CANCEL;
    public static char EXECTRANSTYPE_CORRECT;
    public static char EXECTRANSTYPE_STATUS;

    public static char HANDLINST_AUTOMATED_EXECUTION_ORDER_PRIVATE_NO_BROKER_INTERVENTION;
    public static char HANDLINST_AUTOMATED_EXECUTION_ORDER_PUBLIC_BROKER_INTERVENTION_OK;
    public static char HANDLINST_MANUAL_ORDER_BEST_EXECUTION;

    public static char IDSOURCE_CUSIP;
    public static char IDSOURCE_SEDOL;
    public static char IDSOURCE_QUIK;
    public static char IDSOURCE_ISIN_NUMBER;
    public static char IDSOURCE_RIC_CODE;
    public static char IDSOURCE_ISO_CURRENCY_CODE;
    public static char IDSOURCE_ISO_COUNTRY_CODE;
    public static char IDSOURCE_EXCHANGE_SYMBOL;
    public static char IDSOURCE_CTA_SYMBOL;
    public static char IDSOURCE_BLOOMBERG_SYMBOL;
    public static char IDSOURCE_WERTPAPIER;
    public static char IDSOURCE_DUTCH;
    public static char IDSOURCE_VALOREN;
    public static char IDSOURCE_SICOVAM;
    public static char IDSOURCE_BELGIAN;
    public static char IDSOURCE_COMMON;
    public static char IDSOURCE_CLEARING_HOUSE;
    public static char IDSOURCE_ISDA_FPML;
    public static char IDSOURCE_OPTIONS_PRICE_REPORTING_AUTHORITY;

    public static char IOIOTHSVC_AUTEX;
    public static char IOIOTHSVC_BRIDGE;

    public static char IOIQLTYIND_LOW;
    public static char IOIQLTYIND_MEDIUM;
    public static char IOIQLTYIND_HIGH;

    public static char IOISHARES_SMALL;
    public static char IOISHARES_MEDIUM;
    public static char IOISHARES_LARGE;

    public static char IOITRANSTYPE_NEW;
    public static char IOITRANSTYPE_CANCEL;
    public static char IOITRANSTYPE_REPLACE;

    public static char LASTCAPACITY_AGENT;
    public static char LASTCAPACITY_CROSS_AS_AGENT;
    public static char LASTCAPACITY_CROSS_AS_PRINCIPAL;
    public static char LASTCAPACITY_PRINCIPAL;

    /**
     * A second, parallel list of message-type fields. To the compiler, MSGTYPE_LOGON and msgLogon,
     * or MSGTYPE_EXECUTION_REPORT and msgExecutionReport, are unrelated variables. Each has to be
     * assigned, and code that mixes the two lists works only when both hold the same string. This
     * list also names session messages, such as heartbeat, test request, resend request, reject
     * and sequence reset, that have no msg counterpart above.
     */
    public static String MSGTYPE_HEARTBEAT;
    public static String MSGTYPE_TEST_REQUEST;
    public static String MSGTYPE_RESEND_REQUEST;
    public static String MSGTYPE_REJECT;
    public static String MSGTYPE_SEQUENCE_RESET;
    public static String MSGTYPE_LOGOUT;
    public static String MSGTYPE_INDICATION_OF_INTEREST;
    public static String MSGTYPE_ADVERTISEMENT;
    public static String MSGTYPE_EXECUTION_REPORT;
    public static String MSGTYPE_ORDER_CANCEL_REJECT;
    public static String MSGTYPE_LOGON;
    public static String MSGTYPE_NEWS;
    public static String MSGTYPE_EMAIL;
    public static String MSGTYPE_ORDER_SINGLE;
    /**
     * MSGTYPE_ORDER_LIST and MSGTYPE_NEW_ORDER_LIST are distinct fields, as are
     * MSGTYPE_ORDER_SINGLE and MSGTYPE_NEW_ORDER_SINGLE below.
     */
    public static String MSGTYPE_ORDER_LIST;
    public static String MSGTYPE_ORDER_CANCEL_REQUEST;
    public static String MSGTYPE_ORDER_CANCEL_REPLACE_REQUEST;
    public static String MSGTYPE_ORDER_STATUS_REQUEST;
    public static String MSGTYPE_ALLOCATION;
    public static String MSGTYPE_LIST_CANCEL_REQUEST;
    public static String MSGTYPE_LIST_EXECUTE;
    public static String MSGTYPE_LIST_STATUS_REQUEST;
    public static String MSGTYPE_LIST_STATUS;
    public static String MSGTYPE_ALLOCATION_ACK;
    public static String MSGTYPE_DONT_KNOW_TRADE;
    public static String MSGTYPE_QUOTE_REQUEST;
    public static String MSGTYPE_QUOTE;
    public static String MSGTYPE_SETTLEMENT_INSTRUCTIONS;
    public static String MSGTYPE_BOOK_REQUEST;
    public static String MSGTYPE_BOOK_FULL;
    public static String MSGTYPE_BOOK_INCREMENTAL;
    public static String MSGTYPE_BOOK_REQUESTREJECT;
    public static String MSGTYPE_DERIVATIVE_SECURITY_LIST;
    public static String MSGTYPE_NEW_ORDER_MULTILEG;
    public static String MSGTYPE_MULTILEG_ORDER_CANCEL_REPLACE_REQUEST;
    public static String MSGTYPE_TRADE_CAPTURE_REPORT_REQUEST;
    public static String MSGTYPE_TRADE_CAPTURE_REPORT;
    public static String MSGTYPE_ORDER_MASS_STATUS_REQUEST;
    public static String MSGTYPE_QUOTE_REQUEST_REJECT;
    public static String MSGTYPE_RFQ_REQUEST;
    public static String MSGTYPE_QUOTE_STATUS_REPORT;
    public static String MSGTYPE_QUOTE_RESPONSE;
    public static String MSGTYPE_CONFIRMATION;
    public static String MSGTYPE_POSITION_MAINTENANCE_REQUEST;
    public static String MSGTYPE_POSITION_MAINTENANCE_REPORT;
    public static String MSGTYPE_REQUEST_FOR_POSITIONS;
    public static String MSGTYPE_REQUEST_FOR_POSITIONS_ACK;
    public static String MSGTYPE_POSITION_REPORT;
    public static String MSGTYPE_TRADE_CAPTURE_REPORT_REQUEST_ACK;
    public static String MSGTYPE_TRADE_CAPTURE_REPORT_ACK;
    public static String MSGTYPE_ALLOCATION_REPORT;
    public static String MSGTYPE_ALLOCATION_REPORT_ACK;
    public static String MSGTYPE_CONFIRMATION_ACK;
    public static String MSGTYPE_SETTLEMENT_INSTRUCTION_REQUEST;
    public static String MSGTYPE_ASSIGNMENT_REPORT;
    public static String MSGTYPE_COLLATERAL_REQUEST;
    public static String MSGTYPE_COLLATERAL_ASSIGNMENT;
    public static String MSGTYPE_COLLATERAL_RESPONSE;
    public static String MSGTYPE_COLLATERAL_REPORT;
    public static String MSGTYPE_COLLATERAL_INQUIRY;
    public static String MSGTYPE_NETWORK_STATUS_REQUEST;
    public static String MSGTYPE_NETWORK_STATUS_RESPONSE;
    public static String MSGTYPE_USER_REQUEST;
    public static String MSGTYPE_USER_RESPONSE;
    public static String MSGTYPE_COLLATERAL_INQUIRY_ACK;
    public static String MSGTYPE_CONFIRMATION_REQUEST;
    public static String MSGTYPE_NEW_ORDER_SINGLE;
    public static String MSGTYPE_NEW_ORDER_LIST;
    public static String MSGTYPE_MARKET_DATA_REQUEST;
    public static String MSGTYPE_MARKET_DATA_SNAPSHOT_FULL_REFRESH;
    public static String MSGTYPE_MARKET_DATA_INCREMENTAL_REFRESH;
    public static String MSGTYPE_MARKET_DATA_REQUEST_REJECT;
    public static String MSGTYPE_QUOTE_CANCEL;
    public static String MSGTYPE_QUOTE_STATUS_REQUEST;
    public static String MSGTYPE_MASS_QUOTE_ACKNOWLEDGEMENT;
    public static String MSGTYPE_SECURITY_DEFINITION_REQUEST;
    public static String MSGTYPE_SECURITY_DEFINITION;
    public static String MSGTYPE_SECURITY_STATUS_REQUEST;
    public static String MSGTYPE_SECURITY_STATUS;
    public static String MSGTYPE_TRADING_SESSION_STATUS_REQUEST;
    public static String MSGTYPE_TRADING_SESSION_STATUS;
    public static String MSGTYPE_MASS_QUOTE;
    public static String MSGTYPE_BUSINESS_MESSAGE_REJECT;
    public static String MSGTYPE_BID_REQUEST;
    public static String MSGTYPE_BID_RESPONSE;
    public static String MSGTYPE_LIST_STRIKE_PRICE;
    public static String MSGTYPE_REGISTRATION_INSTRUCTIONS;
    public static String MSGTYPE_REGISTRATION_INSTRUCTIONS_RESPONSE;
    public static String MSGTYPE_ORDER_MASS_CANCEL_REQUEST;
    public static String MSGTYPE_ORDER_MASS_CANCEL_REPORT;
    public static String MSGTYPE_NEW_ORDER_CROSS;
    public static String MSGTYPE_CROSS_ORDER_CANCEL_REPLACE_REQUEST;
    public static String MSGTYPE_CROSS_ORDER_CANCEL_REQUEST;
    public static String MSGTYPE_SECURITY_TYPE_REQUEST;
    public static String MSGTYPE_SECURITY_TYPES;
    public static String MSGTYPE_SECURITY_LIST_REQUEST;
    public static String MSGTYPE_SECURITY_LIST;
    public static String MSGTYPE_DERIVATIVE_SECURITY_LIST_REQUEST;

    /**
     * Order statuses are chars. Before assignment all eighteen read char 0 and are equal to one
     * another, so a status compared too early matches ORDSTATUS_NEW and every other status at
     * once.
     */
    public static char ORDSTATUS_NEW;
    public static char ORDSTATUS_PARTIALLY_FILLED;
    public static char ORDSTATUS_FILLED;
    public static char ORDSTATUS_DONE_FOR_DAY;
    public static char ORDSTATUS_CANCELED;
    public static char ORDSTATUS_REPLACED;
    public static char ORDSTATUS_PENDING_CANCEL_REPLACE;
    public static char ORDSTATUS_PENDING_CANCEL;
    public static char ORDSTATUS_STOPPED;
    public static char ORDSTATUS_REJECTED;
    public static char ORDSTATUS_SUSPENDED;
    public static char ORDSTATUS_PENDING_NEW;
    public static char ORDSTATUS_CALCULATED;
    public static char ORDSTATUS_EXPIRED;
    public static char ORDSTATUS_ACCEPTED_FOR_BIDDING;
    public static char ORDSTATUS_PENDING_REPLACE;
    public static char ORDSTATUS_UNACKNOWLEDGED;
    public static char ORDSTATUS_RESTATED;

    public static char ORDTYPE_MARKET;
    public static char ORDTYPE_LIMIT;
    public static char ORDTYPE_STOP;
    public static char ORDTYPE_STOP_LIMIT;
    public static char ORDTYPE_MARKET_ON_CLOSE;
    public static char ORDTYPE_WITH_OR_WITHOUT;
    public static char ORDTYPE_LIMIT_OR_BETTER;
    public static char ORDTYPE_LIMIT_WITH_OR_WITHOUT;
    public static char ORDTYPE_ON_BASIS;
    public static char ORDTYPE_ON_CLOSE;
    public static char ORDTYPE_LIMIT_ON_CLOSE;
    public static char ORDTYPE_FOREX_MARKET;
    public static char ORDTYPE_PREVIOUSLY_QUOTED;
    public static char ORDTYPE_PREVIOUSLY_INDICATED;
    public static char ORDTYPE_FOREX_LIMIT;
    public static char ORDTYPE_FOREX_SWAP;
    public static char ORDTYPE_FOREX_PREVIOUSLY_QUOTED;
    public static char ORDTYPE_FUNARI;
    public static char ORDTYPE_MARKET_IF_TOUCHED;
    public static char ORDTYPE_MARKET_WITH_LEFTOVER;
    public static char ORDTYPE_PREVIOUS_FUND_VALIDATION_POINT;
    public static char ORDTYPE_NEXT_FUND_VALIDATION_POINT;
    public static char ORDTYPE_PEGGED;

    /**
     * POSSDUPFLAG values are separate from YES and NO and from POSSRESEND_YES and POSSRESEND_NO,
     * and the class does not tie them together. A flag tested against
     * POSSDUPFLAG_POSSIBLE_DUPLICATE matches only the char that this field was given.
     */
    public static char POSSDUPFLAG_POSSIBLE_DUPLICATE;
    public static char POSSDUPFLAG_ORIGINAL_TRANSMISSION;

    public static char RULE80A_AGENCY_SINGLE_ORDER;
    public static char RULE80A_SHORT_EXEMPT_TRANSACTION_A;
    public static char RULE80A_PROGRAM_ORDER_NON_INDEX_ARB_FOR_MEMBER_FIRM;
    public static char RULE80A_PROGRAM_ORDER_INDEX_ARB_FOR_MEMBER_FIRM;
    public static char RULE80A_REGISTERED_EQUITY_MARKET_MAKER_TRADES;
    public static char RULE80A_SHORT_EXEMPT_TRANSACTION_W;
    public static char RULE80A_SHORT_EXEMPT_TRANSACTION_I;
    public static char RULE80A_INDIVIDUAL_INVESTOR_SINGLE_ORDER;
    public static char RULE80A_PROGRAM_ORDER_INDEX_ARB_FOR_INDIVIDUAL_CUSTOMER;
    public static char RULE80A_PROGRAM_ORDER_NON_INDEX_ARB_FOR_INDIVIDUAL_CUSTOMER;
    public static char RULE80A_SHORT_EXEMPT_TRANSACTION_PO;
    public static char RULE80A_PROGRAM_ORDER_INDEX_ARB_FOR_OTHER_MEMBER;
    public static char RULE80A_PROGRAM_ORDER_NON_INDEX_ARB_FOR_OTHER_MEMBER;
    public static char RULE80A_COMPETING_DEALER_TRADES_O;
    public static char RULE80A_PRINCIPAL;
    public static char RULE80A_COMPETING_DEALER_TRADES_R;
    public static char RULE80A_SPECIALIST_TRADES;
    public static char RULE80A_COMPETING_DEALER_TRADES_T;
    public static char RULE80A_PROGRAM_ORDER_INDEX_ARB_FOR_OTHER_AGENCY;
    public static char RULE80A_ALL_OTHER_ORDERS_AS_AGENT_FOR_OTHER_MEMBER;
    public static char RULE80A_SHORT_EXEMPT_TRANSACTION_WT;
    public static char RULE80A_PROGRAM_ORDER_NON_INDEX_ARB_FOR_OTHER_AGENCY;
    public static char RULE80A_SHORT_EXEMPT_TRANSACTION_AR;

    public static char SIDE_BUY_COVER;
    public static char SIDE_BUY;
    public static char SIDE_SELL;
    public static char SIDE_BUY_MINUS;
    public static char SIDE_SELL_PLUS;
    public static char SIDE_SELL_SHORT;
    public static char SIDE_SELL_SHORT_EXEMPT;
    public static char SIDE_UNDISCLOSED;
    public static char SIDE_CROSS;

    public static char TIMEINFORCE_DAY;
    public static char TIMEINFORCE_GOOD_TILL_CANCEL;
    public static char TIMEINFORCE_AT_THE_OPENING;
    public static char TIMEINFORCE_IMMEDIATE_OR_CANCEL;
    public static char TIMEINFORCE_FILL_OR_KILL;
    public static char TIMEINFORCE_GOOD_TILL_CROSSING;
    public static char TIMEINFORCE_GOOD_TILL_DATE;

    public static char URGENCY_NORMAL;
    public static char URGENCY_FLASH;
    public static char URGENCY_BACKGROUND;

    public static char SETTLMNTTYP_REGULAR;
    public static char SETTLMNTTYP_CASH;
    public static char SETTLMNTTYP_NEXT_DAY;
    public static char SETTLMNTTYP_T_PLUS_2;
    public static char SETTLMNTTYP_T_PLUS_3;
    public static char SETTLMNTTYP_T_PLUS_4;
    public static char SETTLMNTTYP_FUTURE;
    public static char SETTLMNTTYP_WHEN_ISSUED;
    public static char SETTLMNTTYP_SELLERS_OPTION;
    public static char SETTLMNTTYP_T_PLUS_5;

    public static char ALLOCTRANSTYPE_NEW;
    public static char ALLOCTRANSTYPE_REPLACE;
    public static char ALLOCTRANSTYPE_CANCEL;
    public static char ALLOCTRANSTYPE_PRELIMINARY;
    public static char ALLOCTRANSTYPE_CALCULATED;
    public static char ALLOCTRANSTYPE_CALCULATED_WITHOUT_PRELIMINARY;

    public static char OPENCLOSE_OPEN;
    public static char OPENCLOSE_CLOSE;

    public static char PROCESSCODE_REGULAR;
    public static char PROCESSCODE_SOFT_DOLLAR;
    public static char PROCESSCODE_STEP_IN;
    public static char PROCESSCODE_STEP_OUT;
    public static char PROCESSCODE_SOFT_DOLLAR_STEP_IN;
    public static char PROCESSCODE_SOFT_DOLLAR_STEP_OUT;
    public static char PROCESSCODE_PLAN_SPONSOR;

    /**
     * Several groups from here on are ints, not chars, so a value read from a message has to be
     * parsed to int before it is compared with ==. An unassigned int reads 0, so until the values
     * are set a received 0 matches every ALLOCSTATUS constant.
     */
    public static int ALLOCSTATUS_UNACKNOWLEDGED;
    public static int ALLOCSTATUS_ACCEPTED;
    public static int ALLOCSTATUS_REJECTED;
    public static int ALLOCSTATUS_PARTIAL_ACCEPT;
    public static int ALLOCSTATUS_RECEIVED;
    public static int ALLOCSTATUS_REPLACED;
    public static int ALLOCSTATUS_CANCELED;
    public static int ALLOCSTATUS_CLOSED;

    public static int ALLOCREJCODE_UNKNOWN_ACCOUNT;
    public static int ALLOCREJCODE_INCORRECT_QUANTITY;
    public static int ALLOCREJCODE_INCORRECT_AVERAGE_PRICE;
    public static int ALLOCREJCODE_UNKNOWN_EXECUTING_BROKER;
    public static int ALLOCREJCODE_COMMISSION_DIFFERENCE;
    public static int ALLOCREJCODE_UNKNOWN_ORDER_ID;
    public static int ALLOCREJCODE_UNKOWN_LIST_ID;
    public static int ALLOCREJCODE_OTHER;

    public static char EMAILTYPE_NEW;
    public static char EMAILTYPE_REPLY;
    public static char EMAILTYPE_ADMIN_REPLY;

    public static char POSSRESEND_YES;
    public static char POSSRESEND_NO;

    public static int ENCRYPTMETHOD_NONE_OR_OTHER;
    public static int ENCRYPTMETHOD_PKCS;
    public static int ENCRYPTMETHOD_DES;
    public static int ENCRYPTMETHOD_PKCS_DES;
    public static int ENCRYPTMETHOD_PGP_DES;
    public static int ENCRYPTMETHOD_PGP_DES_MD5;
    public static int ENCRYPTMETHOD_PEM_DES_MD5;

    /**
     * Cancel and order reject reasons are ints, while DKREASON and BOOKREQREJREASON further down
     * are chars. Each reason field has to be read with the type of its own group.
     */
    public static int CXLREJREASON_TOO_LATE_TO_CANCEL;
    public static int CXLREJREASON_UNKNOWN_ORDER;

    public static int ORDREJREASON_BROKER_OPTION;
    public static int ORDREJREASON_UNKNOWN_SYMBOL;
    public static int ORDREJREASON_EXCHANGE_CLOSED;
    public static int ORDREJREASON_ORDER_EXCEEDS_LIMIT;
    public static int ORDREJREASON_TOO_LATE_TO_ENTER;
    public static int ORDREJREASON_UNKNOWN_ORDER;
    public static int ORDREJREASON_DUPLICATE_ORDER;

    public static char IOIQUALIFIER_CROSSING_OPPORTUNITY;
    public static char IOIQUALIFIER_AT_THE_OPEN;
    public static char IOIQUALIFIER_MORE_BEHIND;
    public static char IOIQUALIFIER_TAKING_POSITION;
    public static char IOIQUALIFIER_VERSUS;
    public static char IOIQUALIFIER_AT_THE_MARKET;
    public static char IOIQUALIFIER_AT_THE_CLOSE;
    public static char IOIQUALIFIER_PORTFOLIO_SHOWN;
    public static char IOIQUALIFIER_IN_TOUCH_WITH;
    public static char IOIQUALIFIER_INDICATION_WORKING_AWAY;
    public static char IOIQUALIFIER_ALL_OR_NONE;
    public static char IOIQUALIFIER_LIMIT;
    public static char IOIQUALIFIER_THROUGH_THE_DAY;
    public static char IOIQUALIFIER_AT_THE_MIDPOINT;
    public static char IOIQUALIFIER_PREOPEN;

    public static char REPORTTOEXCH_PARTY_RECEIVING_MESSAGE_REPORT_TRADE;
    public static char REPORTTOEXCH_PARTY_SENDING_MESSAGE_WILL_REPORT_TRADE;

    public static char LOCATEREQD_BROKER_RESPONSIBLE_FOR_LOCATING_THE_STOCK;
    public static char LOCATEREQD_BROKER_IS_NOT_REQUIRED_TO_LOCATE;

    public static char FOREXREQ_EXECUTE_FOREX_AFTER_SECURITY_TRADE;
    public static char FOREXREQ_DO_NOT_EXECUTE_FOREX_AFTER_SECURITY_TRADE;

    public static char GAPFILLFLAG_GAP_FILL_MESSAGE_MSGSEQNUM_VALID;
    public static char GAPFILLFLAG_SEQUENCE_RESET_IGNORE_MSGSEQNUM;

    public static char CXLTYPE_PARTIAL;
    public static char CXLTYPE_FULL;

    public static char DKREASON_UNKNOWN_SYMBOL;
    public static char DKREASON_WRONG_SIDE;
    public static char DKREASON_QUANTITY_EXCEEDS_ORDER;
    public static char DKREASON_NO_MATCHING_ORDER;
    public static char DKREASON_PRICE_EXCEEDS_LIMIT;
    public static char DKREASON_OTHER;

    public static char IOINATURALFLAG_NATURAL;
    public static char IOINATURALFLAG_NOT_NATURAL;

    public static char MISCFEETYPE_REGULATORY;
    public static char MISCFEETYPE_TAX;
    public static char MISCFEETYPE_LOCAL_COMMISSION;
    public static char MISCFEETYPE_EXCHANGE_FEES;
    public static char MISCFEETYPE_STAMP;
    public static char MISCFEETYPE_LEVY;
    public static char MISCFEETYPE_OTHER;
    public static char MISCFEETYPE_MARKUP;

    /**
     * Yet another yes/no pair, besides YES/NO, POSSDUPFLAG and POSSRESEND. Each pair is assigned
     * on its own.
     */
    public static char RESETSEQNUMFLAG_YES;
    public static char RESETSEQNUMFLAG_NO;

    public static char SETTLCURRFXRATECALC_MULTIPLY;
    public static char SETTLCURRFXRATECALC_DIVIDE;

    public static char SETTLINSTMODE_DEFAULT;
    public static char SETTLINSTMODE_STANDING_INSTRUCTIONS_PROVIDED;
    public static char SETTLINSTMODE_SPECIFIC_ALLOCATION_ACCOUNT_OVERRIDING;
    public static char SETTLINSTMODE_SPECIFIC_ALLOCATION_ACCOUNT_STANDING;

    public static char SETTLINSTTRANSTYPE_NEW;
    public static char SETTLINSTTRANSTYPE_CANCEL;
    public static char SETTLINSTTRANSTYPE_REPLACE;

    public static char SETTLINSTSOURCE_BROKER_INSTRUCTIONS;
    public static char SETTLINSTSOURCE_INSTITUTION_INSTRUCTIONS;

    /**
     * Settlement locations are Strings, unlike the char groups around them, so they compare with
     * equals. If the constant is still null, putting it on the left throws, while putting the
     * received text on the left simply never matches.
     */
    public static String SETTLLOCATION_CEDEL;
    public static String SETTLLOCATION_DEPOSITORY_TRUST_COMPANY;
    public static String SETTLLOCATION_EUROCLEAR;
    public static String SETTLLOCATION_FEDERAL_BOOK_ENTRY;
    public static String SETTLLOCATION_PHYSICAL;
    public static String SETTLLOCATION_PARTICIPANT_TRUST_COMPANY;

    /**
     * Security types are Strings as well, compared with equals against the text of a message
     * field.
     */
    public static String SECURITYTYPE_BANKERS_ACCEPTANCE;
    public static String SECURITYTYPE_CONVERTIBLE_BOND;
    public static String SECURITYTYPE_CERTIFICATE_OF_DEPOSIT;
    public static String SECURITYTYPE_COLLATERALIZE_MORTGAGE_OBLIGATION;
    public static String SECURITYTYPE_CORPORATE_BOND;
    public static String SECURITYTYPE_COMMERCIAL_PAPER;
    public static String SECURITYTYPE_CORPORATE_PRIVATE_PLACEMENT;
    public static String SECURITYTYPE_COMMON_STOCK;
    public static String SECURITYTYPE_FEDERAL_HOUSING_AUTHORITY;
    public static String SECURITYTYPE_FEDERAL_HOME_LOAN;
    public static String SECURITYTYPE_FEDERAL_NATIONAL_MORTGAGE_ASSOCIATION;
    public static String SECURITYTYPE_FOREIGN_EXCHANGE_CONTRACT;
    public static String SECURITYTYPE_FUTURE;
    public static String SECURITYTYPE_GOVERNMENT_NATIONAL_MORTGAGE_ASSOCIATION;
    public static String SECURITYTYPE_TREASURIES_AGENCY_DEBENTURE;
    public static String SECURITYTYPE_MORTGAGE_IOETTE;
    public static String SECURITYTYPE_MUTUAL_FUND;
    public static String SECURITYTYPE_MORTGAGE_INTEREST_ONLY;
    public static String SECURITYTYPE_MORTGAGE_PRINCIPLE_ONLY;
    public static String SECURITYTYPE_MORTGAGE_PRIVATE_PLACEMENT;
    public static String SECURITYTYPE_MISCELLANEOUS_PASS_THRU;
    public static String SECURITYTYPE_MUNICIPAL_BOND;
    public static String SECURITYTYPE_NO_ISITC_SECURITY_TYPE;
    public static String SECURITYTYPE_OPTION;
    public static String SECURITYTYPE_PREFERRED_STOCK;
    public static String SECURITYTYPE_REPURCHASE_AGREEMENT;
    public static String SECURITYTYPE_REVERSE_REPURCHASE_AGREEMENT;
    public static String SECURITYTYPE_STUDENT_LOAN_MARKETING_ASSOCIATION;
    public static String SECURITYTYPE_TIME_DEPOSIT;
    public static String SECURITYTYPE_US_TREASURY_BILL;
    public static String SECURITYTYPE_WARRANT;
    public static String SECURITYTYPE_US_TREASURY_RECEIPTS;

    public static int STANDINSTDBTYPE_OTHER;
    public static int STANDINSTDBTYPE_DTC_SID;
    public static int STANDINSTDBTYPE_THOMSON_ALERT;
    public static int STANDINSTDBTYPE_GLOBAL_CUSTODIAN;

    public static int SETTLDELIVERYTYPE_VERSUS_PAYMENT;
    public static int SETTLDELIVERYTYPE_FREE;

    public static int ALLOCLINKTYPE_FX_NETTING;
    public static int ALLOCLINKTYPE_FX_SWAP;

    public static int PUTORCALL_PUT;
    public static int PUTORCALL_CALL;

    public static int COVEREDORUNCOVERED_COVERED;
    public static int COVEREDORUNCOVERED_UNCOVERED;

    public static int CUSTOMERORFIRM_CUSTOMER;
    public static int CUSTOMERORFIRM_FIRM;

    public static char OPTATTRIBUTE_MONEP_LONG_AKA_AMERICAN;
    public static char OPTATTRIBUTE_MONEP_SHORT_AKA_EUROPEAN;

    public static char NOTIFYBROKEROFCREDIT_DETAILS_SHOULD_BE_COMMUNICATED;
    public static char NOTIFYBROKEROFCREDIT_DETAILS_SHOULD_NOT_BE_COMMUNICATED;

    public static int ALLOCHANDLINST_MATCH;
    public static int ALLOCHANDLINST_FORWARD;
    public static int ALLOCHANDLINST_FORWARD_AND_MATCH;

    public static char DISCRETIONINST_RELATED_TO_DISPLAYED_PRICE;
    public static char DISCRETIONINST_RELATED_TO_MARKET_PRICE;
    public static char DISCRETIONINST_RELATED_TO_PRIMARY_PRICE;
    public static char DISCRETIONINST_RELATED_TO_LOCAL_PRIMARY_PRICE;
    public static char DISCRETIONINST_RELATED_TO_MIDPOINT_PRICE;
    public static char DISCRETIONINST_RELATED_TO_LAST_TRADE_PRICE;
    public static char DISCRETIONINST_RELATED_TO_VWAP;

    public static int BOOKREQTYPE_SNAPSHOT;
    public static int BOOKREQTYPE_SNAPSHOT_PLUS_UPDATES;
    public static int BOOKREQTYPE_DISABLE_PREVIOUS_SNAPSHOT_PLUS_UPDATE_REQUEST;

    public static int MARKETDEPTH_FULL_BOOK;
    public static int MARKETDEPTH_TOP_OF_BOOK;

    public static int BOOKUPDATETYPE_FULL_REFRESH;
    public static int BOOKUPDATETYPE_INCREMENTAL_REFRESH;

    /**
     * AGGREGATEBOOK and ISBESTBIDOFFER are char groups among int book groups such as MARKETDEPTH
     * and BOOKENTRYTYPE. The type of each group decides whether a received value is parsed to int
     * or read as one char.
     */
    public static char AGGREGATEBOOK_ONE_BOOK_ENTRY_PER_SIDE_PER_PRICE;
    public static char AGGREGATEBOOK_MULTI_BOOK_ENTRY_PER_SIDE_PER_PRICE;

    public static int QUOTESORTRADES_QUOTES_ONLY;
    public static int QUOTESORTRADES_TRADES_ONLY;
    public static int QUOTESORTRADES_QUOTES_AND_TRADES;

    public static int BOOKENTRYTYPE_BID;
    public static int BOOKENTRYTYPE_ASK;
    public static int BOOKENTRYTYPE_TRADE;

    public static int BOOKENTRYDIRECTION_PLUS_TICK;
    public static int BOOKENTRYDIRECTION_ZERO_PLUS_TICK;
    public static int BOOKENTRYDIRECTION_MINUS_TICK;
    public static int BOOKENTRYDIRECTION_ZERO_MINUS_TICK;

    public static int BOOKENTRYSTATUS_OPEN;
    public static int BOOKENTRYSTATUS_CLOSED;

    public static int BOOKUPDATEACTION_NEW;
    public static int BOOKUPDATEACTION_CHANGE;
    public static int BOOKUPDATEACTION_DELETE;

    public static char ISBESTBIDOFFER_YES;
    public static char ISBESTBIDOFFER_NO;

    /**
     * Book request reject reasons are chars, although the book codes above them are mostly ints.
     * All nine read char 0 and are equal to one another until assigned.
     */
    public static char BOOKREQREJREASON_UNKNOWN_SYMBOL;
    public static char BOOKREQREJREASON_DUPLICATE_BOOKREQID;
    public static char BOOKREQREJREASON_INSUFFICIENT_BANDWIDTH;
    public static char BOOKREQREJREASON_INSUFFICIENT_PERMISSIONS;
    public static char BOOKREQREJREASON_UNSUPPORTED_BOOKREQTYPE;
    public static char BOOKREQREJREASON_UNSUPPORTED_MARKETDEPTH;
    public static char BOOKREQREJREASON_UNSUPPORTED_BOOKUPDATETYPE;
    public static char BOOKREQREJREASON_UNSUPPORTED_AGGREGATEDBOOK;
    public static char BOOKREQREJREASON_UNSUPPORTED_QUOTESORTRADES;

    // internal statuses of an indication of interest
    public static final char IOISTATUS_CURRENT = '0';
    /**
     * Unlike the groups above, the IOI statuses CURRENT through CLOSED are final chars fixed at
     * '0' to '3' in this class. They hold their values before any initialization, are copied into
     * callers at compile time, and can be case labels.
     */
    public static final char IOISTATUS_REPLACED = '1';
    public static final char IOISTATUS_CANCELED = '2';
    public static final char IOISTATUS_CLOSED = '3';

    /**
     * Exclusive upper bound of the tags whose keys are cached, so tags 0 to 19999 get a shared
     * Integer. Every tag declared above, the largest being 16501, falls inside it. Raising the
     * bound enlarges tagKeys_ by one reference per extra tag, allocated when the class loads
     * whether or not those tags are ever used.
     */
    private static final int CACHED_TAG_KEYS = 20000;
    /**
     * One slot per cacheable tag, indexed by tag number. A slot is null until its tag is first
     * asked for and then holds an Integer whose value is that index. Slots are never cleared, so
     * each cached key lives as long as the class.
     */
    private static final Integer[] tagKeys_ = new Integer[CACHED_TAG_KEYS];

    /**
     * Returns the key under which a field of the given tag is kept in hash tables.
     * Keys of the usual tags are shared instances.
     */
    public static Integer getFieldTagKey(int tag) {
        // Tags outside 0 to 19999 skip the array, which would otherwise throw
        // ArrayIndexOutOfBoundsException. Their result comes from Integer.valueOf, which by
        // default reuses instances only from -128 to 127. Two calls to getFieldTagKey(20000)
        // therefore give two equal but distinct objects, so keys have to be compared with equals,
        // as hash tables do, and not with ==.
        if (tag < 0 || tag >= CACHED_TAG_KEYS) {
            return Integer.valueOf(tag);
        }
        // The first call for a tag creates and stores its key, and later calls return that stored
        // instance. For tags up to 127, Integer.valueOf already yields a shared JDK instance. The
        // array adds sharing for 128 to 19999, so repeated getFieldTagKey(16500) calls return one
        // object instead of a fresh box for each lookup.
        Integer key = tagKeys_[tag];
        if (key == null) {
            key = Integer.valueOf(tag);
            tagKeys_[tag] = key;
        }
        return key;
    }

    /**
     * Sets the protocol-independent message types: the internal messages of the system.
     */
    public static void initialize() {
        // Plain static writes of fixed strings, so calling initialize more than once leaves the
        // same values. No other field is touched, and whichever assignment to these three fields
        // runs last decides their value. Code that compares message types against these three sees
        // null until this has run.
        msgCommand = "UCMD";
        msgAccountAllocation = "UAA";
        msgAccountAllocationAck = "UAAA";
    }
}
