package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;

/**
 * Aggregated field 17 by default, holding fill value. The second constructor reuses it under
 * another tag.
 */
public class FillValue extends AggregatedField {

	public FillValue() {
        super(OMS.BF_FILL_VALUE);
    }
	
    public FillValue(int aTag) {
        super(aTag);
    }

    //
    // 'visitor' interface implementation.
    //
    public ELTValue getValueForExecution(TradeEntity aTe) {
        return getValue(((OMSExecution)aTe).fillValue());
    }
    public ELTValue getValueForTrade(TradeEntity aTe) {
        return getValue(((OMSTrade)aTe).getFillValue());
    }

    //
    // private interface.
    //
    private final ELTValue getValue(double aValue) {
    	// NEGATIVE_INFINITY means there is no fill value, and it clears the shared value_.
    	if(Double.NEGATIVE_INFINITY == aValue) {
            value_.clear();
    	} else {
            value_.setValue(aValue);
    	}

        return value_;
    }
}
