/*
 * Stores one transaction node for getTransactionNode and otherwise defers to
 * TransactionBuilderChangedEvent for the source. The sequence-added events extend it without
 * adding state.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.ITransactionNode;

public class TransactionAddedEvent
    extends TransactionBuilderChangedEvent
{
    public TransactionAddedEvent( Object src, ITransactionNode transaction )
    {
        super( src );
        transaction_ = transaction;
    }

    public ITransactionNode getTransactionNode()
    {
        return transaction_;
    }

    private ITransactionNode transaction_ = null;
}
