/*
 * Supplies the order's client order ID as an alphanumeric field value: an execution reads it from
 * its own order, and a trade reads it from the order of its latest active execution.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class OrderId extends BusinessField {
    @Override
    public ELTValue getValueForExecution(TradeEntity exec) {
        ELTValue value = new ELTValue(type_);
        ((Value) value).setValue(((OMSExecution) exec).order().clOrdID());
        return value;
    }
    
    @Override
    public ELTValue getValueForTrade(TradeEntity trade) {
        ELTValue value = new ELTValue(type_);
        // A trade with no active execution gets back the typed but unset value, not null.
        OMSExecution exec = ((OMSTrade) trade).getLatestActiveExecution();
        if (null != exec) {
            ((Value) value).setValue(exec.order().clOrdID());
        }
        return value;
    }
    
    public OrderId() {
        tag_ = OMS.BF_ORDER_ID;
        type_ = Value.typeAlphaNumeric;
    }
}
