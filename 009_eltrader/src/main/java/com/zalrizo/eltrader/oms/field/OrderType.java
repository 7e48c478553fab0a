/*
 * Stores the order type character for executions and trades, with trades using their latest active
 * execution. A zero character stands in when there is no such execution or the order's type cannot
 * be read.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.IllegalFieldUsageException;
import com.zalrizo.util.value.Value;

public class OrderType extends CalculatedField {
    /**
         Constructor for the OrderType object
     */
    public OrderType() {
        tag_ = OMS.BF_ORDER_TYPE;
        type_ = Value.typeChar;
    }
    
    public void visitExecution(TradeEntity exec) {
        try {
            char ordType = ((OMSExecution)exec).order().ordType();
            putCharValue(exec, tag_, ordType);
        } catch (IllegalFieldUsageException ex) {
            // message does not supports OrdType
            putCharValue(exec, tag_, (char)0);
        }
    }
    
    public void visitTrade(TradeEntity trade) {
        OMSExecution activeExec = ((OMSTrade)trade).getLatestActiveExecution();
        // Without an active execution there is no order to read, so the trade gets a zero
        // character.
        if (null == activeExec) {
            putCharValue(trade, tag_, (char)0);
        } else {
            try {
                // This uses the same zero-character fallback as executions when ordType() throws.
                char ordType = activeExec.order().ordType();
                putCharValue(trade, tag_, ordType);
            } catch (IllegalFieldUsageException ex) {
                // message does not supports OrdType
                putCharValue(trade, tag_, (char)0);
            }
        }
    }
}
