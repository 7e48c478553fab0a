package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class OrigOrderId extends CalculatedField {
    /**
	 * Constructor for the OrigOrderId object
	 */
    public OrigOrderId() {
        tag_ = OMS.BF_ORIG_ORDER_ID;
        type_ = Value.typeAlphaNumeric;
    }
    
    /**
	 * Stores the order's origClOrdID for executions that are not original.
	 */
    public void visitExecution(TradeEntity te) {
        OMSExecution exec = (OMSExecution) te;
        // Original executions leave this field untouched rather than cleared.
        if (!exec.isOriginalExecution())
            putStringValue(exec, tag_,
                    exec.order().origClOrdID());
    }
}
