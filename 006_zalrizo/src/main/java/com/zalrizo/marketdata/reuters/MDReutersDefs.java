package com.zalrizo.marketdata.reuters;

/**
 * Constants for the Reuters provider: feed field ids, configuration attribute names and their
 * default values. The private constructor stops anyone creating an instance.
 */
public class MDReutersDefs {

  private MDReutersDefs() {
  }

  /**
   * These numbers are the feed's own field ids, not local indexes. Changing one makes the matching
   * constant name a different feed field.
   */
  public static final int FIELD_BID_PRICE = 22;// bid price
  public static final int FIELD_BID_SIZE = 30;// bid size
  public static final int FIELD_BID_TIME = 266;// bid time
  public static final int FIELD_ASK_PRICE = 25;// ask price
  public static final int FIELD_ASK_SIZE = 31;// ask size
  public static final int FIELD_ASK_TIME = 267;// ask time
  public static final int FIELD_LAST_PRICE = 6;// last price
  public static final int FIELD_LAST_SIZE = 178;// last size 
  public static final int FIELD_ACUM_SIZE = 32;// acum size
  public static final int FIELD_HIGH = 12;// high
  public static final int FIELD_LOW = 13;// low
  public static final int FIELD_CLOSE = 21;// close
  public static final int FIELD_TRADE_TIME = 18;// trade time
  public static final int FIELD_TICK_UP_DOWN = 14;//tick up/down
  public static final int FIELD_VWAP = 1379;// VWAP
  public static final int FIELD_OPEN = 19;// open
  public static final int FIELD_MID_PRICE = 134;// mid price
  public static final int FIELD_PERCENTAGE_CHANGE = 56;// percentage change
  public static final int FIELD_PUTCALLIND = 109;// put call indicator
  public static final int FIELD_STRIKE_PRC = 66;// strike price
  public static final int FIELD_EXPIR_DATE = 67;// expiration date

  /**
   * Bid price levels sit in two separate ranges: 436-440 for levels 1-5 and 2407-2411 for levels
   * 6-10. A level's id can't be found as one base plus the level number; level 6 is 2407, not 441.
   */
  public static final int FIELD_BESTBID1_PRICE = 436;// bestBidPrice1
  public static final int FIELD_BESTBID2_PRICE = 437;// bestBidPrice2
  public static final int FIELD_BESTBID3_PRICE = 438;// bestBidPrice3
  public static final int FIELD_BESTBID4_PRICE = 439;// bestBidPrice4
  public static final int FIELD_BESTBID5_PRICE = 440;// bestBidPrice5
  public static final int FIELD_BESTBID6_PRICE = 2407;// bestBidPrice6
  public static final int FIELD_BESTBID7_PRICE = 2408;// bestBidPrice7
  public static final int FIELD_BESTBID8_PRICE = 2409;// bestBidPrice8
  public static final int FIELD_BESTBID9_PRICE = 2410;// bestBidPrice9
  public static final int FIELD_BESTBID10_PRICE = 2411;// bestBidPrice10

  /**
   * Ask prices follow the same split: 441-445, then 2412-2416.
   */
  public static final int FIELD_BESTASK1_PRICE = 441;// bestAskPrice1
  public static final int FIELD_BESTASK2_PRICE = 442;// bestAskPrice2
  public static final int FIELD_BESTASK3_PRICE = 443;// bestAskPrice3
  public static final int FIELD_BESTASK4_PRICE = 444;// bestAskPrice4
  public static final int FIELD_BESTASK5_PRICE = 445;// bestAskPrice5
  public static final int FIELD_BESTASK6_PRICE = 2412;// bestAskPrice6
  public static final int FIELD_BESTASK7_PRICE = 2413;// bestAskPrice7
  public static final int FIELD_BESTASK8_PRICE = 2414;// bestAskPrice8
  public static final int FIELD_BESTASK9_PRICE = 2415;// bestAskPrice9
  public static final int FIELD_BESTASK10_PRICE = 2416;// bestAskPrice10

  /**
   * Bid sizes are 730-734, then 2417-2421.
   */
  public static final int FIELD_BESTBID1_SIZE = 730;// bestBidSize1
  public static final int FIELD_BESTBID2_SIZE = 731;// bestBidSize2
  public static final int FIELD_BESTBID3_SIZE = 732;// bestBidSize3
  public static final int FIELD_BESTBID4_SIZE = 733;// bestBidSize4
  public static final int FIELD_BESTBID5_SIZE = 734;// bestBidSize5
  public static final int FIELD_BESTBID6_SIZE = 2417;// bestBidSize6
  public static final int FIELD_BESTBID7_SIZE = 2418;// bestBidSize7
  public static final int FIELD_BESTBID8_SIZE = 2419;// bestBidSize8
  public static final int FIELD_BESTBID9_SIZE = 2420;// bestBidSize9
  public static final int FIELD_BESTBID10_SIZE = 2421;// bestBidSize10

  /**
   * Ask sizes are 735-739, then 2422-2426.
   */
  public static final int FIELD_BESTASK1_SIZE = 735;// bestAskSize1
  public static final int FIELD_BESTASK2_SIZE = 736;// bestAskSize2
  public static final int FIELD_BESTASK3_SIZE = 737;// bestAskSize3
  public static final int FIELD_BESTASK4_SIZE = 738;// bestAskSize4
  public static final int FIELD_BESTASK5_SIZE = 739;// bestAskSize5
  public static final int FIELD_BESTASK6_SIZE = 2422;// bestAskSize6
  public static final int FIELD_BESTASK7_SIZE = 2423;// bestAskSize7
  public static final int FIELD_BESTASK8_SIZE = 2424;// bestAskSize8
  public static final int FIELD_BESTASK9_SIZE = 2425;// bestAskSize9
  public static final int FIELD_BESTASK10_SIZE = 2426;// bestAskSize10

  /**
   * Link N is 799 + N for N from 1 to 14, so link 14 is 813. The previous and next links follow at
   * 814 and 815.
   */
  public static final int FIELD_LONGLINK1 = 800;
  public static final int FIELD_LONGLINK2 = 801;
  public static final int FIELD_LONGLINK3 = 802;
  public static final int FIELD_LONGLINK4 = 803;
  public static final int FIELD_LONGLINK5 = 804;
  public static final int FIELD_LONGLINK6 = 805;
  public static final int FIELD_LONGLINK7 = 806;
  public static final int FIELD_LONGLINK8 = 807;
  public static final int FIELD_LONGLINK9 = 808;
  public static final int FIELD_LONGLINK10 = 809;
  public static final int FIELD_LONGLINK11 = 810;
  public static final int FIELD_LONGLINK12 = 811;
  public static final int FIELD_LONGLINK13 = 812;
  public static final int FIELD_LONGLINK14 = 813;
  public static final int FIELD_LONGPREVLR  = 814;
  public static final int FIELD_LONGNEXTLR = 815;	
  
  /**
   * These ids are not in numeric order. The quoted text after each is that field's name as the
   * feed knows it.
   */
  public static final int FIELD_OPTION_XID = 340; // option expiration info
  public static final int FIELD_ASK_SOURCE = 296;//"PREF_ASK_SOURCE"
  public static final int FIELD_BID_SOURCE = 293;//"PREF_BID_SOURCE"
  public static final int FIELD_LAST_SOURCE= 44; //"QUOTE_TRADE_SRC"

  /**
   * Name of a property that is used as facility name.
   */
  public static final String CFG_FACILITY_NAME = "facilityName";

  /**
   * Name of a property that is used as service name.
   */
  public static final String CFG_SERVICE_NAME = "serviceName";

  /**
   * Name of a property that is used as host name.
   */
  public static final String CFG_HOST = "host";

  /**
   * Name of a property that is used as port.
   */
  public static final String CFG_PORT = "port";

  /**
   * Name of a property that is used for specifying max number of pending
   * requests (for different symbols).
   */
  public static final String CFG_MAX_PENDING_REQUESTS = "maxPendingRequests";

  /**
   * Name of a property that is used for specifying max number of seconds to
   * wait for data.
   */
  public static final String CFG_WAIT_FOR_DATA_TIMEOUT = "waitForDataTimeout";

  /**
   * Name of a property that is used for specifying wether invalid price values
   * should be allowed.
   */
  public static final String CFG_SETTING_INVALID_PRICE_ALLOWED = "allowInvalidPrice";

  /**
   * Name of a property that is used as diagnostic list URL.
   */
  public static final String CFG_DIAGNOSTIC_LIST = "diagnosticList";

  /**
   * Name of a property that is used as a start time for period during which
   * restarts are counted.
   */
  public static final String CFG_START_TIME_INTERVAL = "startTime";

  /**
   * Name of a property that is used as an end time for period during which
   * restarts are counted.
   */
  public static final String CFG_END_TIME_INTERVAL = "endTime";

  /**
   * Name of a property that is used as record name for diagnostic
   * subscription.
   */
  public static final String CFG_RECORD_NAME = "recordName";

  /**
   * Name of a XML element, which holds diagnostic information.
   */
  public static final String CFG_DIAGNOSTIC_LIST_TAG = "DiagnosticList";

  /**
   * Name of a property that is used as diagnostic interval in seconds.
   */
  public static final String CFG_DIAGNOSTIC_INTERVAL = "interval";

  /**
   * Name of a property that is used for getting additional fields.
   */
  public static final String CFG_ADDITIONAL_FIELDS = "additionalFields";

  /**
   * Name of a property that is used for getting configuration for exchanges.
   */
  public static final String CFG_EXCHANGE_CONFIG = "exchangeConfig";

  /**
   * Name of a property that is used for SDK version.
   */
  public static final String CFG_SDK_VERSION = "sdkVersion";
  
  /**
   * SDK version used for Reuters data recording facility.
   */
  public static final String SDK_VERSION_20 = "2.0";
  /**
   * Only this version goes with the SDK 3.3 specific properties declared below. DFLT_SDK_VERSION
   * is 2.0.
   */
  public static final String SDK_VERSION_33 = "3.3";

  /**
   * Default SDK version used for Reuters data recording facility.
   */
  public static final String DFLT_SDK_VERSION = SDK_VERSION_20;
  
  /**
   * Name of XML element, which hold info for additional parameters.
   */
  public static final String CFG_ADDITIONAL_PARAMETERS_ELEMENT = "AdditionalParameters";
  
  /**
   * Name of Reuters SDK 3.3 specific properties
   *
   */
  public static final String CFG_SRV_TYPE = "serverType";
  public static final String CFG_RVDAEMON = "rvDaemon";
  public static final String CFG_RVSERVICE = "rvService";
  public static final String CFG_RVNETWORK = "rvNetwork";
  public static final String CFG_ENABLE_PERMISSION = "enablePermission";
  public static final String CFG_DATA_URL = "dataURL";
  public static final String DFLT_SRV_TYPE = "sass3";
  /**
   * The default daemon address and the default service both use 7500. Change them together if the
   * port moves.
   */
  public static final String DFLT_RVDAEMON = "tcp:localhost:7500";
  public static final String DFLT_RVSERVICE = "7500";
  /**
   * An empty string is the default network.
   */
  public static final String DFLT_RVNETWORK = "";
  /**
   * Kept as the string "false", not a boolean, like the other 3.3 defaults.
   */
  public static final String DFLT_ENABLE_PERMISSION = "false";
  /**
   * This differs from DFLT_SERVICE_NAME, so the default service name depends on which SDK version
   * is set.
   */
  public static final String DFLT_SERVICE_NAME_FOR_33 = "IDN_RDF";
  public static final String DFLT_DATA_URL = "http://localhost:7600";  

  /**
   * Default values for configuration.
   */
  public static final String DFLT_FACILITY_NAME = "Record Quote Facility";
  public static final String DFLT_SERVICE_NAME = "CHIDEV_IDNFEED";
  public static final String DFLT_HOST = "localhost";
  /**
   * Port and the numeric defaults below are ints, while the 3.3 defaults above are strings.
   */
  public static final int DFLT_PORT = 8603;
  /**
   * By default only one request may be pending at a time.
   */
  public static final int DFLT_MAX_PENDING_REQUESTS = 1;
  public static final int DFLT_WAIT_FOR_DATA_TIMEOUT = 2;// seconds
  /**
   * Value is in seconds, like the timeout above.
   */
  public static final int DFLT_LIVE_FEED_DIAGNOSTIC_INTERVAL = 30;// seconds
  /**
   * A concrete symbol is subscribed for diagnostics when no recordName is set.
   */
  public static final String DFLT_FEED_DIAGNOSTIC_RECORD_NAME = "CSCO";

  /**
   * Symbols to RIC mapping file name attribute name.
   */
  public static final String CFG_SYMBOLS_TO_RIC_MAP = "symbolsToRicMap";
  
}
