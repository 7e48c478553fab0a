/*
 * A named message set holds the messages that match an OMSysQuery and maps each matching
 * transaction by id. As an Observer, it takes message and transaction events, updates its
 * membership, and passes a matching event on to its own observers only when the group is affected.
 * buildGroup fills the set at first, from the database, the portfolio setup or the transaction
 * cache. A query must be set before events arrive or buildGroup runs, since most paths read sq_.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.MessageChangedEvent;
import com.zalrizo.eltrader.oms.event.ProcessMessageEvent;
import com.zalrizo.eltrader.oms.event.TransactionAddedEvent;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionRemovedEvent;
import com.zalrizo.util.Event;
import com.zalrizo.util.data.SQLTable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class OMSMessageGroup extends MessageSet implements Observer {
	/**
	 * The group name is "mg_" followed by the query name, or just "mg_" without a query.
	 */
	OMSMessageGroup(OMSysQuery sysQuery) {
		super(65);
		md_ = OMSystem.messageDictionary();
		sq_ = sysQuery;
		super.name_ = "mg_";
		if (null != sq_) {
			super.name_ += sysQuery.name();
		}
		transactions_ = new HashMap(31);
	}

	OMSMessageGroup() {
		this(null);
	}

	/**
	 * Events of unlisted types are ignored. setChanged must precede notifyObservers, or Observable
	 * sends nothing.
	 */
	public void update(Observable observable, Object event) {
		Event resultEvent = null;
		if (event instanceof MessageArrivedEvent) {
			// arrived messages are not forwarded
			resultEvent = null;
		} else if (event instanceof MessageChangedEvent) {
			resultEvent = onMessageChanged((MessageChangedEvent) event);
		} else if (event instanceof ProcessMessageEvent) {
			resultEvent = onProcessMessage((ProcessMessageEvent) event);
		} else if (event instanceof TransactionAddedEvent) {
			resultEvent = onTransactionAdded((TransactionAddedEvent) event);
		} else if (event instanceof TransactionChangedEvent) {
			resultEvent = onTransactionChanged((TransactionChangedEvent) event);
		} else if (event instanceof TransactionRemovedEvent) {
			resultEvent = onTransactionRemoved((TransactionRemovedEvent) event);
		}
		if (null != resultEvent) {
			setChanged();
			notifyObservers(resultEvent);

		}
	}

	/**
	 * Appends rather than replaces the name part, so calling it twice chains both query names.
	 */
	public void setQuery(OMSysQuery sq) {
		sq_ = sq;
		super.name_ += sq_.name();
	}

	public int loadMessages() throws SQLException {
		SQLTable table = OMSystem.db().messageTable();
		return load(table, sq_);
	}

	public OMSysQuery sysQuery() {
		return sq_;
	}

	public int eventType() {
		return eventType_;
	}

	public String toString() {
		return sq_.toString() + ": " + super.toString();
	}

	/**
	 * Adds the original message and records the transaction only if the query matches and the
	 * message is new; the event is forwarded even when the message was already present.
	 */
	private Event onTransactionAdded(TransactionAddedEvent event) {
		ITransactionNode trans = event.getTransactionNode();
		ELTAppMessage m = trans.getOriginalMessage();
		if (!sq_.matches(m)) {
			return null;
		}
		if (!containsMessage(m.messageId())) {
			add(m);
			transactions_.put(trans.getId(), trans);
		}
		return event;
	}

	/**
	 * Cases depend on whether the original and latest messages are in the group. First in, latest
	 * not: add the latest and forward the event. Both in: re-check the query, giving id 2 if it
	 * still matches, or removing every message and the entry with id 3. Neither in: a match adds
	 * every message with id 1. Only latest in: nothing is forwarded.
	 */
	private Event onTransactionChanged(TransactionChangedEvent event) {
		// Assumes the event is a TransactionBuilderChangedEvent, or the cast throws.
		ITransactionNode trans = ((TransactionBuilderChangedEvent) event).getTransactionNode();
		ELTAppMessage msgFirst = trans.getOriginalMessage();
		ELTAppMessage msgLast = trans.getLatestMessage();

		boolean firstContained = containsMessage(msgFirst.messageId());
		boolean lastContained = containsMessage(msgLast.messageId());

		if (firstContained && !lastContained) {
			add(msgLast);
			return event;
		}
		// A copy is forwarded, so the incoming event's id is left unchanged.
		TransactionChangedEvent re = new TransactionChangedEvent(event.getSource(),
				((TransactionBuilderChangedEvent) event).getTransactionNode(),
				((TransactionBuilderChangedEvent) event).getNodeChanged(),
				((TransactionBuilderChangedEvent) event).getNodeAdded(),
				((TransactionBuilderChangedEvent) event).getNodeRemoved());

		if (firstContained && lastContained) {
			boolean newMatches = sq_.matches(msgFirst);
			if (newMatches) {
				((TransactionBuilderChangedEvent) re).setId(2);
			} else {
				Vector msgs = trans.getAllMessages();
				super.remove(msgs);
				transactions_.remove(trans.getId());
				((TransactionBuilderChangedEvent) re).setId(3);
			}
			return re;
		}

		if (!firstContained && !lastContained) {
			boolean newMatches = sq_.matches(msgFirst);
			if (newMatches) {
				Vector msgs = trans.getAllMessages();
				super.add(msgs);
				transactions_.put(trans.getId(), trans);
				((TransactionBuilderChangedEvent) re).setId(1);
			} else {
				re = null;
			}
			return re;
		}

		if (!firstContained && lastContained) {
			return null;

		}

		return null;
	}

	/**
	 * Acts only if the original message is in the group; then all of the transaction's messages
	 * and its map entry are dropped.
	 */
	private Event onTransactionRemoved(TransactionRemovedEvent event) {
		Event outEvent = null;
		ITransactionNode trans = ((TransactionBuilderChangedEvent) event).getTransactionNode();
		ELTAppMessage origMessage = trans.getOriginalMessage();
		if (containsMessage(origMessage.messageId())) {
			Vector msgs = trans.getAllMessages();
			super.remove(msgs);
			transactions_.remove(trans.getId());
			outEvent = event;
		}
		return outEvent;
	}

	/**
	 * Adds a new matching message and returns a copy of the event; it returns null for a duplicate
	 * or a mismatch.
	 */
	private Event onMessageArrived(MessageArrivedEvent event) {
		ELTAppMessage m = event.getMessage();
		if (containsMessage(m.messageId())) {
			return null;
		}
		boolean yes = sq_.matches(m);
		if (!yes) {
			return null;
		}
		add(m);
		return new MessageArrivedEvent(event.getMessageDictionary(), event
				.getTrade(), event.getExecution(), event.getMessage(), event.getId());
	}

	private Event onProcessMessage(ProcessMessageEvent event) {
		return event;
	}

	/**
	 * A present message that no longer matches is removed by id (id 3), one that still matches
	 * gets id 2, and a new matching message is added (id 1); otherwise null.
	 */
	private Event onMessageChanged(MessageChangedEvent event) {
		int messageId = event.getMessageId();
		ELTAppMessage msg = event.getMessage();
		boolean oldMatches = containsMessage(messageId);
		boolean newMatches = sq_.matches(msg);
		MessageChangedEvent re = new MessageChangedEvent(event);

		if (oldMatches) {
			if (!newMatches) {
				Vector toRemove = new Vector(1);
				toRemove.addElement(new Integer(messageId));
				super.remove(toRemove);
				re.setId(3);
			} else {
				re.setId(2);
			}
			return re;
		}

		if (newMatches) {
			super.add(event.getMessage());
			re.setId(1);
			return re;
		}
		return null;
	}

	/**
	 * Keeps trades whose original execution's order matches the query; returns false only when the
	 * portfolio setup returns no collection.
	 */
	private boolean selectMessagesFromPortfolioSetup() {

		int[] portfolioIds = sq_.getAllPortfolioIds();

		Collection pfRelevantTrades = OMSystem.portfolioSetup().getTrades(portfolioIds);

		if (pfRelevantTrades == null) {
			return false;
		}
		Iterator iter = pfRelevantTrades.iterator();

		while (iter.hasNext()) {
			OMSTrade trade = (OMSTrade) iter.next();
			if (sq_.matches(trade.originalExecution().order())) {
				transactions_.put(trade.getId(), trade);
				add(trade.getMessages());
			}
		}
		return true;
	}

	/**
	 * A positive transaction type restricts the scan to that type; the default -1 scans every
	 * cached transaction.
	 */
	private void selectMessagesFromTransactionCashe() {
		Vector transMsgs = null;
		Iterator allTransactions = null;
		if (transactionType_ > 0) {
			allTransactions = OMSystem.md().getTransactionNodes(transactionType_);
		} else {
			allTransactions = OMSystem.md().getAllTransactionNodes();
		}

		while (allTransactions.hasNext()) {
			ITransactionNode trans = (ITransactionNode) allTransactions.next();
			if (sq_.matches(trans.getOriginalMessage())) {
				transactions_.put(trans.getId(), trans);
				transMsgs = trans.getAllMessages();
				add(transMsgs);
			}
		}
	}

	/**
	 * Loads from the message table when this group caches messages but the dictionary does not.
	 * Otherwise transaction type 9013 with portfolio ids uses the portfolio setup, and every other
	 * case uses the transaction cache.
	 */
	synchronized void buildGroup() throws SQLException {
		if (cacheMessages() && !md_.cacheMessages()) {
			loadMessages();
		} else {
			if (transactionType_ == 9013
					&& sq_.arePortfolioIdsSpecified()) {
				selectMessagesFromPortfolioSetup();
			} else {
				selectMessagesFromTransactionCashe();
			}
		}
	}

	/**
	 * A live view of the map's values; changing the group while iterating can throw
	 * ConcurrentModificationException.
	 */
	Iterator getTransactions() {
		return transactions_.values().iterator();
	}

	/**
	 * Throws when trade nodes are not cached, and loads message objects when only ids are held
	 * before releasing them.
	 */
	private Iterator makeTransactions() throws SQLException {
		if (!OMSystem.cacheTradeNodes()) {
			throw new IllegalStateException("Transaction cache is not supported");
		}
		if (size() > 0 && !containsMessageObjects()) {
			loadMessages();
		}

		if (size() <= 0) {
			return null;
		}

		releaseMessages();

		return null;
	}

	private OMSdb db_ = null;
	private OMSysQuery sq_ = null; // system query selecting this group's messages
	private OMSysQuery varQuery_ = null;
	private OMSMessageDictionary md_ = null;
	private int eventType_ = 0;
	private boolean doingUpdate_ = false;
	/**
	 * Transaction id to node, filled alongside the messages and used to drop a transaction's entry
	 * on removal.
	 */
	private HashMap transactions_ = null;
	/**
	 * -1 means no type filter, because buildGroup and the cache scan test for a value above zero.
	 */
	private int transactionType_ = -1;

	void setTransactionType(int transactionType) {
		transactionType_ = transactionType;
	}
	public int getTransactionType() {
	    return transactionType_;
	}
	
}
