/*
 * Signs the order quantity by side: buys stay positive and sells are negated. Executions take the
 * quantity straight from the execution, and trades take it from their stored order quantity field.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class NetOrderQuantity extends AggregatedField {
    public NetOrderQuantity() {
        super(OMS.BF_NET_ORDER_QUANTITY);
    }

    public ELTValue getValueForExecution(TradeEntity te) {
        double value = ((OMSExecution) te).orderQuantity();
        if (!((OMSExecution) te).isBuySide())
            value *= -1.0;

        value_.setValue(value);
        return value_;
    }

    public ELTValue getValueForTrade(TradeEntity te) {
        final ELTValue value = te.getValueIfPresent(OMS.BF_ORDER_QUANTITY);
        // An absent field clears the result. A sell of 500 yields -500.0, while a buy copies the
        // stored value object's contents as they are.
        if (null == value) {
            value_.clear();
        } else if (((OMSTrade) te).isBuySide())
            ((Value) value_).setValue(value);
        else
            value_.setValue(value.doubleValue() * -1.0);

        return value_;
    }
}
