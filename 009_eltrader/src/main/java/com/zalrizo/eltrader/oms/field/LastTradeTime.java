package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;

public class LastTradeTime  extends QuoteFieldBase
{
	
    public LastTradeTime()
    {
        super(115);
    }

    
    protected final ELTValue getValueFromQuote(IRDRecord record)
    {
        if(record.isFieldValueSet(1015))
            value_.setValue(record.getDoubleFieldValue(1015));

        return value_;
    }
}
