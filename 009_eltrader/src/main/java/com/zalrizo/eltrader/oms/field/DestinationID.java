package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

/**
 * Implementation of <code>DestinationID</code> tag.<br/>
 * Implement {@link #visitExecution(TradeEntity)} and {@link #visitTrade(TradeEntity)} only.<br/>
 */
public class DestinationID extends CalculatedField
{

    public DestinationID()
    {
        // This class sets tag_ and type_ itself instead of passing them to a constructor. type_
        // also decides the element type of entries created by the put methods.
        tag_ = OMS.BF_DESTINATION_ID;
        type_ = Value.typeAlphaNumeric;
    }

    /**
     * Calculates the field value based on
     * <code>Execution</code>. <br/>
     * The field value is the <code>TargetCompID</code> of the order of the execution.
     */
    public void visitExecution(TradeEntity exec)
    {
        String value = ((ELTMessage)((OMSExecution)exec).order()).targetCompID();
        // Writes straight to the execution entity. A target the OMS treats as undefined clears the
        // field.
        putStringValue(exec, tag_, value);
    }

    /**
     * Calculates the field value based on
     * <code>Trade</code>. <br/>
     * The field value is the <code>TargetCompID</code> of latest active execution.<br/>
     * If there is no active execution, the <code>TargetCompID</code> of latest execution will be
     * used.
     */
    public void visitTrade(TradeEntity trade)
    {
        OMSExecution exec = ((OMSTrade)trade).getLatestActiveExecution();
        if (null == exec)
        {
            // Assumes the trade's last child, if any, is an OMSExecution.
            exec = (OMSExecution)trade.lastChild(); //latest execution.
        }
        if (null == exec)
        {
            return;
        }
        String value = ((ELTMessage)exec.order()).targetCompID();
        putStringValue(trade, tag_, value);
    }
}
