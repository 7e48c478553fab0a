/*
 * Stores record field 1015 as a long time in value_. LastTradeTime reads the same field as a
 * double.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;

public class MDRecordLastTradeTime extends MDRecordFieldBase
{
		
    public MDRecordLastTradeTime()
    {
        super(OMS.BF_MDRECORD_LAST_TRADE_TIME);
    }

    protected final ELTValue getValueFromRecord(TradeEntity te, IRDRecord record)
    {
        StringBuffer buffer = new StringBuffer(80);
        // falls back to the current time when the record has no trade time
        long lastTradeTime = record.isFieldValueSet(1015) ?
                             record.getLongFieldValue(1015) :
                             System.currentTimeMillis();
        // Because of the current-time fallback, repeated lookups of a record without this field
        // store different values.
        value_.setValue(lastTradeTime);

        return value_;
    }
}
