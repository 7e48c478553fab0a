/*
 * Computes the open order value as leaves times open order price for executions and trades. The
 * value is cleared when leaves is absent or the price is the NEGATIVE_INFINITY marker. Each call
 * returns the field's own value_ object, refilled in place.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;

/**
 * OpenOrderValue <br>
 * Tag 47
 */
public class OpenOrderValue extends AggregatedField {

    /** Constructor */
    public OpenOrderValue() {
        super(OMS.BF_OPEN_ORDER_VALUE);
    }

    /**
     * @throws ClassCastException if the given TradeEntity is not an instance of OMSExecution
     */
    public ELTValue getValueForExecution(TradeEntity te) {
        ELTValue leaves = te.getValueIfPresent(OMS.BF_LEAVES);
        if (null != leaves) {
            // The cast requires an OMSExecution; the price is NEGATIVE_INFINITY unless the
            // computed leaves are positive.
            double openOrderPrice = OpenOrderPrice.calcExecution((OMSExecution)te);
            if (Double.NEGATIVE_INFINITY != openOrderPrice){
                // For leaves of 200 and a price of 12.5, the value is 2500.
                double value = leaves.doubleValue() * openOrderPrice;
                value_.setValue(value);
                return value_;
            }
        }

        value_.clear();

        return value_;
    }

    public ELTValue getValueForTrade(TradeEntity te) {
        ELTValue leaves = te.getValueIfPresent(OMS.BF_LEAVES);
        if (null != leaves) {
            // For a trade, the price comes from its latest active execution.
            double openOrderPrice = OpenOrderPrice.calcTrade((OMSTrade)te);
            if (Double.NEGATIVE_INFINITY != openOrderPrice){
                double value = leaves.doubleValue() * openOrderPrice;
                value_.setValue(value);
                return value_;
            }
        }

        value_.clear();

        return value_;
    }
}
