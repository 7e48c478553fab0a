/*
 * Multiplies the average fill price by the side-signed net fill quantity, so sells come out
 * negative. Executions and trades share the same computation.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;

public class NetFillValue extends AggregatedField {
    public NetFillValue() {
        super(OMS.BF_NET_FILL_VALUE);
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
        // If either field is missing the value is cleared. For example, net quantity -200 at an
        // average price of 10.5 gives -2100.
        if (null != (price = te.getValueIfPresent(OMS.BF_AVERAGE_FILL_PRICE)) && null != (quantity = te.getValueIfPresent(OMS.BF_NET_FILL_QUANTITY))) {
            final double value = quantity.doubleValue() * price.doubleValue();
            value_.setValue(value);
        } else {
            value_.clear();
        }
        return value_;
    }
}
