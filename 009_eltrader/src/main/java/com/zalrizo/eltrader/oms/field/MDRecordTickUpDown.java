/*
 * Publishes the record's field 1016 as an integer under the tick up/down business field, using 0
 * when the record leaves that field unset.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.recorddata.IRDRecord;

public class MDRecordTickUpDown extends MDRecordFieldBase {
    public MDRecordTickUpDown() {
        super(OMS.BF_MDRECORD_TICK_UPORDOWN);
    }

    protected final ELTValue getValueFromRecord(TradeEntity te, IRDRecord record) {
        StringBuffer buffer = new StringBuffer(80);

        // Tick calculation.
        final int tick;
        if (record.isFieldValueSet(1016)) {
            tick = record.getIntFieldValue(1016);
        } else {
            tick = 0;
        }

        // The shared value_ object is overwritten and returned, so the result reflects only the
        // latest record passed in.
        value_.setValue(tick);

        return value_;
    }
}
