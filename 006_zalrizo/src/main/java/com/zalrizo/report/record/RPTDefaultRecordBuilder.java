/*
 * Assembles one record at a time for a fixed record context: start creates an empty record bound
 * to the context, the setters write values at the field indices the context gives, and finish
 * pairs the identifier with that record. A setter or finish called before the first start fails
 * with a NullPointerException, because no record exists yet.
 */
package com.zalrizo.report.record;

/**
 * Builds a record of a record context: start, set the identifier and the field values, finish.
 */
public class RPTDefaultRecordBuilder {
    private IRPTRecordContext context_;
    private Object identifier_;
    private RPTDefaultRecord record_;

    public RPTDefaultRecordBuilder(IRPTRecordContext context) {
        context_ = context;
    }

    /**
     * Starts a new record; values set before are dropped.
     */
    public void start() {
        // The identifier is cleared here, so one set before start is lost.
        identifier_ = null;
        // The identifier comes later, so the record holding the values is made without one.
        record_ = new RPTDefaultRecord();
        record_.setRecordContext(context_);
        record_.prepare();
        record_.updateFieldValues((IRPTRecord)null);
    }

    public void setIdentifier(Object identifier) {
        identifier_ = identifier;
    }

    public void setNumericFieldValue(double value, Object fieldId) {
        record_.setNumericFieldValueAt(value, getFieldIndex(fieldId));
    }

    public void setStringFieldValue(String value, Object fieldId) {
        record_.setStringFieldValueAt(value, getFieldIndex(fieldId));
    }

    /**
     * Returns the record built since start.
     */
    public IRPTRecord finish() {
        return new RPTDefaultRecord(identifier_, record_);
    }

    private int getFieldIndex(Object fieldId) {
        int index = context_.getFieldIndex(fieldId);
        // A negative index from the context means the field is absent, and this is reported before
        // any value is written.
        if (index < 0) {
            throw new IllegalArgumentException("Field " + fieldId + " is not in the record context");
        }
        return index;
    }
}
