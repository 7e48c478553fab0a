package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

/**
 * Post-implementation of <code>DayLow</code> tag.<br/>
 * The field will be refreshed one the market data coming. 
 * 
 *
 */
public class DayLow extends QuoteFieldBase
{

    public DayLow()
    {
        super(OMS.BF_DAY_LOW);
    }

    /**
     * From the instance of quote extracts the value of the day low field.<br/>
     */
    protected final ELTValue getValueFromQuote(IRDRecord record)
    {
        // When the quote lacks field 1011, value_ is returned unchanged and still holds whatever
        // was set before.
        if (record.isFieldValueSet(1011))
        {
            value_.setValue(record.getDoubleFieldValue(1011));
        }

        return value_;
    }

}
