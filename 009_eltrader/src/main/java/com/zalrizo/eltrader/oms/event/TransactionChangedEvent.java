/*
 * Carries a change to a transaction node: the constructor stores the node and the changed, added
 * and removed trade entities in the inherited protected fields.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.TradeEntity;

public class TransactionChangedEvent extends TransactionBuilderChangedEvent {

	public TransactionChangedEvent(Object src, ITransactionNode transaction, TradeEntity nodeChanged, 
	        TradeEntity nodeAdded, TradeEntity nodeRemoved) {
		super(src);
		super.transaction_ = transaction;
		super.nodeChanged_ = nodeChanged;
		super.nodeAdded_ = nodeAdded;
		super.nodeRemoved_ = nodeRemoved;
	}

}
