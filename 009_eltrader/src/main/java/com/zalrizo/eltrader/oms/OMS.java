/*
 * Defines the shared constants of the order management system: configuration keys and defaults,
 * numeric tags for business fields, order-flow, event, error and merge codes, and database table
 * layouts. A few static helpers use them. The is…Undefined tests compare a value against the
 * per-type "undefined" sentinels declared further down. tradeEntityName and tradeEntityKind
 * translate between trade-entity level ids and names in three tiers: fixed kinds, then portfolio
 * hierarchy levels taken from OMSystem.portfolioHierarchy() and mapped into tags 300–399, then
 * business-field metadata from OMSBusinessFieldsMetaData.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.value.Value;

/**
 * Static-only holder, reached as OMS.X. The public static final primitives and strings are
 * compile-time constants, which Java inlines into callers, so a changed value reaches other
 * classes only when they are recompiled.
 */
public class OMS {
    // *** START of Configuration constants ***
    public static final String CFG_ENGINE_CFG_FILE = "engine_config_file";
    public static final String CFG_ENGINE_PROXY_NAME = "engine_proxy_name";
    public static final String CFG_ENGINE_COMPONENT_NAME = "engine_component_name";
    public static final String CFG_OMS_USER_ID = "oms_user";
    public static final String CFG_OMS_USER_PSW = "oms_password";
    public static final String CFG_OMS_DATABASE = "oms_database";

    /**
     * These keys start with an underscore, unlike the plain keys above; nothing in this class
     * joins them to another string.
     */
    public static final String CFG_DB_DRIVER = "_driver";
    public static final String CFG_DB_URL = "_url";
    public static final String CFG_DB_USER = "_user";
    public static final String CFG_DB_USER_PSW = "_password";


    public static final String CFG_MESSAGE_TABLE_ON_START = "_messageTableOnStart";
    public static final String CFG_HIST_MESSAGE_TABLE_ON_START = "_histMessageTableOnStart";

    public static final String CFG_MESSAGE_FILTER_NAME = "_message_filter_name";

    public static final String CFG_OMS_ENGINE = "oms_engine";
    public static final String CFG_ENGINE_NOTIFICATION_THREAD = "oms_engine_notification_in_separate_thread";
    public static final String CFG_OMS_PEER = "oms_peer";
    public static final String CFG_OMS_CLIENT_BROKER_MODE = "oms_client_broker_mode";
    public static final String CFG_OMS_MODE = "oms_mode";
    public static final String CFG_OMS_THREAD_DB = "oms_update_database_in_separate_thread";
    public static final String CFG_OMS_THREAD_OBSERVERS = "oms_update_observers_in_separate_thread";
    public static final String CFG_OMS_WRITE_TO_DB = "oms_write_to_database";
    public static final String CFG_OMS_CACHE_MESSAGES = "oms_cache_messages";
    public static final String CFG_OMS_CACHE_TRADE_NODES = "oms_cache_trade_nodes";
    public static final String CFG_OMS_TREE_GROWING_MODE = "oms_tree_groving_mode";
    public static final String CFG_OMS_ALWAYS_EVALUATE_IN_MEMORY = "oms_always_evaluate_in_memory";
    public static final String CFG_OMS_EXPECTED_NUMBER_OF_MESSAGES = "oms_expected_number_of_messages";
    public static final String CFG_USE_DEFAULT_FIELDS_METADATA = "oms_useDefaultFieldsMetaData";
    public static final String CFG_OMS_PERSISTER_NAME = "persister_name";
    public static final String CFG_OMS_PERSISTER_NO_DB = "persister_no_db";
    public static final String CFG_OMS_UNWANTED_MSG_FIELD_TAGS = "unwanted_msg_field_tags";
    public static final String CFG_OMS_ROUTE_MESSAGES = "oms_route_messages";
    public static final String CFG_OMS_CHECK_EXECUTION_REPORTS = "oms_check_execution_reports";
    public static final String CFG_OMS_USE_SPECIAL_HANDLER = "oms_use_special_handler";
    public static final String CFG_OMS_MERGE_REQUESTS = "oms_merge_requests";
    public static final String CFG_OMS_USE_SPECIAL_REPORT_PROVIDER = "oms_use_special_report_provider";
    public static final String CFG_OMS_GENERATE_INTERNAL_CONFIRMATIONS = "oms_generate_internal_confirmations";
    public static final String CFG_OMS_PORTFOLIO_HIERARCHY = "portfolio_hierarchy";
    public static final String CFG_OMS_PORTFOLIO_SETUP = "portfolio_setup";
    public static final String CFG_OMS_SYMBOL_LIST = "symbol_list";
    public static final String CFG_OMS_EXECBROKER_LIST = "execbroker_list";
    public static final String CFG_OMS_CUSTODIAN_LIST = "custodian_list";
    public static final String CFG_OMS_ORDER_SENDER_LIST = "order_sender_list";
    public static final String CFG_OMS_ALLOW_ZERO_FILLS = "oms_allow_zero_fills";
    public static final String CFG_OMS_PERSIST_INTERNAL_NOTIFICATIONS = "oms_persist_internal_notifications";
    /**
     * A boolean default declared right beside its key CFG_OMS_PERSIST_INTERNAL_NOTIFICATIONS.
     * Being a compile-time constant, a new default reaches callers only after they are recompiled.
     */
    public static final boolean DFLT_OMS_PERSIST_INTERNAL_NOTIFICATIONS = true;
    public static final String CFG_ADJUSTABLE_ORDER_FIELDS = "adjustableOrderFields";

    public static final String REGID_MESSAGE_FILTERS = "OMS Message Filters";
    public static final String DFLT_ENGINE_COMPONENT_NAME = "ELTEngine";
    public static final String DFLT_ENGINE_PROXY_NAME = "OMSEngineProxy";
    public static final String DFLT_OMS_PERSISTER_NAME = "OMS Persister";

    public static final String DFLT_STRATEGY_ID = "Manual Orders";
    public static final String DFLT_STRATEGY_NAME = "Manual";

    // oms mode
    public static final String OMSMODE_STATIC = "static";
    public static final String OMSMODE_CENTRAL = "central";
    public static final String OMSMODE_SATELLITE = "satellite";
    public static final String OMSMODE_NONDISTRIBUTED = "nondistr";
    /**
     * Holds the same text as OMSMODE_NONDISTRIBUTED, but as its own literal, so editing one leaves
     * the other unchanged. Compare mode strings with equals, because strings built at run time are
     * not interned and == would fail on them.
     */
    public static final String DFLT_OMSMODE = "nondistr";

    /**
     * Private and empty, so the class cannot be instantiated; every member is static.
     */
    private OMS() {}

    /** check if a value object is undefined */
    public static boolean isValueUndefined(ELTValue value) {
        // Treats a missing object and a present-but-null value alike, so callers need no separate
        // null check. The || short-circuits, so isNull is never called on a null reference.
        return null == value || value.isNull();
    }


    public static boolean isIntValueUndefined(int value){
        // Compares with Integer.MIN_VALUE, the int sentinel. A field that really holds that value
        // also reads as undefined. BF_VALUE_NUM_UNDEFINED has the same value, so either constant
        // gives the same result here.
        return value == BF_VALUE_INT_UNDEFINED;
    }


    public static boolean isLongValueUndefined(long value){
        // Long.MIN_VALUE is also the time sentinel, so this and isTimeValueUndefined return the
        // same answer for every argument.
        return value == BF_VALUE_LONG_UNDEFINED;
    }

    public static boolean isTimeValueUndefined(long value){
        // Time values share the long sentinel Long.MIN_VALUE with BF_VALUE_LONG_UNDEFINED, so a
        // time and a plain long cannot be told apart by their undefined marker.
        return value == BF_VALUE_TIME_UNDEFINED;
    }

    public static boolean isCharValueUndefined(char value){
        // The undefined char is the char with code 0, not the digit character '0' (code 48), which
        // counts as defined.
        return value == BF_VALUE_CHR_UNDEFINED;
    }

    public static boolean isDoubleValueUndefined(double value){
        // Exact == test against negative infinity. Positive infinity counts as defined, and so
        // does NaN, because NaN never compares equal to anything; a NaN result is therefore not
        // reported as undefined.
        return value == BF_VALUE_DBL_UNDEFINED;
    }



    public static boolean isStringValueUndefined(String value){
        // A null reference counts as undefined before equals is tried, which also keeps the equals
        // call below from throwing.
        if(null==value)
            return true;
        // Calls equals on the argument, which the null test above makes possible. Matching against
        // BF_VALUE_STR_UNDEFINED is exact and case-sensitive.
        return value.equals(BF_VALUE_STR_UNDEFINED);
    }

    /**
     * Alias of tradeEntityKind, forming a round trip with getLevelName. For KIND_EXECUTION (9014),
     * getLevelName gives Execution, and getLevelId of Execution gives 9014 back.
     */
    public static int getLevelId(String levelName) { return tradeEntityKind(levelName); }
    /** get the name of trade entity levelId */
    public static String getLevelName(int levelId) { return tradeEntityName(levelId); }

    /**
     * Maps a level id to a name in three tiers: the ten fixed trade-entity kinds, then portfolio
     * hierarchy levels in [BF_PORTFOLIO_INFO, BF_PORTFOLIO_INFO_MAX), then any business field
     * whose metadata is registered under that tag. An id matching none of them falls through to
     * the final return rather than giving null.
     */
    public static String tradeEntityName(int levelId){
        // The switch is checked before the metadata lookup. KIND_TRADE_SIDE is 2 and
        // KIND_TRADE_INSTR is 60, the same numbers as BF_SIDE and BF_INSTRUMENT, so those two tags
        // always come back as Side and Instrument, never as their field-metadata names.
        switch( levelId ){
        case KIND_TRADE_SIDE: return TRADE_SIDE;
        case KIND_TRADE_INSTR: return TRADE_INSTR;
        case KIND_TRADE: return TRADE;
        case KIND_EXECUTION: return EXECUTION;
        case KIND_ALLOCATION_SEQUENCE: return ALLOCATION_SEQUENCE;
        case KIND_ALLOCATION: return ALLOCATION;
        case KIND_ACCOUNT_ALLOCATION_SEQUENCE: return ACCOUNT_ALLOCATION_SEQUENCE;
        case KIND_ACCOUNT_ALLOCATION: return ACCOUNT_ALLOCATION;
        case KIND_IOI_SEQUENCE: return IOI_SEQUENCE;
        case KIND_IOI: return IOI;
        }
        // Hierarchy levels are stored as offsets from BF_PORTFOLIO_INFO. For example, id 302 gives
        // categoryLevel 2, and the hierarchy is asked for the name at index 2.
        if(isPorfolioKind(levelId)){
            int categoryLevel = levelId-BF_PORTFOLIO_INFO;
            return OMSystem.portfolioHierarchy().nameAt(categoryLevel);
        }
        // Last tier: metadata is looked up by tag, so a plain field tag such as BF_ORDER_PRICE
        // gets its registered name here. A null result means no field is registered under that
        // tag.
        AbstractFieldMetaData fmd = OMSBusinessFieldsMetaData.getFieldMetaData(levelId);
        if(null!=fmd) return fmd.getName();

        // Unknown ids end here and are returned as this fixed text, never null.
        return "";
    }

    /**
     * Inverse of tradeEntityName, trying the same three tiers in the same order. name must not be
     * null, because the first test calls equals on it. Matching is exact and case-sensitive, so
     * "trade" finds no fixed kind and goes on to the hierarchy and metadata lookups.
     */
    public static int tradeEntityKind(String name){
        if( name.equals(TRADE_SIDE) )
            return KIND_TRADE_SIDE;
        else if( name.equals(TRADE_INSTR) )
            return KIND_TRADE_INSTR;
        else if( name.equals(TRADE) )
            return KIND_TRADE;
        else if( name.equals(EXECUTION) )
            return KIND_EXECUTION;
        else if( name.equals(ALLOCATION_SEQUENCE) )
            return KIND_ALLOCATION_SEQUENCE;
        else if( name.equals(ALLOCATION) )
            return KIND_ALLOCATION;
        else if( name.equals(ACCOUNT_ALLOCATION_SEQUENCE) )
            return KIND_ACCOUNT_ALLOCATION_SEQUENCE;
        else if( name.equals(ACCOUNT_ALLOCATION) )
            return KIND_ACCOUNT_ALLOCATION;
        else if( name.equals(IOI_SEQUENCE) )
            return KIND_IOI_SEQUENCE;
        else if( name.equals(IOI) )
            return KIND_IOI;
        else {
            // portfolio hierarchy levels first, then business field names
            int categoryLevel = OMSystem.portfolioHierarchy().levelOf(name);
            // A negative level means the hierarchy has no category with that name. Only then is
            // field metadata searched, so a hierarchy category wins over a business field of the
            // same name.
            if(categoryLevel<0){
                AbstractFieldMetaData fmd = OMSBusinessFieldsMetaData.getFieldMetaData(name);
                if(null!=fmd) return fmd.getTag();
                // -1 signals that no tier matched; TAG_REF has the same value.
                return -1;
            }
            // Shifts the level into the portfolio tag range: level 0 gives 300 and level 5 gives
            // 305. isPorfolioKind accepts the result for levels 0 to 99.
            return BF_PORTFOLIO_INFO+categoryLevel;
        }
    }

    /**
     * Half-open range test: 300 through 399 are portfolio kinds, 400 is not. The width of 100
     * equals PORTFOLIO_HIERARCHY_MAX_SIZE.
     */
    public static boolean isPorfolioKind(int tagOrKind){
        return BF_PORTFOLIO_INFO<=tagOrKind && tagOrKind<BF_PORTFOLIO_INFO_MAX;
    }


    // *** END of Configuration Constants

    public static final int PORTFOLIO_HIERARCHY_MAX_SIZE = 100;


    // *** START of Orders FSM constants *** //

    //==============================================================================
    // Flow stages
    //==============================================================================
    //------------------------------------------------------------------------------
    public static final int ORDER_STATE_UNDEFINED = -1;
    /**
     * Order flow states run from 1 to 14, with -1 for undefined. No state uses 0, so a
     * zero-initialised int field holds no valid state.
     */
    public static final int ORDER_STATE_PENDING_VALIDATION = 1;
    public static final int ORDER_STATE_FAILED_VALIDATION_PROCESS = 2;
    public static final int ORDER_STATE_PENDING_TOBESENT = 3;
    public static final int ORDER_STATE_INTERNALIZED = 4;
    public static final int ORDER_STATE_PENDING_RELEASE = 5;
    public static final int ORDER_STATE_BEING_SENT = 6;
    public static final int ORDER_STATE_SENT = 7;
    public static final int ORDER_STATE_UNDER_SPECIAL_HANDLING = 8;
    public static final int ORDER_STATE_PENDING_REPORTROUTING = 9;
    public static final int ORDER_STATE_PENDING_MERGING = 10;
    public static final int ORDER_STATE_MERGED = 11;
    public static final int ORDER_STATE_UNDER_MERGING = 12;
    public static final int ORDER_STATE_HAS_TO_BE_UNMERGED = 13;
    public static final int ORDER_STATE_BEFORE_MERGING = 14;
    // *** END of Orders FSM constants *** //

    public static final int BF_VALUE_NUM_UNDEFINED = Integer.MIN_VALUE; // numeric codes
    /**
     * Text sentinel tested by isStringValueUndefined, where null also counts as undefined.
     */
    public static final String BF_VALUE_STR_UNDEFINED = "";
    /**
     * Char sentinel: the char with code 0.
     */
    public static final char BF_VALUE_CHR_UNDEFINED = 0;

    /**
     * The INT and NUM sentinels are both Integer.MIN_VALUE, so an int is judged the same against
     * either.
     */
    public static final int BF_VALUE_INT_UNDEFINED = Integer.MIN_VALUE;
    /**
     * Negative infinity is used instead of NaN so that an == test can find it, since NaN is never
     * equal even to itself.
     */
    public static final double BF_VALUE_DBL_UNDEFINED = Double.NEGATIVE_INFINITY;
    /**
     * TIME and LONG share Long.MIN_VALUE, so the undefined marker cannot show which of the two
     * kinds a value was.
     */
    public static final long BF_VALUE_TIME_UNDEFINED = Long.MIN_VALUE;
    public static final long BF_VALUE_LONG_UNDEFINED = Long.MIN_VALUE;

    /**
     * Text forms of the numeric sentinels, built with String.valueOf, which gives -2147483648 and
     * -Infinity. Comparing stored text with these avoids parsing it first, but the spelling must
     * match exactly.
     */
    static final String BF_VALUE_NUM_UNDEFINED_STR = String.valueOf(Integer.MIN_VALUE);
    static final String BF_VALUE_DBL_UNDEFINED_STR = String.valueOf(Double.NEGATIVE_INFINITY);

    // portfolio management custom fields
    public static final int fieldPortfolioId = 5678;
    /**
     * Strategy tags run from 5801 to 5807. The BF_STRATEGY_* constants below refer to these
     * fields, so both names always give the same tag.
     */
    public static final int fieldStrategyType = 5801;
    public static final int fieldStrategyName = 5802;
    public static final int fieldStrategyStatus = 5803;
    public static final int fieldStrategyStartTime = 5804;
    public static final int fieldStrategySummary = 5805;
    public static final int fieldStrategyId = 5806;
    public static final int fieldLastStrategyTriggerTime = 5807;

    /**
     * These custom tags are separate from the derived BF_TARGET_* fields below; for example,
     * BF_TARGET_SIDE is 34, not 7808.
     */
    public static final int fieldTargetSide = 7808;
    public static final int fieldNetTargetQty = 7809; // Not a standard FIX
    public static final int fieldTargetQty = 7810; // The targeted quantity at trade

    public static final int fieldNetFillQty = 7811; // Net Filled Quantity for alloc seq




    /** status of crossing */
    public static final int fieldCrossingMarker = 8100;
    /** actual crossing info, contains the crossed quantity */
    public static final int fieldCrossingInfo = 8101;
    /** number of crossings */
    public static final int fieldCrossingCount = 8102;

    /**
     * Continues the crossing tags after 8100–8102 with 8103 to 8105.
     */
    public static final int fieldOrigAllocSeqId = 8103;
    public static final int fieldHoldingQty = 8104;
    public static final int fieldHoldingSuccessful = 8105;

    /**
     * fieldMessageState and fieldCrossingsCount both use 199, so one tag in a message cannot carry
     * both values at once.
     */
    public static final int fieldMessageState = 199;

    public static final int fieldExternalFillCount = 14; // Standard Fix TAG is Cumulative QTY, we will use this for external fills
    public static final int fieldExternalFillValue = 6; // Standard Fix TAG is AVG Px, we will use this for external fills


    // EMS specific
    public static final int fieldChangeToNewFlag = 164; // change to New execution type
    public static final int fieldForwardFlag = 46; // forward flag
    public static final int fieldChunkSign = 2; // chunk sign

    /**
     * Crossing flag 73 is a different tag from fieldCrossingMarker (8100) above.
     */
    public static final int fieldCrossingFlag = 73;
    public static final int fieldCrossingsCount = 199;

    /**
     * Shares 164 with fieldChangeToNewFlag and BF_MDRECORD_TICK_UPORDOWN; which meaning applies
     * depends on where the tag is read.
     */
    public static final int fieldChangeMsgTypeFlag = 164; // old order messages


  //============= Custom XT fields ===================//
    public static final int fieldXTTransactionId = 8201;


    /**
     * Codes for the crossing status. CROSS_NONE is 0, so an int field that was never set reads as
     * not crossed.
     */
    public static final int CROSS_NONE      = 0; // not crossed at all, as is
    public static final int CROSS_MANUAL    = 1; // crossed to other side, as is, with crossed sig.
    public static final int CROSS_AUTOMATIC = 2; // crossed, not yet viewed, by system
    public static final int CROSS_VWAP1     = 3; // crossed, not yet viewed, VWAP1 alg
    public static final int CROSS_VWAP2     = 4; // crossed, not yet viewed, VWAP2 alg

    // App Messages "F" and "D"
    public static final String NEW_MSG_TYPE_CANCEL = "F";
    /**
     * In the FIX standard, MsgType D is New Order Single and F is Order Cancel Request.
     */
    public static final String NEW_MSG_TYPE_NEW = "D";

    public static final String NEW_MSG_TYPE_CANCEL_SUFFIX = ".C";





  /**
   * Refers to fieldXTTransactionId (8201). TYPE_XT below repeats the same number as its own
   * literal.
   */
  public static final int BF_XT = fieldXTTransactionId;


    /**
     * Package-level and not final, so code in this package can reassign them at run time. Unlike
     * the final constants, they are read when used rather than inlined.
     */
    static int CRITICAL_ERROR = 8;
    static int MD_EXPECTED_NUMBER_OF_MESSAGES = 1000;

    // *** START of base field/tag numbers *** //
    // STATE (chunk & sh moving)
    public static final int STATE_CHANGER = 1;
    /**
     * STATE_CHANGER and BF_SYMBOL are both 1, and BF_INSTRUMENT_TICKER refers to BF_SYMBOL, so tag
     * 1 has three names.
     */
    public static final int BF_SYMBOL = 1;

    public static final int BF_INSTRUMENT_TICKER = BF_SYMBOL;
    /**
     * Core order fields use 1–20 and 30–33; the derived fields continue from 34, and 21–29 are not
     * assigned here.
     */
    public static final int BF_SIDE = 2;
    public static final int BF_ORDER_TYPE = 3;
    public static final int BF_ORDER_TIME = 4;
    public static final int BF_ORDER_QUANTITY = 5;
    public static final int BF_NET_ORDER_QUANTITY = 6;
    public static final int BF_ORDER_PRICE = 7;
    public static final int BF_STOP_PRICE = 8;
    public static final int BF_LAST_FILL_TIME = 9;
    public static final int BF_FIRST_FILL_TIME = 10;
    public static final int BF_FILL_QUANTITY = 11;
    public static final int BF_NET_FILL_QUANTITY = 12;
    public static final int BF_AVERAGE_FILL_PRICE = 13;
    public static final int BF_ACKN_TIME = 14;
    public static final int BF_ORDER_VALUE = 15;
    public static final int BF_NET_ORDER_VALUE = 16;
    public static final int BF_FILL_VALUE = 17;
    public static final int BF_NET_FILL_VALUE = 18;
    public static final int BF_LEAVES = 19;
    public static final int BF_LAST_ACKN_TIME = 20;
    public static final int BF_ORDER_STATUS = 30;
    public static final int BF_ORDER_ID = 31;
    public static final int BF_ORDER_INTERNAL_TIME = 32;
    public static final int BF_ORDER_MSG_TYPE = 33;

    // Strategy Properties
    public static final int BF_PORTFOLIO_ID = fieldPortfolioId;
    /**
     * Each of these refers to its field* constant above, so changing that field's number moves the
     * BF_ name with it.
     */
    public static final int BF_STRATEGY_TYPE = fieldStrategyType;
    public static final int BF_STRATEGY_NAME = fieldStrategyName;
    public static final int BF_STRATEGY_STATUS = fieldStrategyStatus;
    public static final int BF_STRATEGY_START_TIME = fieldStrategyStartTime;
    public static final int BF_STRATEGY_SUMMARY = fieldStrategySummary;
    public static final int BF_STRATEGY_ID = fieldStrategyId;
    public static final int BF_LAST_STRATEGY_TRIGGER_TIME = fieldLastStrategyTriggerTime;

    // Crossing
    public static final int BF_CROSSING_MARKER = fieldCrossingMarker;
    public static final int BF_CROSSING_INFO = fieldCrossingInfo;

    // Derived fields
    public static final int BF_TARGET_SIDE = 34;
    /**
     * Derived fields run from 34 to 66 without gaps, up to where the market data block starts at
     * 101.
     */
    public static final int BF_TARGET_ORD_PRICE = 35;
    public static final int BF_TARGET_ORD_QTY = 36;
    public static final int BF_GROSS_TARGET_ORD_QTY = 37;
    public static final int BF_NET_TARGET_ORD_QTY = 38;
    public static final int BF_TARGET_LEAVES = 39;
    public static final int BF_ORDER_DESTINATION = 40;
    public static final int BF_SIDE_TYPE = 41; // BF_SIDE + BF_ORDER_TYPE
    public static final int BF_LAST_ORDER_TIME = 42;
    public static final int BF_ORDER_SENDER = 43;
    public static final int BF_ORIG_ORDER_QUANTITY = 44;
    public static final int BF_ORIG_ORDER_ID = 45;
    public static final int BF_OPEN_ORDER_PRICE = 46;
    public static final int BF_OPEN_ORDER_VALUE = 47;
    public static final int BF_NET_LEAVES = 48;
    public static final int BF_NET_OPEN_ORDER_VALUE = 49;
    public static final int BF_TARGET_ORD_TYPE = 50;
    public static final int BF_PCT_TARGET_FILLED = 51;
    public static final int BF_TARGET_ORD_VALUE = 52;
    public static final int BF_NET_TARGET_ORD_VALUE = 53;
    public static final int BF_SENDER_ID = 54;
    public static final int BF_DESTINATION_ID = 55;
    public static final int BF_EXEC_BROKER = 56;
    public static final int BF_TEXT = 57;
    public static final int BF_ERRORS = 58;
    public static final int BF_SECURITY_TYPE = 59;
    /**
     * BF_INSTRUMENT is 60, the same number as KIND_TRADE_INSTR, which is why tradeEntityName
     * returns Instrument for this tag.
     */
    public static final int BF_INSTRUMENT = 60;

    public static final int BF_PUT_OR_CALL = 61;
    public static final int BF_STRIKE_PRICE = 62;
    public static final int BF_EXPIRE_TIME = 63;
    public static final int BF_SECURITY_EXCHANGE = 64;
    public static final int BF_OPEN_OR_CLOSE = 65;
    public static final int BF_CONNECTION_NAME = 66;

    // Market Data fields
    public static final int BF_ASK = 101;
    /**
     * Market data and related fields occupy 101–169; 129 and 133–139 are not assigned.
     */
    public static final int BF_BID = 102;
    public static final int BF_LAST = 103;
    public static final int BF_BID_SIZE = 104;
    public static final int BF_ASK_SIZE = 105;
    public static final int BF_TICK_SLIPPAGE = 106;
    public static final int BF_SLIPPAGE = 107;
    public static final int BF_ACCUMULATED_VOLUME  = 108;
    public static final int BF_ASK_TIME = 109;
    public static final int BF_BID_TIME = 110;
    public static final int BF_CLOSE_PRICE = 111;
    public static final int BF_DAY_HIGH = 112;
    public static final int BF_DAY_LOW = 113;
    public static final int BF_LAST_SIZE = 114;
    public static final int BF_LAST_TRADE_TIME = 115;
    public static final int BF_LAST_TICK_DIRECTION = 116;
    public static final int BF_QUOTE = 117;
    public static final int BF_VWAP = 118;
    public static final int BF_INDUSTRY = 119;
    public static final int BF_RESTRICTED = 120;
    public static final int BF_TRADING_PROFIT_LOSS = 121;
    public static final int BF_CUSTODIAN = 122;
    public static final int BF_REQUEST_MESSAGE_STATE = 123;
    public static final int BF_ALLOC_STATUS = 124;
    public static final int BF_IOI_STATUS = 125;
    public static final int BF_IOI_SHARES = 126;
    public static final int BF_IOI_PRICE = 127;
    public static final int BF_IOI_NATURAL_FLAG = 128;
    public static final int BF_MERGING_EXEC_ID = 130;
    public static final int BF_MERGING_STATE = 131;
    public static final int BF_MERGING_CRITERIA = 132;
    public static final int BF_COMM_FLAG = 140;
    public static final int BF_ALLOC_INFO = 141;
    public static final int BF_CRNCY = 142;
    public static final int BF_COMM_TYPE = 143;
    public static final int BF_COMM = 144;
    public static final int BF_ACCT = 145;
    public static final int BF_MAT_MO_YR = 146;
    public static final int BF_SETTL_BRKR_CODE = 147;
    public static final int BF_SALES_BRKR = 148;
    public static final int BF_INSTR_CRNCY_FX_RATE = 149;
    public static final int BF_INSTR_CRNCY = 150;
    public static final int BF_INSTR_CRNCY_FX_RATE_CALC = 151;
    public static final int BF_FX_FILL_VALUE = 152;
    public static final int BF_AVE_FX_FILL_RATE = 153;
    public static final int BF_AVG_FX_RATE = 154;
    public static final int BF_ALLOCATION_STATE = 155;
    public static final int BF_MDRECORD_QUOTE = 156;
    public static final int BF_MDRECORD_LASTPRICE = 157;
    public static final int BF_MDRECORD_ASKPRICE = 158;
    public static final int BF_MDRECORD_BIDPRICE = 159;
    public static final int BF_MDRECORD_ASKSIZE = 160;
    public static final int BF_MDRECORD_BIDSIZE = 161;
    public static final int BF_MDRECORD_LASTSIZE = 162;
    public static final int BF_MDRECORD_PERC_CHANGE = 163;
    public static final int BF_MDRECORD_TICK_UPORDOWN = 164;
    public static final int BF_MDRECORD_LAST_TRADE_TIME = 165;
    public static final int BF_SLIPPAGE_MISSED = 166;
    public static final int BF_SLIPPAGE_FILLED = 167;
    public static final int BF_TOTAL_SLIPPAGE = 168;
    public static final int BF_IOI_REF_ID = 169;


    // FIX fields
    public static final int BF_SYMBOL_SUFFIX = 170;
    /**
     * FIX-derived fields continue from 170 to 189, directly after the market data block.
     */
    public static final int BF_SECURITY_ID = 171;
    public static final int BF_ID_SOURCE = 172;
    public static final int BF_MAT_DAY = 173;
    public static final int BF_OPT_ATTRIBUTE = 174;
    public static final int BF_ISSUER = 175;
    public static final int BF_SECURITY_DESC = 176;

    public static final int BF_IOI_QLTY_IND = 177;
    public static final int BF_NO_IOI_QUALOFOERS = 178;
    public static final int BF_IOI_QUALOFOERS = 179;

    public static final int BF_TRANSACT_TIME = 180;


    public static final int BF_URL_LINK = 181;


    public static final int BF_SENDER_COMP_ID = 182;
    public static final int BF_SENDER_SUB_ID = 183;
    public static final int BF_ON_BEHALF_OF_COMP_ID = 184;
    public static final int BF_ON_BEHALF_OF_SUB_ID = 185;
    public static final int BF_ON_BEHALF_OF_LOCATION_ID = 186;
    public static final int BF_ORIG_SENDING_TIME = 187;
    public static final int BF_IOI_TRANS_TYPE = 188;

    public static final int BF_UNDERLYING_SYMBOL = 189;



    // Additional data: portfolio hierarchy levels occupy [BF_PORTFOLIO_INFO, BF_PORTFOLIO_INFO_MAX)
    public static final int BF_PORTFOLIO_INFO = 300;
    /**
     * Exclusive upper bound, 100 above the base, matching PORTFOLIO_HIERARCHY_MAX_SIZE.
     */
    public static final int BF_PORTFOLIO_INFO_MAX = 400;
    //-------------------------------------------- End Basic Fields definitions

    // *** END of base field/tag numbers *** //


    // Enumerations


    public static final int VISIT_FOR_NEW = 1;
    /**
     * Chained from VISIT_FOR_NEW: REPLACE is 2, REMOVE 3 and ADD 4, so changing VISIT_FOR_NEW
     * shifts all three.
     */
    public static final int VISIT_FOR_REPLACE = VISIT_FOR_NEW+1;
    public static final int VISIT_FOR_REMOVE = VISIT_FOR_REPLACE+1;
    public static final int VISIT_FOR_ADD = VISIT_FOR_REMOVE+1;



    /* NOTE
       =====
       Normal execution ack status is coded with value 0, Execution ack
       status with error codes must be > 0 !
     */


    // *** START of failed validation with "ElT" error codes, codes used as separate ELT error codes  *** //

    public static final int ERROR_EXECREPORT_NONE = 0;

    /**
     * The execution report contains incorrect OrderQty field.
     */
    public static final int ERROR_EXECREPORT_INCORRECT_ORDERQTY = 1;

    /**
     * The execution report contains incorrect CumQty field.
     */
    public static final int ERROR_EXECREPORT_INCORRECT_CUMQTY = ERROR_EXECREPORT_INCORRECT_ORDERQTY + 1;

    /**
     * The execution report contains incorrect AvgPx field.
     */
    public static final int ERROR_EXECREPORT_INCORRECT_AVGPX = ERROR_EXECREPORT_INCORRECT_CUMQTY + 1;

    /**
     * The execution report contains incorrect Price field.
     */
    public static final int ERROR_EXECREPORT_INCORRECT_PRICE = ERROR_EXECREPORT_INCORRECT_AVGPX + 1;

    /**
     * The execution report contains incorrect Currency field.
     */
    public static final int ERROR_EXECREPORT_INCORRECT_CURRENCY = ERROR_EXECREPORT_INCORRECT_PRICE + 1;

    /**
     * The execution report contains incorrect PegDifference field.
     */
    public static final int ERROR_EXECREPORT_INCORRECT_PEGDIFF = ERROR_EXECREPORT_INCORRECT_CURRENCY + 1;

    /**
     * The execution report contains incorrect StopPx field.
     */
    public static final int ERROR_EXECREPORT_INCORRECT_STOPPX = ERROR_EXECREPORT_INCORRECT_PEGDIFF + 1;

    /**
     * The execution report contains incorrect LeavesQty field.
     */
    public static final int ERROR_EXECREPORT_INCORRECT_LEAVES = ERROR_EXECREPORT_INCORRECT_STOPPX + 1;

    /**
     * Attempt to report fill quantity that exceeds the order leaves quantity.
     */
    public static final int ERROR_EXECREPORT_FILL_EXCEEDS_LEAVES = ERROR_EXECREPORT_INCORRECT_LEAVES + 1;


    /**
     * Attempt to report fill for inactive order
     */
    public static final int ERROR_EXECREPORT_FILL_INACTIVE_EXEC = ERROR_EXECREPORT_FILL_EXCEEDS_LEAVES + 1;

    /**
     * Attempt to report fill for unconfirmed order
     */
    public static final int ERROR_EXECREPORT_FILL_UNCONFIRMED_EXEC = ERROR_EXECREPORT_FILL_INACTIVE_EXEC + 1;

    /**
     * Attempt to report fill for canceled order
     */
    public static final int ERROR_EXECREPORT_FILL_CANCELED_EXEC = ERROR_EXECREPORT_FILL_UNCONFIRMED_EXEC + 1;

    /**
     * Attempt to report fill for replaced order
     */
    public static final int ERROR_EXECREPORT_FILL_REPLACED_EXEC = ERROR_EXECREPORT_FILL_CANCELED_EXEC + 1;


    /**
     * Attempt to report correction for unknown fill
     */
    public static final int ERROR_EXECREPORT_CORRECT_UNKNOWN_FILL = ERROR_EXECREPORT_FILL_REPLACED_EXEC + 1;

    /**
     * Attempt to report correction for inactive order
     */
    public static final int ERROR_EXECREPORT_CORRECT_INACTIVE_EXEC = ERROR_EXECREPORT_CORRECT_UNKNOWN_FILL + 1;

    /**
     * Attempt to report cancel for unknown report
     */
    public static final int ERROR_EXECREPORT_CANCEL_UNKNOWN_REPORT = ERROR_EXECREPORT_CORRECT_INACTIVE_EXEC + 1;

    /**
     * Attempt to report cancel with OrderQty field incrased
     */
    public static final int ERROR_EXECREPORT_INCREASED_CANCEL_QTY =  ERROR_EXECREPORT_CANCEL_UNKNOWN_REPORT + 1;

    /**
     * Attempt to report cancel with OrderQty field bellow already filled quantity
     */
    public static final int ERROR_EXECREPORT_REDUCED_CANCEL_QTY =  ERROR_EXECREPORT_INCREASED_CANCEL_QTY + 1;

    /**
     * Attempt to report cancel for the report that was configured to be ignored.
     */
    public static final int ERROR_EXECREPORT_CANCEL_IGNORED_REPORT =  ERROR_EXECREPORT_REDUCED_CANCEL_QTY + 1;

    /**
     * Attempt to report replace with OrderQty that is less than fill quantity
     */
    public static final int ERROR_EXECREPORT_REPLACE_QTY_LESS_THAN_FILL =  ERROR_EXECREPORT_CANCEL_IGNORED_REPORT + 1;

    /**
     * Attempt to report duplicate ExecID
     */
    public static final int ERROR_EXECREPORT_NON_UNIQUE_EXEC_ID = ERROR_EXECREPORT_REPLACE_QTY_LESS_THAN_FILL + 1;


    /**
     * Attempt to report fill for zero shares
     */
    public static final int ERROR_EXECREPORT_FILL_ZERO_SHARES = ERROR_EXECREPORT_NON_UNIQUE_EXEC_ID + 1;

    /**
     * Attempt to cancel or correct an already corrected fill
     */
    public static final int ERROR_EXECREPORT_CORRECT_CORRECTED_FILL = ERROR_EXECREPORT_FILL_ZERO_SHARES + 1;


    /**
     * Cancel reject with incorrect id.
     */
    public static final int ERROR_EXECREPORT_CANCELREJECT_INCORRECT_ID = 40;



    /**
     * Texts whose names match the ERROR_EXECREPORT_* codes above. Those codes are chained by +1
     * from 1, from INCORRECT_ORDERQTY (1) to CORRECT_CORRECTED_FILL (23), while
     * CANCELREJECT_INCORRECT_ID is fixed at 40. Inserting a code mid-chain therefore renumbers
     * every later one.
     */
    public static final String ERRORMSG_NON_UNIQUE_EXEC_ID = "Duplicate execution id";
    public static final String ERRORMSG_FILL_EXCEEDS_LEAVES = "Fill quantity exceeds order leaves";
    public static final String ERRORMSG_FILL_INACTIVE_EXEC = "Fill for inactive order";
    public static final String ERRORMSG_FILL_ZERO_SHARES = "Fill for zero shares";
    public static final String ERRORMSG_FILL_CANCELED_EXEC = "Fill for canceled order";
    public static final String ERRORMSG_FILL_REPLACED_EXEC = "Fill for replaced order";
    public static final String ERRORMSG_FILL_UNCONFIRMED_EXEC = "Fill for unconfirmed order.";
    public static final String ERRORMSG_INCORRECT_ORDERQTY = "Incorrect OrderQty";
    public static final String ERRORMSG_INCORRECT_CUMQTY = "Incorrect CumQty";
    public static final String ERRORMSG_INCORRECT_AVGPX = "Incorrect AvgPx";
    public static final String ERRORMSG_INCORRECT_PRICE = "Incorrect Price";
    public static final String ERRORMSG_INCORRECT_CURRENCY = "Incorrect Currency";
    public static final String ERRORMSG_INCORRECT_PEGDIFF = "Incorrect PegDiff";
    public static final String ERRORMSG_INCORRECT_STOPPX = "Incorrect StopPx";
    public static final String ERRORMSG_INCORRECT_LEAVES = "Incorrect Leaves";

    public static final String ERRORMSG_CORRECT_UNKNOWN_FILL = "Correction for unknown fill";
    public static final String ERRORMSG_CORRECT_INACTIVE_EXEC = "Correction of fill of inactive order";
    public static final String ERRORMSG_CORRECT_CORRECTED_FILL = "Cannot cancel or correct corrected fill";

    public static final String ERRORMSG_CANCEL_IGNORED_REPORT = "Cancel of ignored report";
    public static final String ERRORMSG_CANCEL_UNKNOWN_REPORT = "Cancel of unknown report";

    public static final String ERRORMSG_REPLACE_QTY_LESS_THAN_FILL = "Replace report OrderQty smaller than fill";

    public static final String ERRORMSG_INCREASED_CANCEL_QTY = "Cancel report has incorrect OrderQty";
    public static final String ERRORMSG_REDUCED_CANCEL_QTY = "Cancel report OrderQty smaller than fill";

    /**
     * The texts from here on have no ERROR_EXECREPORT_* code of the same name.
     */
    public static final String ERRORMSG_INCORRECT_FIELDS = "Incorrect field values";
    public static final String ERRORMSG_INVALID_MSG_FORMAT = "Invalid data format received in message";
    public static final String ERRORMSG_LINE_DOWN_REJECT = "Line to broker is down.";
    public static final String ERRORMSG_UNSUPPORTED_REQUEST = "Unsupported request.";
    public static final String ERRORMSG_TOO_LATE_TO_CANCEL  = "Too late to cancel, order already filled.";
    public static final String ERRORMSG_PARTIAL_CANCEL_NOT_ALLOWED = "Order partially filled, cancel not allowed.";
    public static final String ERRORMSG_NEW_QTY_SMALLER_THEN_FILL = "New quantity is less than quantity already filled.";
    public static final String ERRORMSG_CANNOT_INCREASE = "Cannot increase quantity.";

    public static final String ERRORMSG_CORRECTION_FOR_REJECTED_ORDER  = "Cannot Cancel/Replace rejected order.";
    public static final String ERRORMSG_CORRECTION_FOR_UNACCEPTED_CORRECTION = "Cannot accept Cancel/Replace for pending Cancel/Replace.";
    public static final String ERRORMSG_CORRECTION_FOR_CANCEL = "Cannot accept Cancel/Replace for a Cancel.";
    public static final String ERRORMSG_CORRECTION_FOR_BEING_CORRECTED_ORDER = "Cannot accept another Cancel/Replace because one is already pending.";
    public static final String ERRORMSG_NEW_QTY_SMALLER_THEN_RELEASED = "New quantity is less than quantity released to market.";


    /**
     * Login errors 1 to 3, chained by +1. The value 1 is also ERROR_EXECREPORT_INCORRECT_ORDERQTY,
     * so a code has meaning only together with its kind.
     */
    public static final int ERR_LOGIN_BAD_USERID = 1;
    public static final int ERR_LOGIN_BAD_PASSWORD = ERR_LOGIN_BAD_USERID+1;
    public static final int ERR_LOGIN_SYSTEM_ERROR = ERR_LOGIN_BAD_PASSWORD+1;


    // *** END of failed ELT validation error codes *** //

    public static double TICK_SIZE = 0.125;

    /**
     * Equals the starting value of TICK_SIZE. TICK_SIZE is not final and can be reassigned at run
     * time, while this stays fixed and can restore it.
     */
    public static final double DFLT_TICK_SIZE = 0.125;

    /**
     * Package-private selectors 1 and 2.
     */
    static final int AS_VECTOR = 1;
    static final int AS_ARRAY = 2;

    // operations
    public static final int OP_ADD = 1;
    /**
     * Operation codes 1 to 4. No operation uses 0.
     */
    public static final int OP_UPDATE = 2;
    public static final int OP_REMOVE = 3;
    public static final int OP_UPDATE_SAVE = 4;

    // change commands
    public static final int CHANGE_TRN = 0;
    /**
     * Change commands are numbered 0, 2 and 3. If commands are joined with CHANGE_COMMAND_DELIM,
     * which is a comma, no part may itself contain a comma.
     */
    public static final int CHANGE_MSG_INSERT = 2;
    public static final int CHANGE_MSG_UPDATE = 3;
    public static final String CHANGE_COMMAND_DELIM = ",";

    /**
     * TAG_REF is -1. ELT_TAG_MAX is 9000, and the trade entity kinds 9013–9020 and
     * PFINFO_INSTR_ALLOWED (9100) lie above it.
     */
    static final int TAG_REF = -1;
    static final int ELT_TAG_MAX = 9000;
    public static final int PFINFO_INSTR_ALLOWED = 9100;
    public static final int TAG_MESSAGE_ID = 16579;
    public static final int TAG_TIMESTAMP = 16577;
    /**
     * Repeats 5678 as a literal instead of referring to fieldPortfolioId, so the two stay equal
     * only while both are edited together.
     */
    public static final int TAG_PORTFOLIO_ID = 5678;

    // trade entity kinds
    public static final int KIND_TRADE_SIDE = 2;
    /**
     * KIND_TRADE_SIDE and KIND_TRADE_INSTR reuse the field tags 2 and 60. The other kinds are
     * 9013–9020, in which ALLOCATION (9015) comes before ALLOCATION_SEQUENCE (9016).
     */
    public static final int KIND_TRADE_INSTR = 60;
    public static final int KIND_TRADE = 9013;
    public static final int KIND_EXECUTION = 9014;
    public static final int KIND_ALLOCATION = 9015;
    public static final int KIND_ALLOCATION_SEQUENCE = 9016;
    public static final int KIND_ACCOUNT_ALLOCATION = 9017;
    public static final int KIND_ACCOUNT_ALLOCATION_SEQUENCE = 9018;
    public static final int KIND_IOI = 9019;
    public static final int KIND_IOI_SEQUENCE = 9020;

    // trade entity names
    public static final String TRADE_SIDE = "Side";
    /**
     * Fixed entity names that tradeEntityName returns and tradeEntityKind matches exactly.
     * Renaming one changes both directions of the mapping.
     */
    public static final String TRADE_INSTR = "Instrument";
    public static final String TRADE = "Trade";
    public static final String EXECUTION = "Execution";
    public static final String ALLOCATION_SEQUENCE = "AllocationSequence";
    public static final String ALLOCATION = "Allocation";
    public static final String ACCOUNT_ALLOCATION_SEQUENCE = "AccountAllocationSequence";
    public static final String ACCOUNT_ALLOCATION = "AccountAllocation";
    public static final String IOI_SEQUENCE = "IOISequence";
    public static final String IOI = "IOI";

    public static final String BUY = "BUY";
    public static final String SELL = "SELL";

    /**
     * TYPE_ORDER and TYPE_TRADE both equal KIND_TRADE (9013), and TYPE_XT equals
     * fieldXTTransactionId (8201), so these type codes reuse existing numbers.
     */
    public static final int TYPE_ORDER = 9013;
    public static final int TYPE_XT = 8201;
    public static final int TYPE_TRADE = 9013;

    public static final String DUMMY_ORDER_ID = "00000";
    public static final String INTERNAL_NOTIFICATION_ID = "-9999A";
    /**
     * A single backslash character; Java source must escape it, so two are written.
     */
    public static final char TREE_PATH_SEPARATOR = '\\';

    // events
    public static final int TRADE_BEGINS_EVENT = 4;
    /**
     * Event codes are not in declaration order: EXECUTION_CHANGED is 1, EXECUTION_BEGINS 2 and
     * TRADE_BEGINS 4. No event here uses 3.
     */
    public static final int EXECUTION_BEGINS_EVENT = 2;
    public static final int EXECUTION_CHANGED_EVENT = 1;
    public static final int NODE_ADDED_EVENT = 5;
    public static final int NODE_REMOVED_EVENT = 6;
    public static final int NODE_CHANGED_EVENT = 7;
    public static final int MISC_TRADE_REQUEST_EVENT = 8;
    public static final int MISC_TRADE_REPORT_EVENT = 9;
    public static final int MISC_MESSAGE_EVENT = 10;
    /**
     * ERR_EVENT_BASE is 11, and the codes after it run from 12 to 17.
     */
    public static final int ERR_EVENT_BASE = 11;
    public static final int TRADE_IMPOSTOR_EVENT = 12;
    public static final int EXECUTION_IMPOSTOR_EVENT = 13;
    public static final int EXECUTION_ORPHAN_EVENT = 14;
    public static final int MESSAGE_ORPHAN_EVENT = 15;
    public static final int UNEXPECTED_EVENT = 16;
    public static final int MOVING_TRADE_FAILED = 17;

    public static final int TREP_TREE_STYLE = 1;
    public static final int TREP_NODES_STYLE = 2;

    /**
     * Each MG_ and SR_ group restarts at 1, so MG_TRADE_ADDED_EVENT, MG_TRANS_ADDED_EVENT and
     * MG_MSG_ADDED_EVENT are all 1. A code identifies an event only together with its group.
     */
    public static final int MG_TRADE_ADDED_EVENT = 1;
    public static final int MG_TRADE_DISPLACED_EVENT = 2;
    public static final int MG_TRADE_REMOVED_EVENT = 3;
    public static final int MG_TRANS_ADDED_EVENT = 1;
    public static final int MG_TRANS_STAYED_EVENT = 2;
    public static final int MG_TRANS_REMOVED_EVENT = 3;
    public static final int MG_TRANS_MSG_ADDED_EVENT = 4;
    public static final int MG_MSG_ADDED_EVENT = 1;
    public static final int MG_MSG_DISPLACED_EVENT = 2;
    public static final int MG_MSG_REMOVED_EVENT = 3;
    public static final int SR_MESSAGE_ADDED_EVENT = 1;
    public static final int SR_MESSAGES_ADDED_EVENT = 2;
    public static final int SR_MESSAGES_DELETED_EVENT = 3;
    public static final int SR_MESSAGES_UPDATED_EVENT = 4;
    public static final int MG_MSGS_ADDED_EVENT = 1;
    public static final int MG_MSGS_UPDATED_EVENT = 2;
    public static final int MG_MSGS_DELETED_EVENT = 3;

    // database tables
    static final String TBL_PORTFOLIO_HIERARCHY_NAME = "PortfolioHierarchyTable";
    /**
     * Column names and SQL types are parallel arrays: index 0 pairs hlevel with SMALLINT, index 1
     * pairs category with VARCHAR(64), and so on. Adding a column means adding to both arrays at
     * the same index.
     */
    static final String[] TBL_PORTFOLIO_HIERARCHY_FIELDNAMES = {"hlevel", "category", "portfolios", "instruments"};
    static final String[] TBL_PORTFOLIO_HIERARCHY_FIELDTYPES = {"SMALLINT", "VARCHAR(64)", "SMALLINT", "SMALLINT"};
    /**
     * The key is a single column, hlevel, which is one of the columns above.
     */
    static final String TBL_PORTFOLIO_HIERARCHY_PRIMARYKEY = "hlevel";
    static final String TBL_PORTFOLIO_SETUP_NAME = "PortfolioSetupTable";
    static final String[] TBL_PORTFOLIO_SETUP_FIELDNAMES = {"userId", "parentId", "nodeId", "category", "categoryValue",
            "instruments"};
    static final String[] TBL_PORTFOLIO_SETUP_FIELDTYPES = {"VARCHAR(64)", "SMALLINT", "SMALLINT", "VARCHAR(64)",
            "VARCHAR(64)", "TEXT"};
    /**
     * Unlike the hierarchy table, this key has its own name, and its columns are listed separately
     * in TBL_PORTFOLIO_SETUP_PRIMARYKEY_FIELDS as a three-column key.
     */
    static final String TBL_PORTFOLIO_SETUP_PRIMARYKEY = "userNodeId";
    static final String[] TBL_PORTFOLIO_SETUP_PRIMARYKEY_FIELDS = {"userId", "parentId", "nodeId"};
    static final String TBL_METADATA_NAME = "MetadataTable";
    /**
     * Five names paired with five types, in the same parallel layout as the tables above.
     */
    static final String[] TBL_METADATA_FIELDNAMES = {"fieldTag", "dataType", "name", "description", "schemaInfo"};
    static final String[] TBL_METADATA_FIELDTYPES = {"SMALLINT", "SMALLINT", "VARCHAR(64)", "TEXT", "SMALLINT"};
    /**
     * The key named tag is built from the single column fieldTag.
     */
    static final String TBL_METADATA_PRIMARYKEY = "tag";
    static final String[] TBL_METADATA_PRIMARYKEY_FIELDS = {"fieldTag"};
    public static final String TBL_MESSAGE_NAME = "MessageTable";
    static final String TBL_MESSAGE_PRIMARYKEY = "MessageId";
    public static final String TBL_HISTMESSAGE_NAME = "HistMessageTable";
    /**
     * History rows are keyed by MessageId plus Timestamp, so one MessageId may appear in several
     * rows with different timestamps. MessageTable keys on MessageId alone.
     */
    static final String[] TBL_MESSAGE_HISTPRIMARYKEYS = {"MessageId", "Timestamp"};

    public static final String DFLT_USER_ID = "default";
    public static final String DFLT_USER_PASSWORD = "default";

    // special handling
    public static final int SH_NOT_SPECIAL = 0;
    /**
     * Chunk modes and policies both use 0–2, so their numbers overlap. SH_DFLT_POLICY is 2, the
     * value of SH_POLICY_NOTIFICATION, but written as a literal rather than as a reference to it.
     */
    public static final int SH_DEFAULT_CHUNK = 1;
    public static final int SH_CALCULATE_CHUNK = 2;
    public static final int SH_POLICY_FILL = 0;
    public static final int SH_POLICY_TIME = 1;
    public static final int SH_POLICY_NOTIFICATION = 2;
    public static final int SH_DFLT_POLICY = 2;
    /**
     * Both are 1000, but they are separate constants, so changing one leaves the other unchanged.
     */
    public static final int SH_DFLT_CHUNK_INTERVAL = 1000;
    public static final int SH_INTERVAL_PRECISION_IN_DB = 1000;
    public static final String SH_SP_CHUNK_SIGN = "SPHNDL";

    // merging
    public static final int MERGINGSTATE_NOT_MERGED = 0;
    /**
     * MERGINGSTATE_NOT_MERGED is 0, so an int field never set reads as not merged.
     * MERGINGEXEC_NOT_SET is a fixed text marker, not a null.
     */
    public static final int MERGINGSTATE_MERGED_OPEN = 1;
    public static final int MERGINGSTATE_MERGED_CLOSED = 2;
    public static final String MERGINGEXEC_NOT_SET = "Not Set";
}
