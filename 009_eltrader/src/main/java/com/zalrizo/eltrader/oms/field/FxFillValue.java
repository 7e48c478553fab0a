/*
 * Computes the FX fill value as the instrument currency FX rate times the fill quantity. Both
 * inputs are fields already stored on the entity, for executions and trades alike.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;

public class FxFillValue extends AggregatedField {
    //
    // public c'tors.
    //
    public FxFillValue() {
        super(OMS.BF_FX_FILL_VALUE);
    }

    //
    // 'visitor' interface implementation.
    //
    public ELTValue getValueForExecution(TradeEntity aTe) {
        return getValue(aTe);
    }
    public ELTValue getValueForTrade(TradeEntity aTe) {
        return getValue(aTe);
    }

    //
    // private interface.
    //
    private final ELTValue getValue(TradeEntity aTe) {
    	ELTValue rate, quantity;
    	
    	// Both fields must be present, or value_ is cleared, so both must be calculated before
    	// this one; e.g. a rate of 1.1 and a quantity of 100 give 110.0.
    	if((null != (rate = aTe.getValueIfPresent(OMS.BF_INSTR_CRNCY_FX_RATE))) && 
    		(null != (quantity = aTe.getValueIfPresent(OMS.BF_FILL_QUANTITY))))
    	{
    		double value = rate.doubleValue() * quantity.doubleValue();
    		value_.setValue(value);
    	} else {
            value_.clear();
    	}

        return value_;
    }
}
