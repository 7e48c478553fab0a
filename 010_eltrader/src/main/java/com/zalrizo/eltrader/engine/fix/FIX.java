package com.zalrizo.eltrader.engine.fix;

import com.zalrizo.eltrader.ELT;

public abstract class FIX extends ELT {

    public static String msgHeartbeat;
    public static String msgTestRequest;
    public static String msgResendRequest;
    public static String msgReject;
    public static String msgSequenceReset;

    // FIX Protocol Versions

    public static final String VERSION_PREFIX = "FIX.";
    public static final String VERSION_40 = "FIX.4.0";
    public static final String VERSION_41 = "FIX.4.1";
    public static final String VERSION_42 = "FIX.4.2";
    public static final String VERSION_43 = "FIX.4.3";
    public static final String VERSION_44 = "FIX.4.4";
    public static final String DFLT_VERSION = VERSION_41;
    public static final String SUPERSET_VERSION = "Superset";
    public static final String USER_DEFINED_VERSION = "User Defined";

    public static final String[] STANDARD_FIX_PROTOCOL_VERSIONS = new String[]{
        VERSION_40,
        VERSION_41,
        VERSION_42,
        VERSION_43,
        VERSION_44};

    // default timeouts, in milliseconds
    public static final int DFLT_LOGON_TIMEOUT = 30000;
    public static final int DFLT_LOGOUT_TIMEOUT = 30000;

    public static final int DFLT_HEARTBEAT_INTERVAL = 20000;
    public static final int DFLT_SILENCE_INTERVAL = 27000;

    public static final int DFLT_NOTIFICATION_LEVEL = 3;
    public static final int DFLT_LOG_LEVEL = 3;

    public static final boolean DFLT_RESEND_IN_ENGINE = true;

    public static final int MIN_USER_DEFINED_FIELD_TAG = 5000;
    public static final int MAX_USER_DEFINED_FIELD_TAG = 9999;

    public static final int MESSAGE_HEADER_SIZE = 16;
    public static final int MESSAGE_TRAILER_SIZE = 3;
    public static final int MAX_MESSAGE_SEQUENCE_NUMBER = 999999;
    public static final int MAX_MESSAGE_SEQUENCE_NUMBER_AFTER_FIX41 = 0;

    public static final int fieldBeginSeqNo = 7;
    public static final int fieldBodyLength = 9;
    public static final int fieldEndSeqNo = 16;
    public static final int fieldLinesOfText = 33;
    public static final int fieldNewSeqNo = 36;
    public static final int fieldSecureDataLen = 90;
    public static final int fieldSecureData = 91;
    public static final int fieldSignatureLength = 93;
    public static final int fieldEmailType = 94;
    public static final int fieldRawDataLength = 95;
    public static final int fieldRawData = 96;
    public static final int fieldEncryptMethod = 98;
    public static final int fieldTestReqID = 112;
    public static final int fieldOnBehalfOfCompID = 115;
    public static final int fieldOnBehalfOfSubID = 116;
    public static final int fieldOrigSendingTime = 122;
    public static final int fieldGapFillFlag = 123;
    public static final int fieldDeliverToCompID = 128;
    public static final int fieldDeliverToSubID = 129;


    public static final int UNRECOVERABLE_ERROR = 2;
    public static final int FAIL_ESTABLISH_CONNECTION = 3;
    public static final int NOT_ENOUGH_DATA = 4;
    public static final int NOT_ALL_SENT = 5;
    public static final int FAIL_RECEIVE = 6;
    public static final int FAIL_SEND = 7;
    public static final int LENGTH_IN_ERROR = 8;
    public static final int CHECKSUM_IN_ERROR = 9;
    public static final int DECRYPTION_ERROR = 10;
    public static final int ENCRYPTION_EROR = 11;
    public static final int ERROR_PARSING_FILE = 12;

    public static final int ERROR_PARSING_MESSAGE = 13;
    public static final int CLIENT_CONNECTING = 14;
    public static final int FAIL_RESTORE = 15;
    public static final int FAIL_LISTEN = 16;
    public static final int FAIL_INIT = 17;
    public static final int INVALID_MESSAGE = 18;
    public static final int PREVIOUS_NOT_ACKNOWLEDGED = 19;
    public static final int UNRECOVERABLE_DISK_ERROR = 20;
    public static final int DB_TIME_OUT = 21;
    public static final int SERVER_LOGIC_ERROR = 22;
    public static final int DB_ACK_RECEIVED = 23;
    public static final int SERVER_DISCONNECTED = 24;
    public static final int TIMEOUT_NO_DATA = 25;
    public static final int BAD_ARGUMENTS = 26;
    public static final int BAD_DBFILE = 27;
    public static final int FAILED_TRADESERVER = 28;
    public static final int FAILED_DATABASE = 29;
    public static final int EXIT_SYSTEM = 30;
    public static final int CONNECT_IN_PROGRESS = 31;
    public static final int NOBODY_IS_WATCHING = 32;
    public static final int UNKNOWN_INSTITUTION = 33;
    public static final int CONNECTION_BROKEN = 34;
    public static final int SIGNATURE_IN_ERROR = 35;

    public static final int TOO_LONG_SCHEDULED_PROCESSING = 50;
    public static final int FAILED_WAITING_FOR_RESPONCE = 51;
    public static final int INTERNAL_ERROR = 52;
    public static final int INCOMING_SEQNUM_TOO_SMALL = 53;
    public static final int LOGGING_OUT = 54;

    public static void initialize() {
        ELT.initialize();
        YES = 'Y';
        NO = 'N';
        DELIMITER = "" + (char) 1;
        msgInvalid = String.valueOf('\u0000');

        msgHeartbeat = "0";
        msgTestRequest = "1";
        msgResendRequest = "2";
        msgReject = "3";
        msgSequenceReset = "4";
        msgLogout = "5";
        msgIndicationOfInterest = "6";
        msgAdvertisements = "7";
        msgExecutionReport = "8";
        msgOrderCancelReject = "9";

        msgLogon = "A";
        msgNews = "B";
        msgEmail = "C";
        msgOrderSingle = "D";
        msgNewOrderList = "E";
        msgOrderCancelRequest = "F";
        msgOrderCancelReplaceRequest = "G";
        msgOrderStatusRequest = "H";
        msgAllocation = "J";
        msgListCancelRequest = "K";
        msgListExecute = "L";
        msgListStatusRequest = "M";
        msgListStatus = "N";
        msgAllocationAck = "P";
        msgDontKnowTrade = "Q";
        msgQuoteRequest = "R";
        msgQuote = "S";
        msgSettlementInstructions = "T";

        msgBookRequest = "r";
        msgBookFull = "s";
        msgBookIncremental = "t";
        msgBookRequestReject = "u";

        msgAdvertisement = msgAdvertisements;
        msgDerivativeSecurityList = "AA";
        msgNewOrderMultileg = "AB";
        msgMultilegOrderCancelReplaceRequest = "AC";
        msgTradeCaptureReportRequest = "AD";
        msgTradeCaptureReport = "AE";
        msgOrderMassStatusRequest = "AF";
        msgQuoteRequestReject = "AG";
        msgRFQRequest = "AH";
        msgQuoteStatusReport = "AI";
        msgQuoteResponse = "AJ";
        msgConfirmation = "AK";
        msgPositionMaintenanceRequest = "AL";
        msgPositionMaintenanceReport = "AM";
        msgRequestForPositions = "AN";
        msgRequestforPositionsAck = "AO";
        msgPositionReport = "AP";
        msgTradeCaptureReportRequestAck = "AQ";
        msgTradeCaptureReportAck = "AR";
        msgAllocationReport = "AS";
        msgAllocationReportAck = "AT";
        msgConfirmationAck = "AU";
        msgSettlementInstructionRequest = "AV";
        msgAssignmentReport = "AW";
        msgCollateralRequest = "AX";
        msgCollateralAssignment = "AY";
        msgCollateralResponse = "AZ";
        msgCollateralReport = "BA";
        msgCollateralInquiry = "BB";
        msgNetworkStatusRequest = "BC";
        msgNetworkStatusResponse = "BD";
        msgUserRequest = "BE";
        msgUserResponse = "BF";
        msgCollateralInquiryAck = "BG";
        msgConfirmationRequest = "BH";

        msgNewOrderSingle = msgOrderSingle;
        msgMarketDataRequest = "V";
        msgMarketDataSnapshotFullRefresh = "W";
        msgMarketDataIncrementalRefresh = "X";
        msgMarketDataRequestReject = "Y";
        msgQuoteCancel = "Z";
        msgQuoteStatusRequest = "a";
        msgMassQuoteAcknowledgement = "b";
        msgSecurityDefinitionRequest = "c";
        msgSecurityDefinition = "d";
        msgSecurityStatusRequest = "e";
        msgSecurityStatus = "f";
        msgTradingSessionStatusRequest = "g";
        msgTradingSessionStatus = "h";
        msgMassQuote = "i";
        msgBusinessMessageReject = "j";
        msgBidRequest = "k";
        msgBidResponse = "l";
        msgListStrikePrice = "m";
        msgXMLMessage = "n";
        msgRegistrationInstructions = "o";
        msgRegistrationInstructionsResponse = "p";
        msgOrderMassCancelRequest = "q";
        msgOrderMassCancelReport = "r";
        msgNewOrderCross = "s";
        msgCrossOrderCancelReplaceRequest = "t";
        msgCrossOrderCancelRequest = "u";
        msgSecurityTypeRequest = "v";
        msgSecurityTypes = "w";
        msgSecurityListRequest = "x";
        msgSecurityList = "y";
        msgDerivativeSecurityListRequest = "z";

        ADVSIDE_BUY = 'B';
        ADVSIDE_SELL = 'S';
        ADVSIDE_CROSS = 'X';
        ADVSIDE_TRADE = 'T';

        ADVTRANSTYPE_NEW = 'N';
        ADVTRANSTYPE_CANCEL = 'C';
        ADVTRANSTYPE_REPLACE = 'R';

        COMMTYPE_PER_SHARE = '1';
        COMMTYPE_PERCENTAGE = '2';
        COMMTYPE_ABSOLUTE = '3';

        EXECINST_NOT_HELD = '1';
        EXECINST_WORK = '2';
        EXECINST_GO_ALONG = '3';
        EXECINST_OVER_THE_DAY = '4';
        EXECINST_HELD = '5';
        EXECINST_PARTICIPATE_DONT_INITIATE = '6';
        EXECINST_STRICT_SCALE = '7';
        EXECINST_TRY_TO_SCALE = '8';
        EXECINST_STAY_ON_BIDSIDE = '9';
        EXECINST_STAY_ON_OFFERSIDE = '0';
        EXECINST_NO_CROSS = 'A';
        EXECINST_OK_TO_CROSS = 'B';
        EXECINST_CALL_FIRST = 'C';
        EXECINST_PERCENT_OF_VOLMUME = 'D';
        EXECINST_DO_NOT_INCREASE = 'E';
        EXECINST_DO_NOT_REDUCE = 'F';
        EXECINST_ALL_OR_NONE = 'G';

        EXECINST_INSTITUTIONS_ONLY = 'I';
        EXECINST_LAST_PEG = 'L';
        EXECINST_MIDPRICE_PEG = 'M';
        EXECINST_NON_NEGOTIABLE = 'N';
        EXECINST_OPENING_PEG = 'O';
        EXECINST_MARKET_PEG = 'P';
        EXECINST_PRIMARY_PEG = 'R';
        EXECINST_SUSPEND = 'S';
        EXECINST_CUSTOMER_DISPLAY_INSTRUCTION = 'U';
        EXECINST_NETTING = 'V';
        EXECINST_FIXED_PEG = 'T';


        EXECINST_PEG_TO_VWAP = 'W';
        EXECINST_REINSTATE_ON_SYSTEM_FAILURE = 'H';
        EXECINST_REINSTATE_ON_TRADING_HALT = 'J';
        EXECINST_CANCEL_ON_TRADING_HALT = 'K';
        EXECINST_CANCEL_ON_SYSTEM_FAILURE = 'Q';

        EXECINST_TRADE_ALONG = 'X';
        EXECINST_TRY_TO_STOP = 'Y';
        EXECINST_CANCEL_IF_NOT_BEST = 'Z';
        EXECINST_TRAILING_STOP_PEG = 'a';
        EXECINST_STRICT_LIMIT = 'b';
        EXECINST_IGNORE_PRICE_VALIDITY_CHECKS = 'c';
        EXECINST_PEG_TO_LIMIT_PRICE = 'd';
        EXECINST_WORK_TO_TARGET_STRATEGY = 'e';


        EXECTRANSTYPE_NEW = '0';
        EXECTRANSTYPE_CANCEL = '1';
        EXECTRANSTYPE_CORRECT = '2';
        EXECTRANSTYPE_STATUS = '3';

        HANDLINST_AUTOMATED_EXECUTION_ORDER_PRIVATE_NO_BROKER_INTERVENTION =
                '1';
        HANDLINST_AUTOMATED_EXECUTION_ORDER_PUBLIC_BROKER_INTERVENTION_OK =
                '2';
        HANDLINST_MANUAL_ORDER_BEST_EXECUTION = '3';

        IDSOURCE_CUSIP = '1';
        IDSOURCE_SEDOL = '2';
        IDSOURCE_QUIK = '3';
        IDSOURCE_ISIN_NUMBER = '4';
        IDSOURCE_RIC_CODE = '5';
        IDSOURCE_ISO_CURRENCY_CODE = '6';
        IDSOURCE_ISO_COUNTRY_CODE = '7';
        IDSOURCE_EXCHANGE_SYMBOL = '8';
        IDSOURCE_CTA_SYMBOL = '9';
        IDSOURCE_BLOOMBERG_SYMBOL = 'A';


        IDSOURCE_WERTPAPIER = 'B';
        IDSOURCE_DUTCH = 'C';
        IDSOURCE_VALOREN = 'D';
        IDSOURCE_SICOVAM = 'E';
        IDSOURCE_BELGIAN = 'F';
        IDSOURCE_COMMON = 'G';
        IDSOURCE_CLEARING_HOUSE = 'H';
        IDSOURCE_ISDA_FPML = 'I';
        IDSOURCE_OPTIONS_PRICE_REPORTING_AUTHORITY = 'J';


        IOIOTHSVC_AUTEX = 'A';
        IOIOTHSVC_BRIDGE = 'B';

        IOIQLTYIND_LOW = 'L';
        IOIQLTYIND_MEDIUM = 'M';
        IOIQLTYIND_HIGH = 'H';

        IOISHARES_SMALL = 'S';
        IOISHARES_MEDIUM = 'M';
        IOISHARES_LARGE = 'L';

        IOITRANSTYPE_NEW = 'N';
        IOITRANSTYPE_CANCEL = 'C';
        IOITRANSTYPE_REPLACE = 'R';

        LASTCAPACITY_AGENT = '1';
        LASTCAPACITY_CROSS_AS_AGENT = '2';
        LASTCAPACITY_CROSS_AS_PRINCIPAL = '3';
        LASTCAPACITY_PRINCIPAL = '4';

        MSGTYPE_HEARTBEAT = msgHeartbeat;
        MSGTYPE_TEST_REQUEST = msgTestRequest;
        MSGTYPE_RESEND_REQUEST = msgResendRequest;
        MSGTYPE_REJECT = msgReject;
        MSGTYPE_SEQUENCE_RESET = msgSequenceReset;
        MSGTYPE_LOGOUT = msgLogout;
        MSGTYPE_INDICATION_OF_INTEREST = msgIndicationOfInterest;
        MSGTYPE_ADVERTISEMENT = msgAdvertisements;
        MSGTYPE_EXECUTION_REPORT = msgExecutionReport;
        MSGTYPE_ORDER_CANCEL_REJECT = msgOrderCancelReject;
        MSGTYPE_LOGON = msgLogon;
        MSGTYPE_NEWS = msgNews;
        MSGTYPE_EMAIL = msgEmail;
        MSGTYPE_ORDER_SINGLE = msgOrderSingle;
        MSGTYPE_ORDER_LIST = msgNewOrderList;
        MSGTYPE_ORDER_CANCEL_REQUEST = msgOrderCancelRequest;
        MSGTYPE_ORDER_CANCEL_REPLACE_REQUEST = msgOrderCancelReplaceRequest;
        MSGTYPE_ORDER_STATUS_REQUEST = msgOrderStatusRequest;
        MSGTYPE_ALLOCATION = msgAllocation;
        MSGTYPE_LIST_CANCEL_REQUEST = msgListCancelRequest;
        MSGTYPE_LIST_EXECUTE = msgListExecute;
        MSGTYPE_LIST_STATUS_REQUEST = msgListStatusRequest;
        MSGTYPE_LIST_STATUS = msgListStatus;
        MSGTYPE_ALLOCATION_ACK = msgAllocationAck;
        MSGTYPE_DONT_KNOW_TRADE = msgDontKnowTrade;
        MSGTYPE_QUOTE_REQUEST = msgQuoteRequest;
        MSGTYPE_QUOTE = msgQuote;
        MSGTYPE_SETTLEMENT_INSTRUCTIONS = msgSettlementInstructions;
        MSGTYPE_BOOK_REQUEST = msgBookRequest;
        MSGTYPE_BOOK_FULL = msgBookFull;
        MSGTYPE_BOOK_INCREMENTAL = msgBookIncremental;
        MSGTYPE_BOOK_REQUESTREJECT = msgBookRequestReject;

        MSGTYPE_DERIVATIVE_SECURITY_LIST = msgDerivativeSecurityList;
        MSGTYPE_NEW_ORDER_MULTILEG = msgNewOrderMultileg;
        MSGTYPE_MULTILEG_ORDER_CANCEL_REPLACE_REQUEST =
                msgMultilegOrderCancelReplaceRequest;
        MSGTYPE_TRADE_CAPTURE_REPORT_REQUEST = msgTradeCaptureReportRequest;
        MSGTYPE_TRADE_CAPTURE_REPORT = msgTradeCaptureReport;
        MSGTYPE_ORDER_MASS_STATUS_REQUEST = msgOrderMassStatusRequest;
        MSGTYPE_QUOTE_REQUEST_REJECT = msgQuoteRequestReject;
        MSGTYPE_RFQ_REQUEST = msgRFQRequest;
        MSGTYPE_QUOTE_STATUS_REPORT = msgQuoteStatusReport;
        MSGTYPE_QUOTE_RESPONSE = msgQuoteResponse;
        MSGTYPE_CONFIRMATION = msgConfirmation;
        MSGTYPE_POSITION_MAINTENANCE_REQUEST = msgPositionMaintenanceRequest;
        MSGTYPE_POSITION_MAINTENANCE_REPORT = msgPositionMaintenanceReport;
        MSGTYPE_REQUEST_FOR_POSITIONS = msgRequestForPositions;
        MSGTYPE_REQUEST_FOR_POSITIONS_ACK = msgRequestforPositionsAck;
        MSGTYPE_POSITION_REPORT = msgPositionReport;
        MSGTYPE_TRADE_CAPTURE_REPORT_REQUEST_ACK =
                msgTradeCaptureReportRequestAck;
        MSGTYPE_TRADE_CAPTURE_REPORT_ACK = msgTradeCaptureReportAck;
        MSGTYPE_ALLOCATION_REPORT = msgAllocationReport;
        MSGTYPE_ALLOCATION_REPORT_ACK = msgAllocationReportAck;
        MSGTYPE_CONFIRMATION_ACK = msgConfirmationAck;
        MSGTYPE_SETTLEMENT_INSTRUCTION_REQUEST =
                msgSettlementInstructionRequest;
        MSGTYPE_ASSIGNMENT_REPORT = msgAssignmentReport;
        MSGTYPE_COLLATERAL_REQUEST = msgCollateralRequest;
        MSGTYPE_COLLATERAL_ASSIGNMENT = msgCollateralAssignment;
        MSGTYPE_COLLATERAL_RESPONSE = msgCollateralResponse;
        MSGTYPE_NEWS = msgNews;
        MSGTYPE_COLLATERAL_REPORT = msgCollateralReport;
        MSGTYPE_COLLATERAL_INQUIRY = msgCollateralInquiry;
        MSGTYPE_NETWORK_STATUS_REQUEST = msgNetworkStatusRequest;
        MSGTYPE_NETWORK_STATUS_RESPONSE = msgNetworkStatusResponse;
        MSGTYPE_USER_REQUEST = msgUserRequest;
        MSGTYPE_USER_RESPONSE = msgUserResponse;
        MSGTYPE_COLLATERAL_INQUIRY_ACK = msgCollateralInquiryAck;
        MSGTYPE_CONFIRMATION_REQUEST = msgConfirmationRequest;

        MSGTYPE_NEW_ORDER_SINGLE = msgNewOrderSingle;
        MSGTYPE_NEW_ORDER_LIST = msgNewOrderList;
        MSGTYPE_MARKET_DATA_REQUEST = msgMarketDataRequest;
        MSGTYPE_MARKET_DATA_SNAPSHOT_FULL_REFRESH =
                msgMarketDataSnapshotFullRefresh;
        MSGTYPE_MARKET_DATA_INCREMENTAL_REFRESH =
                msgMarketDataIncrementalRefresh;
        MSGTYPE_MARKET_DATA_REQUEST_REJECT = msgMarketDataRequestReject;
        MSGTYPE_QUOTE_CANCEL = msgQuoteCancel;
        MSGTYPE_QUOTE_STATUS_REQUEST = msgQuoteStatusRequest;
        MSGTYPE_MASS_QUOTE_ACKNOWLEDGEMENT = msgMassQuoteAcknowledgement;
        MSGTYPE_SECURITY_DEFINITION_REQUEST = msgSecurityDefinitionRequest;
        MSGTYPE_SECURITY_DEFINITION = msgSecurityDefinition;
        MSGTYPE_SECURITY_STATUS_REQUEST = msgSecurityStatusRequest;
        MSGTYPE_SECURITY_STATUS = msgSecurityStatus;
        MSGTYPE_TRADING_SESSION_STATUS_REQUEST = msgTradingSessionStatusRequest;
        MSGTYPE_TRADING_SESSION_STATUS = msgTradingSessionStatus;
        MSGTYPE_MASS_QUOTE = msgMassQuote;
        MSGTYPE_BUSINESS_MESSAGE_REJECT = msgBusinessMessageReject;
        MSGTYPE_BID_REQUEST = msgBidRequest;
        MSGTYPE_BID_RESPONSE = msgBidResponse;
        MSGTYPE_LIST_STRIKE_PRICE = msgListStrikePrice;

        MSGTYPE_REGISTRATION_INSTRUCTIONS = msgRegistrationInstructions;
        MSGTYPE_REGISTRATION_INSTRUCTIONS_RESPONSE = msgRegistrationInstructionsResponse;
        MSGTYPE_ORDER_MASS_CANCEL_REQUEST = msgOrderMassCancelRequest;
        MSGTYPE_ORDER_MASS_CANCEL_REPORT = msgOrderMassCancelReport;
        MSGTYPE_NEW_ORDER_CROSS = msgNewOrderCross;
        MSGTYPE_CROSS_ORDER_CANCEL_REPLACE_REQUEST = msgCrossOrderCancelReplaceRequest;
        MSGTYPE_CROSS_ORDER_CANCEL_REQUEST = msgCrossOrderCancelRequest;
        MSGTYPE_SECURITY_TYPE_REQUEST = msgSecurityTypeRequest;
        MSGTYPE_SECURITY_TYPES = msgSecurityTypes;
        MSGTYPE_SECURITY_LIST_REQUEST = msgSecurityListRequest;
        MSGTYPE_SECURITY_LIST = msgSecurityList;
        MSGTYPE_DERIVATIVE_SECURITY_LIST_REQUEST = msgDerivativeSecurityListRequest;


        ORDSTATUS_NEW = '0';
        ORDSTATUS_PARTIALLY_FILLED = '1';
        ORDSTATUS_FILLED = '2';
        ORDSTATUS_DONE_FOR_DAY = '3';
        ORDSTATUS_CANCELED = '4';
        ORDSTATUS_REPLACED = '5';
        ORDSTATUS_PENDING_CANCEL_REPLACE = '6';
        ORDSTATUS_PENDING_CANCEL = ORDSTATUS_PENDING_CANCEL_REPLACE;
        ORDSTATUS_STOPPED = '7';
        ORDSTATUS_REJECTED = '8';
        ORDSTATUS_SUSPENDED = '9';
        ORDSTATUS_PENDING_NEW = 'A';

        ORDSTATUS_CALCULATED = 'B';
        ORDSTATUS_EXPIRED = 'C';
        ORDSTATUS_ACCEPTED_FOR_BIDDING = 'D';
        ORDSTATUS_PENDING_REPLACE = 'E';

        ORDSTATUS_UNACKNOWLEDGED = ORDSTATUS_PENDING_NEW;
        ORDSTATUS_RESTATED = 'D';


        ORDTYPE_MARKET = '1';
        ORDTYPE_LIMIT = '2';
        ORDTYPE_STOP = '3';
        ORDTYPE_STOP_LIMIT = '4';
        ORDTYPE_MARKET_ON_CLOSE = '5';
        ORDTYPE_WITH_OR_WITHOUT = '6';
        ORDTYPE_LIMIT_OR_BETTER = '7';
        ORDTYPE_LIMIT_WITH_OR_WITHOUT = '8';
        ORDTYPE_ON_BASIS = '9';

        ORDTYPE_ON_CLOSE = 'A';
        ORDTYPE_LIMIT_ON_CLOSE = 'B';
        ORDTYPE_FOREX_MARKET = 'C';
        ORDTYPE_PREVIOUSLY_QUOTED = 'D';
        ORDTYPE_PREVIOUSLY_INDICATED = 'E';
        ORDTYPE_FOREX_LIMIT = 'F';
        ORDTYPE_FOREX_SWAP = 'G';
        ORDTYPE_FOREX_PREVIOUSLY_QUOTED = 'H';
        ORDTYPE_FUNARI = 'I';

        ORDTYPE_MARKET_IF_TOUCHED = 'J';
        ORDTYPE_MARKET_WITH_LEFTOVER = 'K';
        ORDTYPE_PREVIOUS_FUND_VALIDATION_POINT = 'L';
        ORDTYPE_NEXT_FUND_VALIDATION_POINT = 'M';

        ORDTYPE_PEGGED = 'P';


        POSSDUPFLAG_POSSIBLE_DUPLICATE = 'Y';
        POSSDUPFLAG_ORIGINAL_TRANSMISSION = 'N';

        RULE80A_AGENCY_SINGLE_ORDER = 'A';
        RULE80A_SHORT_EXEMPT_TRANSACTION_A = 'B';
        RULE80A_PROGRAM_ORDER_NON_INDEX_ARB_FOR_MEMBER_FIRM = 'C';
        RULE80A_PROGRAM_ORDER_INDEX_ARB_FOR_MEMBER_FIRM = 'D';
        RULE80A_REGISTERED_EQUITY_MARKET_MAKER_TRADES = 'E';
        RULE80A_SHORT_EXEMPT_TRANSACTION_W = 'F';

        RULE80A_SHORT_EXEMPT_TRANSACTION_I = 'H';
        RULE80A_INDIVIDUAL_INVESTOR_SINGLE_ORDER = 'I';
        RULE80A_PROGRAM_ORDER_INDEX_ARB_FOR_INDIVIDUAL_CUSTOMER = 'J';
        RULE80A_PROGRAM_ORDER_NON_INDEX_ARB_FOR_INDIVIDUAL_CUSTOMER = 'K';
        RULE80A_SHORT_EXEMPT_TRANSACTION_PO = 'L';
        RULE80A_PROGRAM_ORDER_INDEX_ARB_FOR_OTHER_MEMBER = 'M';
        RULE80A_PROGRAM_ORDER_NON_INDEX_ARB_FOR_OTHER_MEMBER = 'N';
        RULE80A_COMPETING_DEALER_TRADES_O = 'O';
        RULE80A_PRINCIPAL = 'P';

        RULE80A_COMPETING_DEALER_TRADES_R = 'R';
        RULE80A_SPECIALIST_TRADES = 'S';
        RULE80A_COMPETING_DEALER_TRADES_T = 'T';
        RULE80A_PROGRAM_ORDER_INDEX_ARB_FOR_OTHER_AGENCY = 'U';

        RULE80A_ALL_OTHER_ORDERS_AS_AGENT_FOR_OTHER_MEMBER = 'W';
        RULE80A_SHORT_EXEMPT_TRANSACTION_WT = 'X';
        RULE80A_PROGRAM_ORDER_NON_INDEX_ARB_FOR_OTHER_AGENCY = 'Y';
        RULE80A_SHORT_EXEMPT_TRANSACTION_AR = 'Z';


        SIDE_BUY_COVER = '0';
        SIDE_BUY = '1';
        SIDE_SELL = '2';
        SIDE_BUY_MINUS = '3';
        SIDE_SELL_PLUS = '4';
        SIDE_SELL_SHORT = '5';
        SIDE_SELL_SHORT_EXEMPT = '6';

        SIDE_UNDISCLOSED = '7';
        SIDE_CROSS = '8';

        TIMEINFORCE_DAY = '0';
        TIMEINFORCE_GOOD_TILL_CANCEL = '1';
        TIMEINFORCE_AT_THE_OPENING = '2';
        TIMEINFORCE_IMMEDIATE_OR_CANCEL = '3';
        TIMEINFORCE_FILL_OR_KILL = '4';

        TIMEINFORCE_GOOD_TILL_CROSSING = '5';
        TIMEINFORCE_GOOD_TILL_DATE = '6';


        URGENCY_NORMAL = '0';
        URGENCY_FLASH = '1';
        URGENCY_BACKGROUND = '2';



        SETTLMNTTYP_REGULAR = '0';
        SETTLMNTTYP_CASH = '1';
        SETTLMNTTYP_NEXT_DAY = '2';
        SETTLMNTTYP_T_PLUS_2 = '3';
        SETTLMNTTYP_T_PLUS_3 = '4';
        SETTLMNTTYP_T_PLUS_4 = '5';
        SETTLMNTTYP_FUTURE = '6';
        SETTLMNTTYP_WHEN_ISSUED = '7';
        SETTLMNTTYP_SELLERS_OPTION = '8';
        SETTLMNTTYP_T_PLUS_5 = '9';


        ALLOCTRANSTYPE_NEW = '0';
        ALLOCTRANSTYPE_REPLACE = '1';
        ALLOCTRANSTYPE_CANCEL = '2';
        ALLOCTRANSTYPE_PRELIMINARY = '3';
        ALLOCTRANSTYPE_CALCULATED = '4';
        ALLOCTRANSTYPE_CALCULATED_WITHOUT_PRELIMINARY =
                '5';

        OPENCLOSE_OPEN = 'O';
        OPENCLOSE_CLOSE = 'C';

        PROCESSCODE_REGULAR = '0';
        PROCESSCODE_SOFT_DOLLAR = '1';
        PROCESSCODE_STEP_IN = '2';
        PROCESSCODE_STEP_OUT = '3';
        PROCESSCODE_SOFT_DOLLAR_STEP_IN = '4';
        PROCESSCODE_SOFT_DOLLAR_STEP_OUT = '5';
        PROCESSCODE_PLAN_SPONSOR = '6';

        ALLOCSTATUS_UNACKNOWLEDGED = 9;
        ALLOCSTATUS_ACCEPTED = 0;
        ALLOCSTATUS_REJECTED = 1;
        ALLOCSTATUS_PARTIAL_ACCEPT = 2;
        ALLOCSTATUS_RECEIVED = 3;
        ALLOCSTATUS_REPLACED = 4;
        ALLOCSTATUS_CANCELED = 5;
        ALLOCSTATUS_CLOSED = 6;

        ALLOCREJCODE_UNKNOWN_ACCOUNT = 0;
        ALLOCREJCODE_INCORRECT_QUANTITY = 1;
        ALLOCREJCODE_INCORRECT_AVERAGE_PRICE = 2;
        ALLOCREJCODE_UNKNOWN_EXECUTING_BROKER = 3;
        ALLOCREJCODE_COMMISSION_DIFFERENCE = 4;
        ALLOCREJCODE_UNKNOWN_ORDER_ID = 5;
        ALLOCREJCODE_UNKOWN_LIST_ID = 6;
        ALLOCREJCODE_OTHER = 7;

        EMAILTYPE_NEW = '0';
        EMAILTYPE_REPLY = '1';
        EMAILTYPE_ADMIN_REPLY = '2';


        POSSRESEND_YES = 'Y';
        POSSRESEND_NO = 'N';

        ENCRYPTMETHOD_NONE_OR_OTHER = 0;
        ENCRYPTMETHOD_PKCS = 1;
        ENCRYPTMETHOD_DES = 2;
        ENCRYPTMETHOD_PKCS_DES = 3;
        ENCRYPTMETHOD_PGP_DES = 4;
        ENCRYPTMETHOD_PGP_DES_MD5 = 5;
        ENCRYPTMETHOD_PEM_DES_MD5 = 6;

        CXLREJREASON_TOO_LATE_TO_CANCEL = 0;
        CXLREJREASON_UNKNOWN_ORDER = 1;

        // 0 = Broker Option, user defined rejection
        ORDREJREASON_BROKER_OPTION = 0;
        ORDREJREASON_UNKNOWN_SYMBOL = 1;
        ORDREJREASON_EXCHANGE_CLOSED = 2;
        ORDREJREASON_ORDER_EXCEEDS_LIMIT = 3;
        ORDREJREASON_TOO_LATE_TO_ENTER = 4;
        ORDREJREASON_UNKNOWN_ORDER = 5;
        ORDREJREASON_DUPLICATE_ORDER = 6;

        IOIQUALIFIER_CROSSING_OPPORTUNITY = 'X';
        IOIQUALIFIER_AT_THE_OPEN = 'O';
        IOIQUALIFIER_MORE_BEHIND = 'M';
        IOIQUALIFIER_TAKING_POSITION = 'P';
        IOIQUALIFIER_VERSUS = 'V';
        IOIQUALIFIER_AT_THE_MARKET = 'Q';
        IOIQUALIFIER_AT_THE_CLOSE = 'C';
        IOIQUALIFIER_PORTFOLIO_SHOWN = 'S';
        IOIQUALIFIER_IN_TOUCH_WITH = 'I';
        IOIQUALIFIER_INDICATION_WORKING_AWAY = 'W';
        IOIQUALIFIER_ALL_OR_NONE = 'A';
        IOIQUALIFIER_LIMIT = 'L';
        IOIQUALIFIER_THROUGH_THE_DAY = 'T';
        IOIQUALIFIER_AT_THE_MIDPOINT = 'Y';
        IOIQUALIFIER_PREOPEN = 'Z';

        REPORTTOEXCH_PARTY_RECEIVING_MESSAGE_REPORT_TRADE = 'Y';
        REPORTTOEXCH_PARTY_SENDING_MESSAGE_WILL_REPORT_TRADE = 'N';

        LOCATEREQD_BROKER_RESPONSIBLE_FOR_LOCATING_THE_STOCK = 'Y';
        LOCATEREQD_BROKER_IS_NOT_REQUIRED_TO_LOCATE = 'N';

        FOREXREQ_EXECUTE_FOREX_AFTER_SECURITY_TRADE = 'Y';
        FOREXREQ_DO_NOT_EXECUTE_FOREX_AFTER_SECURITY_TRADE = 'N';

        GAPFILLFLAG_GAP_FILL_MESSAGE_MSGSEQNUM_VALID = 'Y';
        GAPFILLFLAG_SEQUENCE_RESET_IGNORE_MSGSEQNUM = 'N';

        CXLTYPE_PARTIAL = 'P';
        CXLTYPE_FULL = 'F';


        DKREASON_UNKNOWN_SYMBOL = 'A';
        DKREASON_WRONG_SIDE = 'B';
        DKREASON_QUANTITY_EXCEEDS_ORDER = 'C';
        DKREASON_NO_MATCHING_ORDER = 'D';
        DKREASON_PRICE_EXCEEDS_LIMIT = 'E';
        DKREASON_OTHER = 'Z';


        IOINATURALFLAG_NATURAL = 'Y';
        IOINATURALFLAG_NOT_NATURAL = 'N';


        MISCFEETYPE_REGULATORY = '1';
        MISCFEETYPE_TAX = '2';
        MISCFEETYPE_LOCAL_COMMISSION = '3';
        MISCFEETYPE_EXCHANGE_FEES = '4';
        MISCFEETYPE_STAMP = '5';
        MISCFEETYPE_LEVY = '6';
        MISCFEETYPE_OTHER = '7';
        MISCFEETYPE_MARKUP = '8';

        RESETSEQNUMFLAG_YES = 'Y';
        RESETSEQNUMFLAG_NO = 'N';

        SETTLCURRFXRATECALC_MULTIPLY = 'M';
        SETTLCURRFXRATECALC_DIVIDE = 'D';

        SETTLINSTMODE_DEFAULT = '0';
        SETTLINSTMODE_STANDING_INSTRUCTIONS_PROVIDED = '1';
        SETTLINSTMODE_SPECIFIC_ALLOCATION_ACCOUNT_OVERRIDING = '2';
        SETTLINSTMODE_SPECIFIC_ALLOCATION_ACCOUNT_STANDING = '3';


        SETTLINSTTRANSTYPE_NEW = 'N';
        SETTLINSTTRANSTYPE_CANCEL = 'C';
        SETTLINSTTRANSTYPE_REPLACE = 'R';


        SETTLINSTSOURCE_BROKER_INSTRUCTIONS = '1';
        SETTLINSTSOURCE_INSTITUTION_INSTRUCTIONS = '2';


        SETTLLOCATION_CEDEL = "CED";
        SETTLLOCATION_DEPOSITORY_TRUST_COMPANY = "DTC";
        SETTLLOCATION_EUROCLEAR = "EUR";
        SETTLLOCATION_FEDERAL_BOOK_ENTRY = "FED";
        SETTLLOCATION_PHYSICAL = "PNY";
        SETTLLOCATION_PARTICIPANT_TRUST_COMPANY = "PTC";


        SECURITYTYPE_BANKERS_ACCEPTANCE = "BA";
        SECURITYTYPE_CONVERTIBLE_BOND = "CB";
        SECURITYTYPE_CERTIFICATE_OF_DEPOSIT = "CD";
        SECURITYTYPE_COLLATERALIZE_MORTGAGE_OBLIGATION = "CMO";
        SECURITYTYPE_CORPORATE_BOND = "CORP";
        SECURITYTYPE_COMMERCIAL_PAPER = "CP";
        SECURITYTYPE_CORPORATE_PRIVATE_PLACEMENT = "CPP";
        SECURITYTYPE_COMMON_STOCK = "CS";
        SECURITYTYPE_FEDERAL_HOUSING_AUTHORITY = "FHA";
        SECURITYTYPE_FEDERAL_HOME_LOAN = "FHL";
        SECURITYTYPE_FEDERAL_NATIONAL_MORTGAGE_ASSOCIATION = "FN";
        SECURITYTYPE_FOREIGN_EXCHANGE_CONTRACT = "FOR";
        SECURITYTYPE_FUTURE = "FUT";
        SECURITYTYPE_GOVERNMENT_NATIONAL_MORTGAGE_ASSOCIATION = "GN";
        SECURITYTYPE_TREASURIES_AGENCY_DEBENTURE = "GOVT";
        SECURITYTYPE_MORTGAGE_IOETTE = "IET";
        SECURITYTYPE_MUTUAL_FUND = "MF";
        SECURITYTYPE_MORTGAGE_INTEREST_ONLY = "MIO";
        SECURITYTYPE_MORTGAGE_PRINCIPLE_ONLY = "MPO";
        SECURITYTYPE_MORTGAGE_PRIVATE_PLACEMENT = "MPP";
        SECURITYTYPE_MISCELLANEOUS_PASS_THRU = "MPT";
        SECURITYTYPE_MUNICIPAL_BOND = "MUNI";
        SECURITYTYPE_NO_ISITC_SECURITY_TYPE = "NONE";
        SECURITYTYPE_OPTION = "OPT";
        SECURITYTYPE_PREFERRED_STOCK = "PS";
        SECURITYTYPE_REPURCHASE_AGREEMENT = "RP";
        SECURITYTYPE_REVERSE_REPURCHASE_AGREEMENT = "RVRP";
        SECURITYTYPE_STUDENT_LOAN_MARKETING_ASSOCIATION = "SL";
        SECURITYTYPE_TIME_DEPOSIT = "TD";
        SECURITYTYPE_US_TREASURY_BILL = "USTB";
        SECURITYTYPE_WARRANT = "WAR";
        SECURITYTYPE_US_TREASURY_RECEIPTS = "ZOO";
        SECURITYTYPE_CONVERTIBLE_BOND = "CB";

        STANDINSTDBTYPE_OTHER = 0;
        STANDINSTDBTYPE_DTC_SID = 1;
        STANDINSTDBTYPE_THOMSON_ALERT = 2;
        STANDINSTDBTYPE_GLOBAL_CUSTODIAN = 3;

        SETTLDELIVERYTYPE_VERSUS_PAYMENT = 0;
        SETTLDELIVERYTYPE_FREE = 1;

        ALLOCLINKTYPE_FX_NETTING = 0;
        ALLOCLINKTYPE_FX_SWAP = 1;

        PUTORCALL_PUT = 0;
        PUTORCALL_CALL = 1;

        COVEREDORUNCOVERED_COVERED = 0;
        COVEREDORUNCOVERED_UNCOVERED = 1;

        CUSTOMERORFIRM_CUSTOMER = 0;
        CUSTOMERORFIRM_FIRM = 1;

        OPTATTRIBUTE_MONEP_LONG_AKA_AMERICAN = 'L';
        OPTATTRIBUTE_MONEP_SHORT_AKA_EUROPEAN = 'S';

        NOTIFYBROKEROFCREDIT_DETAILS_SHOULD_BE_COMMUNICATED = 'Y';
        NOTIFYBROKEROFCREDIT_DETAILS_SHOULD_NOT_BE_COMMUNICATED = 'N';

        ALLOCHANDLINST_MATCH = 1;
        ALLOCHANDLINST_FORWARD = 2;
        ALLOCHANDLINST_FORWARD_AND_MATCH = 3;


        DISCRETIONINST_RELATED_TO_DISPLAYED_PRICE = '0';
        DISCRETIONINST_RELATED_TO_MARKET_PRICE = '1';
        DISCRETIONINST_RELATED_TO_PRIMARY_PRICE = '2';
        DISCRETIONINST_RELATED_TO_LOCAL_PRIMARY_PRICE = '3';
        DISCRETIONINST_RELATED_TO_MIDPOINT_PRICE = '4';
        DISCRETIONINST_RELATED_TO_LAST_TRADE_PRICE = '5';
        DISCRETIONINST_RELATED_TO_VWAP = '6';

        BOOKREQTYPE_SNAPSHOT = 0;
        BOOKREQTYPE_SNAPSHOT_PLUS_UPDATES = 1;
        BOOKREQTYPE_DISABLE_PREVIOUS_SNAPSHOT_PLUS_UPDATE_REQUEST = 2;


        MARKETDEPTH_FULL_BOOK = 0;
        MARKETDEPTH_TOP_OF_BOOK = 1; // 2,3,... - for more levels

        BOOKUPDATETYPE_FULL_REFRESH = 0;
        BOOKUPDATETYPE_INCREMENTAL_REFRESH = 1;

        AGGREGATEBOOK_ONE_BOOK_ENTRY_PER_SIDE_PER_PRICE = 'Y';
        AGGREGATEBOOK_MULTI_BOOK_ENTRY_PER_SIDE_PER_PRICE = 'N';

        QUOTESORTRADES_QUOTES_ONLY = 0;
        QUOTESORTRADES_TRADES_ONLY = 1;
        QUOTESORTRADES_QUOTES_AND_TRADES = 2;

        BOOKENTRYTYPE_BID = 0;
        BOOKENTRYTYPE_ASK = 1;
        BOOKENTRYTYPE_TRADE = 2;


        BOOKENTRYDIRECTION_PLUS_TICK = 0;
        BOOKENTRYDIRECTION_ZERO_PLUS_TICK = 1;
        BOOKENTRYDIRECTION_MINUS_TICK = 2;
        BOOKENTRYDIRECTION_ZERO_MINUS_TICK = 3;


        BOOKENTRYSTATUS_OPEN = 0;
        BOOKENTRYSTATUS_CLOSED = 1;


        BOOKUPDATEACTION_NEW = 0;
        BOOKUPDATEACTION_CHANGE = 1;
        BOOKUPDATEACTION_DELETE = 2;

        ISBESTBIDOFFER_YES = 'Y';
        ISBESTBIDOFFER_NO = 'N';


        BOOKREQREJREASON_UNKNOWN_SYMBOL = '0';
        BOOKREQREJREASON_DUPLICATE_BOOKREQID = '1';
        BOOKREQREJREASON_INSUFFICIENT_BANDWIDTH = '2';
        BOOKREQREJREASON_INSUFFICIENT_PERMISSIONS = '3';
        BOOKREQREJREASON_UNSUPPORTED_BOOKREQTYPE = '4';
        BOOKREQREJREASON_UNSUPPORTED_MARKETDEPTH = '5';
        BOOKREQREJREASON_UNSUPPORTED_BOOKUPDATETYPE = '6';
        BOOKREQREJREASON_UNSUPPORTED_AGGREGATEDBOOK = '7';
        BOOKREQREJREASON_UNSUPPORTED_QUOTESORTRADES = '8';
    }

}
