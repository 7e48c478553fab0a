/*
 * Multiplies the open order price by net leaves, giving a side-signed value of what remains open,
 * for executions and trades alike.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;

public class NetOpenOrderValue extends AggregatedField {
    public NetOpenOrderValue() {
        super(OMS.BF_NET_OPEN_ORDER_VALUE);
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
        // Both fields must be present, otherwise the value is cleared. For example, net leaves of
        // -100 at an open price of 20 give -2000.
        if (null != (price = te.getValueIfPresent(OMS.BF_OPEN_ORDER_PRICE)) && null != (quantity = te.getValueIfPresent(OMS.BF_NET_LEAVES))) {
            final double value = quantity.doubleValue() * price.doubleValue();
            value_.setValue(value);
        } else {
            value_.clear();
        }
        return value_;
    }
}
