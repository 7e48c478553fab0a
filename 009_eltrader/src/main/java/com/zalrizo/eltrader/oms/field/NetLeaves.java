/*
 * Signs the leaves quantity by side, negating sells. Executions compute leaves directly through
 * Leaves.calcExecution, while trades read the stored leaves field and clear the result when it is
 * absent.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class NetLeaves extends AggregatedField {
    public NetLeaves() {
        super(OMS.BF_NET_LEAVES);
    }

    public ELTValue getValueForExecution(TradeEntity te) {
        double value = Leaves.calcExecution((OMSExecution) te);
        if (!((OMSExecution) te).isBuySide())
            value *= -1.0;

        value_.setValue(value);
        return value_;
    }

    public ELTValue getValueForTrade(TradeEntity te) {
        final ELTValue value = te.getValueIfPresent(OMS.BF_LEAVES);
        // The buy side copies the stored value unchanged. The sell side converts it to a double
        // and negates it, so 150 becomes -150.
        if (null == value) {
            value_.clear();
        } else if (((OMSTrade) te).isBuySide())
            ((Value) value_).setValue(value);
        else
            value_.setValue(value.doubleValue() * -1.0);

        return value_;
    }
}
