/*
 * Supplies order value as order quantity times order price, and clears the value unless both are
 * available.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;

public class OrderValue extends AggregatedField {
    /**
	 Constructor for the OrderValue object
     */
    public OrderValue() {
        super(OMS.BF_ORDER_VALUE);
        
    }
    
    
    public ELTValue getValueForExecution(TradeEntity te) {
        ELTValue orderQtyValue;
    	double price;
		// This needs BF_ORDER_QUANTITY to be present on the entity already, and the price comes
		// from OrderPrice. For example, quantity 100 at limit price 12.5 gives 1250, while cancels
		// and orders that are neither limit nor stop give NEGATIVE_INFINITY and clear the value.
		if (null != (orderQtyValue = te.getValueIfPresent(OMS.BF_ORDER_QUANTITY)) && (Double.NEGATIVE_INFINITY != (price=OrderPrice.calcExecution((OMSExecution) te)))) {
        	value_.setValue(orderQtyValue.doubleValue() * price);
		} else {
			value_.clear();
    	}
    	return value_;
    }
    
    
    public ELTValue getValueForTrade(TradeEntity te) {
    	ELTValue orderQtyValue;
    	double price;
		if (null != (orderQtyValue = te.getValueIfPresent(OMS.BF_ORDER_QUANTITY)) && (Double.NEGATIVE_INFINITY != (price=OrderPrice.calcTrade((OMSTrade) te)))) {
        	value_.setValue(orderQtyValue.doubleValue() * price);
		} else {
			value_.clear();
		}
    	return value_;
  	}

}
