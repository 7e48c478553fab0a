/*
 * Supplies order quantity as an aggregated field. An execution reports its own order quantity and
 * a trade reports that of its latest active execution; NEGATIVE_INFINITY counts as missing.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;

public class OrderQuantity extends AggregatedField {
    /**
	 Constructor for the OrderQuantity object
     */
    public OrderQuantity() {
        super(OMS.BF_ORDER_QUANTITY);
    }
    
    
    /**
	 Constructor for the OrderQuantity object
     */
    public OrderQuantity(int tag) {
        super(tag);
    }
    
    public ELTValue getValueForExecution(TradeEntity te) {
        return getValue(((OMSExecution)te).orderQuantity());
    }
    
    public ELTValue getValueForTrade(TradeEntity trade) {
        OMSExecution exec = ((OMSTrade) trade).getLatestActiveExecution();
        if (null == exec) {
            value_.clear();
            return value_;
        } else {
            return getValue(exec.orderQuantity());
        }
    }
    
    /**
     * Each call overwrites and returns the same inherited value_ object, so an earlier result
     * changes on the next call. NEGATIVE_INFINITY clears it, while 0.0 is stored as 0.
     */
    final protected ELTValue getValue(double value) {
        
        if (Double.NEGATIVE_INFINITY == value) {
			value_.clear();
        } else {
			value_.setValue(value);
        }
        
        return value_;
    }
    
}
