/*
 * Adds no fields or behaviour: it forwards the source, transaction and changed, added and removed
 * entities unchanged to TransactionChangedEvent. Only its class identifies the sequence kind.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.TradeEntity;

public class IOISequenceChangedEvent
    extends TransactionChangedEvent
{
    public IOISequenceChangedEvent( Object src, ITransactionNode transaction,
                                    TradeEntity nodeChanged,
                                    TradeEntity nodeAdded,
                                    TradeEntity nodeRemoved )
    {
        super( src, transaction, nodeChanged, nodeAdded, nodeRemoved );
    }
}
