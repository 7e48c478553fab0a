/*
 * Stores the message type of each execution's order as an alphanumeric field, with a zero
 * character when the message type cannot be read.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.IllegalFieldUsageException;
import com.zalrizo.util.value.Value;

public class OrderMsgType extends CalculatedField {
    /**
	 * Constructor for the OrderMsgType object
	 */
    public OrderMsgType() {
        tag_ = OMS.BF_ORDER_MSG_TYPE;
        type_ = Value.typeAlphaNumeric;
    }
    
    @Override
    public void visitExecution(TradeEntity exec) {
        try {
	        String orderMsgType = ((ELTMessage) ((OMSExecution) exec).order()).msgType();
	        putStringValue(exec, tag_, orderMsgType);
        } catch (IllegalFieldUsageException ex) {
        	// If msgType() throws IllegalFieldUsageException, a zero character is stored so the
        	// field is still set.
        	putCharValue(exec, tag_, (char)0);
        }
    }
}
