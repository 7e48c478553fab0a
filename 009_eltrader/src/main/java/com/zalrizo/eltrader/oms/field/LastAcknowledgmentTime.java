/*
 * Computes an acknowledgment-time field, typed as time, for trade-tree entities. An execution
 * stores its own acknowledgment time. A trade, or any other business-field entity, walks its
 * subtree in preorder and stores the largest acknowledgment time found on the last child of each
 * trade-level node, written with putLongValue under tag_.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTradeTree;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.mutabletypes.MutableLong;
import com.objectspace.jgl.BinaryFunction;
import com.zalrizo.util.value.Value;

/*
 * This class represents the LastAcknowledgmentTime (eltrader  field #20) of a noid.
 *
 * On non-execution entities it is the latest acknowledgment time of the
 * executions found below the entity.
 */

public class LastAcknowledgmentTime extends CalculatedField
{
    public LastAcknowledgmentTime()
    {
        super();
        tag_ = OMS.BF_LAST_ACKN_TIME;
        type_ = Value.typeTime;
    }


    public void visitExecution(TradeEntity te)
    {
        putLongValue(te, tag_, ((OMSExecution)te).acknowledgmentTime());
    }

    public void visitTrade(TradeEntity te)
    {
        visitBusinessFieldTradeEntity(te);
    }

    public void visitBusinessFieldTradeEntity(TradeEntity te)
    {
       // Long.MIN_VALUE is the starting maximum, so it is what gets stored when there is no
       // trade-level node or no execution below. Example: last executions acknowledged at 100 and
       // 250 store 250.
       MutableLong time = new MutableLong(Long.MIN_VALUE);
       OMSTradeTree tree = te.tradeTree();
       tree.preorderTraversal(te, new LastAcknowledgmentTimeFunction(), time);
       putLongValue(te, tag_, time.getValue());
    }

    static class LastAcknowledgmentTimeFunction implements BinaryFunction
    {
        public Object execute(Object first, Object second)
        {
            TradeEntity node = (TradeEntity)first;
            MutableLong time = (MutableLong)second;
            if(node.levelId() == OMS.KIND_TRADE) {
                // Only the last child is read, not the latest active execution that LastOrderTime
                // uses. The cast assumes that a trade's children are executions.
                OMSExecution exec = (OMSExecution) node.lastChild();
                if(exec != null) {
                    long acknowledgmentTime = exec.acknowledgmentTime();
                	if(acknowledgmentTime > time.getValue()) {
                		time.setValue(acknowledgmentTime);
                    }
                }
            }
        	return time;
        }
    }
} // end of class
