/*
 * Turns record field 1009, the same field Last reads, into price text through Fraction and
 * UtilityFunctions.alignString and stores it in value_. An unset field counts as 0.0.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.util.Fraction;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

public class MDRecordLastPrice extends MDRecordFieldBase
{
		
    public MDRecordLastPrice()
    {
        super(OMS.BF_MDRECORD_LASTPRICE);
    }

    protected final ELTValue getValueFromRecord(TradeEntity te, IRDRecord record)
    {
		StringBuffer buffer = new StringBuffer(80);
        Fraction fraction = new Fraction();
        StringBuffer tmpBuf = new StringBuffer(20);
        double doubleValue = record.isFieldValueSet(1009) ?
                             record.getDoubleFieldValue(1009) : 0.0;

        // format the price as "whole n/64", left aligned in 10 columns
        fraction.setValue(doubleValue, 64);
        int value = fraction.getWholeIntValue();
        // Zero parts are left out. If Fraction gives whole 0, numerator 3 and divider 8, the text
        // is " 3/8", and a zero price gives empty text before alignment.
        if (value != 0) tmpBuf.append(value);
        value = fraction.getFractionIntValue();
        if (value != 0) tmpBuf.append(' ').append(value).append('/').append(
                fraction.getDividerIntValue());
        UtilityFunctions.alignString(buffer, tmpBuf.toString(), 10, UtilityFunctions.LEFT_ALIGN);
        ((Value)value_).setValue(buffer.toString());

        return value_;
    }
}
