/*
 * Defines the protocol vocabulary: framing bytes, numeric message ids with their text names,
 * numeric field tags for payloads, and static builders for outgoing command strings. A static
 * initializer fills two lookup tables, one from text name to id and one from id to name, and
 * getMessageId and getMesageName read them. ICLConnector uses the framing bytes and getMessageId
 * to split incoming frames. Every builder produces the shape Name{arg{arg}, with arguments
 * separated by '{' and closed by a single '}'. GeneralTokenProcessor takes apart that same shape.
 */
package com.zalrizo.util.comstock.icl;

import com.zalrizo.util.map.IntToObjectHashMap;

import java.util.HashMap;

public class ICL {
    // Symbols and forms.
    public static final byte STX = 2;                // Start of frame.
    /**
     * ICLConnector.write sends this after the payload, and read accepts it as the normal end of a
     * frame. Any other control byte is pushed back as the start of the next frame.
     */
    public static final byte ETX = 3;                // End of frame.
    /**
     * ICLConnector.read treats a frame whose first byte is this value as news: it drops the byte
     * from the payload and tags the message CSP_NEWS.
     */
    public static final byte NEWS = 5;               // News Article
    /**
     * Despite the name this is '('. read ends the message name at it and then skips past the
     * following ')' before the payload starts.
     */
    public static final byte LEFT_BRACE = '(';              // Separator.
    public static final byte RIGHT_BRACE = ')';             // Separator
    /**
     * An STX frame with no '}' anywhere in it is taken as incomplete, and read appends the payload
     * of the following frames until one contains it.
     */
    public static final byte RIGHT_FIGURED_BRACE = '}';     // Separator
    /**
     * Separates the message name from its first argument and each argument from the next.
     * GeneralTokenProcessor splits on this character.
     */
    public static final byte LEFT_FIGURED_BRACE = '{';      // Separator
    //------------------------------------------------------------------
    // Table of ID assigned to each return message.
    // Errors (-1) and unknown (0) messages are also included.
    //------------------------------------------------------------------
    public static final int CSP_ERROR = -1;
    /**
     * getMessageId returns this value for any name not in the table, and read keeps it for a frame
     * that matches no known form.
     */
    public static final int CSP_UNKNOWN = 0;
    //============  Messages received from Comstock beginning at 1  ========
    public static final int CSP_QUOTE = 1;
    public static final int CSP_GET_SYMD = 2;
    /**
     * Assigned by read from the leading byte of a news frame, never from a name. It has no text
     * constant and no entry in either lookup table.
     */
    public static final int CSP_NEWS = 3;
    public static final int CSP_GET_SYS = 4;
    public static final int CSP_SET_DDF = 5;
    public static final int CSP_CLEAR_EX_WL = 6;
    public static final int CSP_SET_USER = 7;
    public static final int CSP_ADD_EX_WL = 8;
    public static final int CSP_DEL_EX_WL = 9;
    public static final int CSP_INIT_EX_WL = 10;
    public static final int CSP_ADD_SYM_WL = 11;
    public static final int CSP_DEL_SYM_WL = 12;
    public static final int CSP_GET_SYM = 13;
    public static final int CSP_SET_TOKEN = 14;
    public static final int CSP_GET_CSD_B = 15;
    public static final int CSP_GET_CSD_S = 16;
    public static final int CSP_GET_NEXT_CSD = 17;
    public static final int CSP_GET_EXCH = 18;
    //-------------- Quote and News messages text -------
    public static final String CSP_MSG_QUOTE = "Quote";
    //----------- Comstock messages text
    public static final String CSP_MSG_CLEAR_EX_WL = "Clear_ExWL";
    /**
     * These are the exact, case-sensitive names that follow STX in incoming frames. The static
     * initializer pairs each one with the id of the same suffix.
     */
    public static final String CSP_MSG_SET_USER = "Set_User";
    public static final String CSP_MSG_SET_DDF = "Set_DDF";
    public static final String CSP_MSG_INIT_EX_WL = "Init_ExWL";
    public static final String CSP_MSG_GET_SYS = "Get_SYS";
    public static final String CSP_MSG_GET_SYMD = "Get_SymD";
    public static final String CSP_MSG_ADD_EX_WL = "Add_ExWL";
    public static final String CSP_MSG_DEL_EX_WL = "Del_ExWL";
    public static final String CSP_MSG_ADD_SYM_WL = "Add_SymWL";
    public static final String CSP_MSG_DEL_SYM_WL = "Del_SymWL";
    public static final String CSP_MSG_GET_SYM = "Get_Sym";
    public static final String CSP_MSG_SET_TOKEN = "Set_Token";
    public static final String CSP_MSG_GET_CSD_B = "Get_CSD_B";
    public static final String CSP_MSG_GET_CSD_S = "Get_CSD_S";
    public static final String CSP_MSG_GET_NEXT_CSD = "Get_Next_CSD";
    public static final String CSP_MSG_GET_EXCH = "Get_Exch";
    //--------------------------------------------------------------------------
    // Schema Elements
    //--------------------------------------------------------------------------
    public static final int TRADE_PRICE = 10001;
    /**
     * Tags from 10001 upward get no special handling in GeneralTokenProcessor, so a token under
     * any of them reaches ICLField as plain text.
     */
    public static final int VOLUME_MULTIPLIER = 10003;
    public static final int ASK_TIME = 10004;
    public static final int BID_TIME = 10005;
    public static final int MID = 10006;
    public static final int IS_CYCLE = 10007;
    public static final int IS_QUERY_RESPONSE = 10008;
    public static final int IS_QUESTIONABLE_TRADE = 10009;
    public static final int LIMIT_HIGH = 10010;
    public static final int LIMIT_LOW = 10011;
    public static final int REGIONAL_CURRENT = 10012;
    public static final int REGIONAL_VOLUME = 10013;
    public static final int ISIN = 10014;
    public static final int SEDOL = 10016;
    public static final int PRIMARY_EXCHANGE = 10021;
    public static final int IS_PRIMARY_EXCHANGE = 10022;
    public static final int MARKET_MAKER_CODE = 10023;
    public static final int ORDER_IDENTIFIER = 10024;
    //-----------------------------------------------------
    // TEXT header
    //-----------------------------------------------------
    public static final int SYMBOL = 0;
    /**
     * The caller of GeneralTokenProcessor.process lists tags like these in fieldIds, one per
     * expected token, in the order the tokens arrive.
     */
    public static final int CUSIP = 1;
    public static final int COMP_NAME = 2;
    public static final int UNIQUE_CODE = 5;
    public static final int UCODE_ID = 6;
    //-------------------------------
    public static final int UTC_DATE = 98;
    public static final int UTC_TIME = 99;
    public static final int CURRENT = 101;
    public static final int BID = 102;
    public static final int ASK = 103;
    public static final int HIGH = 104;
    public static final int LOW = 105;
    public static final int CUM_VOL = 106;
    public static final int SETTLE = 107;
    public static final int CHANGE = 108;
    public static final int OPEN = 109;
    public static final int OPNINT = 110;
    public static final int Y_CLOSE = 111;
    public static final int INC_VOL = 112;
    public static final int TRADE_BLOCKS = 113;
    public static final int EXCH_ID = 114;
    public static final int TRADE_BLOCKS_VOLS = 115;
    public static final int MKT = 116;
    public static final int TRADEMKT = 117;
    public static final int BIDSIZE = 118;
    public static final int ASKSIZE = 119;
    public static final int BIDMKT = 120;
    public static final int ASKMKT = 121;
    public static final int CUR = 122;
    public static final int TIME = 124;
    public static final int DATE = 125;
    public static final int Y_VOLUME = 126;
    /**
     * GeneralTokenProcessor parses a token under this tag with the MMddyy pattern into a Date. A
     * token that does not parse produces no field at all.
     */
    public static final int EXP_DATE = 127;
    public static final int STRIKE_PRICE = 128;
    public static final int STRK_PRC_DIV = 129;
    public static final int UPDATE_TIME = 130;
    public static final int UPDATE_ACTN = 131;
    public static final int ALERTS = 132;
    public static final int QUOTE_COND = 133;
    public static final int PCT_CHANGE = 134;
    /**
     * Parsed as a hexadecimal integer by GeneralTokenProcessor. If the token is not valid hex, -1
     * is stored instead.
     */
    public static final int DIVISOR_IND = 135;
    public static final int REC_STATUS = 136;
    public static final int UPDATE_DATE = 137;
    public static final int DELAY_MINS = 138;
    public static final int PREV_TRADE_DATE = 139;
    public static final int TRADE_DATE = 140;
    public static final int TRADE_TIME = 141;
    public static final int QUOTE_DATE = 142;
    public static final int QUOTE_TIME = 143;
    public static final int SETTLE_DATE = 144;
    public static final int VWAP = 145;
    public static final int ACTIVITY_TIME = 146;
    public static final int ACTIVITY_DATE = 147;
    public static final int ACTIVITY_ACTN = 148;
    /**
     * Tag values are not contiguous (148 is followed by 151, and 520 by 523), so they identify
     * fields but cannot serve as dense array indexes.
     */
    public static final int OFFICAL_CLOSE = 151;
    public static final int QUOTE_COND2 = 152;
    public static final int SALE_COND1 = 153;
    public static final int SALE_COND2 = 154;
    public static final int MAXIMUM_PRICE = 155;
    public static final int MINIMUM_PRICE = 156;
    public static final int YIELD = 157;
    public static final int TICTREND_IND = 158;
    public static final int BID_HIGH = 159;
    public static final int BID_LOW = 160;
    public static final int BID_NET_CHANGE = 161;
    public static final int BID_CLOSE = 162;
    public static final int ASK_CLOSE = 163;
    //-----------------------------------------------------
    // CLOSING TEXT
    //-----------------------------------------------------
    public static final int PE_RATIO = 500;
    public static final int F30_D_AV_VOL = 501;
    public static final int F52_W_HIGH = 502;
    public static final int F52_W_LOW = 503;
    public static final int CAL_YR_HIGH = 504;
    public static final int CAL_YR_LOW = 505;
    public static final int DIV_YIELD = 506;
    public static final int DIV_AMTOUNT = 507;
    public static final int DIV_RATE = 508;
    public static final int PAY_DATE = 509;
    public static final int EX_DIV_DATE = 510;
    public static final int INT_ERN_PRD = 511;
    public static final int LAT_INT_EPS = 512;
    public static final int R_MO_EPS = 513;
    public static final int REF_YR_EPS = 514;
    public static final int CUR_YR_EPS = 515;
    public static final int NXT_YR_EPS_EST = 516;
    public static final int EST_COMMENT = 517;
    public static final int INT_EARN_COMMENT = 518;
    public static final int F5_YR_GR_PCT = 519;
    public static final int FISCAL_YE = 520;
    //-----------------------------------------------------
    public static final int SP_RANK = 523;
    public static final int OPT_SYM = 524;
    public static final int SP600_IND = 525;
    public static final int PCT_INST = 526;
    public static final int SP_STARS = 527;
    public static final int BETA = 528;
    public static final int LEAPS = 529;
    public static final int CUR_ASSETS = 530;
    public static final int CUR_LIAB = 531;
    public static final int BAL_SHT_DATE = 532;
    public static final int LONG_ERM_DEBT = 533;
    public static final int COM_SHRS_OUT = 534;
    public static final int PRFD_SHRS_OUT = 535;
    public static final int FIN_COMMENT = 536;
    //------------------------------------------------------
    public static final int WRAPS = 539;
    public static final int MARKET_CAP = 540;
    public static final int SP400_IND = 541;
    public static final int SP500_IND = 542;
    public static final int BUSINESS_DESC = 543;
    public static final int CONTRACT_HIGH_PRICE = 544;
    public static final int CONTRACT_LOW_PRICE = 545;
    public static final int YR_HIGH_DATE = 546;
    public static final int YR_LOW_DATE = 547;
    //------------------------------------------------------
    public static final int REF_YR_HL = 550;
    public static final int YR1_HIGH = 551;
    public static final int YR1_LOW = 552;
    public static final int YR2_HIGH = 553;
    public static final int YR2_LOW = 554;
    public static final int YR3_HIGH = 555;
    public static final int YR3_LOW = 556;
    public static final int YR4_HIGH = 557;
    public static final int YR4_LOW = 558;
    public static final int REF_YR_DIV = 559;
    public static final int YR1_DIV = 560;
    public static final int YR2_DIV = 561;
    public static final int YR3_DIV = 562;
    public static final int YR4_DIV = 563;
    public static final int REF_YR_EQRN = 564;
    public static final int YR1_EPS = 565;
    public static final int YR2_EPS = 566;
    public static final int YR3_EPS = 567;
    public static final int YR4_EPS = 568;
    public static final int YR1_EQPS = 569;
    public static final int YR2_EQPS = 570;
    public static final int YR3_EQPS = 571;
    public static final int YR4_EQPS = 572;
    public static final int YR1_REV = 573;
    public static final int YR2_REV = 574;
    public static final int YR3_REV = 575;
    public static final int YR4_REV = 576;
    public static final int YR1_NET = 577;
    public static final int YR2_NET = 578;
    public static final int YR3_NET = 579;
    public static final int YR4_NET = 580;
    public static final int SPLIT_FACTOR1 = 581;
    public static final int SPLIT_DATE1 = 582;
    public static final int SPLIT_FACTOR2 = 583;
    public static final int SPLIT_DATE2 = 584;
    public static final int SPLIT_FACTOR3 = 585;
    public static final int SPLIT_DATE3 = 586;
    public static final int BOOK_VALUE_PS = 587;
    public static final int WEB_ADDRESS = 588;
    //------------------------------------------------------
    public static final int ADR_RATIO = 589;
    public static final int LONG_DESCRIPTION = 590;
    public static final int UNDERLYING_SYMBOL = 591;
    public static final int LOW_SPEED_SYMBOL = 592;
    public static final int INSTRUMENT_TYPE = 593;
    public static final int INSTRUMENT_DESC = 594;
    public static final int UNDERLYING_EXCH_ID = 595;
    public static final int GICS_CODE = 596;
    /**
     * The numbering jumps from 596 to 602, so a loop over the range 589 to 613 would include
     * unused values.
     */
    public static final int CONTRACT_SIZE = 602;
    public static final int CONTRACT_UNIT = 603;
    //------------------------------------------------
    public static final int CONTRACT_DESC = 604;
    public static final int SUB_MARKET = 605;
    //------------------------------------------------
    public static final int SUB_MARKET_CODE = 608;
    public static final int SUB_MARKET_DESC = 609;
    //------------------------------------------------

    //------------------------------------------------------------------------
    // Table from Message Text to Message identification number
    //------------------------------------------------------------------------
    protected static final HashMap MessageIdMap_ = new HashMap();

    //------------------------------------------------------------------------
    // Table from Message identification number to Message Text
    //------------------------------------------------------------------------
    protected static final IntToObjectHashMap MessageNameMap_ =
            new IntToObjectHashMap();

    static {
        // Each message is registered in both directions, so incoming names resolve to ids and ids
        // resolve back to names. A new message needs both puts, or one of the two lookups will
        // miss it. The raw HashMap holds Integer values, and getMessageId casts them back.
        MessageIdMap_.put(ICL.CSP_MSG_CLEAR_EX_WL, new Integer(ICL.CSP_CLEAR_EX_WL));
        MessageNameMap_.put(ICL.CSP_CLEAR_EX_WL, ICL.CSP_MSG_CLEAR_EX_WL);
        MessageIdMap_.put(ICL.CSP_MSG_SET_USER, new Integer(ICL.CSP_SET_USER));
        MessageNameMap_.put(ICL.CSP_SET_USER, ICL.CSP_MSG_SET_USER);
        MessageIdMap_.put(ICL.CSP_MSG_SET_DDF, new Integer(ICL.CSP_SET_DDF));
        MessageNameMap_.put(ICL.CSP_SET_DDF, ICL.CSP_MSG_SET_DDF);
        MessageIdMap_.put(ICL.CSP_MSG_GET_SYS, new Integer(ICL.CSP_GET_SYS));
        MessageNameMap_.put(ICL.CSP_GET_SYS, ICL.CSP_MSG_GET_SYS);
        MessageIdMap_.put(ICL.CSP_MSG_GET_SYMD, new Integer(ICL.CSP_GET_SYMD));
        MessageNameMap_.put(ICL.CSP_GET_SYMD, ICL.CSP_MSG_GET_SYMD);
        MessageIdMap_.put(ICL.CSP_MSG_ADD_EX_WL, new Integer(ICL.CSP_ADD_EX_WL));
        MessageNameMap_.put(ICL.CSP_ADD_EX_WL, ICL.CSP_MSG_ADD_EX_WL);
        MessageIdMap_.put(ICL.CSP_MSG_DEL_EX_WL, new Integer(ICL.CSP_DEL_EX_WL));
        MessageNameMap_.put(ICL.CSP_DEL_EX_WL, ICL.CSP_MSG_DEL_EX_WL);
        MessageIdMap_.put(ICL.CSP_MSG_INIT_EX_WL, new Integer(ICL.CSP_INIT_EX_WL));
        MessageNameMap_.put(ICL.CSP_INIT_EX_WL, ICL.CSP_MSG_INIT_EX_WL);
        MessageIdMap_.put(ICL.CSP_MSG_ADD_SYM_WL, new Integer(ICL.CSP_ADD_SYM_WL));
        MessageNameMap_.put(ICL.CSP_ADD_SYM_WL, ICL.CSP_MSG_ADD_SYM_WL);
        MessageIdMap_.put(ICL.CSP_MSG_DEL_SYM_WL, new Integer(ICL.CSP_DEL_SYM_WL));
        MessageNameMap_.put(ICL.CSP_DEL_SYM_WL, ICL.CSP_MSG_DEL_SYM_WL);
        // Registering Quote makes an STX frame named Quote map to CSP_QUOTE, the same id read
        // gives a frame that starts with an exchange byte.
        MessageIdMap_.put(ICL.CSP_MSG_QUOTE, new Integer(ICL.CSP_QUOTE));
        MessageNameMap_.put(ICL.CSP_QUOTE, ICL.CSP_MSG_QUOTE);
        MessageIdMap_.put(ICL.CSP_MSG_GET_SYM, new Integer(ICL.CSP_GET_SYM));
        MessageNameMap_.put(ICL.CSP_GET_SYM, ICL.CSP_MSG_GET_SYM);
        MessageIdMap_.put(ICL.CSP_MSG_SET_TOKEN, new Integer(ICL.CSP_SET_TOKEN));
        MessageNameMap_.put(ICL.CSP_SET_TOKEN, ICL.CSP_MSG_SET_TOKEN);
        MessageIdMap_.put(ICL.CSP_MSG_GET_CSD_B, new Integer(ICL.CSP_GET_CSD_B));
        MessageNameMap_.put(ICL.CSP_GET_CSD_B, ICL.CSP_MSG_GET_CSD_B);
        MessageIdMap_.put(ICL.CSP_MSG_GET_CSD_S, new Integer(ICL.CSP_GET_CSD_S));
        MessageNameMap_.put(ICL.CSP_GET_CSD_S, ICL.CSP_MSG_GET_CSD_S);
        MessageIdMap_.put(ICL.CSP_MSG_GET_NEXT_CSD, new Integer(ICL.CSP_GET_NEXT_CSD));
        MessageNameMap_.put(ICL.CSP_GET_NEXT_CSD, ICL.CSP_MSG_GET_NEXT_CSD);
        MessageIdMap_.put(ICL.CSP_MSG_GET_EXCH, new Integer(ICL.CSP_GET_EXCH));
        MessageNameMap_.put(ICL.CSP_GET_EXCH, ICL.CSP_MSG_GET_EXCH);
    }


    static {
        MessageIdMap_.put(ICL.CSP_MSG_CLEAR_EX_WL, new Integer(ICL.CSP_CLEAR_EX_WL));
        MessageNameMap_.put(ICL.CSP_CLEAR_EX_WL, ICL.CSP_MSG_CLEAR_EX_WL);

    }

    /**
     * This method converts a String into the int value used by ComStock.
     *
     * @param data the String to be converted.
     * @return the int value.  0 is returned if the String does not match any known values.
     */
    public static int getMessageId(String data) {
        // Starting at 0 makes any unmatched or null name yield CSP_UNKNOWN. The lookup is exact,
        // so "quote" in lower case also returns 0.
        int res = 0;
        Integer id = (Integer) MessageIdMap_.get(data);
        if (id != null) {
            res = id.intValue();
        }
        return res;
    }

    /**
     * Reads the reverse table. Only ids registered by the static initializer have a name, so
     * CSP_NEWS, CSP_ERROR and CSP_UNKNOWN have none.
     */
    public static String getMesageName(int msgId) {
        return (String) MessageNameMap_.get(msgId);
    }

    /**
     * Builds Set_User{u{p}. The values are inserted verbatim, so a '{' or '}' inside either one
     * would move the field boundaries the message is split on.
     */
    public static String createSetUserCmd(String username, String password) {
        return "Set_User{"
                + username
                + "{"
                + password
                + "}";

    }

    /**
     * Every Set_DDF builder returns a fixed string that differs only in its single argument. All
     * of them resolve to CSP_SET_DDF through getMessageId.
     */
    public static String createSetDDFOn() {
        return "Set_DDF{ON}";
    }

    public static String createSetDDFFilter() {
        return "Set_DDF{Filter}";
    }

    public static String createSetDDFNoNews() {
        return "Set_DDF{NoNews}";
    }

    public static String createSetDDFNews() {
        return "Set_DDF{News}";
    }

    public static String createSetDDFDigital() {
        return "Set_DDF{Digital}";
    }

    public static String createSetDDFExtended() {
        return "Set_DDF{Extended}";
    }


    /**
     * Init_ExWL appears with an empty argument list here and with Done in createInitExWlDone. Both
     * carry the same name, so both map to CSP_INIT_EX_WL.
     */
    public static String createInitExWl() {
        return "Init_ExWL{}";
    }

    public static String createClearExWl() {
        return "Clear_ExWL{}";
    }

    public static String createInitExWlDone() {
        return "Init_ExWL{Done}";
    }

    /**
     * The exchange comes first in the output even though symbol is the first parameter:
     * createGetSymD("ABC", "X") gives Get_SymD{X{ABC}.
     */
    public static String createGetSymD(String symbol, String exchange) {
        return "Get_SymD{"
                + exchange
                + "{"
                + symbol
                + "}";
    }

    /**
     * Same exchange-then-symbol layout as createGetSymD, with only the leading name changed.
     */
    public static String createGetSym(String symbol, String exchange) {
        return "Get_Sym{"
                + exchange
                + "{"
                + symbol
                + "}";
    }

    /**
     * Add and Del use identical layouts, so the two commands differ only in their name and in the
     * id that name maps to.
     */
    public static String createAddSymWL(String symbol, String exchange) {
        return "Add_SymWL{"
                + exchange
                + "{"
                + symbol
                + "}";
    }

    public static String createDelSymWL(String symbol, String exchange) {
        return "Del_SymWL{"
                + exchange
                + "{"
                + symbol
                + "}";
    }

    /**
     * The empty braces keep the Name{} shape that every command here follows, even with no
     * arguments.
     */
    public static String createGetSys() {
        return "Get_SYS{}";
    }

    /**
     * Each token gets a '{' in front of it and a single '}' closes the list. For example,
     * {"a","b"} gives Set_Token{a{b}. The 1024 is only an initial capacity; the buffer grows past
     * it if needed.
     */
    public static String createSetToken(String[] tokens) {
        StringBuffer buffer = new StringBuffer(1024);
        buffer.append("Set_Token");
        if ((tokens != null) && (tokens.length >= 1)) {
            for (int i = 0; i < tokens.length; i++) {
                buffer.append("{");
                buffer.append(tokens[i]);
            }
        } else {
            // A null or empty array still yields Set_Token{} rather than a bare name, so the
            // result keeps the usual brace form.
            buffer.append("{");
        }
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * Same exchange-then-symbol order as the other symbol builders. Get_CSD_B and Get_CSD_S differ
     * only in their name.
     */
    public static String createGetCsdB(String symbol, String exchange) {
        return "Get_CSD_B{"
                + exchange
                + "{"
                + symbol
                + "}";
    }

    public static String createGetCsdS(String symbol, String exchange) {
        return "Get_CSD_S{"
                + exchange
                + "{"
                + symbol
                + "}";
    }

    /**
     * Takes no arguments and keeps its own id, CSP_GET_NEXT_CSD, when it is looked up by name.
     */
    public static String createGetNextCsd() {
        return "Get_Next_CSD{}";
    }

    /**
     * The first argument is always the literal Generic and only the second one varies:
     * createGetExch("X") gives Get_Exch{Generic{X}.
     */
    public static String createGetExch(String exchange) {
        return "Get_Exch{Generic{"
                + exchange
                + "}";
    }


}
