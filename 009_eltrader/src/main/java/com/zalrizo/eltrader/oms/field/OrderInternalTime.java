/*
 * Stores the internal order timestamp as a time field on executions, trades and trade-instrument
 * nodes. Executions use their own order, while trades and instrument nodes use the order of a
 * trade's original execution.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class OrderInternalTime extends CalculatedField {
    /**
	 Constructor for the OrderInternalTime object
     */
    public OrderInternalTime() {
        tag_ = OMS.BF_ORDER_INTERNAL_TIME;
        type_ = Value.typeTime;
    }
    
    public void visitExecution(TradeEntity exec) {
        long internalTime = ((OMSExecution)exec).order().timestamp();
        
        putLongValue(exec, tag_, internalTime);
    }
    
    public void visitTrade(TradeEntity trade) {
        long internalTime = ((OMSTrade)trade).originalExecution().order().timestamp();
        putLongValue(trade, tag_, internalTime);
    }
    
    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        // Long.MIN_VALUE is stored when a trade-instrument node has no trade anywhere along its
        // first-child chain.
        long time = Long.MIN_VALUE;
        switch (te.levelId()) {
            case OMS.KIND_TRADE_INSTR:
                // follow the first-child chain down to the first trade
                TradeEntity firstChild = (TradeEntity) te.firstChild();
                while(null != firstChild) {
                    // Siblings are never visited, so a later trade whose order has an earlier
                    // timestamp is ignored.
                    if (OMS.KIND_TRADE == firstChild.levelId()) {
                        time = ((OMSTrade)firstChild).originalExecution().order().timestamp();
                        break;
                    }
                    firstChild = (TradeEntity) firstChild.firstChild();
                }
                break;
            default:
                // Other levels use the inherited handling and return before the store below.
                super.visitBusinessFieldTradeEntity(te);
                return;
        }
        putLongValue(te, tag_, time);
    }
}
