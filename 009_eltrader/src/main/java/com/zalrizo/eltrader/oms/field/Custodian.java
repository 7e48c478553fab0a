/*
 * Computes the custodian business field from field 109 of the order behind an execution. For a
 * trade, the latest active execution supplies the value. Every path returns the shared value_,
 * which is overwritten or cleared on each call.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.OMSTrade;
import com.zalrizo.eltrader.oms.TradeEntity;

/**
 * Post-Implementation of <code>Custodian</code> tag.<br/>
 * 
 */
public class Custodian extends BusinessField
{

    public Custodian()
    {
        super(OMS.BF_CUSTODIAN);
    }

    /**
     * Calculates the field value based on
     * <code>Execution</code>. <br/>
     * The field value is taken from field 109 of
     * {@link OMSExecution#order}.
     */
    public final ELTValue getValueForExecution(TradeEntity exec)
    {
        // Casts exec to OMSExecution and reads field 109 of its order. An absent field clears
        // value_.
        ELTValue value = ((ELTMessage)((OMSExecution)exec).order()).getFieldValueIfPresent(109);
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

    public final ELTValue getValueForTrade(TradeEntity trade)
    {
        OMSExecution exec = ((OMSTrade)trade).getLatestActiveExecution();
        // A trade with an active execution takes that execution's custodian.
        if (exec != null) return getValueForExecution(exec);
        
        // No active execution gives a cleared value.
        value_.clear();
        return value_;
    }

}
