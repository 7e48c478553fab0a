/*
 * Copies double record field 1009 into the shared value_. If the field is unset, value_ is
 * returned unchanged.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.recorddata.IRDRecord;

public class Last extends QuoteFieldBase
{

    public Last()
    {
        super( 103 );
    }


    protected final ELTValue getValueFromQuote(IRDRecord record)
    {
        if(record.isFieldValueSet(1009))
            value_.setValue(record.getDoubleFieldValue(1009));

        return value_;
    }


}
