/*
 * Supplies the fill quantity of an execution or trade as an aggregated field value, and turns the
 * negative-infinity sentinel into a cleared value.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;

public class FillQuantity extends AggregatedField {
    //
    // public c'tors.
    //
    public FillQuantity() {
        super(OMS.BF_FILL_QUANTITY);
    }

    /**
     * Lets the same calculation be registered under a different tag.
     */
    public FillQuantity(int aTag) {
        super(aTag);
    }

    //
    // 'visitor' interface implementation.
    //
    public ELTValue getValueForExecution(TradeEntity aTe) {
        return getValue(((OMSExecution)aTe).fillQuantity());
    }
    public ELTValue getValueForTrade(TradeEntity aTe) {
        return getValue(((OMSTrade)aTe).getFillQuantity());
    }

    //
    // protected interface.
    //
    protected ELTValue getValue(double aValue) {
    	// Negative infinity means no quantity is known; clearing value_ makes it read as null
    	// rather than as a number. The returned holder is shared, and the next call overwrites it.
    	if(Double.NEGATIVE_INFINITY == aValue) {
            value_.clear();
    	} else {
            value_.setValue(aValue);
    	}

        return value_;
    }
}
