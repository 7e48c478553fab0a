/*
 * Stores the last fill time. An execution takes its own time. A trade or higher entity walks its
 * subtree in preorder and keeps, in a shared MutableLong, the latest fill time found on the last
 * execution of each trade below it.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTradeTree;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.mutabletypes.MutableLong;
import com.objectspace.jgl.BinaryFunction;
import com.zalrizo.util.value.Value;

public class FillTime extends CalculatedField {
    public FillTime() {
        tag_ = OMS.BF_LAST_FILL_TIME;
        type_ = Value.typeTime;
    }

    public void visitExecution(TradeEntity te) {
        long time = ((OMSExecution)te).lastFillTime();
        putLongValue(te, tag_, time);
    }

    public void visitTrade(TradeEntity te) {
    	visitBusinessFieldTradeEntity(te);
    }

    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        // Long.MIN_VALUE is the starting value, and it remains the result when no trade below has
        // an execution.
        MutableLong returnValue = new MutableLong(Long.MIN_VALUE);

        OMSTradeTree tree = te.tradeTree();
        tree.preorderTraversal(te, new FillTimeFunction(), returnValue);

        putLongValue(te, tag_, returnValue.getValue());
    }

    static class FillTimeFunction implements BinaryFunction {
        public Object execute(Object obj1, Object obj2) {
            TradeEntity node = (TradeEntity)obj1;
            MutableLong time = (MutableLong)obj2;

            // Only each trade's last child execution is read; earlier executions of that trade
            // take no part.
            if (node.levelId() == OMS.KIND_TRADE) {
                OMSExecution exec = (OMSExecution)node.lastChild();
                if (null != exec) {
                    long acknowledgmentTime = exec.lastFillTime();
                    // Keeps the maximum; e.g. times of 100 and 250 from two trades leave 250.
                    if (acknowledgmentTime > time.getValue()) {
                        time.setValue(acknowledgmentTime);
                    }
                }
            }

            return time;
        }
    }
}
