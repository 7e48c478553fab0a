/*
 * Lets defaulting code read and write fields of an IRDRecord by name as Value objects. setRecord
 * must be called first; without a record, setValue does nothing and getValue returns null. Field
 * ids are turned into names with toString and resolved to tags through the record's context, and a
 * negative tag counts as no such field. Numeric fields use the record's double storage and all
 * others its string storage.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.value.Value;

/**
 * A helper class bridging RDRecord values with IDefaulterHelper.
 */
public class RDRecordDefaulterHelper implements IDefaulterHelper {

    private IFieldsMetaData fieldsMetaData_;
    private IRDRecord record_;

    public RDRecordDefaulterHelper(IFieldsMetaData fmd) {
        fieldsMetaData_ = fmd;
    }

    public void setRecord(IRDRecord record) {
        record_ = record;
    }

    /**
     * Converts the value through a Value of the field's declared type, then stores the double or
     * string form as the context's numeric flag decides.
     */
    public void setValue(Object fieldId, Object value) {
        if (record_ != null) {
            IRDRecordContext context = record_.getContext();
            int tag = context.getFieldTag(fieldId.toString());
            if (tag >= 0) { // if there is such field.
                Value recordValue = new Value(context.getFieldType(tag));
                recordValue.setValue(value);
                if (context.isFieldNumeric(tag)) {
                    record_.setDoubleFieldValue(tag, recordValue.doubleValue());
                } else {
                    record_.setStringFieldValue(tag, recordValue.stringValue());
                }
            }
        }
    }

    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData_;
    }

    /**
     * Returns a Value typed like the field. A NaN double or a null string counts as unset, so the
     * Value is returned without a value set on it.
     */
    public Object getValue(Object key) {
        Object result = null;
        if (record_ != null) {
            IRDRecordContext context = record_.getContext();
            int tag = context.getFieldTag(key.toString());
            if (tag >= 0) { // if there is such field
                Value recordValue = new Value(context.getFieldType(tag));
                if (context.isFieldNumeric(tag)) {
                    double doubleValue = record_.getDoubleFieldValue(tag);
                    if (!Double.isNaN(doubleValue)) {
                        recordValue.setValue(doubleValue);
                    }
                } else {
                    String stringValue = record_.getStringFieldValue(tag);
                    if (stringValue != null) {
                        recordValue.setValue(stringValue);
                    }
                }
                result = recordValue;
            }
        }
        return result;
    }
}
