/*
 * Adds no state of its own: it passes the source and transaction node to TransactionAddedEvent, so
 * only its class marks this kind of addition.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.ITransactionNode;

public class IOISequenceAddedEvent
    extends TransactionAddedEvent
{
    public IOISequenceAddedEvent( Object src, ITransactionNode transaction )
    {
        super( src, transaction );
    }
}
