/*
 * Copies integer record field 1010 into the shared value_. If the field is unset, value_ keeps
 * whatever it held before.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

public class LastSize extends QuoteFieldBase
{
		
    public LastSize()
    {
        super(OMS.BF_LAST_SIZE);
    }

    protected final ELTValue getValueFromQuote(IRDRecord record)
    {
        if(record.isFieldValueSet(1010))
            value_.setValue(record.getIntFieldValue(1010));

        return value_;
    }
}
