/*
 * Adds no fields or behaviour: it forwards the source, the transaction and the changed, added and
 * removed trade entities unchanged to TransactionChangedEvent. Only the class itself tells
 * listeners which kind of sequence changed.
 */
package com.zalrizo.eltrader.oms.event;

import com.zalrizo.eltrader.oms.ITransactionNode;
import com.zalrizo.eltrader.oms.TradeEntity;

public class AllocationSequenceChangedEvent
    extends TransactionChangedEvent
{
    public AllocationSequenceChangedEvent( Object src, ITransactionNode transaction,
                                            TradeEntity nodeChanged,
                                            TradeEntity nodeAdded,
                                            TradeEntity nodeRemoved )
    {
        super( src, transaction, nodeChanged, nodeAdded, nodeRemoved );
    }
}
