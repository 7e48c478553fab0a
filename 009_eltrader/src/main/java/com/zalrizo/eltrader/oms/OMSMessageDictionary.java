/*
 * Collects every incoming message, stores it under a freshly generated id and fans it out to the
 * database thread and the observers thread, while a transaction cache of per-type builders turns
 * messages and change events into further events. In process(), commands go to processCommand;
 * other messages pass through primaryHandling (trade-day filter, duplicate check, id, storage),
 * portfolio assignment, then db and observer dispatch. The change methods edit fields of stored
 * messages, push a MessageChangedEvent through updateTransactionCache, and can forward a change
 * command to a peer. Methods that take both locks take the observers-thread monitor before the
 * dictionary's own monitor.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.IELTMessageObserver;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.MessageChangedEvent;
import com.zalrizo.eltrader.oms.event.QueryCreatedEvent;
import com.zalrizo.eltrader.oms.event.TransactionRemovedEvent;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.util.boolexpr.ELTValueBoolExprElement;
import com.zalrizo.util.Event;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.BoolExprElement;
import com.zalrizo.util.value.Value;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/** 

    MessageDictionary is the primary container for top-level OMS message nodes, which
    include the original orders and unsolicited types, such as executionReports, i.e.
    those which aren't known to be responses to any previously received message.
    MessageDictionary extends MessageSet, thus providing set of messages in memory of OMS.   
    MessageDictionary also builds transaction tree constructions - trades, allocations,
    allocation sequences, IOIs. Constructions are available through iterators and getters.
	<p> MessageDictionary receives all incoming messages,
 	and performs primary updates. 
	All functional objects become aware of incoming messages through
	MessageDictionary event distribution mechanism.
    <p> Also provides the transaction cache, tCache()  
    @see MessageSet
 */

public class OMSMessageDictionary extends MessageSet implements IELTMessageObserver {
		
	/** Constructor allows 
		set parameters */
	OMSMessageDictionary(int initialCapacity, boolean cacheMessages) {
		super(initialCapacity, cacheMessages);
		super.name_ = "mDict";
		// Instance field initializers run before the constructor body, so the null initializer on
		// tCache_ has already run and this assignment is the value that stays.
		tCache_ = new TransactionCache(super.initCapacity_);
		return;
	}
	
	/**
	 * Wraps a message in an arrival event and runs it through the builder chain; addElement uses
	 * this for messages that already carry an id.
	 */
	Event[] updateTransactionCache(ELTAppMessage appm) {
		Event maEvent = new MessageArrivedEvent(this, appm);
		return updateTransactionCache(maEvent);
	}
	
	/**
	 * Runs the event first through the trade builder (type 9013), then through the builders for
	 * 9016, 9018 and 9020, and collects their events in order: arrival or input event, any
	 * distinct trade event, then 9016, 9018 and 9020 events. The result is never null and holds at
	 * least one element.
	 */
	Event[] updateTransactionCache(Event event) {
		ArrayList outList = new ArrayList(5);
		Event tradeEvent = null;
		// Only the first event the trade builder returns is used; any further elements are
		// ignored.
		Event[] tradeEvents = tradeBuilder().processEvent(event);
		if ( tradeEvents != null ) {
			tradeEvent = tradeEvents[0];
		}
		// If the trade builder answers with its own MessageArrivedEvent, that event takes the
		// input's place as the first output; otherwise the input event goes first.
		if (tradeEvent instanceof MessageArrivedEvent) {
			outList.add(tradeEvent);
		} else {
			outList.add(event);
		}
		// A non-arrival trade event is appended second, but not when the builder handed back the
		// input event itself, so the same event is never listed twice.
		if ( tradeEvent != null && tradeEvent != event && !(tradeEvent instanceof MessageArrivedEvent) ) {	// to dispatch to db & to observers
			outList.add(tradeEvent);
		}
				
		Event[] allocEvents = null;
		// When the trade builder produced an event, the 9016 builder receives that event instead
		// of the input, so it sees the trade builder's result.
		ITransactionBuilder allocBuilder = tCache_.getTransactionBuilder(9016);	    	    
		if ( tradeEvent == null )
			allocEvents = allocBuilder.processEvent(event);
		else
			allocEvents = allocBuilder.processEvent(tradeEvent);
		if ( allocEvents != null ) {	// to dispatch to db & to observers
			for ( int i = 0; i < allocEvents.length; i++ ) {
				outList.add(allocEvents[i]);
			}
		}
		
		Event[] accountAllocEvents = null;
		ITransactionBuilder accountAllocBuilder = tCache_.getTransactionBuilder(9018);	    
		// The 9018 builder is called only when the trade builder returned nothing and the input is
		// not an arrival event, so newly arrived messages never reach it here.
		if ( tradeEvent == null && !(event instanceof MessageArrivedEvent) )
			accountAllocEvents = accountAllocBuilder.processEvent(event);
		if ( accountAllocEvents != null ) {	// to dispatch to db & to observers
			for ( int i = 0; i < accountAllocEvents.length; i++ ) {
				outList.add(accountAllocEvents[i]);
			}
		}
		
		Event[] ioiEvents = null;
		ITransactionBuilder ioiBuilder = tCache_.getTransactionBuilder(9020);	    	    
		if ( tradeEvent == null )
			ioiEvents = ioiBuilder.processEvent(event);
		else
			ioiEvents = ioiBuilder.processEvent(tradeEvent);
		if ( ioiEvents != null ) {	// to dispatch to db & to observers
			for ( int i = 0; i < ioiEvents.length; i++ ) {
				outList.add(ioiEvents[i]);
			}
		}
		
		// Example: input event, one trade change event and two 9016 events give an array of length
		// 4 in that order.
		int eventCount = outList.size();
		Event[] outgoingEvents = new Event[eventCount];
		for ( int i = 0; i < eventCount; i++) {
			outgoingEvents[i] = (Event)outList.get(i);
		}			
		return outgoingEvents;
	}

	/**
	 * Returns null when the trade builder yields nothing or a null first event; otherwise returns
	 * the trade event followed by the 9016 builder's events. The arrival event itself is not
	 * included, and the 9018 and 9020 builders are not called.
	 */
	Event[] updateTransactionCacheAK(ELTAppMessage appm) {
		
		Event maEvent = new MessageArrivedEvent(this, appm);
		Event[] tradeEvents = tradeBuilder().processEvent(maEvent);
		if ( tradeEvents == null )
			return null;
		Event tradeEvent = tradeEvents[0];
		if ( tradeEvent == null )
			return null;
				
		Event[] allocEvents = null;
		ITransactionBuilder allocBuilder = tCache_.getTransactionBuilder(9016);	    	    
		allocEvents = allocBuilder.processEvent(tradeEvent);
		
		// Example: two 9016 events give eventCount 3, with the trade event at index 0 and the 9016
		// events at 1 and 2.
		int eventCount = 1 + ((allocEvents != null) ? allocEvents.length : 0);	
		Event[] outgoingEvents = new Event[eventCount];
		outgoingEvents[0] = tradeEvent;	// add trade changed to dispatch to db & to observers
		for ( int i = 0; i < eventCount - 1; i++ ) {	// to dispatch to db & to observers
			outgoingEvents[i+1] = allocEvents[i];
		}

		return outgoingEvents;
	}
	
	
	/**
	 * A positive portfolio id already on the message wins. Otherwise non-original orders get 0
	 * without being changed, and original orders get whatever the portfolio router returns, which
	 * is also written back onto the message; with no router the existing non-positive id is
	 * returned.
	 */
	private int assignPfIdForOrigOrd(ELTAppMessage m) {    	
    	int portfolioId = m.portfolioId();
    	if ( portfolioId > 0 ) {
    		return portfolioId;
    	}
	
    	if ( !ELTAppMessage.isOriginalOrder(m) )
    		return 0;
    	
    	if ( OMSystem.portfolioRouter() != null ) {
    		portfolioId = OMSystem.portfolioRouter().process(m);
    		m.setPortfolioId(portfolioId);
    	}
	
    	return portfolioId;
	}
	
	/**
	 * Gives the message a new id and timestamp and sends it to the database only; it is not stored
	 * in this set, and neither the builders nor the observers see it.
	 */
	public void passMessageToDb(ELTAppMessage appm) {	
		appm.setMessageId(increaseLast());
		appm.setTimestamp();		
		passEventToDb(new MessageArrivedEvent(this, (OMSTrade)null, (OMSExecution)null, appm, -1));
	}
	
	/**
	 * A running db thread gets the event queued with post; a db thread that is not running
	 * processes it synchronously on the caller's thread; with no db thread the event is dropped.
	 */
	private void passEventToDb(Event event) {
   		if ( OMSystem.dbUpdateThread() != null ) {
   			if ( !OMSystem.dbUpdateThread().isRunning() )
   				OMSystem.dbUpdateThread().process(event);
   			else
   				OMSystem.dbUpdateThread().post(event);
   		}
	}
	
	/** Handles URGENT fields of all messages */
	private MessageArrivedEvent primaryHandling(ELTMessage m) {    		
		// Discard any out-of-date transactions and messages.
        if (!(m instanceof ELTAppMessage)) {
        	// Non-application messages return null before any id is drawn, and process() stops on
        	// null.
        	return null;
        }
 
        ELTValue tradeTime = m.getFieldValueIfPresent(16510);
        // Messages whose trade time (16510) falls before the start of the current trading day are
        // dropped without being stored. Messages that lack 16510 always pass.
        if (tradeTime != null &&
        	tradeTime.timeValue() < ELTSystem.getTradingDayStartTime().getTime()) {
        	return null;
        }
        
        ELTAppMessage appm = (ELTAppMessage)m;
        
        // duplicates detection
        if ( m.isPossibleDup() && lookupMsgBySeqNum(m) ) {
        	// Only messages flagged as possible duplicates that lookupMsgBySeqNum finds again are
        	// dropped; the log line is written only at debug output level 2.
        	if ( 2 == OMSystem.getLogFacility().debug().getOutputLevel()) {
	        	OMSystem.getLogFacility().debug().write(new Object[] {
	        		"Ignoring duplicate message: ",
	        		ELTSystem.protocol().userFunctions().messageSummary(m)
	        	});
        	}
        	return null;
        }
        
        appm.setMessageId(increaseLast());	// to set message Id as early as possible
		appm.setTimestamp();

		// The id generator lives in OMSystem; if it returns an id already held here, processing
		// aborts with IllegalStateException, which process() hands to OMSystem.onException.
		if (containsMessage(appm.messageId())) {
			OMSystem.getLogFacility().debug().write(2, "---------- New Message: " + appm);
			OMSystem.getLogFacility().debug().write(2, "---------- Stored Message: " + message(appm.messageId()));
			// The message has already been given an id and timestamp at this point but is not
			// stored.
			throw new IllegalStateException("Duplicate message id encountered: " + appm.messageId());
		}
			
	// add message to map; 
		super.add(appm);
      
	// create messageArrivedEvent
		return new MessageArrivedEvent(this, (OMSTrade)null, (OMSExecution)null, appm, -1);
}

/**
 * Processes change commands: applies the listed changed tags either to a transaction
 * (changeTransaction) or to a single message (changeMessage).
 */
public void processCommand(ELTMessage m) {
	// Commands whose id this dictionary recorded when distributing a change are skipped, so a
	// forwarded command that comes back is not applied and forwarded again.
	String commandId = m.getFieldValue(16530).stringValue();
	if ( commandsToIgnore_.get(commandId) != null )
		return;	// to prevent endless command passing
	
	// Only application types 0, 2 and 3 are handled: 0 changes a transaction, 2 changes one
	// message with command 4, 3 changes one message with command 2.
	int appType = m.getFieldValue(16531).integerValue();
	
	if (appType != 0 
			&& appType != 3
			&& appType != 2 ) {
		return;
	}
	
	ELTFieldGroup newFields = new ELTFieldGroup();
	// Tag 16534 holds a comma-separated tag list; for "38,44" the values of tags 38 and 44 are
	// copied from the command into newFields. A non-numeric token is logged and skipped while the
	// remaining tokens are still used.
	String tags = m.getFieldValue(16534).stringValue();
	
	StringTokenizer tk = new StringTokenizer(tags, ",");
	while ( tk.hasMoreTokens() ) {
		try {
			int nextTag = Integer.valueOf(tk.nextToken()).intValue();
			newFields.setFieldValue(nextTag, m.getFieldValue(nextTag));
		} catch (NumberFormatException ex) {
			OMSystem.getLogFacility().debug().write(0,
					"Number format exception while processing changed tags " + tags);
		}
	}
	
	if (appType == 0 ) {
		// The transaction type comes from 16532 and its id from 16533.
		int transType = m.getFieldValue(16532).integerValue();
		String transId = m.getFieldValue(16533).stringValue();
		
		ITransactionBuilder transBuilder = tCache_.getTransactionBuilder(transType);
		transBuilder.getTransactionNode(transId);
		// Distribution is off for received commands so they are not forwarded once more.
		changeTransaction(transType, transId,  2, newFields, false);
	} else if ( appType == 2
    		|| appType == 3 ) {
		
		// The target message id comes from 16579; command 4 is handled by processMessage exactly
		// like 2, updating only tags the message already has.
		int msgId = m.getFieldValue(16579).integerValue();
		if (appType == 2 )
			changeMessage(msgId, 4, newFields, false);
		else
			changeMessage(msgId, 2, newFields, false);
	}
}

	
	/* 
	 * Includes methods known as persistent methods:
	 * db feed is formed, if needed, in passEventToDb
	 */
	public void process(ELTMessage m) {    	
	   	try {
	   		// Command messages take the observers-thread lock and then the dictionary lock, the
	   		// same order used by changeMessage, changeTransaction, removeTransaction and
	   		// executeOMSQuery; commands skip primaryHandling, so they get no id and are not
	   		// stored.
	   		if ( m.msgType().equals(ELT.msgCommand) ) {
    			synchronized (OMSystem.observersThread()) {
    				synchronized (this) {
	    	    		// The preprocessor sees each message before any other handling, while the
	    	    		// dictionary lock is held.
	    	    		if ( OMSystem.getMessageDictionaryPreprocessor() != null )
    	    				OMSystem.getMessageDictionaryPreprocessor().onEvent(m);
	    	   			processCommand(m);
	    	   			// Returning here skips the postprocessor call below, so the postprocessor
	    	   			// sees only non-command messages.
	    	   			return;
    				}
    			}
	   		}
	   			
    	    synchronized (this) {
	   			if ( OMSystem.getMessageDictionaryPreprocessor() != null )
    				OMSystem.getMessageDictionaryPreprocessor().onEvent(m);
    			// Null means the message was dropped: not an application message, trade time
    			// before the trading day, or a detected duplicate.
    			MessageArrivedEvent event = primaryHandling(m);
    			if (event == null) {
	    			return;
	    		}
    			ELTAppMessage appm = event.getMessage();
    			
    			// The portfolio id is set after storing but before the db thread and observers get
    			// the event, so both see it.
    			assignPfIdForOrigOrd(appm);
    			
    			// Passing of events to db
    			boolean isInternalNotification = OMSUtilityFunctions.isInternalNotification(appm); 	// suppressing persisting of internal notifications
    			// Reduces to: persist unless the message is an internal notification and
    			// persisting of internal notifications is off.
    			if ( !isInternalNotification
    			|| isInternalNotification &&  OMSystem.persistInternalNotifications() ) {
    				passEventToDb(event);
    			}
    			
    			OMSystem.observersThread();
    			// A stopped observers thread processes the event synchronously on this thread
    			// while the dictionary lock is still held; a running one gets it queued.
    			if ( !OMSystem.observersThread().isRunning() ) {
    				OMSystem.observersThread().process(event);
    			} else {
    				OMSystem.observersThread().post(event);
    			}
    		}
    		// Call the postprocessing options (if any), out of the dictionary lock: the confirmer sends on a
    		// connection, whose lock the observers thread holds while it publishes into the dictionary.
      		if ( OMSystem.messageDictionaryPostprocessor() != null )
      			OMSystem.messageDictionaryPostprocessor().process(m);
    	} 
    	catch (Throwable te) {
    		// Any Throwable, including the duplicate-id IllegalStateException, is passed to
    		// OMSystem.onException and not rethrown.
    		OMSystem.onException(te, this);
    	}
    }

	
	/**
	 * Returns false unless tags 34, 49 and 56 are all present; otherwise it builds a query of four
	 * equality elements on tags 34, 49, 56 and 11, where the 11 value may be null.
	 */
	boolean lookupMsgBySeqNum(ELTMessage m) {
		
		ELTValue msgSeqNum = m.getFieldValueIfPresent(34);
		ELTValue senderCompID = m.getFieldValueIfPresent(49);
		ELTValue targetCompID = m.getFieldValueIfPresent(56);
		ELTValue clOrdID = m.getFieldValueIfPresent(11);
		
		if ( null == msgSeqNum || null == senderCompID || null == targetCompID )
			return false;
			
		ELTValueBoolExprElement el0 = new ELTValueBoolExprElement(34, '=', msgSeqNum);
		ELTValueBoolExprElement el1 = new ELTValueBoolExprElement(49, '=', senderCompID);
		ELTValueBoolExprElement el2 = new ELTValueBoolExprElement(56, '=', targetCompID); 
		ELTValueBoolExprElement el3 = new ELTValueBoolExprElement(11, '=', clOrdID); 
		ELTMessageBoolExpr expr = new ELTMessageBoolExpr( new BoolExprElement[] {el0, el1, el2, el3} );
		
		OMSysQuery queryByMsgSeqNum = new OMSysQuery(expr);
    	if ( OMSystem.cacheMessages() ) {
    		// With message caching on, the query is evaluated against this in-memory set;
    		// otherwise the database is asked and any non-empty id array counts as a match.
    		return queryByMsgSeqNum.matches(this);
    	} else {
	    	try {
	    		int[] foundMsgs = (int[]) OMSystem.db().executeSystemQuery(queryByMsgSeqNum, 2);
	    		if ( null != foundMsgs && 0 != foundMsgs.length )
	    			return true;
				return false;
			} 
			catch (Exception e) {
				// A database error is logged and the method falls through to false, so the message
				// is then treated as new.
				OMSystem.getLogFacility().error().write(this, 0, e);
			}
    	} 
		return false;
	}
	
	/**
	 * Adds a message that already carries its id, such as one loaded from the database; no new id
	 * is drawn. The message is stored before the builder chain runs, and each produced event goes
	 * to onEvent, which only checks and logs it.
	 */
	public void addElement(Object m) {
		if ( !(m instanceof ELTAppMessage) )
			return;
		ELTAppMessage appm = (ELTAppMessage)m;
		// A clash with a stored id is logged with both messages and then thrown as
		// IllegalStateException.
		if (containsMessage(appm.messageId())) {
			OMSystem.getLogFacility().error().write(new Object[] {
					"failed to add message with duplicate id ", new Integer(appm.messageId()),
					"; this id is used by message: ", message(appm.messageId())});
			throw new IllegalStateException("Duplicate message id encountered: " + appm.messageId());
		}
		super.add(appm);
		Event[] events = updateTransactionCache((ELTAppMessage)m);
		if ( events == null )
			return;
		for ( int i = 0; i < events.length; i++ ) {
			onEvent(events[i], this);
		}
	}
	
	/** Reads database and loads messages from it */
	public int loadMessages() throws SQLException {
		// Loads from the message table of OMSystem's database through load(), so the same filter
		// applies.
		MessageTable table = OMSystem.db().messageTable();
		return load(table);
	}
	
	public int load(MessageTable table) throws SQLException {
    	// filter_ must be set through setFilter before loading for it to take effect; it is passed
    	// on as is, including null.
    	return super.load(table, filter_);
	}
	
	public boolean moveTrade(String tradeId, int newPortfolioId) {
		return moveTrade(tradeId, newPortfolioId, false);
	}
	
	/**
	 * Writes the new portfolio id into tag 5678 on every message of trade transaction 9013 with
	 * update command 2, which changes only messages that already carry 5678. Returns true when
	 * changeTransaction returned an array.
	 */
	public boolean moveTrade(String tradeId, int newPortfolioId, boolean distribute) {
		ELTValue valuePfId = new ELTValue(Value.typeInteger);
		valuePfId.setValue(newPortfolioId);
		ELTField fieldPfId = new ELTField(5678);
		fieldPfId.setValue(valuePfId);
		ELTFieldGroup newFields = new ELTFieldGroup();
		newFields.getField(fieldPfId.tag()).setValue(fieldPfId.getValue());
		ELTFieldGroup[] prevFieldsArray = changeTransaction(9013, tradeId, 2, newFields, distribute);
		return (prevFieldsArray != null) ? true : false;
	}
	
	/**
	 * Runs the query under both locks, dispatching on its runtime class; OMSysQuery gets -1 as its
	 * extra argument, and an object of any other class returns false without running.
	 */
	public boolean executeOMSQuery(Object query, boolean update, boolean waitForDb, boolean isTopPriority) {
		synchronized (OMSystem.observersThread()) {
			synchronized (this) {
				Event event = new QueryCreatedEvent(this, query, update, waitForDb);
				try {
					if ( query instanceof OMSTradeReport ) {
						((OMSTradeReport)query).execute(update, isTopPriority);			
					} else if ( query instanceof OMSTradeQuery ) {
						((OMSTradeQuery)query).execute(update, isTopPriority);		
					} else if ( query instanceof OMSysQuery ) {
						((OMSysQuery)query).execute(update, -1, isTopPriority);			
					} else if ( query instanceof OMSysReport ) {
						((OMSysReport)query).execute(update);
					} else {
						return false;
					}
					return true;
	    		} 
				catch (SQLException e) {
	    			// Example: message "x", state "42000", code 1064 yield "x state=42000
	    			// errCode=1064", wrapped in an unchecked OMSRuntimeException.
	    			String sqlText = e.getMessage() + " state=" + e.getSQLState() + " errCode=" 
	   					    + e.getErrorCode();
	    			throw new OMSRuntimeException("Failed to execute " + query
    						+ "\n\t" + sqlText);
	   			}
			}
		} 
	}
	
	public boolean executeOMSQuery(Object query, boolean update, boolean waitForDb) {
		return executeOMSQuery(query, update, waitForDb, false);
	}
	
	
	public String toString() {
		return super.toString();
	}
	
	/**
	 * The counter is kept by OMSystem, which setLast seeds and increaseLast advances.
	 */
	public final int getLastMessageId() {
		return OMSystem.getLastMessageId();
	}
	
	/**
	 * Fills one slot per id in the given order; a slot is null when that id is not stored or the
	 * command yields no previous fields.
	 */
	private ELTFieldGroup[] processMessages( int[] messageIds, 
		int changeCommand, ELTFieldGroup newFields ) {	// private changeMessages
		
		ELTFieldGroup[] prevFieldsArray =  new ELTFieldGroup[messageIds.length];
		for (int i = 0; i < messageIds.length; i++) {
			prevFieldsArray[i] = processMessage( messageIds[i], changeCommand, newFields );
		}
		return prevFieldsArray;
	}
	
	/**
	 * Single-field form: wraps the field in a group and returns the previous entry for its tag.
	 */
	private ELTField processMessage( int messageId, int changeCommand, ELTField fieldNew ) {
		ELTFieldGroup newFields = new ELTFieldGroup();
		newFields.getField(fieldNew.tag()).setValue(fieldNew.getValue());
		ELTFieldGroup prevFields = processMessage( messageId, changeCommand, newFields );
		return prevFields.getField(fieldNew.tag());
	}
	
	/**
	 * Returns null when the message is not stored. Command 1 merges the new fields and also
	 * returns null, 3 removes tags and returns them, 2 and 4 update existing tags; any other
	 * command changes nothing and returns null.
	 */
	private ELTFieldGroup processMessage( int messageId, int changeCommand, ELTFieldGroup newFields ) {
		ELTFieldGroup prevFields = null;
		ELTAppMessage msg = this.message(messageId);
		if (msg == null)
			return null;
		
		// Because prevFields stays null, changeMessage treats a command-1 change like a missing
		// message and sends no event.
		if ( changeCommand == 1 ) {	// ADD_UPDATE_ONLY; no previous fields are returned
			new ELTFieldGroup();
			msg.getFields().addFieldsFromGroup(newFields);
		} else if ( changeCommand == 3 ) {// REMOVE (does not change values, just removes whole field)
			prevFields = new ELTFieldGroup();

			ELTFieldGroup msgFields = (msg.getFields());
			Iterator it = newFields.getFields(false);
			while ( it.hasNext() ) {
				ELTField fieldOld = (ELTField)msgFields.removeField(((ELTField)it.next()).tag());
				prevFields.getField(fieldOld.tag()).setValue(fieldOld.getValue());
			}				
		} else if ( changeCommand == 2 || changeCommand == 4 ) {// UPDATE_OR_APPEND or EXTERNAL_CHANGE
			prevFields = new ELTFieldGroup();
			
			ELTFieldGroup msgFields = (msg.getFields());
			Iterator it = newFields.getFields(false);
			ELTField fieldOld = null;
			while ( it.hasNext() ) {
				ELTField fieldNew = (ELTField)it.next();
				int tag = fieldNew.tag();
				ELTValue currValue = msgFields.getFieldValue(tag);
				if ( currValue == null ) // hasTag(tag) == false
					continue;
				else {	// tag is in message
					fieldOld = new ELTField(tag);
					fieldOld.setValue(currValue);
					// The message's existing ELTValue object is updated in place with setValue
					// rather than being replaced in the group.
					currValue.setValue(fieldNew.getValue());
					prevFields.getField(fieldOld.tag()).setValue(fieldOld.getValue());
				}
			}				
		}
		
		return prevFields;
	}
	
	protected void clearUnwantedFields(ELTAppMessage appm) {
		// Removes each tag OMSystem lists as unwanted from the message's field group.
		int[] tags = OMSystem.getUnwantedMsgFieldTags();
		for (int i = tags.length - 1; i >= 0; i--) {
			appm.getFields().removeField(tags[i]);
		}
	}
	
	/**
	 * Seeds the shared OMSystem id counter.
	 */
	void setLast(int last) {
		OMSystem.setInitialMessageId(last);
	}
	/**
	 * Draws the next id; primaryHandling and passMessageToDb both use it.
	 */
	int increaseLast() {
		return OMSystem.generateUniqueMessageId();
	}
	
	BoolExpr filter() {
		return filter_;
	}
	/**
	 * The filter set here is the one load() applies.
	 */
	void setFilter(BoolExpr filter) {
		filter_ = filter;
	}
	

	/**
	 * Returns 1 after logging a warning for a null event, 2 for a MessageArrivedEvent flagged as
	 * an error, and 0 otherwise; addElement does not use the code.
	 */
	private int onEvent(Event event, Object source) {
		int actionCode = 2;
    	if (null == event) {
    		String eventText = "unknown";
    		String actionText = "ignoring message ";
    		OMSystem.getLogFacility().warning().write(new Object[] { 
    				eventText, "; ", actionText 
    		});
    		return 1;
    	}
    	if (event instanceof MessageArrivedEvent) {
    		if (((MessageArrivedEvent) event).isError()) {
    			return actionCode;
    		}
    	}
    	return 0;
	}
	
	public final boolean isIgnoredMessage(int id) {
		// ignoredMessages_ maps a message id to an Integer reason.
		return ignoredMessages_.containsKey(new Integer(id));
	}
	
	public final int getIgnoreReason(int id) {
		// Ids that were never recorded report -1.
		Integer reason = (Integer)ignoredMessages_.get(new Integer(id));
		if ( reason == null )
			return -1;
		return reason.intValue();
	}
	
	/**
	 * Recording a key again replaces its earlier reason.
	 */
	public final void recordIgnoredMessage(Integer key, Integer value) {
		ignoredMessages_.put(key, value);
	}

	public final void recordIgnoredMessage(int key, int value) {
		ignoredMessages_.put(new Integer(key), new Integer(value));
	}

	public final void removeIgnoredMessage(Integer key) {
		ignoredMessages_.remove(key);
	}
	
	public final void removeIgnoredMessage(int key) {
		ignoredMessages_.remove(new Integer(key));
	}
	
	public TransactionCache tCache() {
		return tCache_;
	}
	
	public Iterator getAllTransactionNodes() {
		return tCache_.getAllTransactionNodes();
	}
	
	
	public Iterator getTransactionNodes(int transType) {
		return tCache_.getTransactionNodes(transType);
	}
	
	public ITransactionNode getTransactionNode(int transType, String transId) {
		return tCache_.getTransactionNode(transType, transId);
	}
	
	public void registerTransactionType(int type, String builderClassName) {
		tCache_.registerTransactionType(type, builderClassName);
	}
	
	TradeBuilder tradeBuilder() {
		// If the builder held under 9013 is not a TradeBuilder, this cast throws
		// ClassCastException.
		return (TradeBuilder)tCache_.getTransactionBuilder(9013);
	}
	
	public Iterator trades(){
		return tradeBuilder().trades();
	}
	
	OMSAccountAllocationBuilder accountAllocationBuilder() {
		// Same for 9018, which must be an OMSAccountAllocationBuilder.
		return (OMSAccountAllocationBuilder)tCache_.getTransactionBuilder(9018);
	}
	
	public OMSAccountAllocation getAccountAllocation(String allocId) {
		return accountAllocationBuilder().getAllocation(allocId);
	}

	public OMSAccountAllocationSequence getAccountAllocationSequence(String allocSequenceId) {
		return accountAllocationBuilder().getAllocationSequence(allocSequenceId);
	}
	
	public Iterator accountAllocationSequences(){
		return accountAllocationBuilder().allocSequences();
	}

	public Map executions(){
		return tradeBuilder().executions();
	}
	
	public Map tradesMap(){
		return tradeBuilder().tradesMap();
	}	
	
	public ELTFieldGroup changeMessage( int msgId, int changeCommand, ELTFieldGroup newFields ) {
		return changeMessage(msgId, changeCommand, newFields, false);
	}	
	
	/**
	 * Applies the change under both locks. A null from processMessage (message not stored, or
	 * command 1) returns null with no event. When tree growing and trade node caching are on and
	 * the message's execution has a parent trade, the change event goes through the builder chain;
	 * otherwise only the database hears about it. Only OMSRuntimeException is caught, logged and
	 * turned into null.
	 */
	public ELTFieldGroup changeMessage( int msgId, int changeCommand, ELTFieldGroup newFields,
									boolean distributeChange ) {
		writeMsg("Changing message ", String.valueOf(msgId));
		try {
			synchronized (OMSystem.observersThread()) {	
				synchronized (this) {	
					ELTFieldGroup prevFields = processMessage( msgId, changeCommand, newFields );
					if ( prevFields == null )
						return null;
					ELTAppMessage message = this.message(msgId);
					
					// notifying the system, dispatch to db
					OMSTrade trade = null;
					if ( OMSystem.treeGrowingMode() && OMSystem.cacheTradeNodes()) {
						OMSExecution exec = getExecution(message);
						if ( exec != null )
							trade = (OMSTrade)exec.parent();
					}
					
					Event msgChangedEvent;
					if ( OMSystem.treeGrowingMode() && OMSystem.cacheTradeNodes() 
							&& trade != null ) {
						
						msgChangedEvent = new MessageChangedEvent(this, trade,
								message, changeCommand, newFields);
						Event[] outEvents = updateTransactionCache(msgChangedEvent);
						for ( int i = 0; i < outEvents.length; i++ ) {
							// Builder-produced events reach observers synchronously through
							// process(), as the lock is held; MessageChangedEvents are left out,
							// so observers never get the change event itself here.
							if ( !(outEvents[i] instanceof MessageChangedEvent) )
								OMSystem.observersThread().process(outEvents[i]);
						}
					} else {	// db
						msgChangedEvent = new MessageChangedEvent(this, null,
								message, changeCommand, newFields);
					}
					
					passEventToDb(msgChangedEvent);
								
					// distribute
					if ( distributeChange ) {
						// The outgoing command carries this message's id, its 16576 value and the
						// changed fields.
						ELTFieldGroup changeCommandFields = OMSUtilityFunctions
							.createChangeMsgCommand(3, msgId, 
							message.getFieldValue(16576).stringValue(), 
							newFields);
						
						String commandId = changeCommandFields.getFieldValue(16530).stringValue();
						// The command id is recorded before posting, so if this dictionary
						// receives the command back, processCommand drops it.
						commandsToIgnore_.put(commandId, commandId);
						
						// The peer destination is read from tag 5601 of the changed message.
						String transDest = message.getFieldValue(5601).stringValue();
						OMSystem.getPeer().postInternalMessage(transDest, changeCommandFields);
					}
					return prevFields;
				}
			}
		} catch (OMSRuntimeException e) {
			writeMsg("failed change messages of ", String.valueOf(msgId));
			OMSystem.getLogFacility().error().write(e);
			return null;
		}
	}
	
	public ELTFieldGroup[] changeTransaction( int transType, String transId, 
					int changeCommand, ELTFieldGroup newFields ) {
		return changeTransaction(transType, transId, changeCommand, newFields, false);
	}
		
	public ELTFieldGroup[] changeTransaction( int transType, String transId, 
					int changeCommand, ELTFieldGroup newFields, boolean distributeChange ) {
		return changeTransaction(transType, transId, changeCommand, newFields, distributeChange, true);
	}

	/**
	 * Applies the change to every message id of the transaction and returns one previous-fields
	 * group per message, in the transaction's id order. A transaction not found returns null.
	 * storeToDb false keeps the change event out of the database but observers still get the
	 * builder events.
	 */
	public ELTFieldGroup[] changeTransaction( int transType, String transId, 
			int changeCommand, ELTFieldGroup newFields, boolean distributeChange, 
			boolean storeToDb ) {
		
		// Only logs, through the error-log writeMsg; the change still goes ahead in any mode.
		if ( !OMSystem.treeGrowingMode() || !OMSystem.cacheTradeNodes() )
			writeMsg("Changing trade is not possible in the current mode");
		
		// external update is applied as a plain update
		if ( changeCommand == 4 )
			changeCommand = 2;
		
		writeMsg("Changing messages of ", transId, " ...");
		ITransactionNode sharedTrans = tCache_.getTransactionNode(transType, transId);
		if ( sharedTrans == null ) {
			writeMsg("failed change messages of ", transId, ": could not find transaction");
			return null;
		}
		
		try {
			synchronized (OMSystem.observersThread()) {	
				synchronized (this) {	
					int portfolioId = sharedTrans.getPortfolioId();
					int[] messageIds = sharedTrans.getAllMessageIds();
					ELTFieldGroup[] prevFieldsArray = processMessages(messageIds, changeCommand, newFields);
					if (prevFieldsArray == null)
						return null;

					portfolioId = sharedTrans.getPortfolioId();
					MessageChangedEvent msgChangedEvent = new MessageChangedEvent(this, 
						sharedTrans, null, changeCommand, newFields);
					Event[] outEvents = updateTransactionCache(msgChangedEvent);
					
					if ( storeToDb )
						passEventToDb(msgChangedEvent);
						
					// The change event itself was already handed to the database above; here
					// observers get only builder-produced events, synchronously.
					for ( int i = 0; i < outEvents.length; i ++ ) {
						if ( !(outEvents[i] instanceof MessageChangedEvent) )
							OMSystem.observersThread().process(outEvents[i]);	// putting into database done earlier
					}
					
					if ( distributeChange ) {
						ELTFieldGroup changeCommandFields = OMSUtilityFunctions
							.createChangeTransCommand(sharedTrans.getType(), 
							sharedTrans.getId(), newFields);
						
						String commandId = changeCommandFields.getFieldValue(16530).stringValue();
						commandsToIgnore_.put(commandId, commandId);
						
						// The peer destination comes from tag 5601 of the transaction's original
						// message.
						String transDest = ((Value)((ELTMessage)sharedTrans.getOriginalMessage())
							.getFieldValue(5601)).stringValue();
						OMSystem.getPeer().postInternalMessage(transDest, changeCommandFields);
					}
					
					return prevFieldsArray;
				}
			}
		} catch (OMSRuntimeException e) {
			writeMsg("failed change messages of ", transId);
			OMSystem.getLogFacility().error().write(e);
		}
		return null;
	}
	
	public boolean removeTransaction(String transId) {
		return removeTransaction(transId, false);
	}
	
	// distributeChange is not used
	public boolean removeTransaction(String transId, boolean distributeChange) {
		boolean success = false;
				
		if ( !OMSystem.treeGrowingMode() || !OMSystem.cacheTradeNodes() ) {
			OMSystem.getLogFacility().error().write("Removing trade is not possible in the current mode");
			return success;
		}
		
		OMSystem.getLogFacility().debug().write(new Object[] {
				"Removing messages of ", transId, " ..."});
		
		ITransactionNode sharedTrans = tCache_.getTransactionNode(9013, transId);
		if ( sharedTrans == null ) {
			OMSystem.getLogFacility().error().write(new Object[] {
					"Failed to remove messages of ", transId, ": could not find transaction"});
			return success;
		}
		
		try {
			synchronized (OMSystem.observersThread()) {	
				synchronized (this) {	
					Event outEvent = new TransactionRemovedEvent(this, sharedTrans);
					
					// The removal event goes to the database and to observers before the trade
					// builder drops the trade, so observers handling it can still find the trade
					// there.
					passEventToDb(outEvent);
					OMSystem.observersThread().process(outEvent);

					tradeBuilder().removeTrade(transId);
					
					success = true;
				}
			}
		} catch (OMSRuntimeException e) {
			OMSystem.getLogFacility().error().write(new Object[] {
					"Failed to remove messages of ", transId});
			OMSystem.getLogFacility().error().write(e);
		}
		return success;
	}
	
	public ELTFieldGroup[] changeTrade( String tradeId, int changeCommand, ELTFieldGroup newFields, boolean distribute ) {
		// Trade shortcut: transaction type 9013.
		return changeTransaction(9013, tradeId, changeCommand, newFields, distribute);
	}	
	
	public ELTFieldGroup[] changeTrade( String tradeId, int changeCommand, ELTFieldGroup newFields ) {
		return changeTransaction(9013, tradeId, changeCommand, newFields, false);
	}	

	public ELTFieldGroup[] changeExecution( String execId, int changeCommand, ELTFieldGroup newFields ) {
		OMSystem.getLogFacility().debug().write(1, new Object[] {
				"Method changeExecution is not implemented yet", execId, " ..."});
		
		return null;
	}

	public ELTValue changeMessage( int msgId, int changeCommand, int fieldTag, ELTValue newValue ) {
		return changeMessage(msgId, changeCommand, fieldTag, newValue, false);
	}
	
	/**
	 * Wraps one tag and value, and returns that tag's previous value, or null when changeMessage
	 * returned null.
	 */
	public ELTValue changeMessage( int msgId, int changeCommand, int fieldTag, ELTValue newValue, boolean distributeChange ) {
		ELTField fieldNew = new ELTField(fieldTag);
		fieldNew.setValue(newValue);
		ELTFieldGroup newFields = new ELTFieldGroup();
		newFields.getField(fieldNew.tag()).setValue(fieldNew.getValue());
		ELTFieldGroup prevFields = changeMessage( msgId, changeCommand, newFields, distributeChange );
		if ( prevFields == null )
			return null;
		return prevFields.getField(fieldTag).getValue();
	}
	
	/**
	 * Works only with tree growing and trade node caching on, otherwise returns null. Each id goes
	 * through the four-argument changeMessage, so nothing is distributed; null msgIds return null.
	 */
	ELTFieldGroup[] changeMessages( int[] msgIds, 
			int changeCommand, int fieldTag, ELTFieldGroup newFields ) {	// change messageArray
		if ( msgIds == null )
			return null;
		
		if ( OMSystem.treeGrowingMode() && OMSystem.cacheTradeNodes() ) {
			OMSystem.getLogFacility().debug().write(1, new Object[] {
					"Changing messages ", msgIds});
			ELTFieldGroup[] prevFieldsArray =  new ELTFieldGroup[msgIds.length];
			for ( int i = 0; i < msgIds.length; i++ ) {
				prevFieldsArray[i] = changeMessage( msgIds[i], changeCommand, newFields );
			}
			return prevFieldsArray;
		} else
			return null;
	}
	
	public ELTValue[] changeTrade( String tradeId, int changeCommand, int fieldTag, ELTValue newValue ) {
		return changeTrade(tradeId, changeCommand, fieldTag, newValue, false);
	}
	
	/**
	 * Returns one previous value per message of the trade; a slot stays null where that message
	 * produced no previous fields.
	 */
	public ELTValue[] changeTrade( String tradeId, int changeCommand, int fieldTag, ELTValue newValue, boolean distribute ) {
		ELTField fieldNew = new ELTField(fieldTag);
		fieldNew.setValue(newValue);
		ELTFieldGroup newFields = new ELTFieldGroup();
		newFields.getField(fieldNew.tag()).setValue(fieldNew.getValue());
		ELTFieldGroup[] prevFieldsArray = changeTrade( tradeId, changeCommand, newFields, distribute );
		if ( prevFieldsArray == null )
			return null;
		ELTValue[] valuesArray = new ELTValue[prevFieldsArray.length];
		for (int i = 0; i < prevFieldsArray.length; i++) {
			if ( prevFieldsArray[i] != null )
				valuesArray[i] = prevFieldsArray[i].getField(fieldTag).getValue();
		}

		return valuesArray;
	}

	public ELTValue[] changeExecution( String execId, int changeCommand, int fieldTag, ELTValue newValue ) {
		ELTField fieldNew = new ELTField(fieldTag);
		fieldNew.setValue(newValue);
		ELTFieldGroup newFields = new ELTFieldGroup();
		newFields.getField(fieldNew.tag()).setValue(fieldNew.getValue());
		ELTFieldGroup[] prevFieldsArray = changeExecution( execId, changeCommand, newFields );
		if ( prevFieldsArray == null )
			return null;
		ELTValue[] valuesArray = new ELTValue[prevFieldsArray.length];
		for (int i = 0; i < prevFieldsArray.length; i++) {
			valuesArray[i] = prevFieldsArray[i].getField(fieldTag).getValue();
		}

		return valuesArray;
	}

	
//************************** Tests ***********************************
	
	private void testChangeMessage(String tradeId) {
		// Sets tag 38 to 444 on the trade's second and then first message; the trade needs at
		// least two message ids or the index throws.
		OMSTrade trade = getTrade(tradeId);
		int gId = trade.originalMessageId();		// getting original message to obtain reference to group
		int[] msgIds = trade.messageIds();
		int ordQty = 444;
		int fieldTag = 38;
		ELTValue newValue = new ELTValue(Value.typeInteger);
		newValue.setValue(ordQty);
		int changeCommand = 2;
		changeMessage( msgIds[1], changeCommand, fieldTag, newValue );
		changeMessage( msgIds[0], changeCommand, fieldTag, newValue );
	}
	
	/**
	 * Sets tag 38 to 222 on every message of the trade through changeMessages, which does nothing
	 * unless tree growing and trade node caching are on.
	 */
	private void testChangeMessages(String tradeId) {
		OMSTrade trade = getTrade(tradeId);
		int[] msgIds = trade.messageIds();
		int ordQty = 222;
		ELTValue newValue = new ELTValue(Value.typeInteger);
		newValue.setValue(ordQty);
		int fieldTag = 38;
		ELTField fieldNew = new ELTField(fieldTag);
		fieldNew.setValue(newValue);
		ELTFieldGroup newFields = new ELTFieldGroup();
		newFields.getField(fieldNew.tag()).setValue(fieldNew.getValue());
		int changeCommand = 2;
		changeMessages( msgIds, changeCommand, fieldTag, newFields );
	}
	
	/**
	 * Same change as moveTrade without distribution, discarding the result.
	 */
	private void testChangeTrade(String tradeId, int newPortfolioId) {
	
		ELTValue valuePfId = new ELTValue(Value.typeInteger);
		valuePfId.setValue(newPortfolioId);
		ELTField fieldPfId = new ELTField(5678);
		fieldPfId.setValue(valuePfId);
		ELTFieldGroup newFields = new ELTFieldGroup();
		newFields.getField(fieldPfId.tag()).setValue(fieldPfId.getValue());
		changeTrade( tradeId, 2, newFields );
	}
	
	private void writeMsg(String text1) {
		// The one-argument form writes to the error log, while the two- and three-argument forms
		// write to the debug log.
		OMSystem.getLogFacility().error().write(1, text1);
	}
	
	private void writeMsg(String text1, String text2) {
		OMSystem.getLogFacility().debug().write(1, new Object[] {text1, text2});
	}

	private void writeMsg(String text1, String text2, String text3) {
		OMSystem.getLogFacility().debug().write(1, new Object[] {text1, text2, text3});
	}
	
	/**
	 * Trade and execution lookups all go to the trade builder held under 9013.
	 */
	public OMSTrade getTrade(ELTAppMessage m) {
		return tradeBuilder().getTrade(m);
	}
	
	public OMSExecution getExecution(ELTAppMessage m) {
		return tradeBuilder().getExecution(m);
	}
	
	public final OMSExecution getExecution(String executionId) {
		return tradeBuilder().getExecution(executionId);
	}
	
	public final OMSTrade getTrade(String tradeId) {
		return tradeBuilder().getTrade(tradeId);
	}
	
	//======================= Members ================================
	
	String mdThreadName_ = null;
	private OMSysQuery queryByMsgSeqNum_ = null;
	private BoolExpr filter_ = null;
	
	/**
	 * Message id to ignore-reason code, both as Integer.
	 */
	private HashMap ignoredMessages_ = new HashMap(2);
	
	/**
	 * Command ids this dictionary has distributed; key and value are the same string, and only key
	 * presence is checked.
	 */
	private HashMap commandsToIgnore_ = new HashMap(10);
	
	/**
	 * Created in the constructor and returned by tCache().
	 */
	private TransactionCache tCache_ = null;
	
}
