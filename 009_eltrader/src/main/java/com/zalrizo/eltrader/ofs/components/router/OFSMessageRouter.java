/*
 * Routes client trade requests to trading engines and routes engine execution reports back to the
 * client side. Transaction events arrive through update and onMessageArrived. An internal
 * notification whose changed execution is pending-to-be-sent becomes an engine request through
 * generateInternalTradeRequest, and an external trade report is rewritten by
 * generateInternalTradeReportFields into the client's ids, quantities and cumulative fills.
 * Outgoing messages pass through sendMessage, which posts them internally and puts most of them on
 * one EventQueue per destination. That queue's MessageSender moves each request from
 * pending-release to being-sent to sent before putting it on the wire. Prepared updates built in
 * initialize persist ids and states, and rebuildRoutingQueues and processPersistentMessages refill
 * the queues after a restart.
 */
package com.zalrizo.eltrader.ofs.components.router;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTTradeReportMessage;
import com.zalrizo.eltrader.message.ELTTradeRequestMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.ofs.components.OFSMessageProcessor;
import com.zalrizo.eltrader.ofs.components.translator.OFSMessageTranslator;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSMessageGroup;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSWhereClause;
import com.zalrizo.eltrader.oms.OMSWhereElement;
import com.zalrizo.eltrader.oms.OMSysQuery;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.SortMessages;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.EventQueue;
import com.zalrizo.util.IEventDispatcher;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.lang.reflect.Constructor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Message Router.
 * This class submits trade requests to a trading engine.
 */
public class OFSMessageRouter extends OFSMessageProcessor implements Observer {

	/**
	 * Requires the event to be a TransactionBuilderChangedEvent, since it is cast without a check;
	 * other event types throw ClassCastException. An event with no changed node is not routable,
	 * and any other event is judged by the state of its changed execution.
	 */
	public static boolean isRoutable(TransactionChangedEvent e) {
		OMSExecution ex = (OMSExecution)((TransactionBuilderChangedEvent)e).getNodeChanged();
		if (ex != null)
			return isRoutable(ex);
		return false;
	}
	
	/**
	 * Returns <code>true</code> if the passed-in execution is to be routed.
	 * @param e the <code>OMSExecution</code> to test.
	 * @return <code>true</code> if the passed-in execution is routable.
	 */
	public static boolean isRoutable(OMSExecution e) {
		// Returns true only when the request-state value exists, is not null and equals
		// ORDER_STATE_PENDING_TOBESENT. A missing or null state counts as not routable, so an
		// execution whose state has not been set yet is skipped.
		ELTValue stateValue = e.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);
		if ((stateValue != null) && (!stateValue.isNull())) {
			if (stateValue.integerValue() != OMS.ORDER_STATE_PENDING_TOBESENT)
				return false;
		}
		else
			return false;
		return true;	
	}
	
	/**
	 * Same test as isRoutable, but against ORDER_STATE_PENDING_RELEASE. rebuildRoutingQueues uses
	 * it to find trades whose last execution was waiting in a send queue when the process stopped.
	 */
	public static boolean isForRelease(OMSExecution e) {
		ELTValue stateValue = e.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);
		if ((stateValue != null) && (!stateValue.isNull())) {
			if (stateValue.integerValue() != OMS.ORDER_STATE_PENDING_RELEASE)
				return false;
		}
		else
			return false;
		return true;	
	}
	
	/**
	 * Same test again, matching ORDER_STATE_BEING_SENT; a missing or null state gives false.
	 */
	public static boolean isBeingSent(OMSExecution e) {
		ELTValue stateValue = e.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);
		if ((stateValue != null) && (!stateValue.isNull())) {
			if (stateValue.integerValue() != OMS.ORDER_STATE_BEING_SENT)
				return false;
		}
		else
			return false;
		return true;	
	}
	
	
	/**
	 * Name of the router configuration section.
	 */
	public static final String ROUTER_CONFIG = "MessageRouter";
	
	/**
	 * Property key for specifying the class name of the
	 * <code>IRequestRoutingInfoProvider</code> implementation.
	 * It retrieves the trading engine and other nessecary information
	 * for the message.
	 */	
	public static final String CFG_ROUTER_INFO_PROVIDER_IMPL_NAME = "routingInfoProviderClass";
	
	/**
	 * Property key for specifying the default routing portfolio.
	 */	
	public static final String CFG_DEFAULT_ROUTING_PORTFOLIO = "defaultRoutingPortfolioId";
	
	/**
	 * Property key for the name of the stored procedure returning
	 * the reject-on-line-down flags per destination.
	 */	
	public static final String CFG_SP_REJECT_NAME = "routing_sp_reject_name";
	
	/**
	 * Constant for field counter execution ID.
	 */
	public static final int  fieldCounterExecutionId =26;

	
	/**
	 * Constructor.
	 */
	public OFSMessageRouter() {
		// A failure inside initialize propagates out of the constructor as BadConfigInfoException,
		// so no router object is returned.
		initialize();
	}

	/**
	 * Initialize this class, build indexes, etc.
	 */
	private void initialize() throws BadConfigInfoException {

		// When the MessageRouter section is absent, an empty XMLData takes its place, so every
		// attribute lookup below falls back: the default routing info provider is used, the
		// default portfolio becomes -1 and no reject procedure is named.
		config_ = OMSystem.getConfigData().getDocumentPart(new XMLDataPathElement(ROUTER_CONFIG));
		
		// If there is no configuration, create a default version
		if (config_ == null)
			config_ = new XMLData();
		
		// Any exception in this block, including an SQLException while preparing the statements,
		// is logged and turned into BadConfigInfoException. A provider class that cannot be
		// instantiated is the one exception: the inner catch handles it by falling back to the
		// default provider.
		try {
			// Instantiate routing Info Provider
			String routingInfoProviderImplName = config_.getAttributeStringValue(CFG_ROUTER_INFO_PROVIDER_IMPL_NAME, null);
			if (routingInfoProviderImplName != null) {
				try {
					// The configured class is loaded by name and needs a public no-argument
					// constructor and must implement IRequestRoutingInfoProvider. A missing class,
					// a missing constructor or a failed cast all land in the catch below.
					Class routingInfoProviderClass = Class.forName(routingInfoProviderImplName);
					Constructor routingInfoProviderConstructor = routingInfoProviderClass.getConstructor();
					routingInfoProvider_ = (IRequestRoutingInfoProvider)routingInfoProviderConstructor.newInstance();
				}
				catch (Exception ex) {
					ELTSystem.getLogFacility().error().write(0, ex);
					ELTSystem.getLogFacility().error().write(0, "Could not instantiate routing info provider. Instantiating default.");
					// The fallback provider builds every routing result from null, so requests get
					// no destination from it.
					routingInfoProvider_ = new DefaultRoutingInfoProvider();
				}
			} else {
				ELTSystem.getLogFacility().info().write(0, "Instantiating default routing info provider.");
				routingInfoProvider_ = new DefaultRoutingInfoProvider();
			}

			// Determine default routing portfolio
			if (config_.isAttributeSet(CFG_DEFAULT_ROUTING_PORTFOLIO))
				defaultRoutingPortfolioId_ = config_.getAttributeIntValue(CFG_DEFAULT_ROUTING_PORTFOLIO);
			else
				defaultRoutingPortfolioId_ = -1;
			
			// A null procedure name makes retrieveRejectInfo log and return, leaving rejectInfo_
			// as its initial empty map, so needRejectOnLineDown is false for every destination.
			String rejectProcName = config_.getAttributeStringValue(CFG_SP_REJECT_NAME, null);
			retrieveRejectInfo(rejectProcName);
				
			// Prepare statements
			updateExecutionIdStmt_ = OMSystem.db().connection().prepareStatement(
				((SQLTable)OMSystem.db().messageTable()).makeUPDATE_WHERE(
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(OFSMessageRouter.fieldCounterExecutionId)},
					new String[]{"?"},
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(16579)},
					new String[]{" = "},
					new String[]{"?"}));
			// Each statement here is an UPDATE on the message table of the form SET field = ?
			// WHERE key = ?, built from protocol field names. The persist methods bind parameter 1
			// to the new value and the following ones to the key. The statement above writes field
			// 26 and this one writes field 199; both are keyed by field 16579, which callers bind
			// to the message id.
			updateOrderStateStmt_ = OMSystem.db().connection().prepareStatement(
				((SQLTable)OMSystem.db().messageTable()).makeUPDATE_WHERE(
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(199)},
					new String[]{"?"},
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(16579)},
					new String[]{" = "},
					new String[]{"?"}));
				
			// Writes field 199 on the row whose field 17 matches, bound by persistReportState to
			// the report's execID rather than to its message id.
			updateReportStateStmt_ = OMSystem.db().connection().prepareStatement(
				((SQLTable)OMSystem.db().messageTable()).makeUPDATE_WHERE(
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(199)},
					new String[]{"?"},
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(17)},
					new String[]{" = "},
					new String[]{"?"}));
						
			// Keyed on two fields, field 17 and field 35, so persistDKState changes only the row
			// with both that exec id and that message type.
			updateDKStateStmt_ = OMSystem.db().connection().prepareStatement(
				((SQLTable)OMSystem.db().messageTable()).makeUPDATE_WHERE(
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(199)},
					new String[]{"?"},
					new String[]{
					ELTSystem.protocol().getFieldsMetaData().getFieldName(17),
					ELTSystem.protocol().getFieldsMetaData().getFieldName(35)
					},
					new String[]{" = ", " = "},
					new String[]{"?", "?"}));
									
			// Writes field 19 on the row whose field 16579 equals the bound message id.
			updateCorrectionRefIdStmt_ = OMSystem.db().connection().prepareStatement(
				((SQLTable)OMSystem.db().messageTable()).makeUPDATE_WHERE(
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(19)},
					new String[]{"?"},
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(16579)},
					new String[]{" = "},
					new String[]{"?"}));

			// Writes field 73 on the row whose field 16579 equals the bound message id.
			updateCrossingFlagStmt_ = OMSystem.db().connection().prepareStatement(
				((SQLTable)OMSystem.db().messageTable()).makeUPDATE_WHERE(
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(73)},
					new String[]{"?"},
					new String[]{ELTSystem.protocol().getFieldsMetaData().getFieldName(16579)},
					new String[]{" = "},
					new String[]{"?"}));
																                    
		} catch (Exception e) {
			// After logging, the exception becomes BadConfigInfoException, so the constructor
			// fails instead of leaving statements unprepared.
			OMSystem.getLogFacility().error().write(e);
			OMSystem.getLogFacility().error().write("\nError: could not configure router");
			throw new BadConfigInfoException();
		}
	}
	
	/**
	 * Recovery step: DKs with field 199 equal to 5, sorted on field 16579, are queued first. After
	 * them come orders whose trade's last execution is in state 5. Messages sharing a destination
	 * queue therefore keep this order.
	 */
	public void rebuildRoutingQueues(){
		// first rebuild DK queues
		OMSWhereClause whereClause = new OMSWhereClause();
		// The query selects every message in state 5 of field 199, not only DKs; the loop below
		// filters them.
		whereClause.addWhereElement(new OMSWhereElement(199, new Integer(5), " = "));
		OMSysQuery sysQuery = new OMSysQuery(whereClause);
		try {
			OMSMessageGroup messages = sysQuery.execute(false, -1);
			if (null!=messages) {
				SortMessages sorted = new SortMessages(messages, new int[]{16579}, true);
				Enumeration el = sorted.values().elements();
				while (el.hasMoreElements()){
					ELTAppMessage m = (ELTAppMessage)el.nextElement();
					// Only DKs are queued from this result; other messages in the same state are
					// left for the trade pass below or for processPersistentMessages.
					if (ELTAppMessage.isDK(m))
						addToQueue(m);
				}
			}
		} catch (SQLException e) {
				OMSystem.getLogFacility().error().write(e);
				OMSystem.getLogFacility().error().write("Router: Error. Unable to recover DKs");
		}
			
		// rebuild trade queues
		Iterator tradeIterator  = OMSystem.messageDictionary().trades();
		while (tradeIterator.hasNext()){
			OMSTrade trade = (OMSTrade)tradeIterator.next();
			// Only the trade's last execution is examined. Its order, not the execution, is
			// queued, so addToQueue takes the destination from that order's field 5601.
			OMSExecution exec = (OMSExecution)trade.lastChild();
			if (exec!=null && isForRelease(exec)==true){
				addToQueue(exec.order());
			}				
		}
	}

	/**
	 * Starts every queue present in eventQueues_ at the time of the call. Queues created later by
	 * addToQueue start themselves when they are created.
	 */
	public void startDispatchingAllQueues() {
		
		Enumeration queues = eventQueues_.elements();
		while (queues.hasMoreElements()){
			EventQueue eq = (EventQueue)queues.nextElement();
			eq.startDispatching();
		}
		
	}

	/**
	 * Queues are keyed by the string value of field 5601, so each destination gets its own
	 * EventQueue, MessageSender and send order. The method is synchronized so two threads cannot
	 * both find no queue for a destination and create two of them, which would let one replace the
	 * other in the table.
	 */
	public synchronized void addToQueue(ELTAppMessage m, boolean atHead) {
		String dest = ((ELTMessage)m).getFieldValue(5601).stringValue();
		EventQueue eventQueue = (EventQueue)eventQueues_.get(dest);
		// A new queue is created on the first message for a destination and is started at once, so
		// messages queued during recovery begin dispatching without waiting for
		// startDispatchingAllQueues.
		if (eventQueue==null){
			eventQueue = new EventQueue(new MessageSender(),
					dest + " Router Queue");
			eventQueues_.put(dest, eventQueue);
			eventQueue.startDispatching();
		}
		// Posting at the head is used to retry a message, so it is dispatched again before
		// anything that was queued after it.
		if (atHead)
			eventQueue.postEventAtHead(m);
		else
			eventQueue.postEvent(m);
	}
	
	public void addToQueue(ELTAppMessage m){
		addToQueue(m,false) ;
	}
	
	/**
	 * MessageSender calls this to put back a message it could not send yet, which keeps that
	 * message first in its destination's order.
	 */
	public void addToQueueAtHead(ELTAppMessage m){
		addToQueue(m, true);
	}
	
	/**
	 * Observer callback; only TransactionChangedEvent is acted on, and any other notification
	 * object is ignored.
	 */
	public void update(Observable source, Object e) {

		if (e instanceof TransactionChangedEvent)
			onMessageArrived((TransactionChangedEvent)e);

	}
	
	/**
	 * Filters each event down to one action. Trade requests and allocation notifications stop
	 * here, and so does anything that is not a trade report. Internal reports only act as
	 * notifications. External reports need a changed execution: acknowledgements produce a
	 * response only when an ignore reason is recorded, and every other report goes to the special
	 * handler or is routed back to the client. Every exception is logged and swallowed, so a
	 * routing failure does not reach the observable that delivered the event.
	 */
	public void onMessageArrived(TransactionChangedEvent e) {
			
		try {
				
			// The latest message of the transaction node is classified here, while isRoutable
			// below looks at the changed execution's state instead.
			ELTAppMessage m = ((TransactionBuilderChangedEvent)e).getTransactionNode().getLatestMessage();
			
			if (ELTAppMessage.isTradeRequest(m) == true)
				return;
			
			if (OMSUtilityFunctions.isAllocationNotification(m))
				return;

			if (ELTAppMessage.isTradeReport(m) == false)
				return;
				
			if (OMSUtilityFunctions.isInternalMessage(m)) {
				
				if (OMSUtilityFunctions.isInternalNotification(m)) {
					
					// A non-routable internal notification whose field 73 is 6 resumes its
					// destination's queue, which MessageSender paused while it asked for the move
					// to being-sent. This is the step that lets the queue pick up the request
					// again.
					if (isRoutable(e)) 	
						generateInternalTradeRequest(e);
					else
						if (((ELTMessage)m).getFieldValue(73).integerValue()==6) {
							// signal dispatcher to continue
							String transDest = ((ELTMessage)m).getFieldValue(5601).stringValue();
							((EventQueue)eventQueues_.get(transDest)).resumeDispatching();
						}
				}
				// Internal messages return here whether or not they were notifications, so they
				// never reach the external-report handling below.
				return;
			}
			
			OMSExecution ex = (OMSExecution)((TransactionBuilderChangedEvent)e).getNodeChanged();
			if (ex == null)
				return;
			
			// A cancel of an order acknowledgement is handled like an acknowledgement
			boolean isConfirmationCancel = false;
			// The report named by execRefID is looked up within the same execution. Only when that
			// report is an order acknowledgement is this cancel treated like an acknowledgement.
			if (ELTAppMessage.isExecutionReportCancel(m)) {
			    
			    ELTAppMessage toCancel = ex.getExecutionReport(m.execRefID());
								
			    if ((toCancel != null) && (ELTAppMessage.isOrderAcknowledgement(toCancel)))
	                isConfirmationCancel = true;
			}
			
			if (ELTAppMessage.isOrderAcknowledgement(m)||isConfirmationCancel) {
				int errorCode;
				// An acknowledgement with an ignore reason above 0 is answered through
				// generateResponseBasedOnIgnoreReason. With no such reason, acknowledgements and
				// their cancels are not forwarded at all.
				if ((errorCode = OMSystem.messageDictionary().getIgnoreReason(m.messageId())) > 0) {
					generateResponseBasedOnIgnoreReason(m, errorCode);
				}
			} else {
				
				// A report claimed by the special handler is not forwarded by the router.
				if (OMSystem.getSpecialHandler()!=null && OMSystem.getSpecialHandler().isSpecialExecutionReport(ex, m))
					// execution report is handled by the special handler
					return;
				
				// Every other external report, such as a fill, correction, cancel or status
				// change, is rewritten for the client and sent.
				generateInternalTradeReport(ex,m);
			}
		} catch (Exception ex) {
			// The error is logged but not rethrown, so the observer thread keeps running after a
			// failed message.
			OMSystem.getLogFacility().error().write(ex);
			OMSystem.getLogFacility().error().write("\nError: could not route message");
		}
		
	}
	
	private void persistCrossingFlag(
			ELTAppMessage m, 
			int crossingFlag) throws SQLException{
				updateCrossingFlagStmt_.setInt(1, crossingFlag);
				updateCrossingFlagStmt_.setInt(2,  m.messageId());
				updateCrossingFlagStmt_.executeUpdate();
	}
	
	/**
	 * Stores the id in field 26 of the row whose field 16579 equals m's message id. The
	 * affected-row count is discarded, so a missing row goes unnoticed here.
	 */
	public void persistInternalExecutionId(
			ELTAppMessage m, 
			String internalExecutionId) throws SQLException {
		updateExecutionIdStmt_.setObject(1, internalExecutionId);
		updateExecutionIdStmt_.setInt(2, m.messageId());
		updateExecutionIdStmt_.executeUpdate();
	}
	
	private void persistCorrectionRefId(
			ELTAppMessage m, 
			String refId) throws SQLException {
		updateCorrectionRefIdStmt_.setObject(1, refId);
		updateCorrectionRefIdStmt_.setInt(2, m.messageId());
		updateCorrectionRefIdStmt_.executeUpdate();
	}
	
	/**
	 * Returns the number of rows updated; generateInternalTradeReport ignores this count and only
	 * logs an SQLException.
	 */
	private int persistOrderState(ELTAppMessage m, int orderState) throws SQLException {
		updateOrderStateStmt_.setInt(1, orderState);
		updateOrderStateStmt_.setInt(2, m.messageId());
		return updateOrderStateStmt_.executeUpdate();
	}

	private int persistReportState(ELTAppMessage m, String orderState) throws SQLException {
		updateReportStateStmt_.setObject(1, orderState);
		updateReportStateStmt_.setString(2, m.execID());
		return updateReportStateStmt_.executeUpdate();
	}

	/**
	 * Binds the state, then m's execID and message type, matching the two-key statement.
	 * MessageSender treats a count of 0 or less as a DK that could not be claimed and requeues it.
	 */
	private int persistDKState(ELTAppMessage m, int orderState) throws SQLException {
		updateDKStateStmt_.setInt(1, orderState);
		updateDKStateStmt_.setString(2, m.execID());
		updateDKStateStmt_.setString(3, ((ELTMessage)m).msgType());
		return updateDKStateStmt_.executeUpdate();
	}	
	
	/**
	 * Every routing decision goes through the provider chosen in initialize; both request
	 * generation and report rewriting call it.
	 */
	public OFSMessageRoutingResult retrieveRoutingInfo(ELTFieldGroup f) {
		return routingInfoProvider_.retrieveRoutingInfo(f);
	}
	
	/**
	 * Loads the reject-on-line-down flags by running the configured procedure as "exec " followed
	 * by its name on the shared OMS connection. Column 1 of each row is a destination and column 2
	 * its flag; a later row for the same destination overwrites an earlier one. An SQLException
	 * leaves an empty map, so no destination rejects.
	 */
	private void retrieveRejectInfo(String procName){
		
		String url			 = OMSystem.db().getDB().getURL();
		String driver		 = OMSystem.db().getDB().getDriver();
		String user			 = OMSystem.db().getDB().getUser();
		String password		 = OMSystem.db().getDB().getPassword();
		if (procName == null) {
			OMSystem.getLogFacility().info().write(
				"Router Warning:  reject on-line-down procedure name is not specified.");
			return;
		}			
		try {
			new SQLdb(driver, url, user, password);
			Statement stm = OMSystem.db().connection().createStatement();
			ResultSet rs = stm.executeQuery("exec " + procName);
			rejectInfo_ = new HashMap();
		
			// The map is replaced before reading, so flags from an earlier call do not survive
			// into this one.
			while (rs.next()) {
				String transDest = rs.getString(1);
				int rejectFlag = rs.getInt(2);
				rejectInfo_.put(transDest, new Integer(rejectFlag));
			}		
			stm.close();
			stm = null;
			
		} catch (SQLException e) {
			rejectInfo_ = new HashMap();
			OMSystem.getLogFacility().error().write("SQLException retreiving reject info");
		}				
	}
	
	public void passThroughReleaseProcess(ELTFieldGroup f)
	{	
	}	

	private void passThroughReportErrorProcess(ELTFieldGroup f)
	{	
	}	

	private void passThroughOCCProcess(ELTFieldGroup f)
	{	
	}		

	/**
	 * Routing info is computed once from the changed execution's order and handed to the overload,
	 * which uses it for the destination, ClOrdID, portfolio, crossing flag and return values.
	 */
	public void generateInternalTradeRequest(TransactionChangedEvent e) throws SQLException {
						
		OMSExecution ex = (OMSExecution)((TransactionBuilderChangedEvent)e).getNodeChanged();
		if (ex == null)
			return;
		ELTAppMessage m = ex.order();
		
		// Returns without action when the event has no changed execution, so only the order of an
		// actual execution is routed.
		OFSMessageRoutingResult routingInfo = retrieveRoutingInfo(((ELTMessage)m).getFields());
		System.out.println("Internal ClOrdId for msg " + m.messageId() + " is " +
			routingInfo.getClOrderId());
			
		if (ELTAppMessage.isOriginalOrder(m)){
			
				if (routingInfo.getCrossingFlag()!=0)
					passThroughOCCProcess(((ELTMessage)m).getFields());
		}
		
		
		generateInternalTradeRequest(m, ex, routingInfo);
		
	}
	
	/**
	 * Turns client request m into an engine request and sends it. In order: it resolves an order
	 * id and a destination, stops on a missing destination or a down line that must reject, clones
	 * and translates the fields, strips client-side fields, assigns the internal ClOrdID and links
	 * both sides through field 26, validates cancels and corrections against the order they
	 * reference, and moves m from pending-to-be-sent to internalized. It then sets the crossing
	 * flag, field 199 and the portfolio, applies the field 164 conversions and sends the request.
	 */
	public void generateInternalTradeRequest(
			ELTAppMessage m, 
			OMSExecution e,
			OFSMessageRoutingResult routingInfo) throws SQLException {
				
		boolean isRoutable = true;
		
		String ordId = m.orderID();
		// Order id fallback: m's own order id, then the confirmation's, then one generated from
		// m's ClOrdID. It is used in the reject messages built below.
		if (ordId == null || ordId.length() == 0) {
			ELTAppMessage confirm = e.confirmation();
			if (confirm != null)
				ordId = confirm.orderID();
			else
			    ordId = ELTUtilityFunctions.generateOrderId(m.clOrdID());
		}		
		String transDest;
		
		// Cancels and corrections go to the engine that received the trade's original order. That
		// order's field 26 names the internal execution, and that execution's order holds the
		// destination in field 5601. When the internal execution is unknown, the routing info's
		// destination is used instead.
		if (!ELTAppMessage.isOriginalOrder(m)) {
			ELTAppMessage origOrder = e.getTrade().getOriginalMessage();
			String counterExecId = ((ELTMessage)origOrder).getFieldValue(OFSMessageRouter.fieldCounterExecutionId).stringValue();
			OMSExecution routedOrderExec = OMSystem.messageDictionary().getExecution(counterExecId);
			if (routedOrderExec!=null)
				transDest = ((ELTMessage)routedOrderExec.order()).getFieldValue(5601).stringValue();
			else
				transDest = routingInfo.getTransactionDestination();
		}
		else
			transDest = routingInfo.getTransactionDestination();

		int portfolioId;
		// With no destination nothing is sent. A portfolio id above 0 moves the trade there and
		// puts m under special handling. With 0 or less, m keeps its pending-to-be-sent state, so
		// processPersistentMessages will try it again.
		if (transDest == null || transDest.length() == 0) {			// no target engine can be found
			OMSystem.getLogFacility().info().write("*** Router: no routing target retrieved.");
			portfolioId = routingInfo.getPortfolioId();
			if (portfolioId > 0) {
				OMSystem.messageDictionary().moveTrade(e.getTrade().name(), portfolioId);
				changeOrderState(m, OMS.ORDER_STATE_PENDING_TOBESENT, OMS.ORDER_STATE_UNDER_SPECIAL_HANDLING, false);
			}
			return;
		} else if (needRejectOnLineDown(transDest) &&
				   !OMSystem.getPeer().isConnectedTo(transDest)) {
		
			// reject
			ELTFieldGroup rejectFields;
			// This applies when the destination is flagged to reject on line down and the peer is
			// not connected to it. The reject fields are built with the line-down text, m is moved
			// to internalized and the method returns, so nothing is queued for the destination.
			if (ELTAppMessage.isCancelOrCorrectionOrder(m))
				rejectFields = OMSUtilityFunctions.generateOrderCancelReject(m, ELT.CXLREJREASON_UNKNOWN_ORDER, "Line to broker is down.", ordId);
			else
				rejectFields = OMSUtilityFunctions.generateOrderRejectReport((ELTTradeRequestMessage)m, "Line to broker is down.", ordId);
						
			changeOrderState(m, OMS.ORDER_STATE_PENDING_TOBESENT, OMS.ORDER_STATE_INTERNALIZED, false);
			return;
		}			
		
		// The outgoing request is built on this clone. m itself is changed only where the code
		// below writes to m directly, namely fields 26 and 73.
		ELTFieldGroup fields = (ELTFieldGroup)((ELTMessage)m).getFields().clone();
		try
		{
			// Translation runs only when connection properties exist for the destination,
			// converting from the clone's own protocol version to the engine's protocolVersion
			// attribute. Any exception leaves the fields in the source version and is logged as a
			// warning.
			XMLData engineProps = OMSystem.getEngineConnectionInfo().getConnectionProperties(transDest);
			if (engineProps!=null){
				String newVersion = engineProps.getAttributeStringValue("protocolVersion");
				OFSMessageTranslator.convertMessage(fields, e, fields.getProtocolVersion(), newVersion);
			}
		}
		catch (Exception ex)
		{
			OMSystem.getLogFacility().error().write("\nWarning: could not detect protocol version for translation");
		}
		

		// Fields carried over from the client message that must not reach the engine are removed,
		// including the destination field 5601 and the message-id field 16579.
		fields.removeField(43);
		fields.removeField(142);
		fields.removeField(143);
		fields.removeField(144);
		fields.removeField(145);
		fields.removeField(115);
		fields.removeField(116);
		fields.removeField(128);
		fields.removeField(129);
		fields.removeField(5601);
		fields.removeField(16576);
		fields.removeField(16575);
		fields.removeField(34);
		fields.removeField(16579);
		fields.removeField(56);
		fields.removeField(57);
		fields.removeField(49);
		fields.removeField(50);
		fields.removeField(5678);
		fields.removeField(37);
						
		// Provider return values are applied after the stripping, so a provider can supply any
		// field. The explicit assignments that follow for fields 11, 26, 73, 199 and 5678 still
		// override what it sets.
		OMSUtilityFunctions.setFieldValues(fields, routingInfo.getReturnValues());
			
		String internalClOrdID = routingInfo.getClOrderId();
		// A null ClOrdID from the provider is logged and replaced by one generated from the
		// outgoing fields, so field 11 is always set.
		if (internalClOrdID == null) {
			OMSystem.getLogFacility().info().write("*** Severe Error: no ClOrdID retrieved");
			internalClOrdID = ELTEngineUtil.generateClOrdID(fields);
		}
		
		fields.setFieldValue(11, internalClOrdID);
		// The link runs both ways: the outgoing request carries the client execution's name in
		// field 26, while m gets the internal execution id, built from the internal ClOrdID and
		// the engine connection's name. Report rewriting follows these links back to the client.
		fields.setFieldValue(OFSMessageRouter.fieldCounterExecutionId, e.name());
		
		String connName = OMSystem.getEngineConnectionInfo().getConnectionName(transDest).getName();
		String internalExecutionId = OMSystem.makeExecutionId(internalClOrdID, connName);
		((ELTMessage)m).setFieldValue(OFSMessageRouter.fieldCounterExecutionId, internalExecutionId);
		
		try {
			// A database failure is rethrown before changeOrderState runs, so m's state is not
			// moved and nothing is sent.
			persistInternalExecutionId(m, internalExecutionId);
		} catch (SQLException ex) {
			OMSystem.getLogFacility().error().write("\n*** DB error saving internal execution id");
			OMSystem.getLogFacility().error().write(ex);
			throw ex;
		}

		// Stays null for original orders and is set only in the cancel/correction block; the field
		// 164 conversions below read from it.
		OMSExecution originalReferencedExecution = null;
		
		// Cancels and corrections are validated against the order they reference, found by field
		// 41 plus field 16576. Four cases invalidate them: an unknown referenced order (returns
		// with no state change), a referenced order that was rejected and is not itself a
		// correction, another correction still pending, or a referenced correction not yet
		// replaced or a referenced cancel (both 3 to 4).
		if (ELTAppMessage.isCancelOrCorrectionOrder(m)) {
			
			boolean isCorrectionValid = true;
			ELTFieldGroup rejectFields = null;
			// The referenced execution id is built from m's field 41 together with its field
			// 16576.
			String originalReferencedExecutionId = OMSystem.makeExecutionId(((ELTMessage)m).getFieldValue(41).stringValue(), ((ELTMessage)m).getFieldValue(16576).stringValue());			
			originalReferencedExecution = OMSystem.messageDictionary().getExecution(originalReferencedExecutionId);
			if (originalReferencedExecution == null) {
				OMSystem.getLogFacility().info().write("\n*** Received Correction Request for unknown order " + 
					((ELTMessage)m).getFieldValue(41).stringValue());
			    OMSystem.getLogFacility().info().write(" Sent Cancel Reject message.");
			    return;
			} else {				
				ELTAppMessage origOrder = originalReferencedExecution.order();
				
				if ((originalReferencedExecution.orderStatus() == ELT.ORDSTATUS_REJECTED) &&
				    (! ELTAppMessage.isCorrectionOrder(origOrder)) ){		
					
					OMSystem.getLogFacility().info().write("\n*** Received Correction Request for rejected order " + 
						originalReferencedExecution.executionId());
					rejectFields = OMSUtilityFunctions.generateOrderCancelReject(m, ELT.CXLREJREASON_UNKNOWN_ORDER, "Cannot Cancel/Replace rejected order.", ordId);
					isCorrectionValid = false;
					
				} else 
					if (OMSUtilityFunctions.existsPreviousPendingCorrectionRequest(originalReferencedExecution, m)) {		
						
						OMSystem.getLogFacility().info().write("\n*** Received Correction Request even though previous " + 
							"correction request was not rejected for " + originalReferencedExecution.executionId());
						rejectFields = OMSUtilityFunctions.generateOrderCancelReject(m, ELT.CXLREJREASON_UNKNOWN_ORDER, "Cannot accept another Cancel/Replace because one is already pending.", ordId);
						isCorrectionValid = false;
						
					} else if (ELTAppMessage.isCorrectionOrder(origOrder)) {				
						// The original refereced order is a Cancel/Replace order
						// it should have been replaced, otherwise reject cancel/replace request
						
				    	String aboveOriginalReferencedExecutionId = OMSystem.makeExecutionId(
							((ELTMessage)origOrder).getFieldValue(41).stringValue(), 
							((ELTMessage)origOrder).getFieldValue(16576).stringValue());			
				    	// Goes one level further up for a referenced correction. Example: order A,
				    	// correction B with field 41 naming A, then a new request C naming B.
				    	// Because B is a correction, A's execution is looked up, and C passes only
				    	// if A is already replaced, which shows B was accepted.
				    	OMSExecution aboveOriginalReferencedExecution = OMSystem.messageDictionary().getExecution(aboveOriginalReferencedExecutionId);
				    	
				    	if (aboveOriginalReferencedExecution.orderStatus() != ELT.ORDSTATUS_REPLACED) {
				    									    		
				    		OMSystem.getLogFacility().info().write("\n*** Received Correction Request for not yet accepted modification " + 
				    			originalReferencedExecution.executionId());
				    		rejectFields = OMSUtilityFunctions.generateOrderCancelReject(m, ELT.CXLREJREASON_UNKNOWN_ORDER, "Cannot accept Cancel/Replace for pending Cancel/Replace.", ordId);
				    		isCorrectionValid = false;		    		
				    	}
			
			} else if (ELTAppMessage.isCancelOrder(origOrder)) {						
				// The original refereced order is a Cancel order
				// not accept correction for it
				
				OMSystem.getLogFacility().info().write("\n*** Received Correction Request for cancel " + 
					originalReferencedExecution.executionId());
				rejectFields = OMSUtilityFunctions.generateOrderCancelReject(m, ELT.CXLREJREASON_UNKNOWN_ORDER, "Cannot accept Cancel/Replace for a Cancel.", ordId);	    		
				isCorrectionValid = false;						
	}
			}
			
			// An invalid cancel or correction is moved to internalized and the method returns, so
			// it is never sent to the engine.
			if (! isCorrectionValid) {
				
				routingInfo = retrieveRoutingInfo(rejectFields);
												
				changeOrderState(m, OMS.ORDER_STATE_PENDING_TOBESENT, OMS.ORDER_STATE_INTERNALIZED, false);
				return;
			}
			
			// For a valid cancel or correction, field 41 must carry the ClOrdID the engine knows.
			// The referenced order's field 26 holds its internal execution id; when that execution
			// is known, its order's field 11 is used directly.
			String internalReferencedExecutionId = ((ELTMessage)originalReferencedExecution.order()).getFieldValue(OFSMessageRouter.fieldCounterExecutionId).stringValue();
			OMSExecution internalReferencedExecution = OMSystem.messageDictionary().getExecution(internalReferencedExecutionId);
			
			if (internalReferencedExecution == null) {				
				// An empty internal id means the referenced order was never routed, so the request
				// goes to special handling and waits instead of being sent with an unknown
				// reference.
				if ((internalReferencedExecutionId == null) || (internalReferencedExecutionId.length() == 0)) {
			    	
					OMSystem.getLogFacility().info().write("\n*** Received Correction Request for not yet routed order ");
					changeOrderState(m, OMS.ORDER_STATE_PENDING_TOBESENT, OMS.ORDER_STATE_UNDER_SPECIAL_HANDLING, false);
					return;
				} else {
					
					// When the id is set but the execution is unknown, the text before the last
					// '@' becomes field 41, for example "X7@ENG" gives "X7". This requires the id
					// to contain '@'.
					int index = internalReferencedExecutionId.lastIndexOf('@');
				    String internalOrigClOrdID = internalReferencedExecutionId.substring(0, index);
				    fields.setFieldValue(41, internalOrigClOrdID);
				}
			} else {
				ELTValue internalOrigClOrdID = ((ELTMessage)internalReferencedExecution.order()).getFieldValue(11);
				fields.setFieldValue(41, internalOrigClOrdID);
			}			
			
		}
		
		// Field 43 is removed again because the provider return values applied after the first
		// removal may have set it.
		fields.removeField(43);
		// The state moves to internalized only after every validation above has passed, and before
		// the crossing flag, state and sending steps.
		changeOrderState(m, OMS.ORDER_STATE_PENDING_TOBESENT, OMS.ORDER_STATE_INTERNALIZED, false);
				
		// Original orders take the crossing flag from the routing info and record it on m and on
		// the outgoing fields. Cancels and corrections inherit it from the order named by
		// origClOrdID and field 16576; when that execution is unknown, CROSS_NONE is used and
		// field 73 is not set on either message.
		int crossingFlag = routingInfo.getCrossingFlag();
		if (ELTAppMessage.isOriginalOrder(m)){
			((ELTMessage)m).setFieldValue(73, crossingFlag);
			fields.setFieldValue(73, routingInfo.getCrossingFlag());
		}
		else{
			String execID = OMSystem.makeExecutionId(m.origClOrdID(),((ELTMessage)m).getFieldValue(16576).stringValue());
			OMSExecution exec = OMSystem.messageDictionary().getExecution(execID);
			if(null != exec){
				crossingFlag = ((ELTMessage)exec.order()).getFieldValue(73).intValue();
				((ELTMessage)m).setFieldValue(73, crossingFlag);
				fields.setFieldValue(73, crossingFlag);
			}
			else{
				OMSystem.getLogFacility().info().write(
				"***Router: Error. Cannot retrieve original execution for correction order: clOrdID: "
						+ m.clOrdID()
						+ ", "
						+ "origClOrdID: "
						+ m.origClOrdID());
				crossingFlag = OMS.CROSS_NONE;
			}
		} 
						
		// Every request leaves with field 199 set to 5, the value sendMessage requires before it
		// queues a trade request for the wire.
		if (ELTAppMessage.isCancelOrCorrectionOrder(m)) {			
			fields.setFieldValue(199, 5);
		}
		else
			fields.setFieldValue(199, 5);

		// A negative portfolio id, such as -1, takes the configured default routing portfolio; if
		// that is negative too, field 5678 stays unset. The no-destination branch above acts only
		// on ids greater than 0.
		portfolioId = routingInfo.getPortfolioId();
		if (portfolioId < 0)
			portfolioId = defaultRoutingPortfolioId_;
		if (portfolioId >= 0) {
			fields.setFieldValue(5678, portfolioId);
		}
		passThroughReleaseProcess(fields);
		
		// Field 164 rewrites a correction. "D" makes it a new single order: field 41 is dropped
		// and the quantity becomes m's quantity minus what the referenced order has filled, taken
		// from its field 14, else the trade's fill quantity if above 0, else 0. Example: 1000
		// ordered and 300 filled gives 700 in field 38.
		if (fields.isFieldPresent(164)) {			
			String changeToNew = fields.getFieldValue(164).stringValue();
			if (changeToNew.equals("D")) {				
				fields.removeField(41);
				fields.removeField(164);
				fields.setFieldValue(35, ELT.msgOrderSingle);
				fields.setFieldValue(199, 5);
				
				double filled = 0;
				ELTValue fillVal = ((ELTMessage)originalReferencedExecution.order()).getFieldValueIfPresent(14);
				if (fillVal !=null && !fillVal.isNull())
					filled = fillVal.doubleValue();
				else if (originalReferencedExecution.getTrade().getFillQuantity() > 0) {
					filled = originalReferencedExecution.getTrade().getFillQuantity();
				}
				
				fields.setFieldValue(38, m.orderQty() - filled);
				
			} else
				if (changeToNew.equals("F")) {					
					// "F" makes it a cancel request: field 164 is dropped, ".C" is appended to the
					// ClOrdID (X7 becomes X7.C), the quantity is copied from the referenced order
					// and any field 58 is removed.
					fields.removeField(164);
					fields.setFieldValue(35, ELT.msgOrderCancelRequest);
					fields.setFieldValue(199, 5);
					
					String clOrdId = fields.getFieldValue(11).stringValue();
					fields.setFieldValue(11, clOrdId + ".C");
					fields.setFieldValue(38, ((ELTMessage)originalReferencedExecution.order()).getFieldValue(38));

					if (fields.isFieldPresent(58))
						fields.removeField(58);
				}
		}
		
		// Requests with a VWAP crossing flag are posted internally to the destination, with field
		// 5601 set, and skip the send queue. All others go through sendMessage.
		if (isRoutable) {
			if ((crossingFlag == OMS.CROSS_VWAP1) ||
				(crossingFlag == OMS.CROSS_VWAP2)) {
					fields.setFieldValue(5601, transDest);
					OMSystem.getPeer().postInternalMessage(transDest, fields);
			} else
				sendMessage(transDest, fields);
		}	
	}

	/**
	 * Null fields mean the report was answered through an ignore reason, is for a manually
	 * generated order, or could not be matched, so nothing is sent. Otherwise the destination and
	 * the forwarding choice come from the order of the execution named by e's order field 26. For
	 * requests built by generateInternalTradeRequest, that is the client execution the request
	 * came from.
	 */
	public void generateInternalTradeReport(OMSExecution e, ELTAppMessage m) throws SQLException {
		ELTFieldGroup fields = generateInternalTradeReportFields(e, m);
		if(fields != null ){
			System.out.println("Execution report " + m.messageId() + " received for " + m.clOrdID() +
				" is routed for " + fields.getFieldValue(11).stringValue());
			
			
			
			// send routed message
				OMSExecution origExec = OMSystem.messageDictionary().getExecution(
						((ELTMessage)e.order()).getFieldValue(OFSMessageRouter.fieldCounterExecutionId).stringValue());
				
				ELTAppMessage origOrder = origExec.order();
				ELTValue forwardFlag = ((ELTMessage)origOrder).getFieldValueIfPresent(46);
				String transDest = ((ELTMessage)origOrder).getFieldValue(5601).stringValue();
				// When the client order's field 46 is "0", the report is posted internally with
				// field 5601 set. Otherwise it goes straight to the peer, bypassing the router
				// queues.
				if (null != forwardFlag && forwardFlag.stringValue().equals("0")){
					fields.setFieldValue(5601, transDest);
					OMSystem.getPeer().postInternalMessage(transDest, fields);
				}	
				else
					OMSystem.getPeer().sendMessage(transDest, fields);

			
			try {
				// An engine report whose field 199 is 9 is moved to 4, both in memory and in the
				// table. A database error is only logged, since the report has already been sent.
				ELTValue val = ((ELTMessage)m).getFieldValue(199);
				if ((val != null) && (! val.isNull())){
					int state = val.integerValue();
					if (state == 9){
						((ELTMessage)m).setFieldValue(199, 4);
						persistOrderState(m, 4);
					}
				}
			} catch (SQLException ex) {
				OMSystem.getLogFacility().error().write("\n*** Router error changing state for report");
				OMSystem.getLogFacility().error().write(ex);
			}
		}
	}
	
	/**
	 * Rewrites engine report m on execution e into the report the client must see. It returns null
	 * when an ignore reason exists, when the client execution is unknown, or when a cancel/replace
	 * report in a protocol other than FIX.4.0 cannot be matched. Otherwise it translates the
	 * protocol version, remaps field 19, updates the cumulative fill quantity and value stored on
	 * the client order, restores the client's ids and order details, gives the report a fresh
	 * execution id linked both ways through field 26, strips session fields and applies routing
	 * return values.
	 */
	public ELTFieldGroup generateInternalTradeReportFields(OMSExecution e, ELTAppMessage m) throws SQLException {
		int errorCode;
				
		if ((errorCode = OMSystem.messageDictionary().getIgnoreReason(m.messageId())) > 0) {
			generateResponseBasedOnIgnoreReason(m, errorCode);
			return null;
		}
		
		passThroughReleaseProcess(((ELTMessage)m).getFields());
		// The changes below are made on this clone, while the client order's fields 14 and 6 are
		// updated directly on that order.
		ELTFieldGroup fields = (ELTFieldGroup)((ELTMessage)m).getFields().clone();
		
		// The execution named by e's order field 26 is the client execution. A report whose order
		// has no such link is treated as belonging to a manually generated order.
		OMSExecution origExec = OMSystem.messageDictionary().getExecution(
			((ELTMessage)e.order()).getFieldValue(OFSMessageRouter.fieldCounterExecutionId).stringValue());
		
		if (origExec == null) {
			OMSystem.getLogFacility().info().write("Report is for manually generated order");
			return null;
			
		}
		
		try
		{
			String dispatcherVersion =((ELTMessage)origExec.order()).protocolVersion();		
			// The report is translated from the engine report's protocol version to the client
			// order's version. A failure is logged as a warning and the fields stay in the
			// engine's version.
			OFSMessageTranslator.convertMessage(fields, e, ((ELTMessage)m).protocolVersion(), dispatcherVersion);
		}
		catch (Exception ex)
		{
			OMSystem.getLogFacility().error().write("\nWarning: could not detect protocol version for translation");
		}
		
		// A referenced report is renamed to the execution id the client received for it, which is
		// stored in that report's field 26 below. The client therefore sees its own ids in field
		// 19.
		if (((ELTMessage)m).isFieldPresent(19)) {
			String execRefId = m.execRefID();
			ELTAppMessage refReport = e.getExecutionReport(execRefId);
			
			if (refReport != null) {
				String newRefExecId = ((ELTMessage)refReport).getFieldValue(OFSMessageRouter.fieldCounterExecutionId).stringValue();
				fields.setFieldValue(19, newRefExecId);
			}
		}
		
		OMSUtilityFunctions.setRequestExternalFillStats(origExec);
			
		double externalFillQty = 0;
		double externalFillValue = 0;
		
		// On the client order, field 14 holds the cumulative quantity and field 6 the cumulative
		// value, quantity times price, not an average. Example: 14=100 and 6=1000, then a fill of
		// 50 at 12, gives 14=150 and 6=1600. The client sees 14=150, an average price of 1600/150
		// ≈ 10.667, and a leaves quantity of the order quantity minus 150 unless the client order
		// is FIX.4.0. When field 14 is present, field 6 must be present too.
		if (ELTAppMessage.isOrderFillReport(m)) {
			// The external fill quantity and value are accumulated
			// on the original order
								
			if (((ELTMessage)origExec.order()).getFieldValueIfPresent(14) != null) {
				externalFillQty = ((ELTMessage)origExec.order()).getFieldValue(14).doubleValue() + m.lastShares();
				externalFillValue = ((ELTMessage)origExec.order()).getFieldValue(6).doubleValue() + (m.lastShares() * m.lastPx());
					
			} else {
				externalFillQty = m.lastShares();
				externalFillValue = m.lastShares() * m.lastPx();
			}
						
			((ELTMessage)origExec.order()).setFieldValue(14, externalFillQty);
			((ELTMessage)origExec.order()).setFieldValue(6, externalFillValue);
			
			if (! ((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0")) {
				fields.setFieldValue(151, origExec.order().orderQty() - externalFillQty);
			}
			fields.setFieldValue(14, externalFillQty);
			
			if (externalFillQty != 0)
				fields.setFieldValue(6, externalFillValue / externalFillQty);
			else
				fields.setFieldValue(6, 0.0);
	
			// The status is kept unless the client execution is canceled, or the engine execution
			// is canceled with the same quantity as the client order; a FIX.4.0 client order
			// always takes the first branch. Example: a client order of 1000 routed as 500 that
			// fills 500 with status FILLED has cumulative 500 < 1000, so the client sees partially
			// filled.
			if (((origExec.orderStatus() != ELT.ORDSTATUS_CANCELED) && 
				((e.orderStatus() != ELT.ORDSTATUS_CANCELED) || 
				 (e.order().orderQty() != origExec.order().orderQty()))) ||
				((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0")) {				
				
				if (externalFillQty < origExec.order().orderQty()) {
									
					if (m.ordStatus() == ELT.ORDSTATUS_FILLED) {
						fields.setFieldValue(39, ELT.ORDSTATUS_PARTIALLY_FILLED);
					}
					
					if (! ((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0"))
						fields.setFieldValue(150, ELT.ORDSTATUS_PARTIALLY_FILLED);
				}
			} else {
				fields.setFieldValue(39, ELT.ORDSTATUS_CANCELED);
			}
			
		} else
			if (ELTAppMessage.isOrderFillCorrection(m)) {
				ELTAppMessage toCorrect = e.getExecutionReport(m.execRefID());
				if (toCorrect != null) {
					if ((! OMSystem.messageDictionary().isIgnoredMessage(toCorrect.messageId()))			&&
						(ELTAppMessage.isOrderFillReport(toCorrect) || ELTAppMessage.isOrderFillCorrection(toCorrect))
					   ) {
						
						double oldShares = toCorrect.lastShares();
						double oldValue = toCorrect.lastShares() * toCorrect.lastPx();
						externalFillQty = ((ELTMessage)origExec.order()).getFieldValue(14).doubleValue() - oldShares + m.lastShares();
						externalFillValue = ((ELTMessage)origExec.order()).getFieldValue(6).doubleValue() - oldValue + (m.lastShares() * m.lastPx());
	
						((ELTMessage)origExec.order()).setFieldValue(14, externalFillQty);
						((ELTMessage)origExec.order()).setFieldValue(6, externalFillValue);
						
						if (! ((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0"))
							fields.setFieldValue(151, origExec.order().orderQty() - externalFillQty);
						fields.setFieldValue(14, externalFillQty);
						
						if (externalFillQty != 0)
							fields.setFieldValue(6, externalFillValue / externalFillQty);
						else
							fields.setFieldValue(6, 0.0);
		
						if (((origExec.orderStatus() != ELT.ORDSTATUS_CANCELED) && 
							((e.orderStatus() != ELT.ORDSTATUS_CANCELED) || 
							 (e.order().orderQty() != origExec.order().orderQty()))) ||
							((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0")) {
							
							if (externalFillQty < origExec.order().orderQty()) {
									
								if (m.ordStatus() == ELT.ORDSTATUS_FILLED) {
									fields.setFieldValue(39, ELT.ORDSTATUS_PARTIALLY_FILLED);
								}
								
								if (! ((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0"))
									fields.setFieldValue(150, ELT.ORDSTATUS_PARTIALLY_FILLED);
							}
						} else {
							fields.setFieldValue(39, ELT.ORDSTATUS_CANCELED);
						}
					}
				}
					
			} else
				if (ELTAppMessage.isExecutionReportCancel(m)) {
					ELTAppMessage toCancel = e.getExecutionReport(m.execRefID());
					if (toCancel != null) {
						if ((! OMSystem.messageDictionary().isIgnoredMessage(toCancel.messageId()))			&&
							(ELTAppMessage.isOrderFillReport(toCancel) || ELTAppMessage.isOrderFillCorrection(toCancel))
						   ) {
							
							double oldShares = toCancel.lastShares();
							double oldValue = toCancel.lastShares() * toCancel.lastPx();
							externalFillQty = ((ELTMessage)origExec.order()).getFieldValue(14).doubleValue() - oldShares;
							externalFillValue = ((ELTMessage)origExec.order()).getFieldValue(6).doubleValue() - oldValue;
		
							((ELTMessage)origExec.order()).setFieldValue(14, externalFillQty);
							((ELTMessage)origExec.order()).setFieldValue(6, externalFillValue);
							
							if (! ((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0"))
								fields.setFieldValue(151, origExec.order().orderQty() - externalFillQty);
							fields.setFieldValue(14, externalFillQty);
							
							if (externalFillQty != 0)
								fields.setFieldValue(6, externalFillValue / externalFillQty);
							else
								fields.setFieldValue(6, 0.0);
						}
					}
				} else {
					
					// Other reports repeat the client order's current totals, with missing values
					// counting as 0. Cancel/replace reports get their leaves quantity on one of
					// the paths below instead.
					if (((ELTMessage)origExec.order()).getFieldValueIfPresent(14) != null) {
						externalFillQty = ((ELTMessage)origExec.order()).getFieldValue(14).doubleValue();
					} else {
						externalFillQty = 0;
					}
					
					if (((ELTMessage)origExec.order()).getFieldValueIfPresent(6) != null) {
						externalFillValue = ((ELTMessage)origExec.order()).getFieldValue(6).doubleValue();	
					} else {
						externalFillValue = 0;
					}
					
					if ((! ((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0")) &&
						(! ELTAppMessage.isOrderCancelOrReplaceReport(m))) {
						fields.setFieldValue(151, origExec.order().orderQty() - externalFillQty);
					}
					fields.setFieldValue(14, externalFillQty);
				
					if (externalFillQty != 0)
						fields.setFieldValue(6, externalFillValue / externalFillQty);
					else
						fields.setFieldValue(6, 0.0);
				}						
		

		String clOrdID, origClOrdID, orderID;
		double ordQty;
		String account;
		char ordType;
		String clientID;
		String execBroker;
		String securityID;
		ELTValue settleType;
		ELTValue idSource;
		ELTValue timeInForce;
		ELTValue expireTime;
		ELTValue pegDiff;
		ELTValue price;
					
		if (! ((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0") &&
			(ELTAppMessage.isOrderCancelOrReplaceReport(m))) {
			// In a non-FIX.4.0 cancel/replace report, ClOrdID and field 16576 name the internal
			// execution. Its field 26 leads back to the client request whose ids and quantity the
			// client must see.
			String internalExecutionId = OMSystem.makeExecutionId(
				fields.getFieldValue(11).stringValue(),
				fields.getFieldValue(16576).stringValue());
				 
			OMSExecution internalExec =
			   	OMSystem.messageDictionary().getExecution(internalExecutionId);

			// Without a matching internal execution the report cannot be traced back to a client
			// request, so it is dropped with a log entry.
			if (internalExec == null) {
				OMSystem.getLogFacility().info().write("\n*** Received Cancel/Replace execution in incorrect format\n");
				return null;
			}
			
			OMSExecution clientExec = 
				OMSystem.messageDictionary().getExecution(
				    ((Value)((ELTMessage)internalExec.order()).getFieldValue(
				    	OFSMessageRouter.fieldCounterExecutionId)).stringValue());
			
			// The client request's ids and quantity replace the engine's. The order id comes from
			// its confirmation or is generated from its ClOrdID, as in the request path.
			clOrdID = clientExec.order().clOrdID();
			origClOrdID = clientExec.order().origClOrdID();
			if (clientExec.confirmation() != null)
				orderID = clientExec.confirmation().orderID();
			else
			    orderID = ELTUtilityFunctions.generateOrderId(clientExec.order().clOrdID());
			
			
			ordQty = clientExec.orderQuantity();
			// The leaves quantity is recomputed against the client request's quantity, overriding
			// the value set earlier from the client order's quantity.
			fields.setFieldValue(151, ordQty - externalFillQty);
			
			// For a cancel request the order details come from the order being cancelled. For a
			// replace they come from the replacing request, so the client sees the new terms.
			if (ELTAppMessage.isCancelOrder(clientExec.order())) {
			
				account = origExec.order().account();
				ordType = origExec.order().ordType();
				clientID = ((ELTMessage)origExec.order()).getFieldValue(109).stringValue();
				execBroker = ((ELTMessage)origExec.order()).getFieldValue(76).stringValue();
				securityID = ((ELTMessage)origExec.order()).getFieldValue(48).stringValue();
				settleType = ((ELTMessage)origExec.order()).getFieldValueIfPresent(63);
				idSource = ((ELTMessage)origExec.order()).getFieldValueIfPresent(22);
				timeInForce = ((ELTMessage)origExec.order()).getFieldValueIfPresent(59);
				expireTime = ((ELTMessage)origExec.order()).getFieldValueIfPresent(126);
				pegDiff = ((ELTMessage)origExec.order()).getFieldValueIfPresent(211);
				price = ((ELTMessage)origExec.order()).getFieldValueIfPresent(44);		
			} else { // replace case	
				
				account = clientExec.order().account();
				ordType = clientExec.order().ordType();
				clientID = ((ELTMessage)clientExec.order()).getFieldValue(109).stringValue();
				execBroker = ((ELTMessage)clientExec.order()).getFieldValue(76).stringValue();
				securityID = ((ELTMessage)clientExec.order()).getFieldValue(48).stringValue();
				settleType = ((ELTMessage)clientExec.order()).getFieldValueIfPresent(63);
				idSource = ((ELTMessage)clientExec.order()).getFieldValueIfPresent(22);
				timeInForce = ((ELTMessage)clientExec.order()).getFieldValueIfPresent(59);
				expireTime = ((ELTMessage)clientExec.order()).getFieldValueIfPresent(126);
				pegDiff = ((ELTMessage)clientExec.order()).getFieldValueIfPresent(211);
				price = ((ELTMessage)clientExec.order()).getFieldValueIfPresent(44);		
			}
		} else
			if (ELTAppMessage.isOrderCancelOrReplaceReport(m)) {
				
				clOrdID = origExec.order().clOrdID();
				
				ELTAppMessage request = null;					
				
				// Walks backwards from the last execution under origExec's parent and stops at the
				// most recent correction that names origExec's ClOrdID and whose field 26 points
				// to a known execution, meaning it was routed.
				for (OMSExecution exec = (OMSExecution)origExec.parent().lastChild();
					exec != null;
					exec = (OMSExecution)exec.prev())
					if (ELTAppMessage.isCorrectionOrder(exec.order())) {
						
						if (exec.order().origClOrdID().equals(clOrdID)) {
							
							ELTValue val = ((ELTMessage)exec.order()).getFieldValueIfPresent(OFSMessageRouter.fieldCounterExecutionId);
							if ((val != null) && (!val.isNull()) &&
								(OMSystem.messageDictionary().getExecution(
								  val.stringValue()) != null
								)
							   ) {
								request = exec.order(); 
								break;
							}
						}
					}
				
				origClOrdID = origExec.order().origClOrdID();
				
				if (origExec.confirmation() != null)
					orderID = origExec.confirmation().orderID();
				else
				    orderID = ELTUtilityFunctions.generateOrderId(origExec.order().clOrdID());
				
				// With a matching cancel, only the quantity comes from the request; with a
				// replace, every detail does. With no match, all values come from origExec's
				// order.
				if (request != null) {
					
					if (ELTAppMessage.isCancelOrder(request)) {
						account = origExec.order().account();
						ordType = origExec.order().ordType();
						ordQty = request.orderQty(); 
						clientID = ((ELTMessage)origExec.order()).getFieldValue(109).stringValue();
						execBroker = ((ELTMessage)origExec.order()).getFieldValue(76).stringValue();
						securityID = ((ELTMessage)origExec.order()).getFieldValue(48).stringValue();
						settleType = ((ELTMessage)origExec.order()).getFieldValueIfPresent(63);
						idSource = ((ELTMessage)origExec.order()).getFieldValueIfPresent(22);
						timeInForce = ((ELTMessage)origExec.order()).getFieldValueIfPresent(59);
						expireTime = ((ELTMessage)origExec.order()).getFieldValueIfPresent(126);
						pegDiff = ((ELTMessage)origExec.order()).getFieldValueIfPresent(211);
						price = ((ELTMessage)origExec.order()).getFieldValueIfPresent(44);		
					} else { 
						account = request.account();
						ordType = request.ordType();
						ordQty = request.orderQty();
						clientID = ((ELTMessage)request).getFieldValue(109).stringValue();
						execBroker = ((ELTMessage)request).getFieldValue(76).stringValue();
						securityID = ((ELTMessage)request).getFieldValue(48).stringValue();
						settleType = ((ELTMessage)request).getFieldValueIfPresent(63);
						idSource = ((ELTMessage)request).getFieldValueIfPresent(22);
						timeInForce = ((ELTMessage)request).getFieldValueIfPresent(59);
						expireTime = ((ELTMessage)request).getFieldValueIfPresent(126);
						pegDiff = ((ELTMessage)request).getFieldValueIfPresent(211);
						price = ((ELTMessage)request).getFieldValueIfPresent(44);	
					}
				} else {
					account = origExec.order().account();
					ordType = origExec.order().ordType();
					ordQty = origExec.order().orderQty(); 
					clientID = ((ELTMessage)origExec.order()).getFieldValue(109).stringValue();
					execBroker = ((ELTMessage)origExec.order()).getFieldValue(76).stringValue();
					securityID = ((ELTMessage)origExec.order()).getFieldValue(48).stringValue();
					settleType = ((ELTMessage)origExec.order()).getFieldValueIfPresent(63);
					idSource = ((ELTMessage)origExec.order()).getFieldValueIfPresent(22);
					timeInForce = ((ELTMessage)origExec.order()).getFieldValueIfPresent(59);
					expireTime = ((ELTMessage)origExec.order()).getFieldValueIfPresent(126);
					pegDiff = ((ELTMessage)origExec.order()).getFieldValueIfPresent(211);
					price = ((ELTMessage)origExec.order()).getFieldValueIfPresent(44);		
				}				
			} else {				
				// Plain reports carry the client order's own ids and details.
				clOrdID = origExec.order().clOrdID();
				origClOrdID = origExec.order().origClOrdID();
				if (origExec.confirmation() != null)
					orderID = origExec.confirmation().orderID();
				else
				    orderID = ELTUtilityFunctions.generateOrderId(origExec.order().clOrdID());
				
				account = origExec.order().account();
				ordType = origExec.order().ordType();
				ordQty = origExec.order().orderQty();
				clientID = ((ELTMessage)origExec.order()).getFieldValue(109).stringValue();
				execBroker = ((ELTMessage)origExec.order()).getFieldValue(76).stringValue();
				securityID = ((ELTMessage)origExec.order()).getFieldValue(48).stringValue();
				settleType = ((ELTMessage)origExec.order()).getFieldValueIfPresent(63);
				idSource = ((ELTMessage)origExec.order()).getFieldValueIfPresent(22);
				timeInForce = ((ELTMessage)origExec.order()).getFieldValueIfPresent(59);
				expireTime = ((ELTMessage)origExec.order()).getFieldValueIfPresent(126);
				pegDiff = ((ELTMessage)origExec.order()).getFieldValueIfPresent(211);
				price = ((ELTMessage)origExec.order()).getFieldValueIfPresent(44);		
			}                        
					
		// Outside FIX.4.0, field 41 is filled only for cancel rejects and for canceled, replaced
		// or pending cancel/replace exec types, and is set empty otherwise. An empty origClOrdID
		// falls back to the ClOrdID, as does a cancel whose engine report has equal ClOrdID and
		// OrigClOrdID.
		if (! ((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0")) {
			char execType = ((ELTMessage)m).getFieldValue(150).charValue();
			if (ELTAppMessage.isCancelOrderReject(m) ||
				(execType == ELT.ORDSTATUS_CANCELED) ||
				(execType == ELT.ORDSTATUS_REPLACED) ||
				(execType == ELT.ORDSTATUS_PENDING_CANCEL_REPLACE)) {
	
				if ((origClOrdID == null) || (origClOrdID.length() == 0))
					origClOrdID = clOrdID;
				
				if ((execType == ELT.ORDSTATUS_CANCELED) &&
					m.clOrdID().equals(m.origClOrdID()))
					origClOrdID = clOrdID;
				
				fields.setFieldValue(41, origClOrdID);
				
			} else
				fields.setFieldValue(41, "");
		}
			
		fields.setFieldValue(11, clOrdID);
		
		// Account, client id, broker, security id and price are written when non-empty and removed
		// otherwise, so no engine values survive in these fields.
		if ((account != null) && (account.length() != 0))
			fields.setFieldValue(1, account);
		else
			fields.removeField(1);
		
		// Order type, settlement type, id source and time in force are written only when inside
		// their ELT constant ranges. Otherwise the translated engine value stays.
		if ((ordType >= ELT.ORDTYPE_MARKET)           &&
			(ordType <= ELT.ORDTYPE_PEGGED))
			fields.setFieldValue(40, ordType);
		
		if ((clientID != null) && (clientID.length() != 0))
			fields.setFieldValue(109, clientID);
		else
			fields.removeField(109);
		
		if ((execBroker != null) && (execBroker.length() != 0))
			fields.setFieldValue(76, execBroker);
		else
			fields.removeField(76);
		
		if ((securityID != null) && (securityID.length() != 0))
			fields.setFieldValue(48, securityID);
		else
			fields.removeField(48);
				
		if ((settleType != null) && (! settleType.isNull()) &&
			(settleType.charValue() >= ELT.SETTLMNTTYP_REGULAR) &&
			(settleType.charValue() <= ELT.SETTLMNTTYP_WHEN_ISSUED))
			fields.setFieldValue(63, settleType.charValue());
				
		if ((idSource != null) && (! idSource.isNull()) &&
			(idSource.charValue() >= ELT.IDSOURCE_CUSIP) &&
			(idSource.charValue() <= ELT.IDSOURCE_ISO_COUNTRY_CODE))
			fields.setFieldValue(22, idSource.charValue());
	
		if ((timeInForce != null) && (! timeInForce.isNull()) &&
			(timeInForce.charValue() >= ELT.TIMEINFORCE_DAY) &&
			(timeInForce.charValue() <= ELT.TIMEINFORCE_GOOD_TILL_DATE))
			fields.setFieldValue(59, timeInForce.charValue());
			
		if ((expireTime != null) && (! expireTime.isNull()))
			fields.setFieldValue(126, expireTime.timeValue());
		
		if ((pegDiff != null) && (! pegDiff.isNull()))
			fields.setFieldValue(211, pegDiff.doubleValue());
		
		if ((price != null) && (! price.isNull()))
			fields.setFieldValue(44, price.doubleValue());
		else
			fields.removeField(44);
			
		fields.setFieldValue(55, origExec.order().symbol());
		
		fields.setFieldValue(37, orderID);
			
		// A fresh execution id goes to the client in field 17. The outgoing field 26 keeps the
		// engine's execID, and m's field 26 gets the new id so later corrections and cancels can
		// be renamed through field 19. A failure to persist it is only logged, and the report is
		// still returned.
		String routeExecId = ELTUtilityFunctions.getUniqueExecutionId(); 
		
		fields.setFieldValue(17, routeExecId);			
		fields.setFieldValue(OFSMessageRouter.fieldCounterExecutionId, m.execID());
		((ELTMessage)m).setFieldValue(OFSMessageRouter.fieldCounterExecutionId, routeExecId);
		
		try {
			// store new execution  id
			persistInternalExecutionId(m, routeExecId);
			
		} catch (SQLException ex) {
			OMSystem.getLogFacility().error().write("\n*** DB error saving internal exec report id");
			OMSystem.getLogFacility().error().write(ex);
		}
			
		// The quantity chosen by the branches above, from the client order or the matched request,
		// overrides the engine's quantity.
		fields.setFieldValue(38, ordQty);
		
		fields.removeField(43);
		fields.removeField(142);
		fields.removeField(143);
		fields.removeField(144);
		fields.removeField(145);
		fields.removeField(115);
		fields.removeField(116);
		fields.removeField(128);
		fields.removeField(129);
		fields.removeField(5601);
		fields.removeField(16576);
		fields.removeField(16575);
		fields.removeField(34);
		fields.removeField(16579);
		fields.removeField(56);
		fields.removeField(57);
		fields.removeField(49);
		fields.removeField(50);
		
		// Outside FIX.4.0, fields 128 and 129 are refilled from the client order's fields 115 and
		// 116 after the strip above removed them.
		if (! ((ELTMessage)origExec.order()).protocolVersion().equals("FIX.4.0")) {
			fields.setFieldValue(128, ((ELTMessage)origExec.order()).getFieldValue(115));
			fields.setFieldValue(129, ((ELTMessage)origExec.order()).getFieldValue(116));
		}
		
		// apply the routing return values
		OFSMessageRoutingResult routingInfo = retrieveRoutingInfo(fields);
		OMSUtilityFunctions.setFieldValues(fields, routingInfo.getReturnValues());
		
		return(fields);									
	}
	
	/**
	 * Turns an ignore reason into an execution reject sent to the destination in m's field 5601.
	 * Code 9 uses the quantity-exceeds reason; every other code uses the generic reason with its
	 * own text. Code 11 sends nothing, and any other code above 0 that is not listed gives
	 * "Incorrect field values". m must be an ELTTradeReportMessage for the casts to succeed.
	 */
	protected void generateResponseBasedOnIgnoreReason(
		ELTAppMessage m,
		int errorCode)
		throws SQLException {

		// Codes of 0 or less mean nothing was ignored, so no reject is built.
		if (errorCode <= 0)
			return;

		ELTFieldGroup fields = null;

		if (errorCode == 9)
			fields =
				OMSUtilityFunctions.createExecutionReject(
					(ELTTradeReportMessage) m,
					ELT.DKREASON_QUANTITY_EXCEEDS_ORDER,
					"Fill quantity exceeds order leaves");
		else
			if (errorCode == 10)
				fields =
					OMSUtilityFunctions.createExecutionReject(
						(ELTTradeReportMessage) m,
						ELT.DKREASON_OTHER,
						"Fill for inactive order");			
			else
				if (errorCode == 20)
					fields =
						OMSUtilityFunctions.createExecutionReject(
							(ELTTradeReportMessage) m,
							ELT.DKREASON_OTHER,
							"Replace report OrderQty smaller than fill");
				else
					if (errorCode == 21)
						fields =
							OMSUtilityFunctions.createExecutionReject(
								(ELTTradeReportMessage) m,
								ELT.DKREASON_OTHER,
								"Duplicate execution id");
					else
						if (errorCode == 22)
							fields =
								OMSUtilityFunctions.createExecutionReject(
									(ELTTradeReportMessage) m,
									ELT.DKREASON_OTHER,
									"Fill for zero shares");
						else
							if (errorCode == 23)
								fields =
									OMSUtilityFunctions.createExecutionReject(
										(ELTTradeReportMessage) m,
										ELT.DKREASON_OTHER,
										"Cannot cancel or correct corrected fill");
							else
								if (errorCode == 1)
									fields =
										OMSUtilityFunctions.createExecutionReject(
											(ELTTradeReportMessage) m,
											ELT.DKREASON_OTHER,
											"Incorrect OrderQty");
								else
									if (errorCode == 2)
										fields =
											OMSUtilityFunctions.createExecutionReject(
												(ELTTradeReportMessage) m,
												ELT.DKREASON_OTHER,
												"Incorrect CumQty");
									else
										if (errorCode == 3)
											fields =
												OMSUtilityFunctions.createExecutionReject(
													(ELTTradeReportMessage) m,
													ELT.DKREASON_OTHER,
													"Incorrect AvgPx");
										else
											if (errorCode == 4)
												fields =
													OMSUtilityFunctions.createExecutionReject(
														(ELTTradeReportMessage) m,
														ELT.DKREASON_OTHER,
														"Incorrect Price");
											else
												if (errorCode == 5)
													fields =
														OMSUtilityFunctions.createExecutionReject(
															(ELTTradeReportMessage) m,
															ELT.DKREASON_OTHER,
															"Incorrect Currency");
												else
													if (errorCode == 6)
														fields =
															OMSUtilityFunctions.createExecutionReject(
																(ELTTradeReportMessage) m,
																ELT.DKREASON_OTHER,
																"Incorrect PegDiff");
													else
														if (errorCode == 7)
															fields =
																OMSUtilityFunctions.createExecutionReject(
																	(ELTTradeReportMessage) m,
																	ELT.DKREASON_OTHER,
																	"Incorrect StopPx");
														else
															if (errorCode == 8)
																fields =
																	OMSUtilityFunctions.createExecutionReject(
																		(ELTTradeReportMessage) m,
																		ELT.DKREASON_OTHER,
																		"Incorrect Leaves");
															else
																if (errorCode == 12)
																	fields =
																		OMSUtilityFunctions.createExecutionReject(
																			(ELTTradeReportMessage) m,
																			ELT.DKREASON_OTHER,
																			"Fill for canceled order");
																else
																	if (errorCode == 13)
																		fields =
																			OMSUtilityFunctions
																				.createExecutionReject(
																				(ELTTradeReportMessage) m,
																				ELT.DKREASON_OTHER,
																				"Fill for replaced order");
																	else
																		if (errorCode == 14)
																			fields =
																				OMSUtilityFunctions
																					.createExecutionReject(
																					(ELTTradeReportMessage) m,
																					ELT.DKREASON_OTHER,
																					"Correction for unknown fill");
																		else
																			if (errorCode == 15)
																				fields =
																					OMSUtilityFunctions
																						.createExecutionReject(
																						(ELTTradeReportMessage) m,
																						ELT
																							.DKREASON_OTHER,
																						"Correction of fill of inactive order");
																			else
																				if (errorCode == 16)
																					fields =
																						OMSUtilityFunctions
																							.createExecutionReject(
																							(ELTTradeReportMessage) m,
																							ELT
																								.DKREASON_OTHER,
																							"Cancel of unknown report");
																				else
																					if (errorCode == 17)
																						fields =
																							OMSUtilityFunctions
																								.createExecutionReject(
																								(ELTTradeReportMessage)
																									m,
																								ELT
																									.DKREASON_OTHER,
																								"Cancel report has incorrect OrderQty");
																					else
																						if (errorCode == 18)
																							fields =
																								OMSUtilityFunctions
																									.createExecutionReject(
																									(ELTTradeReportMessage)
																										m,
																									ELT
																										.DKREASON_OTHER,
																									"Cancel report OrderQty smaller than fill");
																						else
																							if (errorCode == 19)
																								fields =
																									OMSUtilityFunctions
																										.createExecutionReject(
																										(ELTTradeReportMessage)
																											m,
																										ELT
																											.DKREASON_OTHER,
																										"Cancel of ignored report");
																							else
																								if (errorCode == 11)
																									fields = null;
																								// cannot reject those
																								else
																									fields =
																										OMSUtilityFunctions
																											.createExecutionReject(
																											(ELTTradeReportMessage)
																												m,
																											ELT
																												.DKREASON_OTHER,
																											"Incorrect field values");

		// The reject gets field 199 = 5 before sendMessage, which queues a trade request only when
		// that field is absent or 5.
		if (fields != null) {
			fields.setFieldValue(199, 5);
			sendMessage(((ELTMessage) m).getFieldValue(5601).stringValue(), fields);
		}

	}
	
	/**
	 * Sends the <code>ELTFieldGroup</code> through to engine specified by <code>String</code> <i>dest</i> via the peer
	 * connectivity manager.
	 * @param dest the <code>String</code> identifying the destination engine name.
	 * @param fields the <code>ELTFieldGroup</code> to send.
	 * @throws SQLException if problems occur when updating the data repository from the message sending action.
	 */
	public void sendMessage(String dest, ELTFieldGroup fields) throws SQLException {
		// Field 8 must be present; its string value is passed to convertToMessage along with the
		// fields.
		ELTMessage m = ELTEngineUtil.convertToMessage(fields,
			fields.getFieldValue(8).stringValue());
		sendMessage(dest, m);
	}
	
	/**
	 * Sends the <code>ELTMessage</code> through to engine specified by <code>String</code> <i>dest</i> via the peer
	 * connectivity manager.
	 * @param dest the <code>String</code> identifying the destination engine name.
	 * @param m the <code>ELTMessage</code> to send.
	 * @throws SQLException if problems occur when updating the data repository from the message sending action.
	 */
	public void sendMessage(String dest, ELTMessage m) throws SQLException {
		// Field 34 is dropped and field 5601 is set to dest, so addToQueue keys the message to
		// this destination. The message is always posted internally first. A trade request whose
		// field 199 is present and not 5 stops there; everything else is also queued for
		// MessageSender.
		boolean sendOnWire = true;
		ELTAppMessage message = (ELTAppMessage)m;
		((ELTMessage)message).getFields().removeField(34);
		((ELTMessage)message).setFieldValue(5601, dest);
		
		if (ELTAppMessage.isTradeRequest(message)) {
			ELTValue stateValue = ((ELTMessage)message).getFieldValueIfPresent(199);
			if ((stateValue != null) && (!stateValue.isNull())) {
				if (stateValue.integerValue() != 5)
					sendOnWire = false;
			}
		}
		
		OMSystem.getPeer().postInternalMessage(dest, message);		
			
		if (sendOnWire) {
			addToQueue(message);
		}
	}

	/**
	 * Queues are rebuilt first, so DKs and orders already waiting for release keep their place
	 * ahead of the requests regenerated below.
	 */
	public void processPersistentMessages() {		
		rebuildRoutingQueues();
		// now go through all trades and pick up requests still waiting to be routed
		Iterator tradeIterator  = OMSystem.messageDictionary().trades();
				
		// process them again to retrieve routing info
		while (tradeIterator.hasNext()){
			OMSTrade trade = (OMSTrade)tradeIterator.next();
			OMSExecution exec = (OMSExecution)trade.lastChild();
			try {
				// Only a last execution still pending-to-be-sent is regenerated, with routing info
				// computed fresh. An SQL error is logged and the loop moves on to the next trade.
				if (exec!=null && isRoutable(exec)){
					OFSMessageRoutingResult routingInfo = retrieveRoutingInfo(((ELTMessage)exec.order()).getFields());
					generateInternalTradeRequest(exec.order(), exec, routingInfo);
				}
			} catch (SQLException e) {
				OMSystem.getLogFacility().error().write(e);
				OMSystem.getLogFacility().error().write(
					"Router: Error. Unable to reprocess request" +
					exec.order());
			}			
		}
	}
	
	/**
	 * Returns to the caller a <code>boolean</code> indicating whether we should reject in case the router line
	 * is down. 
	 * @param transDest the <code>Strng</code> representation of the trading engine destination.
	 * @return <code>true</code> if we need to reject.
	 */
	public boolean needRejectOnLineDown(String transDest) {
		// Returns true only when the destination's flag is above 0. An unknown destination, or an
		// empty map after a failed or skipped load, gives false.
		Integer flag = (Integer)rejectInfo_.get(transDest);
		if (flag != null && flag.intValue()>0)
			return true;
			
		return false;
	}
	
	/**
	 * Sets the clOrdId generator.
	 * @param clOrdIdGenerator the <code>IClOrdIdGenerator</code>.
	 */
	public void setDefaultClOrdIdGenerator(IClOrdIdGenerator clOrdIdGenerator) {
		defaultClOrdIdGenerator_ = clOrdIdGenerator;
	}
	
	/**
	 * This inner class dispatches queued messages to the execution engine. 
	 */
	protected class MessageSender implements IEventDispatcher {
		
		
		/**
		 * One flag per MessageSender, which means one per destination. It records that this
		 * dispatcher already paused its queue and asked for the move to being-sent, so
		 * re-dispatching the same head request does not repeat the request. It is cleared once the
		 * request is seen in any state other than pending-release.
		 */
		private boolean alreadySentLockRequest_ = false;
		
		/**
		 * Handles one queued message. A request in pending-release with a live connection pauses
		 * its queue, is moved to being-sent and is put back at the head. The queue stays paused
		 * until onMessageArrived resumes it. On the next pass, being-sent is what lets it go on
		 * the wire, followed by the move to sent. DKs are claimed by setting field 199 to 6 in the
		 * table before they are sent.
		 */
		public void dispatchEvent(Object event) {
							
			boolean beingSent = false;
			
			ELTAppMessage m = (ELTAppMessage)event;
			String transDest = ((ELTMessage)m).getFieldValue(5601).stringValue();
			
			if (ELTAppMessage.isTradeRequest(m)) {
				String execId = OMSystem.getExecutionId(m);
				OMSExecution exec = OMSystem.messageDictionary().getExecution(execId);
				
				// Determine the current state of the request; a request unknown
				// to the dictionary is treated as waiting for release
				int state;
				// A request unknown to the dictionary is treated as pending release rather than
				// dropped.
				if (exec == null)
					state = OMS.ORDER_STATE_PENDING_RELEASE;
				else {
					
					ELTValue stateValue = exec.getValueIfPresent(OMS.BF_REQUEST_MESSAGE_STATE);				
					if ((stateValue != null) && (!stateValue.isNull()))
						state = stateValue.integerValue();
					else {
						// so is one whose execution the observers thread has not yet given its state
						state = OMS.ORDER_STATE_PENDING_RELEASE;
					}
				}
			
				if (state == OMS.ORDER_STATE_PENDING_RELEASE) {
					
					// With no connection the request goes back to the head and the dispatch thread
					// sleeps 3 seconds, holding up only this destination's queue.
					if (OMSystem.getPeer().isConnectedTo(transDest) == false) {
						
						beingSent = false;
						addToQueueAtHead(m);
						try {
							Thread.currentThread().sleep(3 * 1000);
						} catch (InterruptedException e) {}
							
					} else {
						if (alreadySentLockRequest_ == false) {
							
							OMSystem.getLogFacility().debug().write(2,
									    				"Router dispatcher trying to send " + m.clOrdID());
							((EventQueue)eventQueues_.get(transDest)).pauseDispatching();
									      				
							changeOrderState(m, OMS.ORDER_STATE_PENDING_RELEASE, OMS.ORDER_STATE_BEING_SENT, false);									      	
							alreadySentLockRequest_ = true;
						}
						
						beingSent = false;
						addToQueueAtHead(m);
					}
					
				} else
					if (state == OMS.ORDER_STATE_SENT) {
						beingSent = false;
						alreadySentLockRequest_ = false;
					} else
						if (state == OMS.ORDER_STATE_BEING_SENT) {	
							beingSent = true;
							alreadySentLockRequest_ = false;
							OMSystem.getLogFacility().debug().write(2,
											    "Router dispatcher sending " + m.clOrdID());
						} else {
							// Any other state, for example one not yet moved to pending-release,
							// puts the request back at the head to be checked again.
							beingSent = false;
							addToQueueAtHead(m);
							alreadySentLockRequest_ = false;
						}
			} else
				if (ELTAppMessage.isDK(m)) {
					
					try {
						beingSent = true;
						// Zero rows updated, or an SQLException, means the DK was not claimed, so
						// it is requeued at the head instead of being sent.
						if (persistDKState(m, 6) <= 0) {
							beingSent = false;
							addToQueueAtHead(m);
						}
					} catch (SQLException e1) {
						beingSent = false;
						addToQueueAtHead(m);
						OMSystem.getLogFacility().error().write(e1);
						OMSystem.getLogFacility().error().write("\nWarning: could not check if DK message is persisted");
					}
			}
				
			if (beingSent == false)
				return;
			
			if (OMSystem.getPeer().isConnectedTo(transDest)) {
					
				String changeToNew = null;
				String origClOrdId = null;
				ELTAppMessage clonedMsg = null;
					
				// A correction whose field 164 is "D" goes out as a clone turned into a single
				// order without field 41. m is unchanged, so the state update below still applies
				// to the stored request.
				if (ELTAppMessage.isOrder(m) &&
					ELTAppMessage.isCorrectionOrder(m)) {
					changeToNew = ((ELTMessage)m).getFieldValue(164).toString();
					if (changeToNew != null && changeToNew.equals("D")) {	
						clonedMsg = (ELTAppMessage)m.clone();
						((ELTMessage)clonedMsg).getFields().removeField(41);
						((ELTMessage)clonedMsg).setFieldValue(35, ELT.msgOrderSingle);
					}
				}
				
				if (clonedMsg != null)
					OMSystem.getPeer().sendMessage(transDest, clonedMsg);
				else
					OMSystem.getPeer().sendMessage(transDest, m);
					
					clonedMsg = null;
						
					// The state advances only if the peer still reports a connection after the
					// send. Orders move from being-sent to sent, and DKs get field 199 = 7 in
					// memory and in the table.
					if (OMSystem.getPeer().isConnectedTo(transDest)) {
					try {
						if (ELTAppMessage.isOrder(m))
							changeOrderState(m, OMS.ORDER_STATE_BEING_SENT, OMS.ORDER_STATE_SENT, false);
						else
							if (ELTAppMessage.isDK(m)) {
								((ELTMessage)m).setFieldValue(199, 7);
								persistDKState(m, 7);
								}						
						
					} catch (SQLException e) {
						OMSystem.getLogFacility().error().write(e);
						OMSystem.getLogFacility().error().write("\nWarning: could not mark message as sent");
					}
				}			
				
			} else {
			
				// If the connection dropped, orders go back to pending-release and to the head of
				// the queue, DKs return to the head, and other messages are not requeued. The
				// 3-second sleep then paces the retries.
				if (ELTAppMessage.isOrder(m)) {
					changeOrderState(m, OMS.ORDER_STATE_BEING_SENT, OMS.ORDER_STATE_PENDING_RELEASE, false);
					addToQueueAtHead(m);
				} else
					if (ELTAppMessage.isDK(m))
						addToQueueAtHead(m);
										
				// Wait before retrying while the connection is down
				try {
					Thread.currentThread().sleep(3 * 1000);   // wait 3 seconds
				} catch (InterruptedException e) {}
			}
		}
		
	}
	
	/**
	 * Default Routing Info Provider Implementation.
	 * Returns no routing.
	 */
	private class DefaultRoutingInfoProvider implements IRequestRoutingInfoProvider {
		
		DefaultRoutingInfoProvider(){
			
		}
		
		/**
		 * Ignores the message fields; each call builds a new result from null.
		 */
		public OFSMessageRoutingResult retrieveRoutingInfo(ELTFieldGroup messageFields) {
			
			return new OFSMessageRoutingResult(null);
						
		}
		
	}
	
	/**
	 * Maps a destination string to its EventQueue. addToQueue adds entries and nothing in this
	 * class removes them. Hashtable access is synchronized per call.
	 */
	private Hashtable eventQueues_ = new Hashtable(1, 1);
	/**
	 * Built once in initialize and shared by the observer path and every destination's
	 * MessageSender thread, each call rebinding the parameters before executing.
	 */
	private PreparedStatement updateCorrectionRefIdStmt_, updateExecutionIdStmt_, updateOrderStateStmt_, updateReportStateStmt_, updateDKStateStmt_, updateCrossingFlagStmt_;
	/**
	 * Maps a destination string to an Integer reject flag. retrieveRejectInfo replaces the whole
	 * map.
	 */
	private HashMap rejectInfo_ = new HashMap(5);
	/**
	 * -1 when no default routing portfolio is configured; a negative value leaves field 5678 unset
	 * on requests whose routing info also gives a negative portfolio.
	 */
	private int defaultRoutingPortfolioId_;
	private IClOrdIdGenerator defaultClOrdIdGenerator_;
	/**
	 * Chosen in initialize from the configured class name, or the default provider when none is
	 * configured or it cannot be instantiated.
	 */
	private IRequestRoutingInfoProvider routingInfoProvider_;
	private XMLData config_;		
	
}
