package com.zalrizo.eltrader.engine.test;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.esevent.ELTAppMessageEvent;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.log.ILogFacility;
import com.zalrizo.util.map.ObjectToDoubleHashMap;
import com.zalrizo.util.xml.XMLData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Simulates broker reports for ELT engine for test purpose.
 * 
 *
 */
public class ELTBrokerSimulator implements IELTBrokerSimulator
{
	// declarations
	
	public static final double PRICE_OFFSET_PCT = 0.001;	// 0.001 = 0.1%
	
	// tags copied from the request into the reports
	protected static final int[] FIELDS_TO_COPY_FROM_REQUEST = new int[] {
		55, 54, 16501, 167, 541, 200, 205, 202, 201, 231, 206,
		59, 63, 126, 44, 211, 99, 38, 40, 15, 1, 76 };
	
	// tags copied from the original order into the cancel reports
	protected static final int[] FIELDS_TO_COPY_FROM_ORIGINAL_REQUEST = new int[] {
		44, 211, 15 };
	
	public static final String CFG_WAIT_FOR_MODIFICATION_OF_FILLED_ORDER_TIME = "orderReopenTimeoutInSeconds";
	public static final int DFLT_WAIT_FOR_MODIFICATION_OF_FILLED_ORDER_TIME = 3 * 60; // 3 minutes

	/**
	 * testing statistics
	 */
		private static long MeasuredConnectionsCount_ = 0;
		private static long TotalMessagesCount_ = 0;
		private static long VeryFirstMessageReceivedAt_ = 0;
		private static long VeryLastMessageReceivedAt_ = 0;
		private boolean wasFirstMessageReceived_ = false;
		private long firstMessageReceivedAt_ = 0;
		private long lastMessageReceivedAt_ = 0;
		private long messagesCount_ = 0;
		private SimpleDateFormat dateFormater_;

	// members
	
	private long waitForModificationTimeMillis_ = DFLT_WAIT_FOR_MODIFICATION_OF_FILLED_ORDER_TIME * 1000;
	
	private OrderProcessor orderProcessor_;
	
	private ObjectToDoubleHashMap instrumentPrices_;
	
	private Timer timer_;
	
	// construction

	/**
	 * Constructs a new ELTBrokerSimulator.
	 */
	public ELTBrokerSimulator()
	{
		// construct statistics
		dateFormater_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
		// Statistics timestamps are printed in GMT so that output from different hosts lines up.
		dateFormater_.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		// construct members
		instrumentPrices_ = new ObjectToDoubleHashMap();
		// This is a daemon thread, so pending fill ticks do not keep the JVM alive. All processors
		// share it.
		timer_ = new Timer("BrokerSimulator Timer", true);
	}
	
	// implementation
	
	/**
	 * Initializes broker simulator with the configuration data.
	 * 
	 * @param configData
	 */
	@Override
	public void initialize(XMLData configData)
	{
		// Must run before any event reaches processAppMessage, because synchronizing on a
		// still-null orderProcessor_ throws NullPointerException. Each call creates a processor
		// that schedules its own timer task.
		orderProcessor_ = createOrderProcessor(null);
		int waitForModificationTime = configData.getAttributeIntegerValue(CFG_WAIT_FOR_MODIFICATION_OF_FILLED_ORDER_TIME, DFLT_WAIT_FOR_MODIFICATION_OF_FILLED_ORDER_TIME);
		// The setting is in seconds. The default of 180 gives 180000 ms.
		waitForModificationTimeMillis_ = waitForModificationTime * 1000;
	}
	
	/**
	 * Event handler.
	 * 
	 * @param event Event to process.
	 */
	@Override
	public void onEvent(Object event)
	{
		ILogFacility log = ELTSystem.getLogFacility();
		
		// get message from the event
		if (null == event)
		{
			log.error().write("BrokerSimulator received null event");
			return;
		}
		if (event instanceof ELTAppMessageEvent)
		{
			ELTAppMessage m = ((ELTAppMessageEvent)event).getMessage();
			
			// skip this message is it is in FIXML format
			if (ELTUtilityFunctions.isMessageInFIXMLFormat(m))
				return;
			
			// Messages with tag 16584 set are logged and dropped before counting or simulation.
			if (null != m.getFieldValueIfSet(16584))
			{
				ELTSystem.getLogFacility().warning().write(2, "Ignoring message: " + m.toString());
				return;
			}
			
			// Counting happens before the TIMESTAMP check, so both marker messages are counted. A
			// start marker, 98 orders and an end marker give 100.
			if (ELTAppMessage.isOriginalOrder(m))
			{
				// process statistics data
				if (wasFirstMessageReceived_)
					messagesCount_++;
				if (MeasuredConnectionsCount_ > 0)
					TotalMessagesCount_++;
			}

			String text = m.getFieldValue(58).stringValue();
			int index = text.indexOf("_");
			// A text that starts with "_" has index 0, so the whole text becomes the prefix.
			String prefix = (index > 0)?text.substring(0,index):text;
			
			if (prefix.equalsIgnoreCase("0"))	// broker simulator is turned off for the message
				return;
			else if (ELTAppMessage.isOriginalOrder(m) && prefix.equalsIgnoreCase("TIMESTAMP"))
			{
				// TIMESTAMP orders only toggle measurement and never get reports.
				processStatistics(m);
				return;
			}
			
			// process the message
			processAppMessage(m);
		}
	}
	
	/**
	 * Creates order processor to proceed the order.
	 * @param name Processor name (can be null)
	 * @return order processor
	 */
	protected OrderProcessor createOrderProcessor(String name)
	{
		return new OrderProcessor(name);
	}
	
	/**
	 * Processes report from the engine.
	 * 
	 * @param m Report to process.
	 */
	protected void processAppMessage(ELTAppMessage m)
	{
		// This is the same monitor the timer task locks (OrderProcessor.this), so message handling
		// and fill ticks never interleave.
		synchronized(orderProcessor_)
		{
			if (ELTAppMessage.isOriginalOrderList(m))
			{
				processOrderList(m);
			}
			else if (ELTAppMessage.isOriginalOrder(m))
			{
				orderProcessor_.processOrderSingle(m);
			}
			else if (ELTAppMessage.isCorrectionOrder(m))
			{
				orderProcessor_.processCancelOrReplace(m);
			}
			else if (ELTAppMessage.isCancelOrder(m))
			{
				orderProcessor_.processCancel(m);
			}
		}
	}
	
	/**
	 * Processes OrderList message as list of OrderSingle
	 * 
	 * @param m
	 */
	protected void processOrderList(ELTAppMessage m)
	{
		ELTFieldGroup fields = m.getFields();
		int ordCnt = fields.getFieldGroupCount(73);
		
		for (int i = 0; i < ordCnt; i++)
		{
			// Each list entry is cloned, so setting its fields does not alter the list message.
			ELTFieldGroup ordFields = (ELTFieldGroup)fields.getFieldGroup(73, i).clone();
			
			ordFields.clearProtocolVersion();
			// Each entry is handled as a standalone OrderSingle. Tag 16576 carries the connection
			// name that every report is later routed by.
			ordFields.setFieldValue(35, ELT.MSGTYPE_ORDER_SINGLE);
			ordFields.setFieldValue(16586, m.wireProtocolVersion());
			ordFields.setFieldValue(16576, m.connectionName());
			
			orderProcessor_.processOrderSingle(
				(ELTAppMessage)ELTAppMessage.valueOf(ordFields));
		}
	}
	
	// static methods
	
	/**
	 * Create order ID to use in execution report
	 * 
	 * @param m Appmessage to create OrderID from
	 * @return OrderID
	 */
	public static String createOrderID(ELTAppMessage m)
	{
		// create order ID based on the order clOrdID
		return "BR." + m.clOrdID();
	}
	
	/**
	 * Creates order fill execution report
	 * 
	 * @param fillFields Fields to use. Can be null: new would be created then.
	 * @param m
	 * @param fillQuantity
	 * @param fillVal
	 * @param leavesQty
	 * @param quantity
	 * @param price
	 * @param orderID
	 * @return Fill execution report
	 */
	public static ELTFieldGroup createOrderFill(ELTFieldGroup fillFields, ELTFieldGroup m, double fillQuantity, double fillVal, double leavesQty, double quantity, double price, String orderID)
	{
		// fillQuantity and fillVal are the cumulative quantity and value before this fill;
		// quantity and price describe this fill. With 40 filled worth 400 and a new fill of 20 at
		// 12, the value is 640, the cumulative quantity 60 and the average price 10.6667.
		ELTFieldGroup fields = (fillFields == null) ? new ELTFieldGroup(ELT.msgExecutionReport, m.getProtocolVersion()): fillFields;
		char orderStatus;
		// The status is NEW only when nothing has been filled and this fill is zero. Otherwise it
		// is PARTIALLY_FILLED while this fill is below leavesQty.
		if ((fillQuantity > 0.) || (quantity > 0.))
			orderStatus = (quantity < leavesQty) ? ELT.ORDSTATUS_PARTIALLY_FILLED: ELT.ORDSTATUS_FILLED;
		else
			orderStatus = ELT.ORDSTATUS_NEW;
		// count filled value
		double fillValue = fillVal + quantity * price;
		// This guards against dividing by zero when no quantity has been filled.
		double fillPrice = (0. == (fillQuantity + quantity)) ? 0.: fillValue / (fillQuantity + quantity);
		// fill all fields
		fields.setFieldValue(11, m.getFieldValue(11));
		fields.setFieldValue(37, orderID);
		fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
		fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
		fields.setFieldValue(39, orderStatus );
		// ExecType (150) and LeavesQty (151) are not defined in FIX 4.0, so they are written only
		// for later versions.
		if (!m.getWireProtocolVersion().equals("FIX.4.0"))
			fields.setFieldValue(150, orderStatus);
		fields.setFieldValue(32, quantity);
		fields.setFieldValue(31, price);
		// fillFieldsFromGroup resets 14, 6 and 151, so the cumulative values must be written after
		// it.
		fillFieldsFromGroup(fields, m);
		// update fill batch fields
		fields.setFieldValue(14, fillQuantity + quantity);
		fields.setFieldValue(6, fillPrice);
		if (!m.getWireProtocolVersion().equals("FIX.4.0"))
			fields.setFieldValue(151, leavesQty - quantity);
		
		return fields;
	}

	/**
	 * Creates order reject execution report
	 * 
	 * @param rejectFields Fields to reuse or null is new fields to be created
	 * @param m Appmessage to build report from.
	 * @param orderID ID to assign to an order.
	 * @return Order reject execution report.
	 * @throws Exception
	 */
	public static ELTFieldGroup createOrderReject(ELTFieldGroup rejectFields, ELTFieldGroup m, String orderID, String reason) throws Exception
	{
		// The passed group is reused across reports, so each builder sets or removes every field
		// that may vary. Otherwise values from the previous report would carry over.
		ELTFieldGroup fields = (rejectFields == null) ? new ELTFieldGroup(ELT.msgExecutionReport, m.getProtocolVersion()): rejectFields;
		// fill all fields
		fields.setFieldValue(11, m.getFieldValue(11));
		fields.setFieldValue(37, orderID);
		fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
		fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
		fields.setFieldValue(39, ELT.ORDSTATUS_REJECTED);
		if (!m.getWireProtocolVersion().equals("FIX.4.0"))
			fields.setFieldValue(150, ELT.ORDSTATUS_REJECTED);
		fields.setFieldValue(32, 0);
		fields.setFieldValue(31, 0);
		// A null or empty reason falls back to "Simulated Reject".
		fields.setFieldValue(58, (reason != null && reason.length() != 0) ? reason : "Simulated Reject");
		fillFieldsFromGroup(fields, m);
		return fields;
	}

	/**
	 * Creates order confirmation report
	 * 
	 * @param confirmFields Fields to reuse or null is new fields to be created
	 * @param m Appmessage to create report from
	 * @param ordID Order ID to create report based on
	 * @return Order confirmation report
	 */
	public static ELTFieldGroup createOrderConfirmation(ELTFieldGroup confirmFields, ELTFieldGroup m, String ordID)
	{
		ELTFieldGroup fields = (confirmFields == null) ? new ELTFieldGroup(ELT.msgExecutionReport, m.getProtocolVersion()): confirmFields;
		// fill all fields
		fields.setFieldValue(11, m.getFieldValue(11));
		fields.setFieldValue(37, ordID);
		fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
		fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
		fields.setFieldValue(32, 0);
		fields.setFieldValue(31, 0);
		String msgType = m.getFieldValue(35).stringValue();
		if (msgType.equals(ELT.msgOrderSingle))
		{	// new order
			fields.setFieldValue(39, ELT.ORDSTATUS_NEW);
			fields.removeField(41);
		}
		else
		{	// cancel or replace order request
			fields.setFieldValue(39, ELT.ORDSTATUS_PENDING_CANCEL_REPLACE);
			// Echoes the request's original ClOrdID for the pending cancel/replace status.
			fields.setFieldValue(41, m.getFieldValue(41).stringValue());
		}
		if (!m.getWireProtocolVersion().equals("FIX.4.0"))
			fields.setFieldValue(150, fields.getFieldValue(39));
		fillFieldsFromGroup(fields, m);
		
		return fields;
	}

	/**
	 * Creates order canel-replace reject report
	 * 
	 * @param rejectFields Fields to reuse or null is new fields to be created
	 * @param m Appmessage to create report from
	 * @param ordID Order ID to create report based on
	 * @return Order canel-replace reject report
	 */
	public static ELTFieldGroup createOrderCancelReplaceReject(ELTFieldGroup rejectFields, ELTFieldGroup m, String ordID, int reason, String text)
	{
		ELTFieldGroup fields = (rejectFields == null) ? new ELTFieldGroup(ELT.msgOrderCancelReject, m.getProtocolVersion()): rejectFields;
		// fill all fields
		fields.setFieldValue(11, m.getFieldValue(11).stringValue());
		fields.setFieldValue(41, m.getFieldValue(41));
		fields.setFieldValue(39, ELT.ORDSTATUS_REJECTED);
		if (!m.getWireProtocolVersion().equals("FIX.4.0"))
			fields.setFieldValue(150, ELT.ORDSTATUS_REJECTED);
		fields.setFieldValue(37, ordID);
		String msgType = m.getFieldValue(35).stringValue();
		// 434 tells which request type is being rejected.
		fields.setFieldValue(434, msgType.equals(ELT.msgOrderCancelRequest) ? '1': '2');	//1 = order cancel request; 2 = order cancel/replace request
		// A negative reason means 102 is left out.
		if (reason >= 0)
			fields.setFieldValue(102, reason);
		else
			fields.removeField(102);
		if (text != null)
			fields.setFieldValue(58, text);
		else
			fields.removeField(58);
		if ((m.getProtocolVersion() != null) && (m.getProtocolVersion().length() != 0))
			fields.setFieldValue(8, m.getProtocolVersion());
		ELTUtilityFunctions.copyRelevantHeaderFields(fields, m);
		
		return fields;
	}

	/**
	 * Creates order close execution report
	 * 
	 * @param closeFields Fields to reuse or null is new fields to be created
	 * @param closeRequest Request to reply on
	 * @param ordstatus Order status to set
	 * @param ordID ID to create order execution report with
	 * @param reason Reason to reject by
	 * @param origOrder Matching original order for close order
	 * @return Order close report
	 */
	public static ELTFieldGroup createOrderClose(ELTFieldGroup closeFields, ELTFieldGroup closeRequest, char ordstatus, String ordID, String reason, ELTAppMessage origOrder)
	{
		ELTFieldGroup fields = (closeFields == null) ? new ELTFieldGroup(ELT.msgExecutionReport, origOrder.protocolVersion()): closeFields;
		// fill all fields
		fields.setFieldValue(11, (closeRequest != null) ? closeRequest.getFieldValue(11).stringValue(): origOrder.clOrdID());
		fields.setFieldValue(41, (closeRequest != null) ? closeRequest.getFieldValue(41).stringValue(): origOrder.clOrdID());
		fields.setFieldValue(37, ordID);
		fields.setFieldValue(20, ELT.EXECTRANSTYPE_NEW);
		fields.setFieldValue(17, ELTUtilityFunctions.getUniqueExecutionId());
		fields.setFieldValue(39, ordstatus);
		if (!origOrder.wireProtocolVersion().equals("FIX.4.0"))
			fields.setFieldValue(150, ordstatus);
		fields.setFieldValue(32, 0);
		fields.setFieldValue(31, 0);
		if (reason != null)
			fields.setFieldValue(58, reason);
		else
			fields.removeField(58);
		// For a cancel, this copies from the cancel request. The loop below then replaces 44, 211
		// and 15 with the original order's values, or removes them.
		fillFieldsFromGroup(fields, closeRequest != null ? closeRequest: origOrder.getFields());
		// copy necessary fields from original order close request
		if (closeRequest != null)
		{
			String msgType = closeRequest.getFieldValue(35).stringValue();
			if (msgType.equals(ELT.msgOrderCancelRequest))
			{	// copy necessary fields from request
				ELTValue val;
				int tag;
				for(int i = 0; i < FIELDS_TO_COPY_FROM_ORIGINAL_REQUEST.length; i++)
				{
					tag = FIELDS_TO_COPY_FROM_ORIGINAL_REQUEST[i];
					if ((val = origOrder.getFieldValueIfSet(tag)) != null && !val.isNull())
						fields.setFieldValue(tag, val);
					else
						fields.removeField(tag);
				}
			}
		}
		
		return fields;
	}
	
	protected static void fillFieldsFromGroup(ELTFieldGroup fields, ELTFieldGroup m)
	{
		// copy necessary fields from ApplicationMessage
		ELTValue val;
		int tag;
		for(int i = 0; i < FIELDS_TO_COPY_FROM_REQUEST.length; i++)
		{
			tag = FIELDS_TO_COPY_FROM_REQUEST[i];
			// Absent or null-valued tags are removed, so a reused group does not keep them from an
			// earlier report.
			if ((val = m.getFieldValueIfSet(tag)) != null && !val.isNull())
				fields.setFieldValue(tag, val);
			else
				fields.removeField(tag);
		}

		// fill other necessary fields that are not paste directly from request
		fields.setFieldValue(14, 0);
		fields.setFieldValue(6, 0.);
		if (!m.getWireProtocolVersion().equals("FIX.4.0"))
			fields.setFieldValue(151, m.getFieldValue(38));
		
		if ((m.getProtocolVersion() != null) && (m.getProtocolVersion().length() != 0))
			fields.setFieldValue(8, m.getProtocolVersion());
		
		ELTUtilityFunctions.copyRelevantHeaderFields(fields, m);
	}
	
	protected static void fillExecFieldsFromOriginalOrder(ELTFieldGroup fields, Trade trade, boolean close)
	{
		// A null trade reports zero fills. NaN totals are treated as zero.
		double filledSize = (trade != null) ? trade.filledSize_: 0;
		if (Double.isNaN(filledSize))
			filledSize = 0;
		double filledValue = (trade != null) ? trade.filledValue_: 0;
		if (Double.isNaN(filledValue))
			filledSize = 0;

		// Average price is value over quantity, for example 640 / 60 = 10.6667. It is 0 when
		// nothing has been filled.
		fields.setFieldValue(6, (filledSize > 0) ? filledValue / filledSize: 0.);
		fields.setFieldValue(14, filledSize);
		// fill other necessary fields that are not paste directly from request
		if (!fields.getWireProtocolVersion().equals("FIX.4.0"))
		{
			double ordQty = fields.getFieldValue(38).doubleValue();
			// Closing reports (cancel, reject) have no leaves quantity. A replace keeps ordQty
			// minus filled open.
			fields.setFieldValue(151, close ? 0: ordQty - filledSize);
		}
	}
	
	// Compose order symbol and symbol suffix into a single string (used for caching Trade's)
	protected static String composeInstrumentForMessage(ELTAppMessage message)
	{
		String symbol = message.symbol();
		String suffix = message.symbolSfx();
		// Symbol "X" with suffix "A" gives "X.A". Without a suffix it is just "X". This key caches
		// generated prices per instrument.
		return symbol + ((suffix != null && suffix.length() > 0)? ("." + suffix): "");
	}
	
	protected static double randomizeFillPrice(double price, char side, char ordType, Random random)
	{
		if (!Double.isNaN(price) && price > 0)
		{
			// The offset is up to 0.1% of the price. For 50 with nextDouble 0.5 it is 0.025.
			double offset = price * PRICE_OFFSET_PCT * random.nextDouble();
			// Market orders move either way. Limit buys only improve downward, with a floor of
			// 0.01, and limit sells only upward.
			if (ELTAppMessage.isMarketOrdType(ordType))
			{	// randomize price by a random percentage
				price += (random.nextBoolean()) ? offset: -offset;
			}
			else if (ELTAppMessage.isBuySide(side))
				price = Math.max(0.01, price - offset); // filled buy orders price should be less than the limit order price
			else if (ELTAppMessage.isSellSide(side))
				price += offset;	// filled sell orders price should be more than the limit order price
		}
		// A NaN or non-positive price skips randomizing and is only rounded.
		return UtilityFunctions.roundToPrecision(price, 2);
	}
	
	/**
	 * Holds one order's fill plan and progress. numOfFills_ is the number of fill attempts left,
	 * and fillSize_ is the quantity per attempt.
	 */
	public static class Trade
	{
		private static final int MAX_NUM_OF_FILLS = 10;
		
		// declarations
		
		public ELTAppMessage order_;
		
		public String command_;
		
		public String instrument_ = null;
				
		public int numOfFills_ = 0;
		
		public double fillSize_ = 0;
		
		public double filledSize_ = 0;
		
		public double filledValue_ = 0;	// used for counting average price of filled orders
		
		public long lastFillTime_ = 0;
		
		// construction
		
		public Trade(ELTAppMessage order)
		{
			setOrder(order);
			
			if (instrument_ == null)
				instrument_ = composeInstrumentForMessage(order);
		}
		
		// methods
		
		public void setOrder(ELTAppMessage order)
		{
			order_ = order;
			String text = order_.getFieldValue(58).stringValue();
			int index = text.indexOf("_");
			command_ = (index > 0) ? text.substring(0,index) : text;
			
			if (command_.equalsIgnoreCase("FILL") || command_.equalsIgnoreCase("PARTIAL"))
			{	// decode fill instruction in the format FILL_XX_YY or PARTIAL_XX_YY, where:
				// XX is the number of shares to fill in each fill
				// YY is the number of fills (should be greater than 0 and less than XX)
				try
				{
					String fillInstruction = (index>0) ? text.substring(index + 1): null;
					if (fillInstruction == null || fillInstruction.length() == 0)
						throw new IllegalArgumentException("Wrong fill instruction");
					// Order quantity is truncated to a whole number before the fill size is
					// derived.
					double ordQty = (int)order_.orderQty();
					boolean fullFill = command_.equalsIgnoreCase("FILL");
					
					index = (!fullFill) ? fillInstruction.indexOf("_"): -1;
					if (index < 0)
					{
						// For FILL the index stays -1, so the whole remainder must parse as one
						// integer.
						fillSize_ = Integer.parseInt(fillInstruction);
						// check filled size for zero filled value
						if (0. == fillSize_)
							fillSize_ = 1.;
						if (fullFill)
						{	// given fillSize_ is number of fills
							// FILL_N with N up to 10 means N fills: quantity 1000 with FILL_4
							// fills 250 each time. A larger N is the fill size itself: FILL_300
							// fills 300, 300, 300, 100.
							if (fillSize_ <= MAX_NUM_OF_FILLS)
								fillSize_ = Math.ceil(ordQty / fillSize_);
							// This effectively removes the limit, so fillOrder stops only when the
							// order is filled.
							numOfFills_ = Integer.MAX_VALUE;
						}
						else
						{	// given fillSize_ is fill size
							// PARTIAL_N makes a single fill of N.
							numOfFills_ = 1;
						}
					}
					else
					{
						fillSize_ = Integer.parseInt(fillInstruction.substring(0, index));
						// check filled size for zero filled value		
						if (0. == fillSize_)
							fillSize_ = 1.;
						numOfFills_ = Integer.parseInt(fillInstruction.substring(index + 1));
						// check number of fills for zero filled value		
						if (0 == numOfFills_)
							numOfFills_ = 1;
						// When the count exceeds the size, the two are swapped: PARTIAL_3_50
						// becomes 3 fills of 50.
						if (numOfFills_ > fillSize_)
						{
							int tmp = numOfFills_;
							numOfFills_ = (int)fillSize_;
							fillSize_ = tmp;
						}
					}
				}
				catch (Exception e)
				{
					// On a parse error the fill data keeps its previous values, which are zero for
					// a new Trade.
					ELTSystem.getLogFacility().error().write(e);
					ELTSystem.getLogFacility().error().write("*** Error processing message " + order.toString());
				}
			}
			else
			{	// reset fill data intialized in previous message
				// Without a fill instruction, processTrade sends no fills and calls
				// processNoInstructionsTrade.
				numOfFills_ = 0;
				fillSize_ = 0.;
			}
		}
	}
	
	/**
	 * Keeps live trades by ClOrdID and simulates reports for them. All state is guarded by this
	 * object's monitor, which both processAppMessage and the timer task take.
	 */
	public class OrderProcessor
	{
		protected String name_;
		
		protected Random random_;
		
		// replay message fields
		
		protected ELTFieldGroup confirmFields_;
		
		protected ELTFieldGroup rejectFields_;
		
		protected ELTFieldGroup cancelRejectFields_;
		
		protected ELTFieldGroup closeFields_;
		
		protected ELTFieldGroup fillFields_;
		
		protected boolean processingOnTimerTick_ = false;
		
		// declarations

		private HashMap<String, Trade> orderToTradeMap_;
		
		// construction
		
		public OrderProcessor(String name)
		{
			name_ = name;
			
			// construct members
			orderToTradeMap_ = new HashMap<String, Trade>();
			random_ = new Random(System.currentTimeMillis());
			
			// schedule timer
			timer_.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					try
					{
						synchronized(OrderProcessor.this)
						{	
							// process all messages
							Trade[] trades = new Trade[orderToTradeMap_.size()];
							// The map is copied first because processTrade adds and removes
							// entries while the loop runs.
							orderToTradeMap_.values().toArray(trades);
							try
							{
								processingOnTimerTick_ = true;
								for(int i = 0; i < trades.length; i++)
									processTrade(trades[i]);
							}
							finally
							{
								processingOnTimerTick_ = false;
							}
						}
					}
					catch (Throwable ex)
					{
						ELTSystem.getLogFacility().error().write(ex);
					}
				}
			}, 1000, 1000);
		}
		
		public Trade createTrade(ELTAppMessage m)
		{
			return new Trade(m);
		}
protected void initializeTrade(Trade trade)
{
}
		
		public void processOrderSingle(ELTAppMessage m)
		{
			try
			{
				ELTEngineProxy proxy = ELTSystem.getEngineProxy();
				String connectionName = m.getFieldValue(16576).stringValue();
				
				// When the connection is down the order is only logged. No report is sent and no
				// trade is kept.
				if (proxy.isConnected(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName)))
				{
					// create the trade for the message
					Trade trade = createTrade(m);
					
					initializeTrade(trade);
				
					if (trade.command_.equalsIgnoreCase("REJECT"))
					{	// unconditionally reject order
						rejectOrder(trade, null);
					}
					else if (trade.command_.equalsIgnoreCase("CANCEL"))
					{	// unconditionally cancel order
						// This cancel is sent without processTrade, so the trade is never stored.
						unsolicitedCancelOrder(trade, null);
					}
					else
					{
						String error = validateOrder(trade);
						if (error == null)
						{
							// NOCONFIRM suppresses the NEW report, but fills still follow.
							if (!trade.command_.equalsIgnoreCase("NOCONFIRM"))
								confirmOrder(m, trade);
							// process the trade
							processTrade(trade);
						}
						else
						{
							rejectOrder(trade, error);
						}
					}
				}
				else
				{
					ELTSystem.getLogFacility().error().write("*** Warning: Could not simulate report flow for message because not connected to " + connectionName + ": " + m.toString());
				}
			}
			catch (Exception e)
			{
				ELTSystem.getLogFacility().error().write(e);
				ELTSystem.getLogFacility().error().write("*** Error processing message " + m.toString());
			}
		}
		
		public void processCancelOrReplace(ELTAppMessage m)
		{
			try
			{
				ELTEngineProxy proxy = ELTSystem.getEngineProxy();
				String connectionName = m.getFieldValue(16576).stringValue();
				
				if (proxy.isConnected(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName)))
				{
					String origClOrdId = m.origClOrdID();
					// The lookup uses the original ClOrdID, which addToCollections keeps as the
					// key of the latest order.
					Trade trade = orderToTradeMap_.get(origClOrdId);
					// try to find canceled or replaced trade
					if (trade == null)
					{
						rejectCancelReplace(m, ELT.CXLREJREASON_UNKNOWN_ORDER, "Cannot modify an unknown order");
						return;
					}
					else
					{
						// The whole text of tag 58 is compared here, not the prefix before "_" as
						// in onEvent.
						String command = m.getFieldValue(58).stringValue();
						boolean isReject = command.equalsIgnoreCase("REJECT");
						// check the order was already filled
						if (isReject || m.orderQty() <= trade.filledSize_)
						{
							rejectCancelReplace(m, ELT.CXLREJREASON_TOO_LATE_TO_CANCEL, isReject ? "Simulated Reject": "Greater qty was filled.");
							return;
						}
						else
						{	// proceed cancel or replace
							if (command.equalsIgnoreCase("CANCEL"))
							{	// unconditionally cancel order
								unsolicitedCancelOrder(trade, null);
								// remove the canceled trade from collections
								removeFromCollections(trade);
							}
							else
							{
								// Validation runs on a throwaway Trade, so a rejected replace
								// leaves the stored trade untouched.
								String error = validateOrder(createTrade(m));
								if (error == null)
								{
									if (!command.equalsIgnoreCase("NOCONFIRM"))
										confirmOrder(m, trade);
									// close original trade
									closeOrder(m, trade, ELT.ORDSTATUS_REPLACED);
									// replace original order with the replacing one
									trade.setOrder(m);
									processTrade(trade);
								}
								else
								{
									rejectCancelReplace(m, ELT.CXLREJREASON_TOO_LATE_TO_CANCEL, error);
								}
							}
						}
					}
				}
				else
				{
					ELTSystem.getLogFacility().error().write("*** Warning: Could not simulate report flow for message because not connected to " + connectionName + ": " + m.toString());
				}
			}
			catch (Exception e)
			{
				ELTSystem.getLogFacility().error().write(e);
				ELTSystem.getLogFacility().error().write("*** Error processing message " + m.toString());
			}
		}
		
		public void processCancel(ELTAppMessage m)
		{
			try
			{
				ELTEngineProxy proxy = ELTSystem.getEngineProxy();
				String connectionName = m.getFieldValue(16576).stringValue();
				
				if (proxy.isConnected(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName)))
				{
					String origClOrdId = m.origClOrdID();
					Trade trade = orderToTradeMap_.get(origClOrdId);
					// try to find canceled trade
					if (trade == null)
					{
						rejectCancelReplace(m, ELT.CXLREJREASON_UNKNOWN_ORDER, "Cannot cancel an unknown order");
						return;
					}
					else
					{
						String command = m.getFieldValue(58).stringValue();
						boolean isReject = command.equalsIgnoreCase("REJECT");
						// check the order was already filled
						if (isReject || trade.order_.orderQty() <= trade.filledSize_)
						{
							rejectCancelReplace(m, ELT.CXLREJREASON_TOO_LATE_TO_CANCEL, isReject ? "Simulated Reject": "Greater qty was filled.");
							return;
						}
						else
						{	// proceed trade cancel
							if (!command.equalsIgnoreCase("NOCONFIRM"))
								confirmOrder(m, trade);
							// close original trade
							closeOrder(m, trade, ELT.ORDSTATUS_CANCELED);
							// remove trade from collections
							removeFromCollections(trade);
						}
					}
				}
				else
				{
					ELTSystem.getLogFacility().error().write("*** Warning: Could not simulate report flow for message because not connected to " + connectionName + ": " + m.toString());
				}
			}
			catch (Exception e)
			{
				ELTSystem.getLogFacility().error().write(e);
				ELTSystem.getLogFacility().error().write("*** Error processing message " + m.toString());
			}
		}
		
		protected String validateOrder(Trade trade)
		{
			return null;
		}
		
		protected void processTrade(Trade trade)
			throws Exception
		{
			// fill the trade
			if (trade.filledSize_ < trade.order_.orderQty())
			{
				// numOfFills_ above zero means a fill instruction was parsed.
				if (trade.numOfFills_ > 0)
				{
					fillOrder(trade, trade.fillSize_);
				}
				else
				{	
					processNoInstructionsTrade(trade);
				}
			}
			// This runs again after filling, so the state reflects the fills just sent.
			if (trade.filledSize_ < trade.order_.orderQty())
			{
				// cancel FoK/IoC orders that could not be filled completely
				if (isFOKorIOCorder(trade.order_))
				{
					unsolicitedCancelOrder(trade, "Cannot fill (TIF=FoK/IoC)");
					// remove order from collections
					removeFromCollections(trade);
				}
				else if (!orderToTradeMap_.containsKey(trade.order_.clOrdID()))
				{	// keep the trade for further fills
					addToCollections(trade);
				}
			}
			else
			{	
				// check the time since the last fill
				long timeFromLastFill = System.currentTimeMillis() - trade.lastFillTime_;
				// lastFillTime_ is set only by fillOrder. Filled trades stay up to
				// waitForModificationTimeMillis_ (180000 ms by default), so a late cancel or
				// replace gets "Greater qty was filled." rather than "unknown order". The timer
				// checks about once a second.
				if (timeFromLastFill >= waitForModificationTimeMillis_)
				{
					// the filled order is no longer expected to be modified, so remove the trade
					removeFromCollections(trade);
				}
				else if (!orderToTradeMap_.containsKey(trade.order_.clOrdID()))
				{	// keep the filled trade while it still may be modified
					addToCollections(trade);
				}
			}
		}
		
		protected void processNoInstructionsTrade(Trade trade)
			throws Exception
		{
		}
		
		protected boolean isFOKorIOCorder(ELTAppMessage m)
		{
			char tif = m.getFieldValue(59).charValue();
			return (tif == ELT.TIMEINFORCE_FILL_OR_KILL) || (tif == ELT.TIMEINFORCE_IMMEDIATE_OR_CANCEL);
		}
		
		protected void addToCollections(Trade trade)
		{
			// remove original clOrdID from collection
			removeFromCollections(trade, trade.order_.origClOrdID());
			// The origClOrdID entry is removed first, so a replaced order can be found only by its
			// newest ClOrdID.
			orderToTradeMap_.put(trade.order_.clOrdID(), trade);
		}
		
		protected final void removeFromCollections(Trade trade)
		{
			// remove clOrdID from collection
			removeFromCollections(trade, trade.order_.clOrdID());
			// remove original clOrdID from collection
			removeFromCollections(trade, trade.order_.origClOrdID());
		}
		
		protected void removeFromCollections(Trade trade, String clOrdID)
		{
			orderToTradeMap_.remove(clOrdID);
		}
		
		protected void confirmOrder(ELTAppMessage m, Trade trade)
			throws Exception
		{
			// createOrderConfirmation zeroes the cumulative fields. The call below restores them
			// from the trade.
			confirmFields_ = createOrderConfirmation(confirmFields_, m.getFields(), createOrderID(m));
			// set necessary fields by original order
			fillExecFieldsFromOriginalOrder(confirmFields_, trade, false);
			
			String connectionName = m.getFieldValue(16576).stringValue();
			ELTSystem.getEngineProxy().sendMessage(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName), confirmFields_);
		}
		
		protected void closeOrder(ELTAppMessage closeRequest, Trade trade, char status)
			throws Exception
		{
			ELTAppMessage m = trade.order_;
			closeFields_ = createOrderClose(closeFields_, closeRequest.getFields(), status, createOrderID(closeRequest), null, m);
			// Only REPLACED leaves quantity open. Other statuses report zero leaves.
			fillExecFieldsFromOriginalOrder(closeFields_, trade, status != ELT.ORDSTATUS_REPLACED);
			
			String connectionName = closeRequest.getFieldValue(16576).stringValue();
			ELTSystem.getEngineProxy().sendMessage(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName), closeFields_);
		}
		
		protected void rejectOrder(Trade trade, String reason)
			throws Exception
		{
			ELTAppMessage m = trade.order_;
			rejectFields_ = createOrderReject(rejectFields_, m.getFields(), createOrderID(m), reason);
			fillExecFieldsFromOriginalOrder(rejectFields_, trade, true);
			
			String connectionName = m.getFieldValue(16576).stringValue();
			ELTSystem.getEngineProxy().sendMessage(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName), rejectFields_);
		}
		
		protected void rejectCancelReplace(ELTAppMessage request, int reason, String text)
			throws Exception
		{
			cancelRejectFields_ = createOrderCancelReplaceReject(cancelRejectFields_, request.getFields(), createOrderID(request), reason, text);
			
			String connectionName = request.getFieldValue(16576).stringValue();
			ELTSystem.getEngineProxy().sendMessage(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName), cancelRejectFields_);
		}
		
		protected void unsolicitedCancelOrder(Trade trade, String reason)
			throws Exception
		{
			ELTAppMessage m = trade.order_;
			closeFields_ = createOrderClose(closeFields_, null, ELT.ORDSTATUS_CANCELED, createOrderID(m), "Simulated Cancel", m);
			fillExecFieldsFromOriginalOrder(closeFields_, trade, true);
			
			String connectionName = m.getFieldValue(16576).stringValue();
			ELTSystem.getEngineProxy().sendMessage(GlobalSystem.getUserTicket(), new ELTConnectionName(connectionName), closeFields_);
			
			// trade's removal from collections is under caller's responsibility
			
			trade.filledValue_ = Double.MAX_VALUE;
			// The report above already carries the real filled totals. Setting both to MAX_VALUE
			// then makes processTrade treat the trade as filled, and makes later cancels fail as
			// too late.
			trade.filledSize_ = Double.MAX_VALUE;
		}
		
		protected void fillOrder(Trade trade, double fillSize)
			throws Exception
		{
			ELTAppMessage m = trade.order_;
			ELTConnectionName connectionName = new ELTConnectionName(m.getFieldValue(16576).stringValue());
			String orderID = createOrderID(m);
			double ordQty = (int)m.orderQty();
			
			// Each iteration uses up one fill attempt, even when no usable price is found.
			while(fillSize > 0. && trade.filledSize_ < ordQty && 0 < trade.numOfFills_)
			{
				--trade.numOfFills_;
				
				double price = getFillPriceForTrade(trade);
				if (!Double.isNaN(price) && !(price <= 0.))
				{
					// Clips to what remains: order 100, filled 90, fill size 25 gives 10.
					fillSize = ((ordQty - trade.filledSize_) > fillSize ? fillSize: ordQty - trade.filledSize_);
					
					// Report values are computed from the totals before this fill. The totals are
					// updated only after sending.
					fillFields_ = createOrderFill(fillFields_, m.getFields(), trade.filledSize_, trade.filledValue_, m.orderQty() - trade.filledSize_, fillSize, price, orderID);
					ELTSystem.getEngineProxy().sendMessage(GlobalSystem.getUserTicket(), connectionName, fillFields_);
					trade.filledSize_ += fillSize;
					trade.filledValue_ += fillSize * price;
					trade.lastFillTime_ = System.currentTimeMillis();
				}
			}
		}
		
		protected double getFillPriceForTrade(Trade trade) 
		{	// may be overridden in derived classes
			return getFillPriceForTradeFromOrderOnly(trade);
		}
		
		protected double getFillPriceForTradeFromOrderOnly(Trade trade) 
		{
			ELTAppMessage m = trade.order_;
			// try to use limit price tag first
			double price = m.getFieldValue(44).doubleValue();
			// if tag is not set, try to use stop price
			if (Double.isNaN(price))
				price = m.getFieldValue(99).doubleValue();
			// if price tag is not set for limited order, generate new price
			if (Double.isNaN(price) || price == 0.)
			{	// try to reuse existing price
				synchronized(instrumentPrices_)
				{
					// A Double.MIN_VALUE result is taken as no cached price. The cache is shared
					// by all processors, hence the lock.
					price = instrumentPrices_.get(trade.instrument_);
					if (price == Double.MIN_VALUE)
					{	
						// create fill price
						double offset = 40. * random_.nextDouble();	// create from 60. - 40. to 60. + 40.
						// Generates a price between 20 and 100 and keeps it for the instrument, so
						// later orders on it fill near the same level.
						price = UtilityFunctions.roundToPrecision(60. + ((random_.nextBoolean()) ? offset: -offset), 2);
						instrumentPrices_.put(trade.instrument_, price);
					}
				}
			}
			// randomize fill price
			price = ELTBrokerSimulator.randomizeFillPrice(price, m.getFieldValue(54).charValue(), m.getFieldValue(40).charValue(), random_);
			// NaN and negative prices become 0, which fillOrder skips.
			return (!Double.isNaN(price) && !(price < 0)) ? price: 0.; 
		}
	}
	
	/**
	 * Performs statistics processing
	 * 
	 * @param m AppMessage to proceed data from
	 */
	private void processStatistics( ELTAppMessage m)
	{
		// The first TIMESTAMP message starts measuring for this simulator and the next one ends
		// it. The static counters add up across simulators, and the totals are printed when the
		// last measured connection ends.
		String connectionName = m.getFieldValue(16576).stringValue();
		String sendingTime = m.getFieldValue(52).stringValue();
		if(!wasFirstMessageReceived_)
		{	// process statistics data during first message
			firstMessageReceivedAt_ = System.currentTimeMillis();
			wasFirstMessageReceived_ = true;
			messagesCount_ = 1;
			System.out.println(connectionName + "- received first message with no simulator option at " + dateFormater_.format(new Date(firstMessageReceivedAt_)) + ". It was sent at " + sendingTime);
			if(0 == MeasuredConnectionsCount_)
			{	// process total statistics data during first connection message
				// The first connection to start measuring resets the shared totals.
				TotalMessagesCount_ = 1;
				VeryFirstMessageReceivedAt_ = firstMessageReceivedAt_;
			}
			// add new connection to the measured connections
			MeasuredConnectionsCount_ ++;
			
		}
		else
		{	// process statistics data during last message
			lastMessageReceivedAt_ = System.currentTimeMillis();
			wasFirstMessageReceived_ = false;
			System.out.println(connectionName + "- received last message with no simulator option at " + dateFormater_.format(new Date(lastMessageReceivedAt_)) + ". It was sent at " + sendingTime);
			System.out.println(connectionName + "- Total recieved messages: " + messagesCount_);
			System.out.println(connectionName + "- average receiving speed was " + TestUtils.calculateSpeedPerSecond(firstMessageReceivedAt_, lastMessageReceivedAt_, messagesCount_) + " msgs/sec.");
			
			// strike out connection from the measured connections
			MeasuredConnectionsCount_ --;
			if(0 == MeasuredConnectionsCount_)
			{	// print total statistics data
				VeryLastMessageReceivedAt_ = lastMessageReceivedAt_;
				System.out.println("Total recieved messages: " + TotalMessagesCount_);
				System.out.println("Total average receiving speed was " + TestUtils.calculateSpeedPerSecond(VeryFirstMessageReceivedAt_, VeryLastMessageReceivedAt_, TotalMessagesCount_) + " msgs/sec.");
			}
		}
	}
}
