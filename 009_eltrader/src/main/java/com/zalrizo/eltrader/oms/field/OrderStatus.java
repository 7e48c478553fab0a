/*
 * Stores the order status character for executions and trades. A trade takes it from its latest
 * active execution, else from its last child, else it gets a zero character.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class OrderStatus extends CalculatedField {
    public OrderStatus() {
        tag_ = OMS.BF_ORDER_STATUS;
        type_ = Value.typeAlphaNumeric;
    }

    public void visitExecution(TradeEntity te) {
        putCharValue(te, tag_, ((OMSExecution)te).orderStatus());
    }

    public void visitTrade(TradeEntity te) {
        OMSExecution exec = ((OMSTrade)te).getLatestActiveExecution();
        
        if(null == exec) {
            // A trade with neither an active execution nor children gets (char)0, so the field is
            // still written.
            if(null == te.lastChild())
        	putCharValue(te, tag_,
        	(char)0);
        else
        	putCharValue(te, tag_, ((OMSExecution)te.lastChild()).orderStatus());
        }
        else
            putCharValue(te, tag_, exec.orderStatus());
    }

}
