package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

/**
 * Post-implementation of <code>DayHigh</code> tag.<br/>
 * 
 * The field will be refreshed one the market data coming. 
 *
 */
public class DayHigh extends QuoteFieldBase
{

    public DayHigh()
    {
        super(OMS.BF_DAY_HIGH);
    }

    /**
     * From the instance of quote extracts the value of the day high field.<br/>
     */
    protected final ELTValue getValueFromQuote(IRDRecord record)
    {
        // When the quote lacks field 1008, value_ is returned unchanged and still holds whatever
        // was set before.
        if (record.isFieldValueSet(1008))
        {
            value_.setValue(record.getDoubleFieldValue(1008));
        }

        return value_;
    }

}
