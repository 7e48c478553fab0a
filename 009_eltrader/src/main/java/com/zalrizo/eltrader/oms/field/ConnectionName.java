package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;

/**
 * Post-implementation of <code>ConnectionName</code> tag.<br/>
 * 
 * The value is taken from field 16576 of the order of the execution.
 */
public class ConnectionName extends ConstantField
{

    public ConnectionName()
    {
        super(OMS.BF_CONNECTION_NAME);
    }

    public ELTValue getValueForExecution(TradeEntity te)
    {
        // te must be an OMSExecution. The returned object is the shared value_, cleared when the
        // order lacks field 16576, so the next call overwrites it.
        OMSExecution exe = (OMSExecution)te;

        ELTAppMessage orderMsg = exe.order();

        ELTValue value = orderMsg.getFieldValueIfPresent(16576);
        if (null == value)
        {
            value_.clear();
        }
        else
        {
            value_.setValue(value);
        }
        return value_;
    }

}
