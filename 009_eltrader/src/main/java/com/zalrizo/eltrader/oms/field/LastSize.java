package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;

public class LastSize extends QuoteFieldBase
{
		
    public LastSize()
    {
        super(114);
    }

    protected final ELTValue getValueFromQuote(IRDRecord record)
    {
        if(record.isFieldValueSet(1010))
            value_.setValue(record.getIntFieldValue(1010));

        return value_;
    }
}
