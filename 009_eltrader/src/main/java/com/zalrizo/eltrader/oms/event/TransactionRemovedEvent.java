/*
 * Signals removal of a transaction node; only the node is set, leaving the entity fields null.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.ITransactionNode;

public class TransactionRemovedEvent extends TransactionBuilderChangedEvent {

	public TransactionRemovedEvent(Object src, ITransactionNode transaction) {
		super(src);
		super.transaction_ = transaction;
	}

}
