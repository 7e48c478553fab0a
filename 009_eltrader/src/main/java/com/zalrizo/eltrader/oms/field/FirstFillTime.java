/*
 * Stores the earliest first fill time. An execution takes its own time. A trade or higher entity
 * walks its subtree in preorder and keeps the smallest first fill time among all executions below
 * it.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTradeTree;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.mutabletypes.MutableLong;
import com.objectspace.jgl.BinaryFunction;
import com.zalrizo.util.value.Value;

public class FirstFillTime extends CalculatedField {
    public FirstFillTime() {
        tag_ = OMS.BF_FIRST_FILL_TIME;
        type_ = Value.typeTime;
    }

    public void visitExecution(TradeEntity te) {
        long time = ((OMSExecution)te).firstFillTime();
        putLongValue(te, tag_, time);
    }

    public void visitTrade(TradeEntity te) {
    	visitBusinessFieldTradeEntity(te);
    }

    public void visitBusinessFieldTradeEntity(TradeEntity te) {
        // Long.MIN_VALUE stands for "no time yet", and it is also the result when the walk finds
        // no execution.
        MutableLong returnValue = new MutableLong(Long.MIN_VALUE);

        OMSTradeTree tree = te.tradeTree();
        tree.preorderTraversal(te, new FirstFillTimeFunction(), returnValue);

        putLongValue(te, tag_, returnValue.getValue());
    }

    static class FirstFillTimeFunction implements BinaryFunction {
        public Object execute(Object obj1, Object obj2) {
            TradeEntity node = (TradeEntity)obj1;
            MutableLong mcurrTime = (MutableLong)obj2;

            // Every execution in the subtree is checked, not just the last one of each trade.
            if (node.levelId() == OMS.KIND_EXECUTION) {
                long time = ((OMSExecution)node).firstFillTime();
                long currTime = mcurrTime.getValue();
                // The sentinel check is needed because Long.MIN_VALUE would otherwise win every
                // comparison; e.g. times of 300 and then 200 leave 200.
                if (currTime == Long.MIN_VALUE ||
                    time < currTime)
                {
                    mcurrTime.setValue(time);
                }
            }

            return mcurrTime;
        }
    }
}
