/*
 * Computes the AveFxFillRate field as a ratio of two other fields of the same entity; executions
 * and trades both route to the same private getValue.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

/**
 * 
 *  TagValue: 153
 *  Value of tag 152 divided by value of tag 17
 * 
 */
public class AveFxFillRate extends AggregatedField {

    public AveFxFillRate() {
        super(OMS.BF_AVE_FX_FILL_RATE);
    }

    @Override
    public ELTValue getValueForExecution(TradeEntity te) {
        return getValue(te);
    }

    @Override
    public ELTValue getValueForTrade(TradeEntity te) {
        return getValue(te);
    }

    private final ELTValue getValue(TradeEntity te) {
        ELTValue numerator;
        ELTValue denominator;
        
        // Both fields must be present and the denominator non-zero, or the value is cleared; for
        // example, 150.0 over 100.0 gives 1.5, and 150.0 over 0 gives a cleared value.
        if ((null != (numerator = te.getValueIfPresent(OMS.BF_FX_FILL_VALUE))) && (null != (denominator = te.getValueIfPresent(OMS.BF_FILL_VALUE))) && 
                (denominator.doubleValue() != 0))
        {
            double d = numerator.doubleValue() / denominator.doubleValue();
            value_.setValue(d);
        }
        else
        {
            value_.clear();
        }
        
        return value_;
    }
}
