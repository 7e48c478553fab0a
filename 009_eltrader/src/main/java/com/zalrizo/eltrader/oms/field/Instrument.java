package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.OMSExecution;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

/**
 * Instrument represents the (id'ed) instrument of an order noid.
 *
 * This field is stored in value_.
 *
 * The value is taken from the order's field 16505 if present, otherwise
 * from its field 55.
 */

public class Instrument extends GroupingField
{
    public Instrument()
    {
        super(OMS.BF_INSTRUMENT);
    }

    /**
     * Get this field from an execution noid.
     */

    public ELTValue getValueForExecution(TradeEntity te)
    {
        // The entity must be an OMSExecution. The result goes into value_, which later calls
        // reuse.
        ELTAppMessage orderMsg = ((OMSExecution)te).order();

        ELTValue value = ((ELTMessage)orderMsg).getFieldValueIfPresent(16505);
        if (null == value) {
        	value = ((ELTMessage)orderMsg).getFieldValue(55);
        }

        ((Value)value_).setValue(value);
        return value_;
    }

    public ELTValue getValueForMessage(ELTAppMessage m)
    {
        // Non-order messages give null. Orders use the same 16505-then-55 lookup as
        // getValueForExecution, so keep the two in step.
        if(!ELTAppMessage.isOrder(m)) return null;

        ELTAppMessage orderMsg = m;

        ELTValue value = ((ELTMessage)orderMsg).getFieldValueIfPresent(16505);
        if (null == value) {
            value = ((ELTMessage)orderMsg).getFieldValue(55);
        }

        ((Value)value_).setValue(value);
        return value_;
    }
}
