/*
 * Supplies the order's own quantity as an aggregated field: an execution reads its own order, and
 * a trade reads the order of its original execution.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;

public class OrigOrderQuantity extends AggregatedField {
    /**
	 Constructor for the OrigOrderQuantity object
     */
    public OrigOrderQuantity() {
        super(OMS.BF_ORIG_ORDER_QUANTITY);
    }
    
    
	public ELTValue getValueForExecution(TradeEntity n)
	{
		value_.setValue(((OMSExecution)n).order().orderQty());
		return value_;
	}
    public ELTValue getValueForTrade(TradeEntity te)
    {
		// Takes the quantity from the trade's original execution rather than its latest active
		// one.
		OMSExecution activeExec = ((OMSTrade)te).originalExecution();
        value_.setValue(activeExec.order().orderQty());
        return value_;
    }
}
