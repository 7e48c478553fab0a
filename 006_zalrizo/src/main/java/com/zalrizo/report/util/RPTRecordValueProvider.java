/*
 * Adapts a record field value filler to a value provider: each lookup fills a new Value from the
 * record by field identifier.
 */
package com.zalrizo.report.util;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.value.Value;

/**
 * Gives the field values of a record by field identifier, for expressions and text templates.
 */
public class RPTRecordValueProvider extends RPTRecordFieldValueFiller implements IValueProvider {

    public RPTRecordValueProvider() {
    }

    public RPTRecordValueProvider(IRPTRecord record) {
        super(record);
    }

    /**
     * @return the value of the field, or null if the record has no such field.
     */
    public Object getValue(Object fieldId) {
        // A new Value per call, so values returned by separate lookups are separate objects.
        Value value = new Value();
        return fillValue(fieldId, value) ? value : null;
    }
}
