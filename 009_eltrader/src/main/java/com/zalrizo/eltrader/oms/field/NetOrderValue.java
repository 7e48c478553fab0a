/*
 * Multiplies the order price by the side-signed net order quantity for executions and trades
 * alike, so sells give negative values.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;

public class NetOrderValue extends AggregatedField {
    public NetOrderValue() {
        super(OMS.BF_NET_ORDER_VALUE);
    }

    public ELTValue getValueForExecution(TradeEntity te) {
        return getValue(te);
    }

    public ELTValue getValueForTrade(TradeEntity te) {
        return getValue(te);
    }

    private final ELTValue getValue(TradeEntity te) {
        ELTValue price;
        ELTValue quantity;
        // If either field is absent the value is cleared. For example, net quantity -50 at price 4
        // gives -200.
        if (null != (price = te.getValueIfPresent(OMS.BF_ORDER_PRICE)) && null != (quantity = te.getValueIfPresent(OMS.BF_NET_ORDER_QUANTITY))) {
            final double value = quantity.doubleValue() * price.doubleValue();
            value_.setValue(value);
        } else {
            value_.clear();
        }
        return value_;
    }
}
