/*
 * Gives fill quantity signed by side: buys stay positive and sells are negated, so buys and sells
 * offset when added together. A fill quantity of negative infinity marks no fill and clears the
 * value instead.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;

public class NetFillQuantity extends AggregatedField {
    public NetFillQuantity() {
        super(OMS.BF_NET_FILL_QUANTITY);
    }

    public ELTValue getValueForExecution(TradeEntity te) {
        double value = ((OMSExecution) te).fillQuantity();
        if (Double.NEGATIVE_INFINITY == value) {
            value_.clear();
        } else {
            // A sell filled for 300 gives -300, while a buy filled for 300 gives 300.
            if (!((OMSExecution) te).isBuySide())
                value *= -1.0;

            value_.setValue(value);
        }

        return value_;
    }

    /**
     * Trades read the fill quantity from the trade itself rather than from their execution.
     */
    public ELTValue getValueForTrade(TradeEntity te) {
        double value = ((OMSTrade) te).getFillQuantity();
        if (Double.NEGATIVE_INFINITY == value) {
            value_.clear();
        } else {
            if (!((OMSTrade) te).isBuySide())
                value *= -1.0;
            value_.setValue(value);
        }

        return value_;
    }
}
