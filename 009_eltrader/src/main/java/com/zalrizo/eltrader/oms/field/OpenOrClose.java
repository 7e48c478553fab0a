package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;

/**
 * OpenOrClose <br>
 * Internal tag 65
 */
public class OpenOrClose extends ConstantField {

    /** Constructor */
    public OpenOrClose() {
        super(OMS.BF_OPEN_OR_CLOSE);
    }

    /**
     * Takes the value of field 77 from the execution's order.
     *
     * @param te 
     * @throws ClassCastException if the given TradeEntity is not an instance of OMSExecution
     */
    public ELTValue getValueForExecution(TradeEntity te) {
        // Copies field 77 from the execution's order, and clears the value when the order lacks
        // it. The same value_ object is returned on every call.
        ELTAppMessage orderMsg = ((OMSExecution)te).order();
        ELTValue value = orderMsg.getFieldValueIfPresent(77);
        if (null == value) {
            value_.clear();
        }
        else {
            value_.setValue(value);
        }

        return value_;
    }
}
