/*
 * Allocation application message; the full constructor creates the allocation representation and
 * stores each argument under a numeric field tag.
 */
package com.zalrizo.eltrader.message;

import com.zalrizo.eltrader.ELT;

public class ELTAllocation extends ELTAppMessage
{
    public ELTAllocation()
    {
        ;
    }

    public ELTAllocation(String allocID, char allocTransType, char side, String symbol, double shares, double avgPx, 
            long tradeDate, double allocShares)
    {
        // The representation must exist before any `setFieldValue` call; the no-argument
        // constructor leaves it unset.
        setRep(ELTMessageFactory.createMessageRep(ELT.msgAllocation));
        setFieldValue(70, allocID);
        setFieldValue(71, allocTransType);
        setFieldValue(54, side);
        setFieldValue(55, symbol);
        setFieldValue(53, shares);
        setFieldValue(6, avgPx);
        setFieldValue(75, tradeDate);
        setFieldValue(80, allocShares);
    }
}
