/*
 * Defines the integer ids and matching text names for market-data record fields, along with a few
 * tick and price-increment labels and a default event source name. Ids are numbered up from 1000.
 * The per-level families are laid out as blocks of ten bid ids followed by ten ask ids (or the
 * reverse for the currency fields), so an id can be computed from a block base plus a level. The
 * String constants form a second, separate table. An id and its name are paired only by a shared
 * constant suffix, because nothing here maps one to the other. The class holds no mutable state;
 * the only value not fixed in source is read once from a system property when the class
 * initializes.
 */
package com.zalrizo.marketdata;

/**
 * Every member is a public static constant except RDFIELD_FIRST. The int and String constants
 * initialized with literals are compile-time constants, so the language copies their values into
 * any class that uses them. Renumbering or renaming a value here therefore takes effect only after
 * every such user is recompiled.
 */
public class MDDefs {

    /**
     * 0x80000000 is Integer.MIN_VALUE (-2147483648). It is negative, so it can never equal any
     * field id declared below, all of which lie between 1000 and 1278. That lets it stand for "no
     * such field" in an int slot without clashing with a real id.
     */
    public static final int RDFIELD_UNKNOWN = 0x80000000;
    /**
     * Private, so only code inside this class can read it. Its value equals RDFIELD_ACUM_SIZE, the
     * lowest field id declared here.
     */
    private static final int RDFIELD_FIRST = 1000;

    /**
     * Ids 1000 to 1026 are numbered one apart with no gaps. They cover single top-of-book values
     * and instrument descriptors, as opposed to the per-level families further down.
     */
    public static final int RDFIELD_ACUM_SIZE = 1000;
    /**
     * The three ask fields occupy 1001 to 1003 in the order price, size, time.
     */
    public static final int RDFIELD_ASK_PRICE = 1001;
    public static final int RDFIELD_ASK_SIZE = 1002;
    public static final int RDFIELD_ASK_TIME = 1003;

    /**
     * The bid fields repeat the ask order three ids higher, so each bid id is its ask counterpart
     * plus 3. For example, ASK_SIZE is 1002 and BID_SIZE is 1005.
     */
    public static final int RDFIELD_BID_PRICE = 1004;
    public static final int RDFIELD_BID_SIZE = 1005;
    public static final int RDFIELD_BID_TIME = 1006;

    public static final int RDFIELD_CLOSE = 1007;

    public static final int RDFIELD_HIGH = 1008;
    /**
     * LAST_PRICE and LAST_SIZE sit next to each other at 1009 and 1010, between HIGH and LOW. Ids
     * follow no grouping by meaning beyond simple adjacency.
     */
    public static final int RDFIELD_LAST_PRICE = 1009;
    public static final int RDFIELD_LAST_SIZE = 1010;

    public static final int RDFIELD_LOW = 1011;
    public static final int RDFIELD_MID_PRICE = 1012;
    public static final int RDFIELD_OPEN = 1013;
    public static final int RDFIELD_PERCENTAGE_CHANGE = 1014;

    public static final int RDFIELD_TRADE_TIME = 1015;
    public static final int RDFIELD_TICK_UP_DOWN = 1016;

    public static final int RDFIELD_VWAP = 1017;
    public static final int RDFIELD_LAST_CHANGE = 1018;
    public static final int RDFIELD_IS_VALID = 1019;
    public static final int RDFIELD_IS_RESTRICTED = 1020;
    public static final int RDFIELD_DECIMALIZATION = 1021;

    /**
     * Ids 1022 to 1026 identify the instrument rather than carry prices. INDUSTRY at 1026 is also
     * the base number for the best-bid price levels that follow.
     */
    public static final int RDFIELD_EXCHANGE_SYMBOL = 1022;
    public static final int RDFIELD_SOURCE_ID = 1023;
    public static final int RDFIELD_SECURITY_ID = 1024;
    public static final int RDFIELD_SECURITY_EXCHANGE = 1025;
    public static final int RDFIELD_INDUSTRY = 1026;

    /**
     * Best-bid price for level n (1 to 10) is 1026 + n. For example, level 4 gives 1030. A
     * computed level must stay within 1 to 10: level 0 would give 1026 (INDUSTRY) and level 11
     * would give 1037 (BESTASK1_PRICE).
     */
    public static final int RDFIELD_BESTBID1_PRICE = 1027;
    public static final int RDFIELD_BESTBID2_PRICE = 1028;
    public static final int RDFIELD_BESTBID3_PRICE = 1029;
    public static final int RDFIELD_BESTBID4_PRICE = 1030;
    public static final int RDFIELD_BESTBID5_PRICE = 1031;
    public static final int RDFIELD_BESTBID6_PRICE = 1032;
    public static final int RDFIELD_BESTBID7_PRICE = 1033;
    public static final int RDFIELD_BESTBID8_PRICE = 1034;
    public static final int RDFIELD_BESTBID9_PRICE = 1035;
    public static final int RDFIELD_BESTBID10_PRICE = 1036;

    /**
     * Best-ask price for level n is 1036 + n, exactly 10 above the bid at the same level. For
     * example, BESTBID7_PRICE is 1033 and BESTASK7_PRICE is 1043.
     */
    public static final int RDFIELD_BESTASK1_PRICE = 1037;
    public static final int RDFIELD_BESTASK2_PRICE = 1038;
    public static final int RDFIELD_BESTASK3_PRICE = 1039;
    public static final int RDFIELD_BESTASK4_PRICE = 1040;
    public static final int RDFIELD_BESTASK5_PRICE = 1041;
    public static final int RDFIELD_BESTASK6_PRICE = 1042;
    public static final int RDFIELD_BESTASK7_PRICE = 1043;
    public static final int RDFIELD_BESTASK8_PRICE = 1044;
    public static final int RDFIELD_BESTASK9_PRICE = 1045;
    public static final int RDFIELD_BESTASK10_PRICE = 1046;

    /**
     * Best-bid size for level n is 1046 + n, which is 20 above the price id of the same side and
     * level. For example, BESTBID2_PRICE is 1028 and BESTBID2_SIZE is 1048.
     */
    public static final int RDFIELD_BESTBID1_SIZE = 1047;
    public static final int RDFIELD_BESTBID2_SIZE = 1048;
    public static final int RDFIELD_BESTBID3_SIZE = 1049;
    public static final int RDFIELD_BESTBID4_SIZE = 1050;
    public static final int RDFIELD_BESTBID5_SIZE = 1051;
    public static final int RDFIELD_BESTBID6_SIZE = 1052;
    public static final int RDFIELD_BESTBID7_SIZE = 1053;
    public static final int RDFIELD_BESTBID8_SIZE = 1054;
    public static final int RDFIELD_BESTBID9_SIZE = 1055;
    public static final int RDFIELD_BESTBID10_SIZE = 1056;

    /**
     * Best-ask size for level n is 1056 + n, again 10 above the bid size at the same level.
     */
    public static final int RDFIELD_BESTASK1_SIZE = 1057;
    public static final int RDFIELD_BESTASK2_SIZE = 1058;
    public static final int RDFIELD_BESTASK3_SIZE = 1059;
    public static final int RDFIELD_BESTASK4_SIZE = 1060;
    public static final int RDFIELD_BESTASK5_SIZE = 1061;
    public static final int RDFIELD_BESTASK6_SIZE = 1062;
    public static final int RDFIELD_BESTASK7_SIZE = 1063;
    public static final int RDFIELD_BESTASK8_SIZE = 1064;
    public static final int RDFIELD_BESTASK9_SIZE = 1065;
    public static final int RDFIELD_BESTASK10_SIZE = 1066;

    /**
     * Best-bid time for level n is 1066 + n, 40 above the matching price id. For example,
     * BESTBID3_PRICE is 1029 and BESTBID3_TIME is 1069.
     */
    public static final int RDFIELD_BESTBID1_TIME = 1067;
    public static final int RDFIELD_BESTBID2_TIME = 1068;
    public static final int RDFIELD_BESTBID3_TIME = 1069;
    public static final int RDFIELD_BESTBID4_TIME = 1070;
    public static final int RDFIELD_BESTBID5_TIME = 1071;
    public static final int RDFIELD_BESTBID6_TIME = 1072;
    public static final int RDFIELD_BESTBID7_TIME = 1073;
    public static final int RDFIELD_BESTBID8_TIME = 1074;
    public static final int RDFIELD_BESTBID9_TIME = 1075;
    public static final int RDFIELD_BESTBID10_TIME = 1076;

    /**
     * Best-ask time for level n is 1076 + n.
     */
    public static final int RDFIELD_BESTASK1_TIME = 1077;
    public static final int RDFIELD_BESTASK2_TIME = 1078;
    public static final int RDFIELD_BESTASK3_TIME = 1079;
    public static final int RDFIELD_BESTASK4_TIME = 1080;
    public static final int RDFIELD_BESTASK5_TIME = 1081;
    public static final int RDFIELD_BESTASK6_TIME = 1082;
    public static final int RDFIELD_BESTASK7_TIME = 1083;
    public static final int RDFIELD_BESTASK8_TIME = 1084;
    public static final int RDFIELD_BESTASK9_TIME = 1085;
    public static final int RDFIELD_BESTASK10_TIME = 1086;

    /**
     * The whole depth grid from 1027 to 1106 follows one rule: id = 1027 + 20*attribute + 10*side
     * + (level - 1). Here attribute is 0 for price, 1 for size, 2 for time and 3 for provider, and
     * side is 0 for bid and 1 for ask. For example, ask provider level 5 gives 1027 + 60 + 10 + 4
     * = 1101.
     */
    public static final int RDFIELD_BESTBID1_PROVIDER = 1087;
    public static final int RDFIELD_BESTBID2_PROVIDER = 1088;
    public static final int RDFIELD_BESTBID3_PROVIDER = 1089;
    public static final int RDFIELD_BESTBID4_PROVIDER = 1090;
    public static final int RDFIELD_BESTBID5_PROVIDER = 1091;
    public static final int RDFIELD_BESTBID6_PROVIDER = 1092;
    public static final int RDFIELD_BESTBID7_PROVIDER = 1093;
    public static final int RDFIELD_BESTBID8_PROVIDER = 1094;
    public static final int RDFIELD_BESTBID9_PROVIDER = 1095;
    public static final int RDFIELD_BESTBID10_PROVIDER = 1096;

    /**
     * BESTASK10_PROVIDER at 1106 closes the depth grid. The ids from 1107 on no longer follow the
     * attribute, side and level rule.
     */
    public static final int RDFIELD_BESTASK1_PROVIDER = 1097;
    public static final int RDFIELD_BESTASK2_PROVIDER = 1098;
    public static final int RDFIELD_BESTASK3_PROVIDER = 1099;
    public static final int RDFIELD_BESTASK4_PROVIDER = 1100;
    public static final int RDFIELD_BESTASK5_PROVIDER = 1101;
    public static final int RDFIELD_BESTASK6_PROVIDER = 1102;
    public static final int RDFIELD_BESTASK7_PROVIDER = 1103;
    public static final int RDFIELD_BESTASK8_PROVIDER = 1104;
    public static final int RDFIELD_BESTASK9_PROVIDER = 1105;
    public static final int RDFIELD_BESTASK10_PROVIDER = 1106;

    /**
     * Ids 1107 to 1118 run consecutively. Several option-related fields such as strike and
     * expiration are not here but come later, at 1136 to 1138.
     */
    public static final int RDFIELD_SECURITY_TYPE = 1107;
    public static final int RDFIELD_UNDERLYING = 1108;
    public static final int RDFIELD_UNDERLYING_LAST_PRICE = 1109;
    public static final int RDFIELD_THEORETICAL_LAST_PRICE = 1110;
    public static final int RDFIELD_THEORETICAL_VOL = 1111;
    public static final int RDFIELD_IMPLIED_VOL = 1112;
    public static final int RDFIELD_DELTA = 1113;
    public static final int RDFIELD_GAMMA = 1114;
    public static final int RDFIELD_VEGA = 1115;
    public static final int RDFIELD_THETA = 1116;
    public static final int RDFIELD_RHO = 1117;
    public static final int RDFIELD_BETA = 1118;

    /**
     * Chain field n (1 to 14) has id 1118 + n, so CHAIN1 is 1119 and CHAIN14 is 1132. Its base,
     * 1118, is RDFIELD_BETA.
     */
    public static final int RDFIELD_CHAIN1 = 1119;
    public static final int RDFIELD_CHAIN2 = 1120;
    public static final int RDFIELD_CHAIN3 = 1121;
    public static final int RDFIELD_CHAIN4 = 1122;
    public static final int RDFIELD_CHAIN5 = 1123;
    public static final int RDFIELD_CHAIN6 = 1124;
    public static final int RDFIELD_CHAIN7 = 1125;
    public static final int RDFIELD_CHAIN8 = 1126;
    public static final int RDFIELD_CHAIN9 = 1127;
    public static final int RDFIELD_CHAIN10 = 1128;
    public static final int RDFIELD_CHAIN11 = 1129;
    public static final int RDFIELD_CHAIN12 = 1130;
    public static final int RDFIELD_CHAIN13 = 1131;
    public static final int RDFIELD_CHAIN14 = 1132;

    /**
     * These top-of-book provider ids come after the depth grid, so the per-level provider formula
     * does not produce them. BID_PROVIDER is 1133 and ASK_PROVIDER is 1134.
     */
    public static final int RDFIELD_BID_PROVIDER = 1133;
    public static final int RDFIELD_ASK_PROVIDER = 1134;
    public static final int RDFIELD_OPTION_EXCHANGE_IDS = 1135;
    public static final int RDFIELD_PUTCALLIND = 1136;
    public static final int RDFIELD_STRIKE = 1137;
    public static final int RDFIELD_EXPIRATION_DATE = 1138;
    /**
     * CHAINNEXT takes the lower id (1139) and CHAINPREV the higher (1140), while the name
     * constants below declare ChainPrev first. Declaration order in this class does not follow id
     * order.
     */
    public static final int RDFIELD_CHAINNEXT = 1139;
    public static final int RDFIELD_CHAINPREV = 1140;
    public static final int RDFIELD_INSTRUMENT = 1141;
    public static final int RDFIELD_AVG_30DAY_VOLUME = 1142;

    /**
     * The three implied-volatility variants take 1143 to 1145 in the order bid, ask, mid. They are
     * separate from the plain IMPLIED_VOL at 1112.
     */
    public static final int RDFIELD_IMPLIED_VOL_BID = 1143;
    public static final int RDFIELD_IMPLIED_VOL_ASK = 1144;
    public static final int RDFIELD_IMPLIED_VOL_MID = 1145;

    public static final int RDFIELD_LAST_PROVIDER = 1146;

    /**
     * The rate fields 1147 to 1153 have their own ids and bear no fixed numeric offset to the
     * matching price fields. For example, ASK_PRICE is 1001 while ASK_RATE is 1147.
     */
    public static final int RDFIELD_ASK_RATE = 1147;
    public static final int RDFIELD_BID_RATE = 1148;
    public static final int RDFIELD_MID_RATE = 1149;
    public static final int RDFIELD_HIGH_RATE = 1150;
    public static final int RDFIELD_LOW_RATE = 1151;
    public static final int RDFIELD_OPEN_RATE = 1152;
    public static final int RDFIELD_CLOSE_RATE = 1153;

    public static final int RDFIELD_NET_RATE_CHANGE = 1154;
    public static final int RDFIELD_RECENT_PX_AVG = 1155;

    /**
     * PROVIDER at 1156 is distinct from the bid, ask and last provider ids (1133, 1134, 1146). It
     * is also the base for the per-level bid request counts that follow.
     */
    public static final int RDFIELD_PROVIDER = 1156;

    /**
     * Bid request count for level n (1 to 10) is 1156 + n. For example, level 6 gives 1162.
     */
    public static final int RDFIELD_BID1_NUM_REQUEST = 1157;  //Number of request associated with Bid1
    public static final int RDFIELD_BID2_NUM_REQUEST = 1158;
    public static final int RDFIELD_BID3_NUM_REQUEST = 1159;
    public static final int RDFIELD_BID4_NUM_REQUEST = 1160;
    public static final int RDFIELD_BID5_NUM_REQUEST = 1161;
    public static final int RDFIELD_BID6_NUM_REQUEST = 1162;
    public static final int RDFIELD_BID7_NUM_REQUEST = 1163;
    public static final int RDFIELD_BID8_NUM_REQUEST = 1164;
    public static final int RDFIELD_BID9_NUM_REQUEST = 1165;
    public static final int RDFIELD_BID10_NUM_REQUEST = 1166;

    /**
     * Ask request count for level n is 1166 + n, exactly 10 above the bid count at the same level.
     */
    public static final int RDFIELD_ASK1_NUM_REQUEST = 1167;  //Number of request associated with Ask1
    public static final int RDFIELD_ASK2_NUM_REQUEST = 1168;
    public static final int RDFIELD_ASK3_NUM_REQUEST = 1169;
    public static final int RDFIELD_ASK4_NUM_REQUEST = 1170;
    public static final int RDFIELD_ASK5_NUM_REQUEST = 1171;
    public static final int RDFIELD_ASK6_NUM_REQUEST = 1172;
    public static final int RDFIELD_ASK7_NUM_REQUEST = 1173;
    public static final int RDFIELD_ASK8_NUM_REQUEST = 1174;
    public static final int RDFIELD_ASK9_NUM_REQUEST = 1175;
    public static final int RDFIELD_ASK10_NUM_REQUEST = 1176;

    /**
     * The two totals follow the per-level blocks as 1177 for bid and 1178 for ask. They are not
     * reachable from the per-level formulas with a level in 1 to 10.
     */
    public static final int RDFIELD_BID_NUM_REQUEST = 1177;   //Total number of request for bid data
    public static final int RDFIELD_ASK_NUM_REQUEST = 1178;   //Total number of request for ask data

    /**
     * No constant in this class uses 1180, so code that walks ids from the lowest to the highest
     * must expect a hole between 1179 and 1181. A second hole, at 1274, is noted further down.
     */
    public static final int RDFIELD_CHILD_RECORD_ID_LIST = 1179; //List of child record ids

    /**
     * Best-bid quote id for level n is 1180 + n. The base of this family is the unused 1180, so
     * level 1 gives 1181 and level 10 gives 1190.
     */
    public static final int RDFIELD_BESTBID1_QUOTE_ID = 1181;
    public static final int RDFIELD_BESTBID2_QUOTE_ID = 1182;
    public static final int RDFIELD_BESTBID3_QUOTE_ID = 1183;
    public static final int RDFIELD_BESTBID4_QUOTE_ID = 1184;
    public static final int RDFIELD_BESTBID5_QUOTE_ID = 1185;
    public static final int RDFIELD_BESTBID6_QUOTE_ID = 1186;
    public static final int RDFIELD_BESTBID7_QUOTE_ID = 1187;
    public static final int RDFIELD_BESTBID8_QUOTE_ID = 1188;
    public static final int RDFIELD_BESTBID9_QUOTE_ID = 1189;
    public static final int RDFIELD_BESTBID10_QUOTE_ID = 1190;

    /**
     * Best-ask quote id for level n is 1190 + n, ending at 1200.
     */
    public static final int RDFIELD_BESTASK1_QUOTE_ID = 1191;
    public static final int RDFIELD_BESTASK2_QUOTE_ID = 1192;
    public static final int RDFIELD_BESTASK3_QUOTE_ID = 1193;
    public static final int RDFIELD_BESTASK4_QUOTE_ID = 1194;
    public static final int RDFIELD_BESTASK5_QUOTE_ID = 1195;
    public static final int RDFIELD_BESTASK6_QUOTE_ID = 1196;
    public static final int RDFIELD_BESTASK7_QUOTE_ID = 1197;
    public static final int RDFIELD_BESTASK8_QUOTE_ID = 1198;
    public static final int RDFIELD_BESTASK9_QUOTE_ID = 1199;
    public static final int RDFIELD_BESTASK10_QUOTE_ID = 1200;

    /**
     * Ids 1201 to 1203 continue consecutively after the quote-id blocks.
     */
    public static final int RDFIELD_QUOTE_ID = 1201;

    public static final int RDFIELD_LOT_SIZE = 1202;

    /**
     * ASK_SPOT_DATE sits just before the ask currency block, and BID_SPOT_DATE (1224) just after
     * the bid block. The two spot dates are 21 apart, not 10 like the best-level pairs.
     */
    public static final int RDFIELD_ASK_SPOT_DATE = 1203;

    /**
     * Currency field n for ask is 1203 + n. In this family ask comes before bid, the reverse of
     * the best-level and quote-id blocks where bid comes first.
     */
    public static final int RDFIELD_ASK_CCY1 = 1204;
    public static final int RDFIELD_ASK_CCY2 = 1205;
    public static final int RDFIELD_ASK_CCY3 = 1206;
    public static final int RDFIELD_ASK_CCY4 = 1207;
    public static final int RDFIELD_ASK_CCY5 = 1208;
    public static final int RDFIELD_ASK_CCY6 = 1209;
    public static final int RDFIELD_ASK_CCY7 = 1210;
    public static final int RDFIELD_ASK_CCY8 = 1211;
    public static final int RDFIELD_ASK_CCY9 = 1212;
    public static final int RDFIELD_ASK_CCY10 = 1213;

    /**
     * Currency field n for bid is 1213 + n, 10 above the ask currency field at the same n.
     */
    public static final int RDFIELD_BID_CCY1 = 1214;
    public static final int RDFIELD_BID_CCY2 = 1215;
    public static final int RDFIELD_BID_CCY3 = 1216;
    public static final int RDFIELD_BID_CCY4 = 1217;
    public static final int RDFIELD_BID_CCY5 = 1218;
    public static final int RDFIELD_BID_CCY6 = 1219;
    public static final int RDFIELD_BID_CCY7 = 1220;
    public static final int RDFIELD_BID_CCY8 = 1221;
    public static final int RDFIELD_BID_CCY9 = 1222;
    public static final int RDFIELD_BID_CCY10 = 1223;

    public static final int RDFIELD_BID_SPOT_DATE = 1224;

    public static final int RDFIELD_CUSTOM_FLAGS = 1225;

    /**
     * A regional accumulated size with its own id, 1226, separate from ACUM_SIZE at 1000.
     */
    public static final int RDFIELD_ACUM_SIZE_REGIONAL = 1226;

    /**
     * The four last-trade fields run consecutively from 1227 to 1230.
     */
    public static final int RDFIELD_LAST_TRADE_TIME = 1227;
    public static final int RDFIELD_LAST_TRADE_RATE = 1228;
    public static final int RDFIELD_LAST_TRADE_SIZE = 1229;
    public static final int RDFIELD_LAST_TRADE_DIRECTION = 1230;

    public static final int RDFIELD_RECENT_TICK_TREND = 1231;

    /**
     * BLOCK_ACCUM_SIZE and ACCUM_SIZE_ORIG take 1232 and 1233 and are spelled ACCUM, while
     * ACUM_SIZE and ACUM_SIZE_REGIONAL use ACUM. Searching by constant name must cover both
     * spellings.
     */
    public static final int RDFIELD_BLOCK_ACCUM_SIZE = 1232;
    public static final int RDFIELD_ACCUM_SIZE_ORIG = 1233;

    /**
     * Ids 1234 to 1236 hold one user field and two totals. The slot-numbered fields below use
     * three slots per attribute instead of ten levels.
     */
    public static final int RDFIELD_IOI_USER = 1234;
    public static final int RDFIELD_IOI_TOT_SELL_SIZE = 1235;
    public static final int RDFIELD_IOI_TOT_BUY_SIZE = 1236;

    /**
     * Sell broker slot k (1 to 3) is 1236 + k, sell size is 1239 + k, and sell price is 1242 + k.
     * For example, slot 2 gives broker 1238, size 1241 and price 1244.
     */
    public static final int RDFIELD_IOI_MAX_SELL_IOI_BROKER_1 = 1237;
    public static final int RDFIELD_IOI_MAX_SELL_IOI_BROKER_2 = 1238;
    public static final int RDFIELD_IOI_MAX_SELL_IOI_BROKER_3 = 1239;

    public static final int RDFIELD_IOI_MAX_SELL_IOI_SIZE_1 = 1240;
    public static final int RDFIELD_IOI_MAX_SELL_IOI_SIZE_2 = 1241;
    public static final int RDFIELD_IOI_MAX_SELL_IOI_SIZE_3 = 1242;

    public static final int RDFIELD_IOI_MAX_SELL_IOI_PRICE_1 = 1243;
    public static final int RDFIELD_IOI_MAX_SELL_IOI_PRICE_2 = 1244;
    public static final int RDFIELD_IOI_MAX_SELL_IOI_PRICE_3 = 1245;

    /**
     * The buy groups repeat the sell layout 9 ids higher. Buy broker is 1245 + k, buy size is 1248
     * + k and buy price is 1251 + k, so IOI_MAX_BUY_IOI_BROKER_1 is 1246 = 1237 + 9.
     */
    public static final int RDFIELD_IOI_MAX_BUY_IOI_BROKER_1 = 1246;
    public static final int RDFIELD_IOI_MAX_BUY_IOI_BROKER_2 = 1247;
    public static final int RDFIELD_IOI_MAX_BUY_IOI_BROKER_3 = 1248;

    public static final int RDFIELD_IOI_MAX_BUY_IOI_SIZE_1 = 1249;
    public static final int RDFIELD_IOI_MAX_BUY_IOI_SIZE_2 = 1250;
    public static final int RDFIELD_IOI_MAX_BUY_IOI_SIZE_3 = 1251;

    public static final int RDFIELD_IOI_MAX_BUY_IOI_PRICE_1 = 1252;
    public static final int RDFIELD_IOI_MAX_BUY_IOI_PRICE_2 = 1253;
    public static final int RDFIELD_IOI_MAX_BUY_IOI_PRICE_3 = 1254;

    /**
     * The AT total at 1255 is also the base for the AT slot groups that follow.
     */
    public static final int RDFIELD_IOI_TOT_AT_SIZE = 1255;

    /**
     * The AT groups have four attributes per slot instead of three. Broker is 1255 + k, size is
     * 1258 + k, price is 1261 + k and side is 1264 + k. For example, slot 3 gives broker 1258,
     * size 1261, price 1264 and side 1267.
     */
    public static final int RDFIELD_IOI_MAX_AT_BROKER1 = 1256;
    public static final int RDFIELD_IOI_MAX_AT_BROKER2 = 1257;
    public static final int RDFIELD_IOI_MAX_AT_BROKER3 = 1258;

    public static final int RDFIELD_IOI_MAX_AT_SIZE1 = 1259;
    public static final int RDFIELD_IOI_MAX_AT_SIZE2 = 1260;
    public static final int RDFIELD_IOI_MAX_AT_SIZE3 = 1261;

    public static final int RDFIELD_IOI_MAX_AT_PRICE1 = 1262;
    public static final int RDFIELD_IOI_MAX_AT_PRICE2 = 1263;
    public static final int RDFIELD_IOI_MAX_AT_PRICE3 = 1264;

    public static final int RDFIELD_IOI_MAX_AT_SIDE1 = 1265;
    public static final int RDFIELD_IOI_MAX_AT_SIDE2 = 1266;
    public static final int RDFIELD_IOI_MAX_AT_SIDE3 = 1267;

    /**
     * The sell id slots (1267 + k) and, on the next group, the buy id slots (1270 + k) are
     * appended after the AT groups. They do not sit beside the sell and buy price groups, so no
     * single stride links them to those groups.
     */
    public static final int RDFIELD_IOI_MAX_SELL_IOI_ID_1 = 1268;
    public static final int RDFIELD_IOI_MAX_SELL_IOI_ID_2 = 1269;
    public static final int RDFIELD_IOI_MAX_SELL_IOI_ID_3 = 1270;

    public static final int RDFIELD_IOI_MAX_BUY_IOI_ID_1 = 1271;
    public static final int RDFIELD_IOI_MAX_BUY_IOI_ID_2 = 1272;
    public static final int RDFIELD_IOI_MAX_BUY_IOI_ID_3 = 1273;

    // 1274 not exists

    public static final int RDFIELD_IMBALANCE_VOLUME = 1275;
    /**
     * The imbalance ids run from 1275 to 1278. ARCA_IMBALANCE at 1278 is the highest field id
     * declared in this class.
     */
    public static final int RDFIELD_NASD_IMBALANCE = 1276;
    public static final int RDFIELD_NYSE_IMBALANCE = 1277;
    public static final int RDFIELD_ARCA_IMBALANCE = 1278;


    /**
     * Pairs with RDFIELD_UNKNOWN. Because it is null, code testing a name against it must compare
     * with == or check for null first: calling equals on this constant throws
     * NullPointerException.
     */
    public static final String RDFIELDNAME_UNKNOWN = null;
    /**
     * The name table starts here. Its text is not derived mechanically from the constant name:
     * ASK_PRICE maps to "AskPx" and CLOSE maps to "ClosePx". Every lookup relies on the exact,
     * case-sensitive literal.
     */
    public static final String RDFIELDNAME_ACUM_SIZE = "AccumSize";
    public static final String RDFIELDNAME_ACUM_SIZE_REGIONAL = "RgnlAccumSize";
    public static final String RDFIELDNAME_BLOCK_ACCUM_SIZE = "BlockAccumSize";
    public static final String RDFIELDNAME_ACCUM_SIZE_ORIG = "AccumSizeOrig";
    public static final String RDFIELDNAME_ASK_PRICE = "AskPx";
    public static final String RDFIELDNAME_ASK_SIZE = "AskSize";
    public static final String RDFIELDNAME_ASK_TIME = "AskTime";
    public static final String RDFIELDNAME_BID_PRICE = "BidPx";
    public static final String RDFIELDNAME_BID_SIZE = "BidSize";
    public static final String RDFIELDNAME_BID_TIME = "BidTime";
    public static final String RDFIELDNAME_CLOSE = "ClosePx";
    public static final String RDFIELDNAME_HIGH = "HighPx";
    public static final String RDFIELDNAME_LAST_PRICE = "LastPx";
    public static final String RDFIELDNAME_LAST_SIZE = "LastSize";
    public static final String RDFIELDNAME_LOW = "LowPx";
    public static final String RDFIELDNAME_MID_PRICE = "MidPx";
    public static final String RDFIELDNAME_OPEN = "OpenPx";
    public static final String RDFIELDNAME_PERCENTAGE_CHANGE = "PctChange";
    public static final String RDFIELDNAME_TRADE_TIME = "TradeTime";
    /**
     * "TickUp/Down" is the only name in this class containing a character other than a letter or
     * digit. Any code that splits or escapes names on '/' has to allow for it.
     */
    public static final String RDFIELDNAME_TICK_UP_DOWN = "TickUp/Down";
    public static final String RDFIELDNAME_VWAP = "VWAP";
    public static final String RDFIELDNAME_LAST_CHANGE = "LastChange";
    public static final String RDFIELDNAME_IS_VALID = "IsValid";
    public static final String RDFIELDNAME_IS_RESTRICTED = "IsRestricted";
    public static final String RDFIELDNAME_DECIMALIZATION = "Decimalization";
    public static final String RDFIELDNAME_EXCHANGE_SYMBOL = "ExchSymbol";
    public static final String RDFIELDNAME_SOURCE_ID = "SourceId";
    public static final String RDFIELDNAME_SECURITY_ID = "SecurityId";
    public static final String RDFIELDNAME_SECURITY_EXCHANGE = "SecurityExch";
    public static final String RDFIELDNAME_INDUSTRY = "Industry";

    /**
     * Top-of-book provider names use the word Source ("BidSource", "AskSource", and later
     * "LastSource"). The per-level names use Provider, for example "BestBidProvider1", so the two
     * cannot be matched by a common word.
     */
    public static final String RDFIELDNAME_BID_PROVIDER = "BidSource";
    public static final String RDFIELDNAME_ASK_PROVIDER = "AskSource";

    /**
     * In the level names the level number is a trailing suffix, for example level 7 gives
     * "BestBidPrice7". In the constant name, by contrast, the number follows BESTBID.
     */
    public static final String RDFIELDNAME_BESTBID1_PRICE = "BestBidPrice1";
    public static final String RDFIELDNAME_BESTBID2_PRICE = "BestBidPrice2";
    public static final String RDFIELDNAME_BESTBID3_PRICE = "BestBidPrice3";
    public static final String RDFIELDNAME_BESTBID4_PRICE = "BestBidPrice4";
    public static final String RDFIELDNAME_BESTBID5_PRICE = "BestBidPrice5";
    public static final String RDFIELDNAME_BESTBID6_PRICE = "BestBidPrice6";
    public static final String RDFIELDNAME_BESTBID7_PRICE = "BestBidPrice7";
    public static final String RDFIELDNAME_BESTBID8_PRICE = "BestBidPrice8";
    public static final String RDFIELDNAME_BESTBID9_PRICE = "BestBidPrice9";
    public static final String RDFIELDNAME_BESTBID10_PRICE = "BestBidPrice10";

    /**
     * The ask price names mirror the bid ones with Ask in place of Bid, for example
     * "BestAskPrice10" for level 10.
     */
    public static final String RDFIELDNAME_BESTASK1_PRICE = "BestAskPrice1";
    public static final String RDFIELDNAME_BESTASK2_PRICE = "BestAskPrice2";
    public static final String RDFIELDNAME_BESTASK3_PRICE = "BestAskPrice3";
    public static final String RDFIELDNAME_BESTASK4_PRICE = "BestAskPrice4";
    public static final String RDFIELDNAME_BESTASK5_PRICE = "BestAskPrice5";
    public static final String RDFIELDNAME_BESTASK6_PRICE = "BestAskPrice6";
    public static final String RDFIELDNAME_BESTASK7_PRICE = "BestAskPrice7";
    public static final String RDFIELDNAME_BESTASK8_PRICE = "BestAskPrice8";
    public static final String RDFIELDNAME_BESTASK9_PRICE = "BestAskPrice9";
    public static final String RDFIELDNAME_BESTASK10_PRICE = "BestAskPrice10";

    /**
     * The size names follow the same pattern as the price names: prefix, then level. For example,
     * "BestBidSize" + 3 gives "BestBidSize3".
     */
    public static final String RDFIELDNAME_BESTBID1_SIZE = "BestBidSize1";
    public static final String RDFIELDNAME_BESTBID2_SIZE = "BestBidSize2";
    public static final String RDFIELDNAME_BESTBID3_SIZE = "BestBidSize3";
    public static final String RDFIELDNAME_BESTBID4_SIZE = "BestBidSize4";
    public static final String RDFIELDNAME_BESTBID5_SIZE = "BestBidSize5";
    public static final String RDFIELDNAME_BESTBID6_SIZE = "BestBidSize6";
    public static final String RDFIELDNAME_BESTBID7_SIZE = "BestBidSize7";
    public static final String RDFIELDNAME_BESTBID8_SIZE = "BestBidSize8";
    public static final String RDFIELDNAME_BESTBID9_SIZE = "BestBidSize9";
    public static final String RDFIELDNAME_BESTBID10_SIZE = "BestBidSize10";

    public static final String RDFIELDNAME_BESTASK1_SIZE = "BestAskSize1";
    public static final String RDFIELDNAME_BESTASK2_SIZE = "BestAskSize2";
    public static final String RDFIELDNAME_BESTASK3_SIZE = "BestAskSize3";
    public static final String RDFIELDNAME_BESTASK4_SIZE = "BestAskSize4";
    public static final String RDFIELDNAME_BESTASK5_SIZE = "BestAskSize5";
    public static final String RDFIELDNAME_BESTASK6_SIZE = "BestAskSize6";
    public static final String RDFIELDNAME_BESTASK7_SIZE = "BestAskSize7";
    public static final String RDFIELDNAME_BESTASK8_SIZE = "BestAskSize8";
    public static final String RDFIELDNAME_BESTASK9_SIZE = "BestAskSize9";
    public static final String RDFIELDNAME_BESTASK10_SIZE = "BestAskSize10";

    /**
     * The time names end in the level as well, so "BestBidTime10" is distinct from "BestBidTime1"
     * only by the extra digit. A prefix search on "BestBidTime1" matches both.
     */
    public static final String RDFIELDNAME_BESTBID1_TIME = "BestBidTime1";
    public static final String RDFIELDNAME_BESTBID2_TIME = "BestBidTime2";
    public static final String RDFIELDNAME_BESTBID3_TIME = "BestBidTime3";
    public static final String RDFIELDNAME_BESTBID4_TIME = "BestBidTime4";
    public static final String RDFIELDNAME_BESTBID5_TIME = "BestBidTime5";
    public static final String RDFIELDNAME_BESTBID6_TIME = "BestBidTime6";
    public static final String RDFIELDNAME_BESTBID7_TIME = "BestBidTime7";
    public static final String RDFIELDNAME_BESTBID8_TIME = "BestBidTime8";
    public static final String RDFIELDNAME_BESTBID9_TIME = "BestBidTime9";
    public static final String RDFIELDNAME_BESTBID10_TIME = "BestBidTime10";

    public static final String RDFIELDNAME_BESTASK1_TIME = "BestAskTime1";
    public static final String RDFIELDNAME_BESTASK2_TIME = "BestAskTime2";
    public static final String RDFIELDNAME_BESTASK3_TIME = "BestAskTime3";
    public static final String RDFIELDNAME_BESTASK4_TIME = "BestAskTime4";
    public static final String RDFIELDNAME_BESTASK5_TIME = "BestAskTime5";
    public static final String RDFIELDNAME_BESTASK6_TIME = "BestAskTime6";
    public static final String RDFIELDNAME_BESTASK7_TIME = "BestAskTime7";
    public static final String RDFIELDNAME_BESTASK8_TIME = "BestAskTime8";
    public static final String RDFIELDNAME_BESTASK9_TIME = "BestAskTime9";
    public static final String RDFIELDNAME_BESTASK10_TIME = "BestAskTime10";

    /**
     * The provider names keep the full word Provider here, unlike the top-of-book names above that
     * use Source.
     */
    public static final String RDFIELDNAME_BESTBID1_PROVIDER = "BestBidProvider1";
    public static final String RDFIELDNAME_BESTBID2_PROVIDER = "BestBidProvider2";
    public static final String RDFIELDNAME_BESTBID3_PROVIDER = "BestBidProvider3";
    public static final String RDFIELDNAME_BESTBID4_PROVIDER = "BestBidProvider4";
    public static final String RDFIELDNAME_BESTBID5_PROVIDER = "BestBidProvider5";
    public static final String RDFIELDNAME_BESTBID6_PROVIDER = "BestBidProvider6";
    public static final String RDFIELDNAME_BESTBID7_PROVIDER = "BestBidProvider7";
    public static final String RDFIELDNAME_BESTBID8_PROVIDER = "BestBidProvider8";
    public static final String RDFIELDNAME_BESTBID9_PROVIDER = "BestBidProvider9";
    public static final String RDFIELDNAME_BESTBID10_PROVIDER = "BestBidProvider10";

    public static final String RDFIELDNAME_BESTASK1_PROVIDER = "BestAskProvider1";
    public static final String RDFIELDNAME_BESTASK2_PROVIDER = "BestAskProvider2";
    public static final String RDFIELDNAME_BESTASK3_PROVIDER = "BestAskProvider3";
    public static final String RDFIELDNAME_BESTASK4_PROVIDER = "BestAskProvider4";
    public static final String RDFIELDNAME_BESTASK5_PROVIDER = "BestAskProvider5";
    public static final String RDFIELDNAME_BESTASK6_PROVIDER = "BestAskProvider6";
    public static final String RDFIELDNAME_BESTASK7_PROVIDER = "BestAskProvider7";
    public static final String RDFIELDNAME_BESTASK8_PROVIDER = "BestAskProvider8";
    public static final String RDFIELDNAME_BESTASK9_PROVIDER = "BestAskProvider9";
    public static final String RDFIELDNAME_BESTASK10_PROVIDER = "BestAskProvider10";

    /**
     * These names are declared in a different order from their ids. PUTCALLIND (id 1136) is listed
     * right after UNDERLYING (id 1108), so the declaration position says nothing about the numeric
     * id.
     */
    public static final String RDFIELDNAME_SECURITY_TYPE = "SecurityType";
    public static final String RDFIELDNAME_UNDERLYING = "Underlying";
    public static final String RDFIELDNAME_PUTCALLIND = "PutCall";
    public static final String RDFIELDNAME_STRIKE = "Strike";
    public static final String RDFIELDNAME_EXPIRATION_DATE = "ExpirationDate";
    public static final String RDFIELDNAME_OPTION_EXCHANGE_IDS = "OptionExchangeIDs";
    public static final String RDFIELDNAME_UNDERLYING_LAST_PRICE = "UnderlyingPx";
    public static final String RDFIELDNAME_THEORETICAL_LAST_PRICE = "TheoreticalPx";
    public static final String RDFIELDNAME_THEORETICAL_VOL = "TheoreticalVol";
    public static final String RDFIELDNAME_IMPLIED_VOL = "ImpliedVol";
    public static final String RDFIELDNAME_DELTA = "Delta";
    public static final String RDFIELDNAME_GAMMA = "Gamma";
    public static final String RDFIELDNAME_VEGA = "Vega";
    public static final String RDFIELDNAME_THETA = "Theta";
    public static final String RDFIELDNAME_RHO = "Rho";
    public static final String RDFIELDNAME_BETA = "Beta";

    /**
     * The chain names are "Chain" followed by n, for n from 1 to 14, matching ids 1118 + n.
     */
    public static final String RDFIELDNAME_CHAIN1 = "Chain1";
    public static final String RDFIELDNAME_CHAIN2 = "Chain2";
    public static final String RDFIELDNAME_CHAIN3 = "Chain3";
    public static final String RDFIELDNAME_CHAIN4 = "Chain4";
    public static final String RDFIELDNAME_CHAIN5 = "Chain5";
    public static final String RDFIELDNAME_CHAIN6 = "Chain6";
    public static final String RDFIELDNAME_CHAIN7 = "Chain7";
    public static final String RDFIELDNAME_CHAIN8 = "Chain8";
    public static final String RDFIELDNAME_CHAIN9 = "Chain9";
    public static final String RDFIELDNAME_CHAIN10 = "Chain10";
    public static final String RDFIELDNAME_CHAIN11 = "Chain11";
    public static final String RDFIELDNAME_CHAIN12 = "Chain12";
    public static final String RDFIELDNAME_CHAIN13 = "Chain13";
    public static final String RDFIELDNAME_CHAIN14 = "Chain14";

    /**
     * ChainPrev is listed before ChainNext here, the opposite of their id order (1140 and 1139).
     */
    public static final String RDFIELDNAME_CHAINPREV = "ChainPrev";
    public static final String RDFIELDNAME_CHAINNEXT = "ChainNext";

    public static final String RDFIELDNAME_INSTRUMENT = "Instrument";
    public static final String RDFIELDNAME_AVG_30DAY_VOLUME = "Avg30DayVolume";
    public static final String RDFIELDNAME_IMPLIED_VOL_BID = "ImpliedVolBid";
    public static final String RDFIELDNAME_IMPLIED_VOL_ASK = "ImpliedVolAsk";
    public static final String RDFIELDNAME_IMPLIED_VOL_MID = "ImpliedVolMid";

    /**
     * The rate names use Rate where the price names use Px, for example "AskRate" against "AskPx",
     * even though the ids are unrelated.
     */
    public static final String RDFIELDNAME_LAST_PROVIDER = "LastSource";
    public static final String RDFIELDNAME_ASK_RATE = "AskRate";
    public static final String RDFIELDNAME_BID_RATE = "BidRate";
    public static final String RDFIELDNAME_MID_RATE = "MidRate";
    public static final String RDFIELDNAME_HIGHT_RATE = "HighRate";
    public static final String RDFIELDNAME_LOW_RATE = "LowRate";
    public static final String RDFIELDNAME_OPEN_RATE = "OpenRate";
    public static final String RDFIELDNAME_CLOSE_RATE = "CloseRate";

    public static final String RDFIELDNAME_NET_RATE_CHANGE = "NetRateChange";
    public static final String RDFIELDNAME_RECENT_PX_AVG = "RecentPxAvg";

    /**
     * The plain "Provider" name belongs to id 1156. It is a prefix of none of the per-level
     * provider names, which all start with "BestBid" or "BestAsk".
     */
    public static final String RDFIELDNAME_PROVIDER = "Provider";

    /**
     * The per-level names are "BidNumRqst" followed by the level. The total at BID_NUM_REQUEST is
     * the bare "BidNumRqst", so a prefix match on that text hits all eleven bid names; telling
     * them apart needs the trailing digits.
     */
    public static final String RDFIELDNAME_BID1_NUM_REQUEST = "BidNumRqst1";
    public static final String RDFIELDNAME_BID2_NUM_REQUEST = "BidNumRqst2";
    public static final String RDFIELDNAME_BID3_NUM_REQUEST = "BidNumRqst3";
    public static final String RDFIELDNAME_BID4_NUM_REQUEST = "BidNumRqst4";
    public static final String RDFIELDNAME_BID5_NUM_REQUEST = "BidNumRqst5";
    public static final String RDFIELDNAME_BID6_NUM_REQUEST = "BidNumRqst6";
    public static final String RDFIELDNAME_BID7_NUM_REQUEST = "BidNumRqst7";
    public static final String RDFIELDNAME_BID8_NUM_REQUEST = "BidNumRqst8";
    public static final String RDFIELDNAME_BID9_NUM_REQUEST = "BidNumRqst9";
    public static final String RDFIELDNAME_BID10_NUM_REQUEST = "BidNumRqst10";

    /**
     * The ask request names repeat the bid pattern, with the bare "AskNumRqst" total declared
     * below.
     */
    public static final String RDFIELDNAME_ASK1_NUM_REQUEST = "AskNumRqst1";
    public static final String RDFIELDNAME_ASK2_NUM_REQUEST = "AskNumRqst2";
    public static final String RDFIELDNAME_ASK3_NUM_REQUEST = "AskNumRqst3";
    public static final String RDFIELDNAME_ASK4_NUM_REQUEST = "AskNumRqst4";
    public static final String RDFIELDNAME_ASK5_NUM_REQUEST = "AskNumRqst5";
    public static final String RDFIELDNAME_ASK6_NUM_REQUEST = "AskNumRqst6";
    public static final String RDFIELDNAME_ASK7_NUM_REQUEST = "AskNumRqst7";
    public static final String RDFIELDNAME_ASK8_NUM_REQUEST = "AskNumRqst8";
    public static final String RDFIELDNAME_ASK9_NUM_REQUEST = "AskNumRqst9";
    public static final String RDFIELDNAME_ASK10_NUM_REQUEST = "AskNumRqst10";

    public static final String RDFIELDNAME_BID_NUM_REQUEST = "BidNumRqst";
    public static final String RDFIELDNAME_ASK_NUM_REQUEST = "AskNumRqst";

    public static final String RDFIELDNAME_CHILD_RECORD_ID_LIST = "ChildRecordIdList";

    /**
     * The quote-id names follow the per-level pattern, level number last, for example
     * "BestBidQuoteId5".
     */
    public static final String RDFIELDNAME_BESTBID1_QUOTE_ID = "BestBidQuoteId1";
    public static final String RDFIELDNAME_BESTBID2_QUOTE_ID = "BestBidQuoteId2";
    public static final String RDFIELDNAME_BESTBID3_QUOTE_ID = "BestBidQuoteId3";
    public static final String RDFIELDNAME_BESTBID4_QUOTE_ID = "BestBidQuoteId4";
    public static final String RDFIELDNAME_BESTBID5_QUOTE_ID = "BestBidQuoteId5";
    public static final String RDFIELDNAME_BESTBID6_QUOTE_ID = "BestBidQuoteId6";
    public static final String RDFIELDNAME_BESTBID7_QUOTE_ID = "BestBidQuoteId7";
    public static final String RDFIELDNAME_BESTBID8_QUOTE_ID = "BestBidQuoteId8";
    public static final String RDFIELDNAME_BESTBID9_QUOTE_ID = "BestBidQuoteId9";
    public static final String RDFIELDNAME_BESTBID10_QUOTE_ID = "BestBidQuoteId10";

    public static final String RDFIELDNAME_BESTASK1_QUOTE_ID = "BestAskQuoteId1";
    public static final String RDFIELDNAME_BESTASK2_QUOTE_ID = "BestAskQuoteId2";
    public static final String RDFIELDNAME_BESTASK3_QUOTE_ID = "BestAskQuoteId3";
    public static final String RDFIELDNAME_BESTASK4_QUOTE_ID = "BestAskQuoteId4";
    public static final String RDFIELDNAME_BESTASK5_QUOTE_ID = "BestAskQuoteId5";
    public static final String RDFIELDNAME_BESTASK6_QUOTE_ID = "BestAskQuoteId6";
    public static final String RDFIELDNAME_BESTASK7_QUOTE_ID = "BestAskQuoteId7";
    public static final String RDFIELDNAME_BESTASK8_QUOTE_ID = "BestAskQuoteId8";
    public static final String RDFIELDNAME_BESTASK9_QUOTE_ID = "BestAskQuoteId9";
    public static final String RDFIELDNAME_BESTASK10_QUOTE_ID = "BestAskQuoteId10";

    /**
     * "QuoteId" is also the stem of the twenty per-level quote-id names. Only an exact comparison
     * tells it apart from them.
     */
    public static final String RDFIELDNAME_QUOTE_ID = "QuoteId";

    public static final String RDFIELDNAME_LOT_SIZE = "LotSize";

    /**
     * The two spot-date names are declared together here, although their ids (1203 and 1224) are
     * far apart.
     */
    public static final String RDFIELDNAME_ASK_SPOT_DATE = "AskSpotDate";
    public static final String RDFIELDNAME_BID_SPOT_DATE = "BidSpotDate";

    public static final String RDFIELDNAME_CUSTOM_FLAGS = "CustomFlags";

    /**
     * The last-trade names keep the same four-field order as their ids, 1227 to 1230.
     */
    public static final String RDFIELDNAME_LAST_TRADE_TIME = "LastTradeTime";
    public static final String RDFIELDNAME_LAST_TRADE_RATE = "LastTradeRate";
    public static final String RDFIELDNAME_LAST_TRADE_SIZE = "LastTradeSize";
    public static final String RDFIELDNAME_LAST_TRADE_DIRECTION = "LastTradeDirection";

    /**
     * The currency names end in the slot number, for example "AskCcy10". The ask names precede the
     * bid names, matching the id order of these two blocks.
     */
    public static final String RDFIELDNAME_ASK_CCY1 = "AskCcy1";
    public static final String RDFIELDNAME_ASK_CCY2 = "AskCcy2";
    public static final String RDFIELDNAME_ASK_CCY3 = "AskCcy3";
    public static final String RDFIELDNAME_ASK_CCY4 = "AskCcy4";
    public static final String RDFIELDNAME_ASK_CCY5 = "AskCcy5";
    public static final String RDFIELDNAME_ASK_CCY6 = "AskCcy6";
    public static final String RDFIELDNAME_ASK_CCY7 = "AskCcy7";
    public static final String RDFIELDNAME_ASK_CCY8 = "AskCcy8";
    public static final String RDFIELDNAME_ASK_CCY9 = "AskCcy9";
    public static final String RDFIELDNAME_ASK_CCY10 = "AskCcy10";

    public static final String RDFIELDNAME_BID_CCY1 = "BidCcy1";
    public static final String RDFIELDNAME_BID_CCY2 = "BidCcy2";
    public static final String RDFIELDNAME_BID_CCY3 = "BidCcy3";
    public static final String RDFIELDNAME_BID_CCY4 = "BidCcy4";
    public static final String RDFIELDNAME_BID_CCY5 = "BidCcy5";
    public static final String RDFIELDNAME_BID_CCY6 = "BidCcy6";
    public static final String RDFIELDNAME_BID_CCY7 = "BidCcy7";
    public static final String RDFIELDNAME_BID_CCY8 = "BidCcy8";
    public static final String RDFIELDNAME_BID_CCY9 = "BidCcy9";
    public static final String RDFIELDNAME_BID_CCY10 = "BidCcy10";

    public static final String RDFIELDNAME_RECENT_TICK_TREND = "RecentTickTrend";

    /**
     * The IOI names shorten the constant names. For example, IOI_MAX_SELL_IOI_BROKER_1 becomes
     * "IOISellBroker1" and the PRICE constants become "Px". The constant name cannot be used to
     * rebuild the text.
     */
    public static final String RDFIELDNAME_IOI_USER = "IOIUser";
    public static final String RDFIELDNAME_IOI_TOT_SELL_SIZE = "IOITotalSellSize";
    public static final String RDFIELDNAME_IOI_TOT_BUY_SIZE = "IOITotalBuySize";

    public static final String RDFIELDNAME_IOI_MAX_SELL_IOI_BROKER_1 = "IOISellBroker1";
    public static final String RDFIELDNAME_IOI_MAX_SELL_IOI_BROKER_2 = "IOISellBroker2";
    public static final String RDFIELDNAME_IOI_MAX_SELL_IOI_BROKER_3 = "IOISellBroker3";

    public static final String RDFIELDNAME_IOI_MAX_SELL_IOI_SIZE_1 = "IOISellSize1";
    public static final String RDFIELDNAME_IOI_MAX_SELL_IOI_SIZE_2 = "IOISellSize2";
    public static final String RDFIELDNAME_IOI_MAX_SELL_IOI_SIZE_3 = "IOISellSize3";

    public static final String RDFIELDNAME_IOI_MAX_SELL_IOI_PRICE_1 = "IOISellPx1";
    public static final String RDFIELDNAME_IOI_MAX_SELL_IOI_PRICE_2 = "IOISellPx2";
    public static final String RDFIELDNAME_IOI_MAX_SELL_IOI_PRICE_3 = "IOISellPx3";

    public static final String RDFIELDNAME_IOI_MAX_BUY_IOI_BROKER_1 = "IOIBuyBroker1";
    public static final String RDFIELDNAME_IOI_MAX_BUY_IOI_BROKER_2 = "IOIBuyBroker2";
    public static final String RDFIELDNAME_IOI_MAX_BUY_IOI_BROKER_3 = "IOIBuyBroker3";

    public static final String RDFIELDNAME_IOI_MAX_BUY_IOI_SIZE_1 = "IOIBuySize1";
    public static final String RDFIELDNAME_IOI_MAX_BUY_IOI_SIZE_2 = "IOIBuySize2";
    public static final String RDFIELDNAME_IOI_MAX_BUY_IOI_SIZE_3 = "IOIBuySize3";

    public static final String RDFIELDNAME_IOI_MAX_BUY_IOI_PRICE_1 = "IOIBuyPx1";
    public static final String RDFIELDNAME_IOI_MAX_BUY_IOI_PRICE_2 = "IOIBuyPx2";
    public static final String RDFIELDNAME_IOI_MAX_BUY_IOI_PRICE_3 = "IOIBuyPx3";

    /**
     * "IOITotalATSize" pairs with IOI_TOT_AT_SIZE (1255). The AT slot names below put the slot
     * number last, for example "IOIATBroker2".
     */
    public static final String RDFIELDNAME_IOI_TOT_AT_SIZE = "IOITotalATSize";

    public static final String RDFIELDNAME_IOI_MAX_AT_BROKER1 = "IOIATBroker1";
    public static final String RDFIELDNAME_IOI_MAX_AT_BROKER2 = "IOIATBroker2";
    public static final String RDFIELDNAME_IOI_MAX_AT_BROKER3 = "IOIATBroker3";

    public static final String RDFIELDNAME_IOI_MAX_AT_SIZE1 = "IOIATSize1";
    public static final String RDFIELDNAME_IOI_MAX_AT_SIZE2 = "IOIATSize2";
    public static final String RDFIELDNAME_IOI_MAX_AT_SIZE3 = "IOIATSize3";

    public static final String RDFIELDNAME_IOI_MAX_AT_PRICE1 = "IOIATPx1";
    public static final String RDFIELDNAME_IOI_MAX_AT_PRICE2 = "IOIATPx2";
    public static final String RDFIELDNAME_IOI_MAX_AT_PRICE3 = "IOIATPx3";

    /**
     * The AT side names complete the four-attribute AT groups. No name constants follow for the
     * sell and buy IOI id slots (1268 to 1273).
     */
    public static final String RDFIELDNAME_IOI_MAX_AT_SIDE1 = "IOIATSide1";
    public static final String RDFIELDNAME_IOI_MAX_AT_SIDE2 = "IOIATSide2";
    public static final String RDFIELDNAME_IOI_MAX_AT_SIDE3 = "IOIATSide3";

    /**
     * The imbalance names close the name table. The constants after this point are not record
     * field names.
     */
    public static final String RDFIELDNAME_IMBALANCE_VOLUME = "ImbalanceVolume";
    public static final String RDFIELDNAME_NASD_IMBALANCE = "NASDImbalance";
    public static final String RDFIELDNAME_NYSE_IMBALANCE = "NYSEImbalance";
    public static final String RDFIELDNAME_ARCA_IMBALANCE = "ARCAImbalance";

    /**
     * Each of these three labels has a value identical to its constant name. They are plain
     * Strings, so comparisons against them are case-sensitive.
     */
    public static final String DIME = "DIME";
    public static final String NICKEL = "NICKEL";
    public static final String PENNY = "PENNY";

    /**
     * The two tick directions are distinct non-zero ints, so 0 matches neither and can mark a
     * value with no tick set.
     */
    public static final int UPTICK = 1;
    public static final int DOWNTICK = 2;

    /**
     * This value is read once, when the class is initialized, from the system property
     * defaultRecordDataFacility. If that property is absent, the value is "MarketData". Changing
     * the property later has no effect on this field, so it has to be set (for example with -D on
     * the command line) before the class is first used. Because it comes from a method call, it is
     * not a compile-time constant, and users read it at run time instead of holding a copied
     * value.
     */
    public static final String DEFAULT_MARKET_DATA_EVENT_SOURCE_NAME = System.getProperty("defaultRecordDataFacility", "MarketData");
}
