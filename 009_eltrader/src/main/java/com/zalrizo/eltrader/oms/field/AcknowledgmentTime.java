/*
 * Computes the acknowledgment-time field, typed as a time value. An execution takes its own
 * acknowledgment time. A trade, or any entity visited through visitBusinessFieldTradeEntity, runs
 * a preorder traversal of the tree from te and stores the earliest execution acknowledgment time
 * found.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTradeTree;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.mutabletypes.MutableLong;
import com.objectspace.jgl.BinaryFunction;
import com.zalrizo.util.value.Value;

/**
 *
 * tagValue:14
 *
 */
public class AcknowledgmentTime extends CalculatedField
{
   public AcknowledgmentTime()
   {
      tag_ = OMS.BF_ACKN_TIME;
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
      // Long.MIN_VALUE means nothing has been found yet; if the traversal meets no execution, it
      // is the value that gets stored.
      MutableLong sendingTime = new MutableLong( Long.MIN_VALUE );
      OMSTradeTree tree = te.tradeTree();
      tree.preorderTraversal( te, new AcknowledgmentTimeFunction(), sendingTime );      
      putLongValue(te, tag_, sendingTime.getValue());
   }
   
   // Keeps the earliest acknowledgment time of the executions in the subtree
   static class AcknowledgmentTimeFunction implements BinaryFunction
   {

      public Object execute(Object eNode, Object sendingTime)
      {
         TradeEntity node = (TradeEntity) eNode;
         MutableLong time = (MutableLong) sendingTime;
         // Nodes at any other level leave the running minimum untouched.
         if ( node.levelId() == OMS.KIND_EXECUTION )
         {
            long nodeTime = ((OMSExecution)node).acknowledgmentTime();
            long currentValue = time.getValue();
            // The sentinel test lets the first execution set the value whatever its time; for
            // example, times 500 then 300 leave 300, and 300 then 500 also leave 300.
            if ( currentValue == Long.MIN_VALUE || nodeTime < currentValue )
            {
               time.setValue(nodeTime);
            }
         }
         return time;
      }
   }

}
