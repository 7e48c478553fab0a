/*
 * Static helpers for a FIX-based trading layer. They read company ID lists from configuration and
 * map field tags to names and metadata through the protocol held by ELTSystem. They also load
 * messages from a text file, classify reports by message type, order status and exec trans type,
 * and read single order fields with defaults or exceptions. The reply builders fill execution,
 * reject, cancel-reject and don't-know-trade messages from an incoming field group. They share
 * fillFieldsFromGroup, which copies order fields and then swaps header addresses through
 * copyRelevantHeaderFields. They also share getUniqueExecutionId, whose synchronized static
 * counter is the class's only field.
 */
package com.zalrizo.eltrader.util;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.ELTMessageTypeInfo;
import com.zalrizo.eltrader.message.ELTReportMessage;
import com.zalrizo.eltrader.message.ELTRequestMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Has no instance state: every member is static and takes its protocol and configuration from
 * ELTSystem on each call.
 */
public class ELTUtilityFunctions {
  // static methods
  public static final Vector getAllCompIds(com.zalrizo.util.Configurator properties) {
    // Reads company_ID_list, falling back to the single company_ID value and then to an empty
    // string, and tokenizes it with the delimiters comma, semicolon, tab and vertical bar.
    Vector compList = UtilityFunctions.getTokenVector(properties.getPropertyStringValue("company_ID_list",
                               properties.getPropertyStringValue("company_ID", "")), ",;\t|");

    return compList;
  }

  public static final Vector getAllTargetCompIds(com.zalrizo.util.Configurator properties) {
    // Same lookup chain as getAllCompIds, but over target_company_ID_list and then
    // target_company_ID.
    Vector targetCompList = UtilityFunctions.getTokenVector(properties.getPropertyStringValue("target_company_ID_list",
                               properties.getPropertyStringValue("target_company_ID", "")), ",;\t|");

    return targetCompList;
  }
  
  public static final AbstractFieldMetaData getMetaDataForField(int fieldTag){
    // Resolves the tag against the protocol's default metadata; use the two-argument overload for
    // a specific version.
    return ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(fieldTag);
  }

  public static final AbstractFieldMetaData getMetaDataForField(String fieldName){
    // Name-based counterpart of the tag lookup above, also against the default metadata.
    return ELTSystem.protocol().getFieldsMetaData().getFieldMetaData(fieldName);
  }

  public static final AbstractFieldMetaData getMetaDataForField(int fieldTag, String protocolVersion){
    // When the protocol has no metadata for the requested version, this returns null instead of
    // attempting the tag lookup.
    FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData(protocolVersion);
    return fieldsMetaData == null ? null : fieldsMetaData.getFieldMetaData(fieldTag);
  }

  /**
   * Whether prices may be entered negative: the ELTSystem property "negativePriceAllowed"
   * (false by default).
   */
  public static final boolean isNegativePriceAllowed(){
    return ELTSystem.getConfigProperties().getPropertyBooleanValue("negativePriceAllowed", false);
  }
  
	/**
	* Given an array of field names return their tag code in corresponding
	* positions in the result array.
	*
	* @param fieldNames array of field names.
	* @return array of corresponding field tags
	*/
	public static int[] getFieldsByNames(String[] fieldNames) {
		// The metadata is fetched once and reused for every name; a null array throws
		// NullPointerException at fieldNames.length, and an empty one yields an empty result.
		FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
		
		int[] fieldTags = new int[fieldNames.length];
		for(int i=0; i < fieldNames.length; i++) {
			fieldTags[i] = fieldsMetaData.getFieldTag(fieldNames[i]);
		}
		
		return fieldTags;
	}

  public static String getFieldByTag(int fieldTag){
    // Single-tag reverse lookup against the default protocol version; getFieldTag below is its
    // inverse by name.
    FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
    return fieldsMetaData.getFieldName(fieldTag);
  }

  public static int getFieldTag(String fieldName){
    FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
    return fieldsMetaData.getFieldTag(fieldName);
  }
  /**
	* Given an array of field tags return their names in corresponding
	* positions in the result array.
	*
	* @param fieldTags array of field tags to retreive names for.
	* @return array of corresponding field names
	*/
	public static String[] getFieldsByTags(int[] fieldTags) {
		FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
		
		String[] fieldNames = new String[fieldTags.length];
		for(int i=0; i < fieldTags.length; i++) {
			fieldNames[i] = fieldsMetaData.getFieldName(fieldTags[i]);
		}
		
		return fieldNames;
	}
  
  public static AbstractFieldMetaData[] getFieldsMetaData(int[] fields) {
    // Resolves each tag against the default protocol version, keeping positions, so fields[i] maps
    // to fieldsMetaData[i].
    int length = fields.length;
    AbstractFieldMetaData[] fieldsMetaData = new AbstractFieldMetaData[length];
    FieldsMetaData metaData = ELTSystem.protocol().getFieldsMetaData();
    for (int i = 0; i < length; i++) {
      fieldsMetaData[i] = metaData.getFieldMetaData(fields[i]);
    }
    return fieldsMetaData;
  }
  
  public static Integer[] toIntegerArray(int[] intArray) {
    // Null input yields null rather than an empty array. Each element is boxed through
    // ELT.getFieldTagKey, the same call fillMetadata uses for its tag list.
    if (intArray == null) return null;
    Integer[] results = new Integer[intArray.length];
    for (int i=0; i<intArray.length; i++) {
      results[i] = ELT.getFieldTagKey(intArray[i]);
    }    
    return results;
  }
  
  
  /**
   * Builds an order number from the given client order number by
   * prefixing it with "B.".
   * 
   * @param clOrderId String, client order number
   * @return String, the generated order number
   */
  public static String generateOrderId(String clOrderId) {
    // Plain string concatenation, so a null clOrderId gives "B.null".
    return "B." + clOrderId;
  }

  // UNIQUE EXECUTION REPORT GENERATION
  /**
   * Last issued execution id.
   */
  private static long lastExecutionId_ = 0;

  /**
   * Get the next unique execution report identifier.
   * The increments are either based on the current clock or the next one in
   * sequence.
   */
  public static final synchronized String getUniqueExecutionId() {
    // Takes the clock while it is ahead of the last id, otherwise adds one, so successive ids
    // strictly increase even within one millisecond. For example, with last id 1000 and clock 1000
    // the result is 1001; a later call with clock 1005 gives 1005. The method is synchronized on
    // the class, so concurrent callers cannot read and bump the counter at the same time.
    long currentTime = System.currentTimeMillis();
    if (currentTime > lastExecutionId_)
      lastExecutionId_ = currentTime;
    else
      lastExecutionId_++;

    return String.valueOf(lastExecutionId_);
  }
  
  
  // File manipulation stuff.
  public static final ArrayList loadMessagesFromFile(File file) throws Exception{
    // Returns one ELTMessage per remaining line, in file order. Each line is typed by the
    // protocol, given the default version if it names none, built by the factory, filled with
    // setFields, and stamped with the load time.
    ArrayList groups = new ArrayList();    
        
    try
    {
      BufferedReader reader = new BufferedReader( new FileReader( file ) );
      String messageString;
  
      for( ; ( messageString = reader.readLine() ) != null; )
      {						
        // Only zero-length lines count as empty; a line of spaces goes on to parsing.
        if( messageString.length() < 1 || 
            messageString.startsWith("#") || 
            messageString.startsWith("//") )     // skip empty lines and comments
          continue;        
        
        ELTMessageTypeInfo msgTypeInfo = 
          ELTSystem.protocol().determineMessageType(messageString);
        // A missing or empty version in the detected type info is replaced before the factory
        // call, so createMessage always receives a version.
        if ((null == msgTypeInfo.protocolVersion) || 
            (0 == msgTypeInfo.protocolVersion.length()))
          msgTypeInfo.protocolVersion = ELTSystem.protocol().getDefaultVersion();
            
        ELTMessage m = ELTMessageFactory.createMessage(
            msgTypeInfo.msgType, msgTypeInfo.protocolVersion);
        m.setFields(messageString);
        // Stamped after parsing, so each message's sending time is when the file was read.
        m.setSendingTime(System.currentTimeMillis());
        groups.add(m);
      }
    }
    catch (Exception ex)
    {
      // Only the exception message is logged, and the exception is then rethrown unchanged, so the
      // caller gets no partial list.
      ELTSystem.getLogFacility().error().write(0, ex.getMessage());
      throw ex;
    }
    return groups;
  }

  public static final boolean isMessageFromCounterParty(ELTMessage m) {
    return isMessageFromCounterParty(m.getFields());
  }
  public static final boolean isMessageFromCounterParty(ELTFieldGroup fields) {
    // True only when tag 16575 is set and its value reads as boolean true; an absent tag means
    // false.
    ELTValue value = fields.getFieldValueIfSet(16575);
    return (null != value) && (true == value.booleanValue());
  }

  public static final boolean isMessageInFIXMLFormat(ELTMessage m) {
    return isMessageInFIXMLFormat(m.getFields());
  }
  public static final boolean isMessageInFIXMLFormat(ELTFieldGroup fields) {
    // Any non-null value in tag 213 counts, whatever its content.
    ELTValue value = fields.getFieldValueIfSet(213);
    return (value != null) && !value.isNull();
  }

  public static final boolean isRequestMessageType(String msgType) {
    // These two test a type string against the factory, while the pair below test the runtime
    // class of an already built message.
    return ELTMessageFactory.isRequestMessageType(msgType);
  }
  public static final boolean isReportMessageType(String msgType) {
    return ELTMessageFactory.isReportMessageType(msgType);
  }
  public static final boolean isRequestMessage(ELTMessage msg) {
    return msg instanceof ELTRequestMessage;
  }
  public static final boolean isReportMessage(ELTMessage msg) {
    return msg instanceof ELTReportMessage;
  }
  
  public static final boolean isExecutionReport(ELTFieldGroup msg) {
    // Tag 35 holds the message type, as getMsgType reads it; the cancel-reject and cancel-request
    // checks below test the same tag.
    return msg.getFieldValue(35).equals(ELT.msgExecutionReport);
  }

  public static final boolean isOrderCancelReject(ELTFieldGroup msg) {
    return msg.getFieldValue(35).equals(ELT.msgOrderCancelReject);
  }

  public static final boolean isOrderCancelRequest(ELTFieldGroup msg) {
    return msg.getFieldValue(35).equals(ELT.msgOrderCancelRequest);
  }

  /**
   * Determines whether the order message is of the "new order confirmation"
   * type, that is a response by a counterparty that a new order was received,
   * but is not filled yet.
   * A pending cancel/replace status is accepted as an order confirmation too.
   *
   * @param msg the message to test
   * @return true if message is an order confirmation
   */
  public static final boolean isOrderConfirmation(ELTFieldGroup msg) {
    // The wire version decides where the status is read: tag 39 under FIX.4.0, tag 150 otherwise.
    // For example, status NEW with tag 32 of 0 and exec trans type NEW passes, while status NEW
    // with tag 32 of 100 does not. Pending cancel/replace passes whatever tag 32 holds.
    char ordStatus;
    if (msg.getWireProtocolVersion().equals("FIX.4.0")) {
      ordStatus = msg.getFieldValue(39).charValue();
    }
    else {
      ordStatus = msg.getFieldValue(150).charValue();
    }
    char execTransType = msg.getFieldValue(20).charValue();
    int lastShares = msg.getFieldValue(32).intValue();
    return isExecutionReport(msg) &&
           (((ELT.ORDSTATUS_NEW == ordStatus && 0 == lastShares) ||
             ELT.ORDSTATUS_PENDING_CANCEL_REPLACE == ordStatus) &&
               ELT.EXECTRANSTYPE_NEW == execTransType);
  }

  /**
   * Determines whether the order message is of the "order is replaced"
   * type, that is a response by a counterparty that the order in question
   * has been successfully replaced by the other, new order.
   *
   * @param msg the message to test
   * @return true if message represents order replacement
   */
  public static final boolean isOrderReplaceReport(ELTFieldGroup msg) {
    // Same choice of status tag as isOrderConfirmation; only status REPLACED together with exec
    // trans type NEW passes.
    char ordStatus;
    if (msg.getWireProtocolVersion().equals("FIX.4.0")) {
      ordStatus = msg.getFieldValue(39).charValue();
    }
    else {
      ordStatus = msg.getFieldValue(150).charValue();
    }
    char execTransType = msg.getFieldValue(20).charValue();
    return isExecutionReport(msg) &&
           ELT.ORDSTATUS_REPLACED == ordStatus &&
           ELT.EXECTRANSTYPE_NEW == execTransType;
  }

  /**
   * Determines whether this order message is of the "order reported filled"
   * (or partially filled) type.
   *
   * @param msg <CODE>ELTFieldGroup</CODE>
   * @return <CODE>boolean</CODE>
   */
  public static final boolean isOrderFillReport(ELTFieldGroup msg) {
    // Filled and partially filled both pass, and tag 32 is not consulted here.
    char ordStatus;
    if (msg.getWireProtocolVersion().equals("FIX.4.0")) {
      ordStatus = msg.getFieldValue(39).charValue();
    }
    else {
      ordStatus = msg.getFieldValue(150).charValue();
    }
    char execTransType = msg.getFieldValue(20).charValue();
    return isExecutionReport(msg) &&
           ((ELT.ORDSTATUS_FILLED == ordStatus ||
             ELT.ORDSTATUS_PARTIALLY_FILLED == ordStatus) &&
             ELT.EXECTRANSTYPE_NEW == execTransType);
  }

  /**
   * Determines whether the order message is of the "order calculated"
   * type. The message type itself is not checked.
   *
   * @param msg the message to test
   * @return true having an order that is to be calculated
   */
  public static final boolean isOrderCalculatedReport(ELTFieldGroup msg) {
    // Reads the status with the same FIX.4.0 versus later-version tag choice as the other status
    // checks.
    char ordStatus;
    if (msg.getWireProtocolVersion().equals("FIX.4.0")) {
      ordStatus = msg.getFieldValue(39).charValue();
    }
    else {
      ordStatus = msg.getFieldValue(150).charValue();
    }
    char execTransType = msg.getFieldValue(20).charValue();
    return ELT.ORDSTATUS_CALCULATED == ordStatus &&
           ELT.EXECTRANSTYPE_NEW == execTransType;
  }

  /**
   * Determines whether the order message is of the "order cancelled or
   * replaced" type. The message type itself is not checked.
   *
   * @param msg the message to test
   * @return true on the response indicating that the order is being cancelled
   *         or replaced.
   */
  public static final boolean isOrderCancelOrReplaceReport(ELTFieldGroup msg) {
    char ordStatus;
    if (msg.getWireProtocolVersion().equals("FIX.4.0")) {
      ordStatus = msg.getFieldValue(39).charValue();
    }
    else {
      ordStatus = msg.getFieldValue(150).charValue();
    }
    // Tag 20 is read only once the status is canceled or replaced, so any other status returns
    // false without touching it.
    boolean retVal = (ELT.ORDSTATUS_CANCELED == ordStatus) ||
                     (ELT.ORDSTATUS_REPLACED == ordStatus);
    if (retVal) {
      char execTransType = msg.getFieldValue(20).charValue();
      retVal = ELT.EXECTRANSTYPE_NEW == execTransType;
    }
    return retVal;
  }

  /**
   * Determines whether the order message is of the "order cancelled"
   * type, that is a response by a counterparty that an order was cancelled.
   *
   * @param msg the message to test
   * @return true if message is an order cancel report
   */
  public static final boolean isOrderCancelReport(ELTFieldGroup msg) {
    // Same status-tag choice again; the message must be an execution report with status CANCELED
    // and exec trans type NEW.
    char ordStatus;
    if (msg.getWireProtocolVersion().equals("FIX.4.0")) {
      ordStatus = msg.getFieldValue(39).charValue();
    }
    else {
      ordStatus = msg.getFieldValue(150).charValue();
    }
    char execTransType = msg.getFieldValue(20).charValue();
    return isExecutionReport(msg) &&
           ELT.ORDSTATUS_CANCELED == ordStatus &&
           ELT.EXECTRANSTYPE_NEW == execTransType;
  }

  public static final boolean isOrderFillCorrection(ELTFieldGroup msg) {
    // Looks only at tag 20, not at order status: any execution report whose exec trans type is
    // CORRECT passes.
    char execTransType = msg.getFieldValue(20).charValue();
    return isExecutionReport(msg) &&
           ELT.EXECTRANSTYPE_CORRECT == execTransType;
  }

  public static final boolean isOrderFillCancel(ELTFieldGroup msg) {
    // isExecutionReportCancel below performs the identical test.
    char execTransType = msg.getFieldValue(20).charValue();
    return isExecutionReport(msg) &&
           ELT.EXECTRANSTYPE_CANCEL == execTransType;
  }

  public static final boolean isOrderStatusReport(ELTFieldGroup msg) {
    // Matches on exec trans type STATUS alone; the order status is not read.
    char execTransType = msg.getFieldValue(20).charValue();
    return isExecutionReport(msg) &&
           ELT.EXECTRANSTYPE_STATUS == execTransType;
  }

  public static final boolean isOrderRejectReport(ELTFieldGroup msg) {
    // Same status-tag choice; REJECTED with exec trans type NEW passes.
    char ordStatus;
    if (msg.getWireProtocolVersion().equals("FIX.4.0")) {
      ordStatus = msg.getFieldValue(39).charValue();
    }
    else {
      ordStatus = msg.getFieldValue(150).charValue();
    }
    char execTransType = msg.getFieldValue(20).charValue();
    return isExecutionReport(msg) &&
           ELT.ORDSTATUS_REJECTED == ordStatus &&
           ELT.EXECTRANSTYPE_NEW == execTransType;
  }

  public static final boolean isExecutionReportCancel(ELTFieldGroup msg) {
    char execTransType = msg.getFieldValue(20).charValue();
    return isExecutionReport(msg) &&
           ELT.EXECTRANSTYPE_CANCEL == execTransType;
  }

  public static final double getPrice(ELTFieldGroup fields) {
    // getOrderType is evaluated first, so a group without tag 40 throws IllegalArgumentException
    // before the price is considered. For example, a limit order with tag 44 of 12.5 yields 12.5,
    // while a market order with the same tag yields 0.0.
    ELTValue value = fields.getFieldValueIfSet(44);
    return (getOrderType(fields) == ELT.ORDTYPE_MARKET) ||
           (value == null) || value.isNull() ?
                                        0.0 : value.doubleValue();
  }

  public static final char getOrderType(ELTFieldGroup fields) {
    // Unlike the defaulting getters, a missing or null order type is an error rather than a
    // default.
    ELTValue value = fields.getFieldValueIfSet(40);
    if( value == null || value.isNull() )
      throw new IllegalArgumentException( "Missing ELT.fieldOrdType" );
    return value.charValue();
  }

  public static final char getTimeInForce(ELTFieldGroup fields) {
    // Defaults to TIMEINFORCE_DAY when tag 59 is absent or null.
    ELTValue value = fields.getFieldValueIfSet(59);
    return (value == null) || value.isNull() ?
                                        ELT.TIMEINFORCE_DAY :
                                        value.charValue();
  }

  public static final char getSettlmntTyp(ELTFieldGroup fields) {
    // Defaults to SETTLMNTTYP_REGULAR when tag 63 is absent or null.
    ELTValue value = fields.getFieldValueIfSet(63);
    return (value == null) || value.isNull() ?
                                        ELT.SETTLMNTTYP_REGULAR :
                                        value.charValue();
  }

  public static final char getHandlInst(ELTFieldGroup fields) {
    // An absent or null tag 21 defaults to the automated-execution constant that allows broker
    // intervention.
    ELTValue value = fields.getFieldValueIfSet(21);
    return (value == null) || value.isNull() ?
                                        ELT.HANDLINST_AUTOMATED_EXECUTION_ORDER_PUBLIC_BROKER_INTERVENTION_OK :
                                        value.charValue();
  }

  public static final String getTargetCompID(ELTFieldGroup fields) {
    // Tag 56 is required here; copyRelevantHeaderFields fills it from tag 49 of the message being
    // answered.
    ELTValue value = fields.getFieldValueIfSet(56);
    if( value == null || value.isNull() )
      throw new IllegalArgumentException( "Missing ELT.fieldTargetCompID" );
    return value.stringValue();
  }

  public static final String getOrderSender(ELTFieldGroup fields) {
    // An absent sender gives an empty string rather than null or an exception.
    ELTValue value = fields.getFieldValueIfSet(16500);
    return (value == null) || value.isNull() ? "" : value.stringValue();
  }

  public static final String getOrderDestination(ELTFieldGroup fields) {
    ELTValue value = fields.getFieldValueIfSet(16501);
    if( value == null || value.isNull() )
      throw new IllegalArgumentException( "Missing ELT.fieldOrderDestination" );
    return value.stringValue();
  }

  public static final String getProcessCode(ELTFieldGroup fields) {
    // Defaults to the string "0", not to null, when tag 81 is missing.
    ELTValue value = fields.getFieldValueIfSet(81);
    return (value == null) || value.isNull() ?
                                        "0" :
                                        value.stringValue();
  }

  public static final double getOrderQuantity(ELTFieldGroup fields) {
    // A missing quantity reads as 0, which callers cannot tell apart from an explicit zero.
    ELTValue value = fields.getFieldValueIfSet(38);
    return (value == null) || value.isNull() ? 0 : value.doubleValue();
  }

  public static final String getSymbol(ELTFieldGroup fields) {
    ELTValue value = fields.getFieldValueIfSet(55);
    if( value == null || value.isNull() )
      throw new IllegalArgumentException( "Missing ELT.fieldSymbol" );
    return value.stringValue();
  }

  // the instrument falls back to the symbol when it is not set
  public static final String getInstrument(ELTFieldGroup fields) {
    // The fallback goes through getSymbol, so with neither tag 16505 nor tag 55 set this throws
    // rather than returning null.
    ELTValue value = fields.getFieldValueIfSet(16505);
    if( value == null || value.isNull() )
      return getSymbol(fields);
    return value.stringValue();
  }
  public static final String getSymbolIfPresent(ELTFieldGroup fields) {
    // Null-returning counterpart of getSymbol, for callers that must tolerate a missing symbol.
    ELTValue value = fields.getFieldValueIfSet(55);
    if( value == null || value.isNull() )
      return null;
    return value.stringValue();
  }
  public static final String getInstrumentIfPresent(ELTFieldGroup fields) {
    // Returns null only when both tag 16505 and tag 55 are missing or null.
    ELTValue value = fields.getFieldValueIfSet(16505);
    if( value == null || value.isNull() )
      return getSymbolIfPresent(fields);
    return value.stringValue();
  }

  public static final double getBid(ELTFieldGroup fields) {
    // Both quote sides are required: this and getOffer throw IllegalArgumentException instead of
    // defaulting to zero.
    ELTValue value = fields.getFieldValueIfSet(132);
    if( value == null || value.isNull() )
      throw new IllegalArgumentException( "Missing ELT.fieldBidPx" );
    return value.doubleValue();
  }

  public static final double getOffer(ELTFieldGroup fields) {
    ELTValue value = fields.getFieldValueIfSet(133);
    if( value == null || value.isNull() )
      throw new IllegalArgumentException( "Missing ELT.fieldOfferPx" );
    return value.doubleValue();
  }

  public static final String getMsgType(ELTFieldGroup fields) {
    // An absent type defaults to ELT.msgOrderSingle, so a bare field group is treated as a single
    // order.
    ELTValue value =  fields.getFieldValueIfSet(35);
    return (value == null) || value.isNull() ?
                                ELT.msgOrderSingle :
                                value.stringValue();
  }

  public static final char getSide(ELTFieldGroup fields) {
    ELTValue value = fields.getFieldValueIfSet(54);
    if( value == null || value.isNull() )
      throw new IllegalArgumentException( "Missing ELT.fieldSide" );
    return value.charValue();
  }

  public static final char getOppositeSide(char eltSide) {
    // Buy sides map to SIDE_SELL, and any side that isBuySide rejects, including unknown values,
    // maps to SIDE_BUY.
    return ELTAppMessage.isBuySide(eltSide)
                      ? ELT.SIDE_SELL
                      : ELT.SIDE_BUY;
  }

  public static final String[] convertFieldGroupsToStringArray( ELTFieldGroup[] fieldGroups ) throws IOException
  {
    // Positions match the input; convertStringArrayToFieldGroups below parses strings back with
    // ELTFieldGroup.valueOf.
    String[] result = new String[fieldGroups.length];

    for( int i=fieldGroups.length - 1; i >= 0; i-- )
      result[i] = fieldGroups[i].stringValueUnordered();

    return result;
  }

  public static final ELTFieldGroup[] convertStringArrayToFieldGroups( String[] stringValues ) throws IOException
  {
    ELTFieldGroup[] result = new ELTFieldGroup[stringValues.length];

    for( int i=stringValues.length - 1; i >= 0; i-- )
      result[i] = ELTFieldGroup.valueOf( stringValues[i] );

    return result;
  }

  public static final boolean isTradeReport( ELTFieldGroup msg )
  {
    // Compares the string form of tag 35: don't-know-trade, cancel-reject and quote count as trade
    // reports alongside any execution report.
    return (msg.getFieldValue( 35 ).stringValue().equals( ELT.msgDontKnowTrade )
            || msg.getFieldValue( 35 ).stringValue().equals( ELT.msgOrderCancelReject )
            || msg.getFieldValue( 35 ).stringValue().equals( ELT.msgQuote )
            || isExecutionReport( msg ) );
  }

  public static final boolean isTradeRequest( ELTFieldGroup msg )
  {
    // A quote request counts as a trade request here, while a quote counts as a report in
    // isTradeReport.
    return (msg.getFieldValue( 35 ).stringValue().equals( ELT.msgOrderSingle )
            || msg.getFieldValue( 35 ).stringValue().equals( ELT.msgOrderCancelRequest )
            || msg.getFieldValue( 35 ).stringValue().equals( ELT.msgOrderCancelReplaceRequest )
            || msg.getFieldValue( 35 ).stringValue().equals( ELT.msgOrderStatusRequest )
            || msg.getFieldValue( 35 ).stringValue().equals( ELT.msgQuoteRequest )
            || msg.getFieldValue( 35 ).stringValue().equals( ELT.msgNewOrderList ) );
  }  
  public static final boolean isPrefferedStock( String symbol )
  {
    // Case-sensitive suffix test: "ABC.pr" matches and "ABC.PR" does not; a null symbol throws
    // NullPointerException.
    return ( symbol.endsWith( ".pr" ) );
  }
  
  public static void fillMetadata(int type, int[] extraFields, String[] versionsToFill, String[] values, String[] descriptions){
    // A nonzero type replaces the value list on every default-version field of that type, and each
    // tag in extraFields is refilled the same way. The tags gathered are then refilled in each
    // version named in versionsToFill. values[i] pairs with descriptions[i], so descriptions must
    // be at least as long as values.
    FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
    List tags = new java.util.LinkedList();
    if(type!=0){
      java.util.Iterator iterator = fieldsMetaData.iterator();
      AbstractFieldMetaData metadata;
      while (iterator.hasNext()){
        metadata = (AbstractFieldMetaData)iterator.next();
        if(metadata.getType() == type){
          tags.add(ELT.getFieldTagKey(metadata.getTag()));
          // Clearing before adding leaves the field holding exactly the given list, however many
          // times this runs.
          metadata.removeAllValueInfos();
          for(int i=0;i<values.length;i++) metadata.addValueInfo(values[i], descriptions[i]);
        }
      }
    }
    if(extraFields!=null){
      for(int j=0;j<extraFields.length;j++){
        int tag = extraFields[j];
        tags.add(ELT.getFieldTagKey(tag));
        // Unlike the versioned loop below, there is no null check here: every extra tag must exist
        // in the default metadata.
        AbstractFieldMetaData metadata = fieldsMetaData.getFieldMetaData(tag);
        metadata.removeAllValueInfos();
        for(int i=0;i<values.length;i++) metadata.addValueInfo(values[i], descriptions[i]);
      }
    }
    if(versionsToFill != null) {
      for(int j=0;j<versionsToFill.length;j++) {
        // fieldsMetaData is reassigned here, so the default-version metadata is not used after
        // this point; tags missing from a version are skipped.
        fieldsMetaData = ELTSystem.protocol().getFieldsMetaData(versionsToFill[j]);
        AbstractFieldMetaData metadata;
        for(java.util.Iterator iterator=tags.iterator(); iterator.hasNext();){
          // The list holds Integers from ELT.getFieldTagKey, which are unboxed back to plain tags
          // for the lookup.
          metadata=fieldsMetaData.getFieldMetaData(((Integer)iterator.next()).intValue());
          if(metadata!=null){        
            metadata.removeAllValueInfos();
            for(int i=0;i<values.length;i++) metadata.addValueInfo(values[i], descriptions[i]);
          }
        }        
      }
    }
  }
  public static ELTFieldGroup createOrderConfirmation(ELTFieldGroup m, String ordID) {
    // Builds a fresh execution report and leaves all field filling to fillOrderConfirmation.
    ELTFieldGroup fields = new ELTFieldGroup();
    fields.setMsgType(ELT.msgExecutionReport);
    fillOrderConfirmation(fields, m, ordID);
    return fields;
  }
  public static void fillOrderConfirmation(ELTFieldGroup fields, ELTFieldGroup m, String ordID){
    // Copies tag 11 from the request, sets tag 37 to ordID and takes a new execution id; tag 16501
    // is copied only when present. A single order or new order list gets status NEW. Any other
    // request type is handled as a cancel/replace and also echoes tag 41.
    String clOrdID = m.getFieldValue(11).stringValue();
    ELTValue value = m.getFieldValueIfSet(16501);
    if((value!=null) && !value.isNull()) fields.setFieldValue(16501, value);
    fields.setFieldValue(11, clOrdID);
    fields.setFieldValue(37, ordID);
    fields.setFieldValue(17, getUniqueExecutionId());
    fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
    String msgType = m.getFieldValue(35).stringValue();
    if (msgType.equals(ELT.msgOrderSingle) || msgType.equals(ELT.msgNewOrderList)) {
      fields.setFieldValue(39, ELT.ORDSTATUS_NEW);
    }
    else {
      // A cancel/replace request under any wire version other than FIX.4.0 and FIX.4.1 gets
      // pending replace. Those two versions, and every other non-new request type, get pending
      // cancel/replace.
      if (msgType.equals(ELT.msgOrderCancelReplaceRequest) &&
          !m.getWireProtocolVersion().equals("FIX.4.0") &&
          !m.getWireProtocolVersion().equals("FIX.4.1")) {
        fields.setFieldValue(39, ELT.ORDSTATUS_PENDING_REPLACE);
      }
      else {
        fields.setFieldValue(39, ELT.ORDSTATUS_PENDING_CANCEL_REPLACE);
      }
      fields.setFieldValue(41, m.getFieldValue(41).stringValue());
    }
    // Copies the order and header fields from the request; tags 32 and 31 are then set to zero.
    fillFieldsFromGroup(fields,m);
    fields.setFieldValue(32, 0);
    fields.setFieldValue(31, 0);
    // Tag 150 mirrors the status just set in tag 39 for any version but FIX.4.0.
    if(!m.getProtocolVersion().equals("FIX.4.0"))
      fields.setFieldValue(150, fields.getFieldValue(39));
    // Tag 84 is added as 0 only when the execution report metadata for the request's version marks
    // it with required flag 1.
    if (1 == ELTSystem.protocol().getMessagesMetaData(m.getProtocolVersion()).getMessageMetaData(ELT.msgExecutionReport).getFieldRequiredFlag(84))
      fields.setFieldValue(84, 0);
  }
  public static ELTFieldGroup createDontKnowTradeReport(ELTFieldGroup m, char dkReason, String text){
    // Copies symbol and side from m, and takes the quantity from tag 38, then tag 32, then 0.0.
    // For example, a report without tag 38 and with tag 32 of 200 gives tag 38 = 200.0.
    ELTFieldGroup fields = new ELTFieldGroup(ELT.msgDontKnowTrade, m.getProtocolVersion());
    fields.setFieldValue(127, dkReason);
    if(text != null) fields.setFieldValue(58, text);
    fields.setFieldValue(55, m.getFieldValue(55));
    fields.setFieldValue(54, m.getFieldValue(54));
    ELTValue qtyValue = m.getFieldValueIfSet(38);
    if((qtyValue==null) || qtyValue.isNull()) qtyValue = m.getFieldValueIfSet(32);
    fields.setFieldValue(38, ((qtyValue!=null) && !qtyValue.isNull())? qtyValue.doubleValue() : 0.0);
    // Only FIX.4.0 messages get tags 32 and 31 copied, each defaulting to 0.0.
    if(m.getWireProtocolVersion().equals("FIX.4.0")){
      ELTValue lastQtyValue = m.getFieldValueIfSet(32);
      fields.setFieldValue(32, ((lastQtyValue!=null) && !lastQtyValue.isNull())? lastQtyValue.doubleValue() : 0.0);
      ELTValue lastPxValue  = m.getFieldValueIfSet(31);
      fields.setFieldValue(31, ((lastPxValue!=null) && !lastPxValue.isNull())? lastPxValue.doubleValue() : 0.0);
    }
    // Tag 17 prefers m's own tag 17, then its tag 11, and only then a generated id, so the shared
    // counter advances only in that last case.
    fields.setFieldValue(17,
                         m.isFieldSet(17)?m.getFieldValue(17):
                                                m.isFieldSet(11)?m.getFieldValue(11):ELTValue.valueOf(getUniqueExecutionId()));
    fields.setFieldValue(37, "00000");
    return fields;
  }
  
  /**
   * Starts like fillOrderConfirmation but sets status REJECTED unconditionally and zeroes tags 14,
   * 6, 32 and 31. A negative reason leaves tag 103 unset.
   */
  public static void fillOrderRejectReport(ELTFieldGroup fields, ELTFieldGroup m, String text, String ordID, int reason){
    String clOrdID = m.getFieldValue(11).stringValue();
    ELTValue value = m.getFieldValueIfSet(16501);
    if((value!=null) && !value.isNull()) fields.setFieldValue(16501, value);
    fields.setFieldValue(11, clOrdID);
    fields.setFieldValue(37, ordID);
    fields.setFieldValue(17, getUniqueExecutionId());
    fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
    fields.setFieldValue(39, ELT.ORDSTATUS_REJECTED);
    fillFieldsFromGroup(fields,m);
    fields.setFieldValue(14, 0);
    fields.setFieldValue(6, 0);
    fields.setFieldValue(32, 0);
    fields.setFieldValue(31, 0);
    if (reason >= 0) fields.setFieldValue(103, reason);
    String msgType = m.getFieldValue(35).stringValue();
    // Tag 434 gets "1" for a cancel request and "2" for a cancel/replace request; other types
    // leave it unset.
    if (msgType.equals(ELT.msgOrderCancelRequest))
      fields.setFieldValue(434, "1");
    else if (msgType.equals(ELT.msgOrderCancelReplaceRequest))
      fields.setFieldValue(434, "2");
    // Outside FIX.4.0 this overwrites the tag 151 value that fillFieldsFromGroup copied from tag
    // 38 with 0, and sets tag 150 to REJECTED.
    if(!m.getWireProtocolVersion().equals("FIX.4.0")) {
      fields.setFieldValue(151, 0);
      fields.setFieldValue(150, ELT.ORDSTATUS_REJECTED);
    }
    // A null text leaves tag 58 unset.
    if(text!=null) fields.setFieldValue(58, text);
  }

  public static ELTFieldGroup createOrderRejectReport(ELTFieldGroup m, String text, String ordID, int reason) {
    ELTFieldGroup fields = new ELTFieldGroup();
    fields.setMsgType(ELT.msgExecutionReport);
    fillOrderRejectReport(fields, m, text, ordID, reason);
    return fields;
  }
  /**
   * Unlike the execution report builders, it sets no exec trans type and leaves tags 32, 31 and
   * 150 alone. Tag 41 is copied from m as is, and the execution id is drawn after the group copy.
   */
  public static void fillOrderCancelReject(ELTFieldGroup fields, ELTFieldGroup m, int reason, String text, String ordID){
    ELTValue value = m.getFieldValueIfSet(16501);
    if((value!=null) && !value.isNull()) fields.setFieldValue(16501, value);
    String clOrdID = m.getFieldValue(11).stringValue();
    fields.setFieldValue(11, clOrdID);
    fields.setFieldValue(41, m.getFieldValue(41));
    fields.setFieldValue(39, ELT.ORDSTATUS_REJECTED);
    fields.setFieldValue(37, ordID);
    fillFieldsFromGroup(fields,m);
    // A negative reason leaves tag 102 unset.
    if (reason >= 0) fields.setFieldValue(102, reason);
    if(text!=null) fields.setFieldValue(58, text);
    fields.setFieldValue(17, getUniqueExecutionId());
    String msgType = m.getFieldValue(35).stringValue();
    if (msgType.equals(ELT.msgOrderCancelRequest))
      fields.setFieldValue(434, "1");
    else if (msgType.equals(ELT.msgOrderCancelReplaceRequest))
      fields.setFieldValue(434, "2");
  }

  /**
   * Create the "order cancel reject" message and return it.
   *
   * @param m <CODE>ELTFieldGroup</CODE>
   * @param text <CODE>String</CODE>
   * @param ordID <CODE>String</CODE>
   * @param reason <CODE>int</CODE>
   * @return <CODE>ELTFieldGroup</CODE>
   */
  public static ELTFieldGroup createOrderCancelReject(ELTFieldGroup m, String text, String ordID, int reason) {
    ELTFieldGroup fields = new ELTFieldGroup();
    fields.setMsgType(ELT.msgOrderCancelReject);
    // The fill method takes reason before text and ordID, unlike this method's own argument order.
    fillOrderCancelReject(fields, m, reason, text, ordID);
    return fields;
  }
  /**
   * The status comes from the caller, so one builder serves both cancel and replace reports.
   */
  public static ELTFieldGroup createOrderCancelOrReplaceReport(ELTFieldGroup m, char ordstatus, String ordID) {
    ELTFieldGroup fields = new ELTFieldGroup();
    fields.setMsgType(ELT.msgExecutionReport);

    String clOrdID = m.getFieldValue(11).stringValue();
    String origClOrdId = m.getFieldValue(41).stringValue();
    ELTValue value = m.getFieldValueIfSet(16501);
    if((value!=null) && !value.isNull()) fields.setFieldValue(16501, value);
    // A null or empty tag 41 is replaced by tag 11. For example, with tag 11 "N2" and tag 41 "N1",
    // FIX.4.0 yields "N1" in both tags, while later versions keep "N2" and "N1".
    if ((origClOrdId == null) || (origClOrdId.length() == 0)) {
      origClOrdId = clOrdID;
    }
    else if (m.getWireProtocolVersion().equals("FIX.4.0")) {  // in FIX 4.0 the client order id takes the original one
      clOrdID = origClOrdId;
    }
    fields.setFieldValue(11, clOrdID);
    fields.setFieldValue(41, origClOrdId);
    fields.setFieldValue(37, ordID);
    fields.setFieldValue(17, getUniqueExecutionId());
    fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
    fields.setFieldValue(39, ordstatus);
    fillFieldsFromGroup(fields,m);
    fields.setFieldValue(32, 0);
    fields.setFieldValue(31, 0);
    // Tag 150 echoes the given status except under FIX.4.0.
    if(!m.getWireProtocolVersion().equals("FIX.4.0"))
      fields.setFieldValue(150, ordstatus);
    return fields;
  }
  
  public static void copyRelevantHeaderFields(ELTFieldGroup fields, ELTFieldGroup origFields){
    ELTValue val;    
    // Each header tag is written to its counterpart so the reply is addressed back: 49 and 56, 50
    // and 57, 115 and 128, 116 and 129, in both directions. Every read is from origFields, so the
    // reverse copy never picks up a value just written.
    if((val=origFields.getFieldValueIfSet(49))!=null && !val.isNull()) fields.setFieldValue(56, val);
    if((val=origFields.getFieldValueIfSet(56))!=null && !val.isNull()) fields.setFieldValue(49, val);
    if((val=origFields.getFieldValueIfSet(50))!=null && !val.isNull()) fields.setFieldValue(57, val); 
    if((val=origFields.getFieldValueIfSet(57))!=null && !val.isNull()) fields.setFieldValue(50, val); 
    
    if((val=origFields.getFieldValueIfSet(115))!=null && !val.isNull()) fields.setFieldValue(128, val);
    if((val=origFields.getFieldValueIfSet(128))!=null && !val.isNull()) fields.setFieldValue(115, val);
    if((val=origFields.getFieldValueIfSet(116))!=null && !val.isNull()) fields.setFieldValue(129, val); 
    if((val=origFields.getFieldValueIfSet(129))!=null && !val.isNull()) fields.setFieldValue(116, val); 
  }
  public static void fillFieldsFromGroup(ELTFieldGroup fields, ELTFieldGroup m){
    ELTValue val;
    // Symbol and side are copied unconditionally; the other order fields only when set and
    // non-null, otherwise fields keeps its own value.
    fields.setFieldValue(55, m.getFieldValue(55));
    if((val=m.getFieldValueIfSet(65))!=null && !val.isNull()) fields.setFieldValue(65, val);
    fields.setFieldValue(54, m.getFieldValue(54));
    if ((val = m.getFieldValueIfSet(38)) != null && !val.isNull())
      fields.setFieldValue(38, val);
    if ((val = m.getFieldValueIfSet(40)) != null && !val.isNull())
      fields.setFieldValue(40, val);
    if ((val = m.getFieldValueIfSet(59)) != null && !val.isNull())
      fields.setFieldValue(59, val);
    if ((val = m.getFieldValueIfSet(63)) != null && !val.isNull())
      fields.setFieldValue(63, val);
    if ((val = m.getFieldValueIfSet(126)) != null && !val.isNull())
      fields.setFieldValue(126, val);
    if ((val = m.getFieldValueIfSet(44)) != null && !val.isNull())
      fields.setFieldValue(44, val);
    if ((val = m.getFieldValueIfSet(99)) != null && !val.isNull())
      fields.setFieldValue(99, val);
    if ((val = m.getFieldValueIfSet(211)) != null && !val.isNull())
      fields.setFieldValue(211, val);
    // Tags 15, 1 and 109 are read with getFieldValue instead of getFieldValueIfSet, but are still
    // skipped when the result is null or null-valued.
    if ((val = m.getFieldValue(15)) != null && !val.isNull())
      fields.setFieldValue(15, val);
    if ((val = m.getFieldValue(1)) != null && !val.isNull())
      fields.setFieldValue(1, val);
    if ((val = m.getFieldValue(109)) != null && !val.isNull())
      fields.setFieldValue(109, val);
    // Tag 8 is copied from the protocol version only when that version is non-empty.
    if(m.getProtocolVersion() != null && m.getProtocolVersion().length()!=0) fields.setFieldValue(8, m.getProtocolVersion());
    // Tags 14 and 6 are always zeroed here, whatever m holds.
    fields.setFieldValue(14, 0);
    fields.setFieldValue(6, (double)0);
    // Outside FIX.4.0, tag 151 starts equal to tag 38 of m; fillOrderRejectReport later overwrites
    // it with 0.
    if(!m.getWireProtocolVersion().equals("FIX.4.0"))
      fields.setFieldValue(151, m.getFieldValue(38));
    // The header swap runs last, after all order fields are in place.
    copyRelevantHeaderFields(fields,m);
  }


}
