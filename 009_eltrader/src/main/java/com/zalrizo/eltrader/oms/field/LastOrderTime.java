/*
 * Computes an order-time field, typed as time, from the sending times of orders. An execution
 * stores its own order's sending time. A trade, or another business-field entity, walks its
 * subtree in preorder and keeps the largest sending time among the latest active executions of
 * trade-level nodes, writing it with putLongValue under tag_.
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

/**
 * Represents the order time associated to the most current order
 */
public class LastOrderTime  extends CalculatedField
{
    public LastOrderTime()
    {
        tag_ = OMS.BF_LAST_ORDER_TIME;
        type_ = Value.typeTime;
    }

    public void visitExecution(TradeEntity te)
    {
        putLongValue(te, tag_, ((ELTMessage)((OMSExecution) te).order()).sendingTimeT());
    }

    public void visitTrade(TradeEntity te)
    {
        visitBusinessFieldTradeEntity(te);
    }

    public void visitBusinessFieldTradeEntity(TradeEntity te)
    {
        // Starts at Long.MIN_VALUE, which is stored unchanged when no trade below has an active
        // execution. Example: sending times 10 and 40 store 40.
        MutableLong time = new MutableLong(Long.MIN_VALUE);
        OMSTradeTree tree = te.tradeTree();
        tree.preorderTraversal(te, new LastOrderTimeFunction(), time);
        putLongValue(te, tag_, time.getValue());
    }

    static class LastOrderTimeFunction implements BinaryFunction
    {
        public Object execute(Object first, Object second)
        {
            TradeEntity node = (TradeEntity) first;
            MutableLong time = (MutableLong)second;
            if(node.levelId() == OMS.KIND_TRADE) {
                // A trade without an active execution is skipped and does not fall back to its
                // last child.
                OMSExecution exec = ((OMSTrade) node).getLatestActiveExecution();
                if(exec != null) {
                    long sendingTime = ((ELTMessage)exec.order()).sendingTimeT();
                    if(sendingTime > time.getValue()) {
                        time.setValue(sendingTime);
                    }
                }
            }
            return time;
        }
    }


}
