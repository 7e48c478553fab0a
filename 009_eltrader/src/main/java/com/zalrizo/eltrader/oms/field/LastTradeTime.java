/*
 * Reads record field 1015 as a double into value_. MDRecordLastTradeTime reads the same field as a
 * long. If the field is unset, value_ is left unchanged.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.eltrader.oms.OMS;

public class LastTradeTime  extends QuoteFieldBase
{
	
    public LastTradeTime()
    {
        super(OMS.BF_LAST_TRADE_TIME);
    }

    
    protected final ELTValue getValueFromQuote(IRDRecord record)
    {
        if(record.isFieldValueSet(1015))
            value_.setValue(record.getDoubleFieldValue(1015));

        return value_;
    }
}
