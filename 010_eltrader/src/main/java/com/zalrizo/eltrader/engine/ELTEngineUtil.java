/*
 * Static helpers that the engine uses for its messages and connections. They turn raw input into
 * messages or field groups, read order fields with defaults or errors, classify execution reports
 * and build reply groups such as fills, rejects and cancel requests. They also generate ids, give
 * the message id range for a reference value, and look up connection settings through ELTSystem's
 * engine manager and proxy. Two pieces of mutable static state are shared: a counter used for
 * ClOrdIDs and a per-connection cache of message preprocessors. getPreprocessorForConnection fills
 * that cache lazily, clearPreprocessorCache empties it, and the preprocessMessagesFromDB overloads
 * apply the cached preprocessor to stored messages in place.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.fix.FIX;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldGroupXMLConverter;
import com.zalrizo.eltrader.message.ELTFieldMetaData;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.ELTMessageTypeInfo;
import com.zalrizo.eltrader.message.ELTTradeReportMessage;
import com.zalrizo.eltrader.message.ELTTradeRequestMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no per-instance state apart from what sendMessages reads; the mutable shared state is the
 * ClOrdID counter and the preprocessor cache, both static.
 */
public final class ELTEngineUtil {
  /**
   * Joins the connection name and the per-connection message id in generateGlobalMessageId.
   */
  public static final String GLOBAL_MESSAGE_ID_DELIMITER = "_";
  public static final ELTMessage[] EMPTY_MESSAGE_ARRAY = new ELTMessage[0];

  /**
   * @return the highest field tag a message may carry
   */
  public static final int getMaxAllowedFieldTag() {
    return ELTEngineDefs.MAX_POSSIBLE_FIELD_TAG;
  }

  /**
   * Builds the id by joining the connection name and the number with the delimiter; a connection
   * named CONN with message id 42 gives "CONN_42".
   */
  public static final String generateGlobalMessageId(ELTConnectionName connection, int connectionMsgId) {
    return connection.getName() + GLOBAL_MESSAGE_ID_DELIMITER + connectionMsgId;
  }

  /**
   * Passes a null protocol version, so the String and ELTFieldGroup branches decide the version
   * without a caller preference.
   */
  public static final ELTMessage convertToMessage(Object message) {
    return convertToMessage(message, null);
  }

  /**
   * Passes false for protocolVersionInMessageHasPreference.
   */
  public static final ELTMessage convertToMessage(Object message, String protocolVersion) {
    return convertToMessage(message, protocolVersion, false);
  }

  /**
   * Method convertToMessage
   *
   * @param message                           Object
   * @param protocolVersion                   String
   * @param protocolVersionInMessageHasPreference boolean
   * @return ELTMessage
   */
  public static final ELTMessage convertToMessage(Object message, String protocolVersion, boolean protocolVersionInMessageHasPreference) {
    // An object that is already a message is returned as it is, and the version arguments are
    // ignored; only String and ELTFieldGroup input is parsed, and any other type, including null,
    // gives null.
    if (message instanceof ELTMessage) {
      return (ELTMessage) message;
    }
    else if (message instanceof String) {
      return ELTMessage.valueOf((String) message, protocolVersion, protocolVersionInMessageHasPreference);
    }
    else if (message instanceof ELTFieldGroup) {
      return ELTMessage.valueOf((ELTFieldGroup) message, protocolVersion, protocolVersionInMessageHasPreference);
    }
    else {
      return null;
    }
  }

  public static final ELTFieldGroup convertToFieldGroup(Object group) {
    // The inverse conversion: a message yields its own field group, a String is parsed, a group is
    // returned unchanged, and any other type or null gives null.
    if (group instanceof ELTMessage) {
      return ( (ELTMessage) group).getFields();
    }
    else if (group instanceof String) {
      return ELTFieldGroup.valueOf( (String) group);
    }
    else if (group instanceof ELTFieldGroup) {
      return (ELTFieldGroup) group;
    }
    else {
      return null;
    }
  }

  /**
   * Serializes the two-dimensional log array with UtilityFunctions; convertLogDataFromString
   * reverses it.
   */
  public static final String convertLogDataToString(Object[][] logData) {
    return UtilityFunctions.objectToString(logData);
  }

  public static final Object[][] convertLogDataFromString(String logData) {
    // The cast fails with a ClassCastException if the string was not produced from an Object[][].
    return (Object[][])UtilityFunctions.stringToObject(logData);
  }

  public static final String adjustForGlobalNameSpace(String value) {
    // Prefixes the value with the system's global name space, so "X" becomes the name space
    // followed directly by "X", with no separator added.
    return ELTSystem.getGlobalNameSpace() + value;
  }

  /**
   * Method getMetaDataForField
   *
   * @param fieldTag int
   * @return AbstractFieldMetaData
   */
  public static final AbstractFieldMetaData getMetaDataForField(int fieldTag) {
    // Looks the tag up in the current protocol's field metadata and casts it to ELTFieldMetaData
    // while returning the wider AbstractFieldMetaData type.
    return (ELTFieldMetaData)ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(fieldTag);
  }

  /**
   * Method getMetaDataForField
   *
   * @param fieldName String
   * @return AbstractFieldMetaData
   */
  public static final AbstractFieldMetaData getMetaDataForField(String fieldName) {
    return (ELTFieldMetaData) ELTSystem.protocol().getFieldsMetaData().
        getFieldMetaData(fieldName);
  }

  /**
   * Method isUserDefinedProtocolVersion
   * @param version String
   * @return boolean
   */
  public static final boolean isUserDefinedProtocolVersion(String version) {
    // Any version that is not found in the standard FIX version list counts as user defined.
    return UtilityFunctions.indexOfInArray(version, FIX.STANDARD_FIX_PROTOCOL_VERSIONS) < 0;
  }

  /**
   * Takes the symbol with getFieldValueIfSet and calls stringValue on it directly, so the symbol
   * must be set before this is called.
   */
  public static final String generateClOrdID(ELTFieldGroup fields) {
    return generateClOrdID(fields.getFieldValueIfSet(ELT.fieldSymbol).stringValue());
  }

  /**
   * Counter shared by every caller of generateClOrdID; it starts at 0 when the class loads and
   * grows by one on each call.
   */
  private static int lastClOrdID_ = 0;

  public static final String generateClOrdID(String symbol) {
    // Builds symbol.counter.random, where the random part is a whole number from 0 to 999; for
    // symbol "XYZ" with the counter at 0 the result looks like "XYZ.0.537".
    StringBuffer buf = new StringBuffer(symbol);
    buf.append('.').append(lastClOrdID_++).append('.').append(
        new Double(Math.floor(Math.random() * 1000)).longValue());
    return buf.toString();
  }

  public static String generateOrderId(String clOrderId) {
    // The order id is the client order id with "B." in front, so "XYZ.0.537" becomes
    // "B.XYZ.0.537".
    return "B." + clOrderId;
  }

  public static final synchronized String getUniqueExecutionId() {
    // Reads the current millisecond, busy-waits until the clock shows a different millisecond, and
    // returns a fresh reading; because the method is synchronized, each call starts after the
    // previous one returned, so values differ between calls while the clock moves forward.
    String id = String.valueOf(new Date().getTime());
    while(id.equals(String.valueOf(new Date().getTime())));;
    return String.valueOf(new Date().getTime());
  }

  public static final ArrayList loadMessagesFromFile(File file) throws Exception {
    // Each line of the file is parsed as one complete message, and the returned list holds
    // ELTMessage objects in file order.
    ArrayList groups = new ArrayList();
    // try-with-resources closes the reader on both the normal and the failing path.
    try (BufferedReader f = new BufferedReader(new FileReader(file))) {
      String messageString;
      while ( (messageString = f.readLine()) != null) {
        // The message type and version come from the raw line itself, so mixed message types can
        // share one file.
        ELTMessageTypeInfo msgTypeInfo = ELTSystem.protocol().
            determineMessageType(messageString);
        // A missing or empty version in the line falls back to the protocol's default version.
        if (null == msgTypeInfo.protocolVersion ||
            0 == msgTypeInfo.protocolVersion.length()) {
          msgTypeInfo.protocolVersion = ELTSystem.protocol().
              getDefaultVersion();
        }
        ELTMessage m = ELTMessageFactory.createMessage(msgTypeInfo.msgType,
            msgTypeInfo.protocolVersion);
        m.setFields(messageString);
        // Stamps the load time as the sending time, overwriting whatever the line carried.
        m.setSendingTime(System.currentTimeMillis());
        groups.add(m);
      }
      return groups;
    }
    catch (Exception ex) {
      // Logs the failure and rethrows the same exception, so callers receive no partial list.
      ELTSystem.getLogFacility().error().write(0, ex);
      throw ex;
    }
  }

  /**
   * The valid reference values 0 to 0x7fffffff fall into five ranges that do not overlap, so the
   * order of the tests does not change the result; for example, refId 0x20000000 lies in
   * 0x1fffffff..0x3ffffffe and gives 0x3ffffffe.
   */
  static final int getMaxMessageId(int refId) {
    if(refId >= 0x1fffffff && refId <= 0x3ffffffe) {
      return 0x3ffffffe;
    }
    else if(refId >= 0 && refId <= 0x1ffffffe) {
      return 0x1ffffffe;
    }
    else if(refId >= 0x4fffffff && refId <= 0x5ffffffe) {
      return 0x5ffffffe;
    }
    else if(refId >= 0x3fffffff && refId <= 0x4ffffffe) {
      return 0x4ffffffe;
    }
    else if(refId >= 0x5fffffff && refId <= 0x7fffffff) {
      return 0x7fffffff;
    }
    // Negative reference values match no range and end up here.
    throw new IllegalArgumentException(refId + " is not a valid connection messageId reference value");
  }

  /**
   * Uses the same five ranges as getMaxMessageId and returns the lower bound instead, so refId
   * 0x20000000 gives 0x1fffffff and refId 5 gives 0.
   */
  static final int getMinMessageId(int refId) {
    if(refId >= 0x1fffffff && refId <= 0x3ffffffe) {
      return 0x1fffffff;
    }
    else if(refId >= 0 && refId <= 0x1ffffffe) {
      return 0;
    }
    else if(refId >= 0x4fffffff && refId <= 0x5ffffffe) {
      return 0x4fffffff;
    }
    else if(refId >= 0x3fffffff && refId <= 0x4ffffffe) {
      return 0x3fffffff;
    }
    else if(refId >= 0x5fffffff && refId <= 0x7fffffff) {
      return 0x5fffffff;
    }
    throw new IllegalArgumentException(refId + " is not a valid connection messageId reference value");
  }

  void sendMessages(ArrayList groups) throws Exception {
    int size = groups.size();
    for (int i = 0; i < size; i++) {
      ELTFieldGroup request = (ELTFieldGroup) groups.get(i);
      request.getFieldValue(ELT.fieldTargetCompID).stringValue();
    }
  }

  public static final boolean isExecutionReport(ELTFieldGroup msg) {
    // Compares the MsgType value against the execution report type; the other classifiers below
    // all require this to be true.
    return msg.getFieldValue(ELT.fieldMsgType).equals(ELT.msgExecutionReport);
  }

  public static final boolean isOrderConfirmation(ELTFieldGroup msg) {
    // The status, transaction type and last shares are read before the message type is checked.
    char ordStatus = msg.getFieldValue(ELT.fieldOrdStatus).charValue();
    char execTransType = msg.getFieldValue(ELT.fieldExecTransType).charValue();
    int lastShares = msg.getFieldValue(ELT.fieldLastShares).intValue();
    // Counts as a confirmation if it is a new execution report whose status is New with no shares
    // executed, or Pending Cancel/Replace; a New report with LastShares 100 does not qualify.
    return isExecutionReport(msg) &&
        (((ELT.ORDSTATUS_NEW == ordStatus && 0 == lastShares) ||
          ELT.ORDSTATUS_PENDING_CANCEL_REPLACE == ordStatus)
         && ELT.EXECTRANSTYPE_NEW == execTransType);
  }

  public static final boolean isOrderFillReport(ELTFieldGroup msg) {
    char ordStatus = msg.getFieldValue(ELT.fieldOrdStatus).charValue();
    char execTransType = msg.getFieldValue(ELT.fieldExecTransType).charValue();
    // Filled or partially filled status with a New transaction type; corrections and status
    // reports are classified by the methods below instead.
    return isExecutionReport(msg) &&
        ((ELT.ORDSTATUS_FILLED == ordStatus ||
          ELT.ORDSTATUS_PARTIALLY_FILLED == ordStatus)
         && ELT.EXECTRANSTYPE_NEW == execTransType);
  }

  public static final boolean isOrderCancelReport(ELTFieldGroup msg) {
    char ordStatus = msg.getFieldValue(ELT.fieldOrdStatus).charValue();
    char execTransType = msg.getFieldValue(ELT.fieldExecTransType).charValue();
    return isExecutionReport(msg) &&
        (ELT.ORDSTATUS_CANCELED == ordStatus
         && ELT.EXECTRANSTYPE_NEW == execTransType);
  }

  public static final boolean isOrderFillCorrection(ELTFieldGroup msg) {
    char execTransType = msg.getFieldValue(ELT.fieldExecTransType).charValue();
    // Any execution report with the Correct transaction type qualifies, whatever its order status.
    return isExecutionReport(msg) && ELT.EXECTRANSTYPE_CORRECT == execTransType;
  }

  public static final boolean isOrderStatusReport(ELTFieldGroup msg) {
    char execTransType = msg.getFieldValue(ELT.fieldExecTransType).charValue();
    // Any execution report with the Status transaction type qualifies, whatever its order status.
    return isExecutionReport(msg) && ELT.EXECTRANSTYPE_STATUS == execTransType;
  }

  public static final boolean isOrderRejectReport(ELTFieldGroup msg) {
    char ordStatus = msg.getFieldValue(ELT.fieldOrdStatus).charValue();
    char execTransType = msg.getFieldValue(ELT.fieldExecTransType).charValue();
    return isExecutionReport(msg) &&
        (ELT.ORDSTATUS_REJECTED == ordStatus
         && ELT.EXECTRANSTYPE_NEW == execTransType);
  }

  public static final boolean isExecutionReportCancel(ELTFieldGroup msg) {
    char execTransType = msg.getFieldValue(ELT.fieldExecTransType).charValue();
    // Any execution report with the Cancel transaction type qualifies, whatever its order status.
    return isExecutionReport(msg) &&
        ELT.EXECTRANSTYPE_CANCEL == execTransType;
  }

  public static final boolean isGeneratedEngineProxy(String engineProxyName) {
    // A proxy name counts as generated when it contains ".backup" anywhere, so both "A.backup" and
    // "A.backup2" match; null gives false.
    return engineProxyName != null && engineProxyName.indexOf(".backup") > -1;
  }

  /**
   * Structural check of a message for FIX standard.
   * @param message ELTMessage
   * @return boolean
   */
  public static final boolean isMessageStructureValid(ELTMessage message) {
    // A null message is reported as invalid rather than throwing.
    if (message == null) {
      return false;
    }
    return isFieldGroupStructureValid(message.getFields(),
                                      message.msgType(),
                                      message.protocolVersion());

  }

  /**
   * Structural check of a group for FIX standard.
   * @param fieldGroup ELTFieldGroup
   * @return boolean
   */
  public static final boolean isFieldGroupStructureValid(ELTFieldGroup fieldGroup, String msgType) {
    // A null protocol version is passed on to ELTFieldGroupStructureAnalyzer.
    return isFieldGroupStructureValid(fieldGroup, msgType, null);
  }

  /**
   * Structural check of a group for FIX standard.
   * @param fieldGroup ELTFieldGroup
   * @param msgType String
   * @param protocolVersion String
   * @return boolean
   */
  public static final boolean isFieldGroupStructureValid(ELTFieldGroup fieldGroup, String msgType, String protocolVersion) {
    return ELTFieldGroupStructureAnalyzer.isFieldGroupStructureValid(fieldGroup, msgType, protocolVersion);
  }

  public static final boolean isFieldInHeader(int fieldTag) {
    // Without a version the header layout of the latest supported protocol version is used.
    return isFieldInHeader(fieldTag, ELTSystem.protocol().getLatestSupportedVersion());
  }

  public static final boolean isFieldInHeader(int fieldTag, String protocolVersion) {
    // Linear scan over the header tag list of the given version; true on the first match.
    int[] headerTags = ELTSystem.protocol().getMessagesMetaData(protocolVersion).getHeaderMetaData().getMessageFields();
    int len = headerTags.length;
    for(int i=0; i<len;i++) {
      if(headerTags[i] == fieldTag) {
        return true;
      }
    }
    return false;
  }

  public static final boolean isFieldInTrailer(int fieldTag) {
    // Without a version the trailer layout of the latest supported protocol version is used.
    return isFieldInTrailer(fieldTag, ELTSystem.protocol().getLatestSupportedVersion());
  }

  public static final boolean isFieldInTrailer(int fieldTag, String protocolVersion) {
    // Same linear scan as isFieldInHeader, but over the trailer tag list.
    int[] trailerTags = ELTSystem.protocol().getMessagesMetaData(protocolVersion).getTrailerMetaData().getMessageFields();
    int len = trailerTags.length;
    for(int i=0; i<len;i++) {
      if(trailerTags[i] == fieldTag) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks if the wire protocol version of the message matches that of the connection.
   * @param message ELTMessage
   * @param connectionName ELTConnectionName
   * @return boolean
   */
  public static boolean isMessageMatchesToConnectionVersion(ELTMessage message, ELTConnectionName connectionName) {
    if (message == null || connectionName == null) {
      return false;
    }
    else {
      // Both versions are mapped to wire versions before the comparison, so two different protocol
      // versions that share a wire version count as matching.
      IELTProtocol protocol = ELTSystem.protocol();
      String messageWireVersion = protocol.getWireProtocolVersion(message.protocolVersion());
      // The connection's version comes from the engine manager through getProtocolVersion.
      String connectionWireVersion = protocol.getWireProtocolVersion(getProtocolVersion(connectionName));
      return messageWireVersion.equals(connectionWireVersion);
    }
  }

  public static final double getPrice(ELTFieldGroup fields) {
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldPrice);
    // getOrderType throws when the order type is missing, so this does too; a market order, or a
    // price that is unset or null, gives 0.0.
    if (getOrderType(fields) != ELT.ORDTYPE_MARKET && value != null && !value.isNull()) {
      return value.doubleValue();
    }
    else {
      return 0.0;
    }
  }

  public static final char getOrderType(ELTFieldGroup fields) {
    // Order type has no default: a missing or null value throws IllegalArgumentException.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldOrdType);
    if (value != null && !value.isNull()) {
      return value.charValue();
    }
    else {
      throw new IllegalArgumentException("Missing ELT.fieldOrdType");
    }
  }

  public static final char getTimeInForce(ELTFieldGroup fields) {
    // Falls back to a Day time in force when the field is unset or null.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldTimeInForce);
    if (value != null && !value.isNull()) {
      return value.charValue();
    }
    else {
      return ELT.TIMEINFORCE_DAY;
    }
  }

  public static final char getSettlmntTyp(ELTFieldGroup fields) {
    // Falls back to regular settlement when the field is unset or null.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldSettlmntTyp);
    if (value != null && !value.isNull()) {
      return value.charValue();
    }
    else {
      return ELT.SETTLMNTTYP_REGULAR;
    }
  }

  public static final char getHandlInst(ELTFieldGroup fields) {
    // Falls back to the handling instruction constant named in the return when the field is unset
    // or null.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldHandlInst);
    if (value != null && !value.isNull()) {
      return value.charValue();
    }
    else {
      return ELT.HANDLINST_AUTOMATED_EXECUTION_ORDER_PUBLIC_BROKER_INTERVENTION_OK;
    }
  }

  public static final String getTargetCompID(ELTFieldGroup fields) {
    // Reads tag 56 and throws IllegalArgumentException when it is unset or null.
    ELTValue value = fields.getFieldValueIfSet(56);
    if (value != null && !value.isNull()) {
      return value.stringValue();
    }
    else {
      throw new IllegalArgumentException("Missing ELT.fieldTargetCompID");
    }
  }

  public static final String getOrderSender(ELTFieldGroup fields) {
    // Reads tag 16500; when it is unset or null the result is an empty string rather than an
    // exception.
    ELTValue value = fields.getFieldValueIfSet(16500);
    if(value == null || value.isNull()) {
      return "";
    }
    return value.stringValue();
  }

  public static final String getOrderDestination(ELTFieldGroup fields) {
    // Reads tag 16501 and throws IllegalArgumentException when it is unset or null.
    ELTValue value = fields.getFieldValueIfSet(16501);
    if (value != null && !value.isNull()) {
      return value.stringValue();
    }
    else {
      throw new IllegalArgumentException("Missing ELT.fieldOrderDestination");
    }
  }

  public static final String getProcessCode(ELTFieldGroup fields) {
    // Falls back to the string "0" when the field is unset or null.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldProcessCode);
    if (value != null && !value.isNull()) {
      return value.stringValue();
    }
    else {
      return "0";
    }
  }

  public static final double getOrderQuantity(ELTFieldGroup fields) {
    // An unset or null quantity reads as 0.0, so callers cannot tell a missing quantity from an
    // explicit zero.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldOrderQty);
    if (value != null && !value.isNull()) {
      return value.doubleValue();
    }
    else {
      return 0.0;
    }
  }

  public static final String getSymbol(ELTFieldGroup fields) {
    // Symbol is required: an unset or null value throws IllegalArgumentException.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldSymbol);
    if (value != null && !value.isNull()) {
      return value.stringValue();
    }
    else {
      throw new IllegalArgumentException("Missing ELT.fieldSymbol");
    }
  }

  public static final double getBid(ELTFieldGroup fields) {
    // Bid has no default: an unset or null value throws IllegalArgumentException.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldBidPx);
    if (value != null && !value.isNull()) {
      return value.doubleValue();
    }
    else {
      throw new IllegalArgumentException("Missing ELT.fieldBidPx");
    }
  }

  public static final double getOffer(ELTFieldGroup fields) {
    // Offer has no default: an unset or null value throws IllegalArgumentException.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldOfferPx);
    if (value != null && !value.isNull()) {
      return value.doubleValue();
    }
    else {
      throw new IllegalArgumentException("Missing ELT.fieldOfferPx");
    }
  }

  public static final int getPortfolioId(ELTFieldGroup fields) {
    // Reads tag 16578; Integer.MIN_VALUE is returned as the marker for an unset or null value.
    ELTValue value = fields.getFieldValueIfSet(16578);
    if (value != null && !value.isNull()) {
      return value.intValue();
    }
    else {
      return Integer.MIN_VALUE;
    }
  }

  public static final String getMsgType(ELTFieldGroup fields) {
    // An unset or null MsgType is treated as a single order.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldMsgType);
    if (value != null && !value.isNull()) {
      return value.stringValue();
    }
    else {
      return ELT.msgOrderSingle;
    }
  }

  public static final char getSide(ELTFieldGroup fields) {
    // Side is required: an unset or null value throws IllegalArgumentException.
    ELTValue value = fields.getFieldValueIfSet(ELT.fieldSide);
    if (value != null && !value.isNull()) {
      return value.charValue();
    }
    else {
      throw new IllegalArgumentException("Missing ELT.fieldSide");
    }
  }

  public static final char getOppositeSide(char eltSide) {
    // Every side that ELTAppMessage does not count as a buy side maps to buy, and every buy side
    // maps to sell.
    return ELTAppMessage.isBuySide(eltSide) ? ELT.SIDE_SELL : ELT.SIDE_BUY;
  }

  public static final void generateInternalNotification(ELTAppMessage m, String target, char orderStatus) {
    // Builds an execution report of the Status transaction type that carries the given status and
    // zeroed quantities and prices.
    ELTFieldGroup fields = new ELTFieldGroup(ELT.msgExecutionReport, m.protocolVersion());
    String clOrdID = m.getFieldValue(ELT.fieldClOrdID).toString();
    fields.setFieldValue(ELT.fieldClOrdID, clOrdID);
    fields.setFieldValue(ELT.fieldExecTransType, ELT.EXECTRANSTYPE_STATUS);
    fields.setFieldValue(ELT.fieldOrdStatus, orderStatus);
    fields.setFieldValue(ELT.fieldSymbol, m.symbol());
    fields.setFieldValue(ELT.fieldSide, m.side());
    fields.setFieldValue(ELT.fieldOrderQty, 0.0);
    fields.setFieldValue(ELT.fieldCumQty, 0.0);
    fields.setFieldValue(ELT.fieldLastPx, 0.0);
    fields.setFieldValue(ELT.fieldLastShares, 0.0);
    fields.setFieldValue(ELT.fieldAvgPx, 0.0);
    // FIX.4.0 reports get no LeavesQty, ExecType or OrigClOrdID; every other wire version gets all
    // three.
    if (!m.wireProtocolVersion().equals("FIX.4.0")) {
      fields.setFieldValue(ELT.fieldLeavesQty, 0.0);
      fields.setFieldValue(ELT.fieldExecType, orderStatus);
      fields.setFieldValue(ELT.fieldOrigClOrdID, m.origClOrdID());
    }

  }

  public static ELTFieldGroup createExecutionReject(ELTTradeReportMessage m, char dkReason, String text) {
    // Builds a DontKnowTrade group that echoes the trade's symbol, side, quantities, price and ids
    // together with the reason and text.
    ELTFieldGroup fields = new ELTFieldGroup(ELT.msgDontKnowTrade, m.protocolVersion());
    fields.setFieldValue(ELT.fieldDKReason, dkReason);
    fields.setFieldValue(ELT.fieldText, text);
    fields.setFieldValue(ELT.fieldSymbol, m.symbol());
    fields.setFieldValue(ELT.fieldSide, m.side());
    fields.setFieldValue(ELT.fieldOrderQty, m.orderQty());
    fields.setFieldValue(ELT.fieldLastShares, m.lastShares());
    fields.setFieldValue(ELT.fieldLastPx, m.lastPx());
    fields.setFieldValue(ELT.fieldOrderID, m.orderID());
    fields.setFieldValue(ELT.fieldExecID, m.execID());
    return fields;
  }

  public static ELTFieldGroup createOrderRejectReport(ELTTradeRequestMessage m, String text, String ordID) {
    // Builds a rejected New execution report with zero cumulative, average and last values and a
    // fresh execution id.
    ELTFieldGroup fields = new ELTFieldGroup(ELT.msgExecutionReport, m.protocolVersion());
    String clOrdID = m.clOrdID();
    // Tag 16501 is copied across only when the request carries a non-null value for it.
    ELTValue value = m.getFieldValueIfSet(16501);
    if(value != null && !value.isNull()) {
      fields.setFieldValue(16501, value);
    }

    fields.setFieldValue(ELT.fieldClOrdID, clOrdID);
    fields.setFieldValue(ELT.fieldOrderID, ordID);
    fields.setFieldValue(ELT.fieldExecID, getUniqueExecutionId());
    fields.setFieldValue(ELT.fieldExecTransType, ELT.EXECTRANSTYPE_NEW);
    fields.setFieldValue(ELT.fieldOrdStatus, ELT.ORDSTATUS_REJECTED);
    fields.setFieldValue(ELT.fieldCumQty, 0.0);
    fields.setFieldValue(ELT.fieldAvgPx, 0.0);
    fields.setFieldValue(ELT.fieldLastShares, 0.0);
    fields.setFieldValue(ELT.fieldLastPx, 0.0);
    // The version test uses the request's wire version; for FIX.4.0, LeavesQty and ExecType are
    // left out.
    if (!m.wireProtocolVersion().equals("FIX.4.0")) {
      fields.setFieldValue(ELT.fieldLeavesQty, 0.0);
      fields.setFieldValue(ELT.fieldExecType, ELT.ORDSTATUS_REJECTED);
    }
    // A null text leaves the Text field unset.
    if (text != null) {
      fields.setFieldValue(ELT.fieldText, text);
    }
    return fields;
  }

  public static ELTFieldGroup createOrderRejectReport(ELTFieldGroup m, String text, String ordID, String reason, String protocolVersion) {
    // The new group takes its version from m, while the FIX.4.0 test further down uses the
    // protocolVersion argument.
    ELTFieldGroup fields = new ELTFieldGroup(ELT.msgExecutionReport, m.getProtocolVersion());
    // getFieldValue is called with no presence check, so ClOrdID must be present on m.
    String clOrdID = m.getFieldValue(ELT.fieldClOrdID).stringValue();
    ELTValue value = m.getFieldValueIfSet(16501);
    if(value != null && !value.isNull()) {
      fields.setFieldValue(16501, value);
    }

    fields.setFieldValue(ELT.fieldClOrdID, clOrdID);
    fields.setFieldValue(ELT.fieldOrderID, ordID);
    fields.setFieldValue(ELT.fieldExecID, getUniqueExecutionId());
    fields.setFieldValue(ELT.fieldExecTransType, ELT.EXECTRANSTYPE_NEW);
    fields.setFieldValue(ELT.fieldOrdStatus, ELT.ORDSTATUS_REJECTED);
    fields.setFieldValue(ELT.fieldCumQty, 0.0);
    fields.setFieldValue(ELT.fieldAvgPx, 0.0);
    fields.setFieldValue(ELT.fieldLastShares, 0.0);
    fields.setFieldValue(ELT.fieldLastPx, 0.0);
    // Unlike the message-based overload, this one also records the reject reason.
    fields.setFieldValue(ELT.fieldOrderRejectReason, reason);
    if (!protocolVersion.equals("FIX.4.0")) {
      fields.setFieldValue(ELT.fieldLeavesQty, 0.0);
      fields.setFieldValue(ELT.fieldExecType, ELT.ORDSTATUS_REJECTED);
    }
    if (text != null) {
      fields.setFieldValue(ELT.fieldText, text);
    }
    return fields;
  }


  public static ELTFieldGroup createOrderCancelReject(ELTAppMessage m, int reason, String text, String ordID) {
    // Builds a cancel reject that echoes the request's ClOrdID and OrigClOrdID with a Rejected
    // status and the given reason code.
    ELTFieldGroup fields = new ELTFieldGroup(ELT.msgOrderCancelReject, m.protocolVersion());
    String clOrdID = m.clOrdID();
    fields.setFieldValue(ELT.fieldClOrdID, clOrdID);
    fields.setFieldValue(ELT.fieldOrigClOrdID, m.origClOrdID());
    fields.setFieldValue(ELT.fieldOrdStatus, ELT.ORDSTATUS_REJECTED);
    fields.setFieldValue(ELT.fieldOrderID, ordID);
    fields.setFieldValue(ELT.fieldCxlRejReason, reason);
    // A null text leaves the Text field unset.
    if (text != null) {
      fields.setFieldValue(ELT.fieldText, text);
    }
    return fields;
  }

  /**
   * fillQuantity and fillVal are the quantity and value filled so far, leavesQty is what remains
   * open, and quantity and price describe this fill.
   */
  public static ELTFieldGroup createOrderFill(ELTAppMessage orderMessage,
      double fillQuantity, double fillVal, double leavesQty, double quantity, double price, String orderID) {
    char orderStatus;
    // A fill smaller than the open quantity is partial, and one equal to it completes the order;
    // with leavesQty 200, a quantity of 50 gives Partially Filled and 200 gives Filled.
    if (quantity < leavesQty) {
      orderStatus = ELT.ORDSTATUS_PARTIALLY_FILLED;
    }
    else if (quantity == leavesQty) {
      orderStatus = ELT.ORDSTATUS_FILLED;
    }
    else {
      // A fill larger than the open quantity is logged and yields null, so callers must check for
      // null.
      ELTSystem.getLogFacility().error().write(
          new Object[] {
          "Trying to fill", new Double(quantity), " shares for ", orderMessage});
      return null;
    }
    // Average price is the total value divided by the total quantity; with 100 already filled
    // worth 1000 and a new fill of 50 at 12, the value is 1600, CumQty is 150 and AvgPx is about
    // 10.667.
    double fillValue = fillVal + quantity * price;
    // When the total quantity is zero the average price is set to 0.0 instead of dividing by zero.
    double fillPrice = 0.0 == fillQuantity + quantity ? 0.0 : fillValue / (fillQuantity + quantity);
    ELTFieldGroup fields = new ELTFieldGroup(ELT.msgExecutionReport,
        orderMessage.protocolVersion());
    fields.setFieldValue(ELT.fieldClOrdID, orderMessage.clOrdID());
    fields.setFieldValue(ELT.fieldOrderID, orderID);
    fields.setFieldValue(ELT.fieldExecID, getUniqueExecutionId());
    fields.setFieldValue(ELT.fieldExecTransType, ELT.EXECTRANSTYPE_NEW);
    fields.setFieldValue(ELT.fieldOrdStatus, orderStatus);
    fields.setFieldValue(ELT.fieldSymbol, orderMessage.symbol());
    fields.setFieldValue(ELT.fieldSide, orderMessage.side());
    fields.setFieldValue(ELT.fieldOrderQty, orderMessage.orderQty());
    fields.setFieldValue(ELT.fieldCumQty, fillQuantity + quantity);
    fields.setFieldValue(ELT.fieldAvgPx, fillPrice);
    fields.setFieldValue(ELT.fieldLastShares, quantity);
    fields.setFieldValue(ELT.fieldLastPx, price);
    fields.setFieldValue(ELT.fieldCurrency, orderMessage.currency());
    // LeavesQty becomes the open quantity minus this fill, 200 - 50 = 150 in the example, and is
    // written only for wire versions other than FIX.4.0.
    if (!orderMessage.wireProtocolVersion().equals("FIX.4.0")) {
      fields.setFieldValue(ELT.fieldLeavesQty, leavesQty - quantity);
      fields.setFieldValue(ELT.fieldExecType, orderStatus);
    }
    return fields;
  }

  /**
   * Same calculation as the message-based overload, but it copies values from a raw field group
   * and takes the version for the FIX.4.0 test as an argument.
   */
  public static ELTFieldGroup createOrderFill(ELTFieldGroup orderMessage,
      double fillQuantity, double fillVal, double leavesQty, double quantity, double price, String orderID, String protocolVersion) {
    char orderStatus;
    if (quantity < leavesQty) {
      orderStatus = ELT.ORDSTATUS_PARTIALLY_FILLED;
    }
    else if (quantity == leavesQty) {
      orderStatus = ELT.ORDSTATUS_FILLED;
    }
    else {
      ELTSystem.getLogFacility().error().write(
          new Object[] {
          "Trying to fill", new Double(quantity),
          " shares for ", orderMessage});
      return null;
    }
    double fillValue = fillVal + quantity * price;
    double fillPrice = 0.0 == fillQuantity + quantity ? 0.0 : fillValue / (
        fillQuantity + quantity);
    ELTFieldGroup fields = new ELTFieldGroup(ELT.msgExecutionReport,
        orderMessage.getProtocolVersion());
    // Values are copied as ELTValue objects straight from the source group rather than through
    // typed accessors.
    fields.setFieldValue(ELT.fieldClOrdID, orderMessage.getFieldValue(ELT.fieldClOrdID));
    fields.setFieldValue(ELT.fieldOrderID, orderID);
    fields.setFieldValue(ELT.fieldExecID, getUniqueExecutionId());
    fields.setFieldValue(ELT.fieldExecTransType, ELT.EXECTRANSTYPE_NEW);
    fields.setFieldValue(ELT.fieldOrdStatus, orderStatus);
    fields.setFieldValue(ELT.fieldSymbol, orderMessage.getFieldValue(ELT.fieldSymbol));
    fields.setFieldValue(ELT.fieldSide, orderMessage.getFieldValue(ELT.fieldSide));
    fields.setFieldValue(ELT.fieldOrderQty, orderMessage.getFieldValue(ELT.fieldOrderQty));
    fields.setFieldValue(ELT.fieldCumQty, fillQuantity + quantity);
    fields.setFieldValue(ELT.fieldAvgPx, fillPrice);
    fields.setFieldValue(ELT.fieldLastShares, quantity);
    fields.setFieldValue(ELT.fieldLastPx, price);
    fields.setFieldValue(ELT.fieldCurrency, orderMessage.getFieldValue(ELT.fieldCurrency));
    // The FIX.4.0 test uses the protocolVersion argument, not the version of the source group.
    if (!protocolVersion.equals("FIX.4.0")) {
      fields.setFieldValue(ELT.fieldLeavesQty, leavesQty - quantity);
      fields.setFieldValue(ELT.fieldExecType, orderStatus);
    }
    return fields;
  }

  public static ELTFieldGroup createOrderCancelRequest(ELTAppMessage m, String clOrdId) {
    // The original order's ClOrdID becomes OrigClOrdID, and the caller supplies the new ClOrdID
    // for the cancel.
    ELTFieldGroup request = new ELTFieldGroup(ELT.MSGTYPE_ORDER_CANCEL_REQUEST,
                                              m.protocolVersion());
    request.setFieldValue(ELT.fieldOrigClOrdID, m.clOrdID());
    request.setFieldValue(ELT.fieldAccount, m.account());
    request.setFieldValue(ELT.fieldTargetCompID, m.targetCompID());
    request.setFieldValue(ELT.fieldClOrdID, clOrdId);
    request.setFieldValue(ELT.fieldSymbol, m.symbol());
    request.setFieldValue(ELT.fieldSide, m.side());
    request.setFieldValue(ELT.fieldOrderQty, m.orderQty());
    return request;
  }

  public static ELTFieldGroup createOrderCancelRequest(ELTFieldGroup fields, String clOrdId) {
    // Same mapping as the message-based overload, copying values from a raw field group; ClOrdID,
    // Account, TargetCompID, Symbol, Side and OrderQty are read with getFieldValue.
    ELTFieldGroup request = new ELTFieldGroup(ELT.MSGTYPE_ORDER_CANCEL_REQUEST,
                                              fields.getProtocolVersion());
    request.setFieldValue(ELT.fieldOrigClOrdID, fields.getFieldValue(ELT.fieldClOrdID));
    request.setFieldValue(ELT.fieldAccount, fields.getFieldValue(ELT.fieldAccount));
    request.setFieldValue(ELT.fieldTargetCompID, fields.getFieldValue(ELT.fieldTargetCompID));
    request.setFieldValue(ELT.fieldClOrdID, clOrdId);
    request.setFieldValue(ELT.fieldSymbol, fields.getFieldValue(ELT.fieldSymbol));
    request.setFieldValue(ELT.fieldSide, fields.getFieldValue(ELT.fieldSide));
    request.setFieldValue(ELT.fieldOrderQty, fields.getFieldValue(ELT.fieldOrderQty));
    return request;
  }

  /**
   *
   * @param connName ELTConnectionName
   * @return String
   */
  public static String getProtocolVersion(ELTConnectionName connName) {
    // Each connection lookup below goes to the engine manager that ELTSystem holds.
    return ELTSystem.getEngineManager().getProtocolVersion(connName);
  }

  /**
   * Returns the Id of the connection given the connection's name.
   * @param connectionName ELTConnectionName
   * @return String
   */
  public static String getConnectionId(ELTConnectionName connectionName) {
    return ELTSystem.getEngineManager().getConnectionId(connectionName);
  }

  /**
   * Returns the connection's name given the connection's Id.
   * @param connectionId String
   * @return ELTConnectionName
   */
  public static ELTConnectionName getConnectionName(String connectionId) {
    return ELTSystem.getEngineManager().getConnectionName(connectionId);
  }

  /**
   * Fields which whose presence are preferable in Logon message
   * @return int[]
   */
  public static final int[] getPreferableLogonFields() {
    // A new array is built on each call, so a caller may change the result without affecting
    // others; 99 and 76 are plain tag numbers.
    return new int[] {
        ELT.fieldSecurityType, ELT.fieldSymbol, ELT.fieldSide, ELT.fieldOrderQty,
        ELT.fieldOrdType, ELT.fieldPrice, 99, ELT.fieldClOrdID,
        76
    };
  }

  /**
   * Fields which should not appear in the Logon message
   * @return int[]
   */
  public static final int[] getForbiddenLogonFields() {
    return ELTEngineDefs.CFG_FORBIDDEN_LOGON_FIELDS;
  }

  /**
   * Locates fields which needs to be removed from the message based on its rules for specific message/version
   * @param message ELTMessage
   * @param msgType String
   * @param protocolVersion String
   * @return String[]
   */
  public static final String[] removeUnsatisfactoryFields(ELTMessage message, String msgType, String protocolVersion) {
    // Runs the check on the message's field group with the explicitly given type and version, not
    // the message's own.
    return removeUnsatisfactoryFields(message.getFields(), msgType, protocolVersion);
  }

  /**
   * Locates fields which needs to be removed from the group based on its rules for specific message/version
   * @param fieldGroup ELTFieldGroup
   * @param msgType String
   * @param protocolVersion String
   * @return String[]
   */
  public static final String[] removeUnsatisfactoryFields(ELTFieldGroup fieldGroup, String msgType, String protocolVersion) {
    return ELTFieldGroupStructureAnalyzer.removeUnsatisfactoryFields(fieldGroup, msgType, protocolVersion);
  }

  /**
   * Removes the session critical fields from the given fieldgroup
   * @param fg ELTFieldGroup the group to remove fields from
   */

  public static final void removeSessionCriticalFields(ELTFieldGroup fg) {
    // A null group is ignored.
    if (fg == null)
      return;

    // Removes the framing, duplicate-flag, sequence and comp id fields and several numbered tags;
    // tags that are absent have no effect here.
    fg.removeField(ELT.fieldBeginString);
    fg.removeField(ELT.fieldBodyLength);
    fg.removeField(ELT.fieldCheckSum);
    fg.removeField(ELT.fieldPossDupFlag);
    fg.removeField(ELT.fieldPossResend);
    fg.removeField(16575);
    fg.removeField(16536);
    fg.removeField(347);
    fg.removeField(16580);
    fg.removeField(16589);
    fg.removeField(16581);
    fg.removeField(16576);
    fg.removeField(16583);
    fg.removeField(ELT.fieldSenderCompID);
    fg.removeField(ELT.fieldTargetCompID);
    fg.removeField(16584);
    fg.removeField(ELT.fieldMsgSeqNum);
  }

  /**
   *
    * @param proxyName String
    * @param proxyList - data structure containing the names of proxies that routes messages
    * @return boolean
    */
  public static boolean isProxyRoutingMessages(String proxyName, XMLData proxyList) {
    // True only when both arguments are non-null and the list has an Engine element whose
    // proxyName attribute equals the given name.
    return proxyList != null && proxyName != null && proxyList.getDocumentPart(
        new XMLDataPathElement("Engine", "proxyName", proxyName)) != null;
  }

  /**
   * Returns the connection logon parameters.
   * @param user UserTicket
   * @param proxy ELTEngineProxy
   * @param connectionName ELTConnectionName
   * @return ELTFieldGroup
   */

  public static ELTFieldGroup getConnectionLogonParameters(UserTicket user, ELTEngineProxy proxy, ELTConnectionName connectionName) {
    // The proxy supplies the connection's properties, and the engine manager supplies its protocol
    // version.
    return getConnectionLogonParametersFromProperties(proxy.getConnectionProperties(user, connectionName),
        connectionName, getProtocolVersion(connectionName));
  }

  /**
   * Returns the connection logon parameters.
   * @param connectionProp XMLData
   * @param connectionName ELTConnectionName
   * @param protocolVersion String
   * @return ELTFieldGroup
   */

  public static ELTFieldGroup getConnectionLogonParametersFromProperties(XMLData connectionProp, ELTConnectionName connectionName, String protocolVersion) {
    // Fallback order: the FieldGroup under LogonParameters if it parses, otherwise an empty Logon
    // message's fields for the given version.
    ELTFieldGroup retVal = null;
    XMLData logonParams = connectionProp.getDocumentPart(
        "LogonParameters");
    if (logonParams != null) {
      XMLData xmlFieldGroup = logonParams.getDocumentPart("FieldGroup");
      if (xmlFieldGroup != null) {
        try {
          retVal = ELTFieldGroupXMLConverter.convertXMLDataToFieldGroup(
              xmlFieldGroup);
        }
        catch (XMLBadDataException ex) {
          ELTSystem.getLogFacility().error().write(
              new Object[] {
              "Connection: ", connectionName.getName(), " protocol: ",
              protocolVersion, ". Cannot get logon parameters from connection properties due to: ", ex});
        }
      }
      else {
        ELTSystem.getLogFacility().debug().write(
            new Object[] {
            "Connection: ", connectionName.getName(), " protocol: ",
            protocolVersion, ". Logon parameters was not configured."});
      }
    }
    if (retVal == null) {
      ELTSystem.getLogFacility().debug().write(
          new Object[] {
          "Connection: ", connectionName.getName(), " protocol: ",
          protocolVersion,
          ". Empty logon parameters will be used."});
      retVal = ELTMessageFactory.createMessage(ELT.MSGTYPE_LOGON,
          protocolVersion).getFields();
    }
    // A configured HeartBtInt wins; otherwise the connection's heartbeatInterval attribute is
    // used, and when that is absent too, the engine default.
    if (!retVal.isFieldSet(ELT.fieldHeartBtInt)) {
      retVal.setFieldValue(ELT.fieldHeartBtInt, connectionProp.
                           getAttributeIntegerValue(
          "heartbeatInterval",
          ELTEngineDefs.DFLT_HEARTBEAT_INTERVAL));
    }
    return retVal;
  }

  /**
   * Returns the count of the servers to which this connection must try to connect.
   * Returns 0 unless the connection is in 'client' mode.
   * @param connectionName ELTConnectionName
   * @return int
   */

  public static int getServerCountForConnection(ELTConnectionName connectionName) {
    XMLData[] servers = getServersConfigData(connectionName);
    // A null array, meaning the connection is not in client mode or has no properties, counts as
    // zero servers.
    return servers != null ? servers.length : 0;
  }

  /**
   * Returns the servers configurations in case of connector mode, else returns null.
   * @param connectionName ELTConnectionName
   * @return XMLData[]
   */
  public static XMLData[] getServersConfigData(ELTConnectionName connectionName) {
    // Stays null unless the properties exist and connectionMode is exactly "client".
    XMLData[] servers = null;
    XMLData connectionData = ELTSystem.getEngineProxy().getConnectionProperties(GlobalSystem.getUserTicket(), connectionName);
    if(connectionData != null) {
      String mode = connectionData.getAttributeStringValue("connectionMode");
      if(mode != null && mode.equals("client")) {
        ISizedIterator<XMLData> it = connectionData.getDocumentPartsByTagName("Server");
        // The array is sized from the iterator's count and filled in the iterator's order of
        // Server elements.
        servers = new XMLData[it.size()];
        for(int i = 0; i < it.size(); ++i) {
          servers[i] = it.next();
        }
      }
    }
    return servers;
  }

  public static final String createMsgChannelName(String proxyName) {
    // Appends " MsgChannel" to the proxy name, so "P1" becomes "P1 MsgChannel".
    return proxyName + " MsgChannel";
  }

  /**
   * Returns whether connection will be regular external, inprocess or loopback for
   * the given connection name.
   * Must be called after the connection is enabled.
   * @param connectionName String
   * @return int
   */
  public static final int getConnectionType(String connectionName) {
    // Wraps the plain name in an ELTConnectionName and delegates to the overload below.
    return getConnectionType(new ELTConnectionName(connectionName));
  }

  /**
   * Returns whether connection will be regular external, inprocess or loopback for
   * the given connection name.
   * Must be called after the connection is enabled.
   * @param connectionName ELTConnectionName
   * @return int
   */
  public static final int getConnectionType(ELTConnectionName connectionName) {
    ELTEngineProxy proxy = ELTSystem.getEngineProxy();
    // The adapter is looked up by the name string in the proxy's adapter map.
    Object adapter = proxy.adaptersByConnectionName_.get(connectionName.
        getName());
    // 1 - external, 2 - loopback, 0 - inprocess
    int retVal = ELTEngineDefs.CONNECTION_TYPE_EXTERNAL;
    // Any adapter that is not in-process, including a missing one, leaves the result as external;
    // an in-process adapter becomes loopback or local depending on the dispatcher.
    if (adapter instanceof ELTInprocessEngineAdapter) {
      ELTInprocessEngineAdapter inprocessAdapter = (ELTInprocessEngineAdapter)
          adapter;
      if(proxy.getDispatcher(connectionName) instanceof ELTLoopbackDispatcher) {
        retVal = ELTEngineDefs.CONNECTION_TYPE_LOOPBACK;
      }
      else {
        retVal = ELTEngineDefs.CONNECTION_TYPE_LOCAL;
      }
    }
    return retVal;
  }

  /**
   * Returns the whether connection will be 'server' or 'client' for the given connection name.
   * @param connectionName String
   * @return ELTConnectionMode
   */
  public static ELTConnectionMode getConnectionMode(String connectionName) {
    // Wraps the plain name in an ELTConnectionName and delegates to the overload below.
    return getConnectionMode(new ELTConnectionName(connectionName));
  }

  /**
   * Returns the whether connection will be 'server' or 'client' for the given connection name.
   * @param connectionName ELTConnectionName
   * @return ELTConnectionMode
   */
  public static ELTConnectionMode getConnectionMode(ELTConnectionName
      connectionName) {
    // Reads the connectionMode attribute from the connection's properties and maps the name to an
    // ELTConnectionMode.
    XMLData connectionProps = ELTSystem.getEngineManager().
          getConnectionProperties(GlobalSystem.getUserTicket(), connectionName);
    String connectionMode = connectionProps.getAttributeStringValue(
          "connectionMode");
    return ELTConnectionMode.getConnectionModeByName(connectionMode);
  }

  public static boolean getUseSendingQueue(ELTConnectionName connectionName) {
    // Reads the flag from the connection's configuration, fetched with the global user ticket.
    return ELTSystem.getEngineManager().getConnectionConfig(GlobalSystem.getUserTicket(), connectionName).getUseSendingQueue();
  }

  public static IELTConnectionConfig getConnectionConfig(ELTConnectionName connectionName) {
    return ELTSystem.getEngineManager().getConnectionConfig(GlobalSystem.getUserTicket(), connectionName);
  }


  public static final boolean getUseConnectionUniformMessageId() {
    // Exposes the dispatcher's constant so callers outside the dispatcher can read it.
    return ELTDispatcherBase.USE_CONNECTION_UNIFORM_MESSAGE_ID;
  }

  /**
   * Cache from connection name to its preprocessor; all access goes through synchronized static
   * methods on this class.
   */
  private static final HashMap ConnectionNameToPreprocessor_ = new HashMap();


  /**
   * @param connectionName ELTConnectionName
   * @param messages Vector
   * @return Vector
   */
  public static synchronized Vector preprocessMessagesFromDB(ELTConnectionName
      connectionName, Vector messages) {
    // A null or empty vector is returned without looking up a preprocessor.
    if (messages != null && messages.size() > 0) {
      // The vector's messages are changed in place, and the same vector is returned.
      preprocessMessagesFromDB(messages, getPreprocessorForConnection(connectionName));
    }
    return messages;
  }

  /**
   * @param connectionName ELTConnectionName
   * @param messages ELTMessage[]
   * @return ELTMessage[]
   */
  public static synchronized ELTMessage[] preprocessMessagesFromDB(ELTConnectionName
      connectionName, ELTMessage[] messages) {
    // A null or empty array is returned without looking up a preprocessor; otherwise the messages
    // are changed in place.
    if (messages != null && messages.length > 0) {
      preprocessMessagesFromDB(messages, getPreprocessorForConnection(connectionName));
    }
    return messages;
  }

  /**
   *
   * @param connectionName ELTConnectionName
   * @return IELTMessagePreprocessor
   */
  public static final IELTMessagePreprocessor createMessagePreprocessor(ELTConnectionName connectionName) {
    // Fetches the connection's properties with the global user ticket and builds an uncached
    // preprocessor from them.
    XMLData connectionProperties = ELTSystem.getEngineManager().
          getConnectionProperties(GlobalSystem.getUserTicket(), connectionName);
    return createMessagePreprocessor(connectionProperties);
  }

  /**
   *
   * @param connectionProperties XMLData
   * @return IELTMessagePreprocessor
   */
  public static final IELTMessagePreprocessor createMessagePreprocessor(XMLData connectionProperties) {
    // The result is null when there are no properties, when no preprocessor class is named, when
    // instantiation fails, or when configure throws.
    IELTMessagePreprocessor retVal = null;
    if(connectionProperties != null) {
      String connectionName = connectionProperties.getAttributeStringValue(
          "name");
      String preprocessorClassName = connectionProperties.
          getAttributeStringValue(
              "engineEventPublisherPreprocessor", null);
      if (preprocessorClassName != null) {
        // The class is instantiated by name from the engineEventPublisherPreprocessor attribute
        // and cast to IELTMessagePreprocessor.
        retVal = (IELTMessagePreprocessor)
            UtilityFunctions.instantiateObject(
                preprocessorClassName);
        if (retVal == null) {
          ELTSystem.getLogFacility().error().write(
                  "Cannot setup message preprocessor of type '" +
                  preprocessorClassName,
                  "' for '" + connectionName + "' connection.");
        }
        else {
          try {
            // The new instance is configured with the whole connection property set before it is
            // returned.
            retVal.configure(connectionProperties);
          }
          catch (Exception ex) {
            ELTSystem.getLogFacility().error().write(0, new
                Object[] {"Failed to configure: '",
                preprocessorClassName,
                "' with " +
                connectionProperties,
                ex});
            // An instance that fails to configure is dropped, so callers never get a
            // half-configured preprocessor.
            retVal = null;
          }
        }
        if (retVal != null) {
          ELTSystem.getLogFacility().debug().write(
              2,
              new Object[] {
              "Created an engine message preprocessor of type '",
              preprocessorClassName,
              "' for connection '" + connectionProperties.
              getAttributeStringValue(
                  "name"), "'."});
        }
      }
    }
    return retVal;
  }


  static synchronized void clearPreprocessorCache() {
    // Empties the cache, so the next lookup for each connection rebuilds its preprocessor from
    // current properties.
    ConnectionNameToPreprocessor_.clear();
  }

  /**
   *
   * @param connectionName ELTConnectionName
   * @return IELTMessagePreprocessor
   */
  private static synchronized IELTMessagePreprocessor
  getPreprocessorForConnection(ELTConnectionName connectionName) {
    IELTMessagePreprocessor retVal = null;
    // containsKey is used instead of a null check because a null result from creation is stored
    // too; later calls then return null without retrying until the cache is cleared.
    if(ConnectionNameToPreprocessor_.containsKey(connectionName)) {
      retVal = (IELTMessagePreprocessor) ConnectionNameToPreprocessor_.
          get(connectionName);
    }
    else {
      XMLData connectionProperties = ELTSystem.getEngineManager().
          getConnectionProperties(GlobalSystem.getUserTicket(), connectionName);
      if(connectionProperties != null) {
        String preprocessorClassName = connectionProperties.
            getAttributeStringValue(
                "engineEventPublisherPreprocessor", null);
        // Connections that name no preprocessor class are not cached, so their properties are read
        // again on every call.
        if(preprocessorClassName != null) {
          retVal = createMessagePreprocessor(connectionProperties);
          ConnectionNameToPreprocessor_.put(connectionName, retVal);
        }
      }
    }
    return retVal;
  }


  /**
   *
   * @param message ELTMessage
   * @param preprocessor IELTMessagePreprocessor
   * @return ELTMessage
   */
  public static final ELTMessage preprocessSingleMessageFromDB(ELTMessage message,
      IELTMessagePreprocessor preprocessor) {
    // A null message or a null preprocessor leaves the message untouched.
    if (message != null && preprocessor != null) {
      // Messages without a sequence number are left untouched.
      if (message.msgSeqNum() == 0) {
        return message;
      }
      else if (ELTUtilityFunctions.isMessageFromCounterParty(message)) {
        preprocessor.preprocessAfterReceiving(message);
        // isAdminType decides which cast is used, so admin messages must be ELTAdminMessage and
        // the rest ELTAppMessage.
        if (message.isAdminType()) {
          preprocessor.preprocessReceivedAdminMessage( (ELTAdminMessage) message);
        }
        else {
          preprocessor.preprocessReceivedAppMessage( (ELTAppMessage) message);
        }
      }
      else {
        preprocessor.preprocessAfterRetrieval(message);
      }
    }
    return message;
  }

  /**
   *
   * @param messages ELTMessage[]
   * @param preprocessor IELTMessagePreprocessor
   * @return ELTMessage[]
   */
  public static final ELTMessage[] preprocessMessagesFromDB(ELTMessage[] messages,
      IELTMessagePreprocessor preprocessor) {
    // Null input, empty input or a missing preprocessor returns the input as it is.
    if (messages == null || messages.length < 1 || preprocessor == null) {
      return messages;
    }
    else {
      int icount = messages.length;
      for (int i = 0; i < icount; i++) {
        // The return value is ignored because each message is changed in place.
        preprocessSingleMessageFromDB(messages[i], preprocessor);
      }
    }
    return messages;
  }

  /**
   *
   * @param messages Vector
   * @param preprocessor IELTMessagePreprocessor
   * @return Vector
   */
  public static final Vector preprocessMessagesFromDB(Vector messages,
      IELTMessagePreprocessor preprocessor) {
    // Null input, empty input or a missing preprocessor returns the input as it is.
    if (messages == null || messages.size() < 1 || preprocessor == null) {
      return messages;
    }
    else {
      int icount = messages.size();
      for (int i = 0; i < icount; i++) {
        // Each element is cast to ELTMessage, so the vector must hold only messages.
        preprocessSingleMessageFromDB( (ELTMessage) messages.get(i), preprocessor);
      }
    }
    return messages;
  }

  /**
   *
   * @param connectionName ELTConnectionName
   * @return ELTConnectionState
   */
  private static final ELTConnectionState getConnectionState(ELTConnectionName connectionName) {
    ELTConnectionState result = null;
    try {
      // Any exception from the proxy is swallowed and yields null, which both callers treat as not
      // available or not connected.
      result = ELTSystem.getEngineProxy().getConnectionState(GlobalSystem.getUserTicket(), connectionName);
    } catch (Exception ex) {
    }
    return result;
  }

  /**
   * Returns true if the connection state is known and not unavailable.
   * A true result does not mean the connection is already started.
   * @param connectionName ELTConnectionName
   * @return boolean
   */
  public static final boolean isConnectionAvailable(ELTConnectionName connectionName) {
    ELTConnectionState state = getConnectionState(connectionName);
    return state != null && !state.isUnavailable();
  }

  /**
   * Returns true if the connection state is started, else returns false.
   * @param connectionName ELTConnectionName
   * @return boolean
   */

  public static final boolean isConnectionConnected(ELTConnectionName connectionName) {
    ELTConnectionState state = getConnectionState(connectionName);
    // Only a state that reports started counts; an unknown state gives false.
    return state != null && state.isStarted();
  }

  public static final ELTMessage[] filterMessages(ELTConnectionName connectionName,
      Vector messages, ELTMessageBoolExpr filter) {
    Vector filteredMessages;
    // A null or empty filter keeps every message, and the source vector itself is then copied into
    // the result array.
    if (filter == null || filter.isEmpty()) {
      filteredMessages = messages;
    }
    else {
      int numberOfMessages;
      // The source vector is locked while the filter runs, so other code that synchronizes on it
      // waits until the pass finishes.
      synchronized (messages) {
        numberOfMessages = messages.size();
        filteredMessages = new Vector(numberOfMessages);
        synchronized (filteredMessages) {
          for (int i = 0; i < numberOfMessages; i++) {
            try {
              ELTMessage m = (ELTMessage) messages.elementAt(i);
              if (filter.evaluate(m)) {
                filteredMessages.add(m);
              }
            }
            catch (ExprException ee) {
              // An invalid expression is logged and ends the whole pass with an empty array,
              // dropping any matches found so far.
              ELTSystem.getLogFacility().error().write(connectionName,
                  new Object[] {"Invalid filter expression: ", ee.getMessage()});
              return new ELTMessage[0];
            }
            catch (Exception ex) {
            }
          }
        }
      }
    }
    synchronized (filteredMessages) {
      int numberOfMessages = filteredMessages.size();
      // No matches give a new zero-length array rather than null.
      if (0 == numberOfMessages) {
        return new ELTMessage[0];
      }
      else {
        ELTSystem.getLogFacility().debug().write(connectionName, 1,
            new Object[] {"Retrieving ", new Integer(numberOfMessages),
            " messages"});
        // Copies the kept messages into a new array in their original order.
        ELTMessage[] messageArray = new ELTMessage[numberOfMessages];
        for (int i = 0; i < numberOfMessages; ++i) {
          messageArray[i] = (ELTMessage) filteredMessages.get(i);
        }
        return messageArray;
      }
    }
  }

  public static void main(String[] args) {
    try {
      // Loads the bootstrap configuration and then initializes ELTSystem, which the XML conversion
      // and field removal below rely on.
      GlobalSystem.initialize(new XMLData("C:/Projects/clients/sample/FIXEngine/cfg/bootstrap.xml"),
      "ELTVEngineConfigViewComponent");

      ELTSystem.initialize();

      XMLData xml = new XMLData("C:/Projects/Messages/gap.xml");
      ELTFieldGroup group = ELTFieldGroupXMLConverter.convertXMLDataToFieldGroup(xml);
      // Runs the field removal for a single order under FIX.4.2 and ignores the returned names.
      removeUnsatisfactoryFields(group, ELT.MSGTYPE_ORDER_SINGLE, "FIX.4.2");
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Runs after the try block whether or not an exception was caught, so the global system is
    // always uninitialized.
    GlobalSystem.uninitialize();
  }
}
