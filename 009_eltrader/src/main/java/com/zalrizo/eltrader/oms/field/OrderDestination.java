/*
 * Fills an alphanumeric field with the string value of field 5601 from an order message. An
 * execution reads its own order, and a trade reads the order of its first child execution.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

/**
 * OrderDestination <BR>
 * Tag 40
 *
 * Provides calculated order destination
 */
public class OrderDestination extends CalculatedField {

    /** Constructor */
    public OrderDestination() {
        tag_ = OMS.BF_ORDER_DESTINATION;
        type_ = Value.typeAlphaNumeric;
    }

    public void visitExecution(TradeEntity exec) { 
        ELTValue value = ((ELTMessage)((OMSExecution)exec).order()).getFieldValue(5601);
        putStringValue(exec, tag_, value.stringValue()); 
    }

    public void visitTrade(TradeEntity trade) { 
        // Only the first child execution is consulted, whatever other executions the trade holds.
        OMSExecution exec = (OMSExecution)((OMSTrade)trade).firstChild();
        ELTValue value = ((ELTMessage)exec.order()).getFieldValue(5601);
        putStringValue(trade, tag_, value.stringValue()); 
    }

}
