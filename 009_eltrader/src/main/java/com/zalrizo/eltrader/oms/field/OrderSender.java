/*
 * Stores the string in order field 5600 as the sender of executions and trades. A trade reads it
 * from its latest active execution, or else from its last child.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class OrderSender extends CalculatedField {

    public OrderSender() {
        tag_ = OMS.BF_ORDER_SENDER;
        type_ = Value.typeAlphaNumeric;
    }


    public void visitExecution(TradeEntity exec) {
		final ELTMessage msg = ((OMSExecution)exec).order();
        ELTValue value = msg.getFieldValue(5600);
        putStringValue(exec, tag_, value.stringValue());
    }


    public void visitTrade(TradeEntity trade) {
		OMSExecution firstExec = ((OMSTrade) trade).getLatestActiveExecution();
		
		// The fallback casts the last child to an execution; with neither, the trade is left
		// without a sender value.
		if(null == firstExec)
    		firstExec = (OMSExecution)trade.lastChild();
    		
		if(null == firstExec)
			return;
		ELTMessage msg = firstExec.order();
        ELTValue value = msg.getFieldValue(5600);
        putStringValue(trade, tag_, value.stringValue());
    }

}
