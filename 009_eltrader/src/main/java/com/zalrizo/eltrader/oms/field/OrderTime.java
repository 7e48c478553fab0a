/*
 * Stores order sending time as a time field. An execution gets its own order's sending time, while
 * a trade or any higher entity gets the earliest sending time among the original executions of the
 * trades in its subtree. That minimum is found by a preorder traversal of the trade tree, which
 * hands a shared MutableLong accumulator to OrderTimeFunction at every node.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.OMSTradeTree;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.mutabletypes.MutableLong;
import com.objectspace.jgl.BinaryFunction;
import com.zalrizo.util.value.Value;

public class OrderTime extends CalculatedField {
    /**
	 * Constructor for the OrderTime object
	 */
    public OrderTime() {
        tag_ = OMS.BF_ORDER_TIME;
        type_ = Value.typeTime;
    }
    
    public void visitExecution(TradeEntity te) {
        putLongValue(te, OMS.BF_ORDER_TIME, ((ELTMessage) ((OMSExecution) te).order()).sendingTimeT());
    }
    
    public void visitTrade(TradeEntity te) {
        visitBusinessFieldTradeEntity(te);
    }
    
    /**
	 * Stores the earliest sending time of the original orders of all trades
	 * below the given entity.
	 */
    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        // Long.MIN_VALUE means no trade has been seen yet; it is stored unchanged when the subtree
        // holds no trade with an original execution.
        long aTime = Long.MIN_VALUE;
        MutableLong value = new MutableLong(aTime);
        OMSTradeTree tt = te.tradeTree();
        tt.preorderTraversal(te, new OrderTimeFunction(), value);
        putLongValue(te, tag_, value.getValue());
    }
    static class OrderTimeFunction implements BinaryFunction {
        
        public OrderTimeFunction() {
        }
        
        public Object execute(Object a1, Object a2) {
            TradeEntity node = (TradeEntity) a1;
            MutableLong aTime = (MutableLong) a2;
            // Non-trade nodes pass the accumulator through untouched; for example, trades sent at
            // 900 and then 700 leave 700.
            if (node.levelId() == OMS.KIND_TRADE) {
                OMSExecution execution = ((OMSTrade) node).originalExecution();
                if (execution == null) {
                    // should not happen. Do nothing.
                } else {
                    long time = ((ELTMessage) execution.order()).sendingTimeT();
                    long minTime = aTime.getValue();
                    if (minTime == Long.MIN_VALUE || time < minTime) {
                        aTime.setValue(time);
                    }
                }
            }
            return aTime;
        }
    }
}
