package com.zalrizo.report.record;

import com.zalrizo.report.util.IRPTRecordFieldValueFiller;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.value.Value;

/**
 * RPTRecordFieldValueFiller instances are stateful but can be reused by means of calling
 * setRecord() method with the new data.
 */
public class RPTRecordFieldValueFiller implements IRPTRecordFieldValueFiller, IValueFiller {

    /**
     * Each setRecord or getInstance call replaces this, so a filler returned by getInstance holds
     * only the most recent record.
     */
    protected IRPTRecord record_;
    
    public RPTRecordFieldValueFiller() {
        this(null);
    }

    public RPTRecordFieldValueFiller(IRPTRecord record) {
        super();
        record_ = record;
    }

    /**
     * Sets the given record on this filler and returns this filler,
     * which avoids allocating a new object per record.
     */
    public IValueFiller getInstance(IRPTRecord record) {
        setRecord(record);
        return this;
    }

    public void purge() {
        record_ = null;
    }

    public void setRecord(IRPTRecord record) {
        record_ = record;
    }
    
    /**
     * Fills the value of the field identified by the given key.
     * 
     * @param pathToFieldValue the field identifier
     * @return true if the value was filled
     */
    public boolean fillValue(Object pathToFieldValue, Value valueContainer) {
        // With no record, the container is left untouched.
        if (record_ == null) return false;
        IValueFiller valueFiller = getFillerOfRecord();
        // A record that is itself a value filler answers directly, and its result is returned as
        // is, with no lookup in the record context.
        if (valueFiller != null) {
            return valueFiller.fillValue(pathToFieldValue, valueContainer);
        } else {
            IRPTRecordContext recordContext = record_.getRecordContext();
            int fieldIndex = getFieldIndex(recordContext, pathToFieldValue);
            // A negative index means the field is absent from the context; false is returned and
            // the container is not changed.
            if (fieldIndex >= 0) {
                // Set and retrieve value only if the field was found
                int fieldType = recordContext.getFieldTypeAt(fieldIndex);
                valueContainer.setType(fieldType);
                // The context decides which getter applies; the wrong one would read the wrong
                // value store for that index.
                if (recordContext.isFieldNumericAt(fieldIndex)) {
                    valueContainer.setValue(record_.getNumericFieldValueAt(fieldIndex));
                } else {
                    valueContainer.setValue(record_.getStringFieldValueAt(fieldIndex));
                }
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return RPTRecordFieldValueFiller.class.getSimpleName() + " [" + record_ + "]";
    }
    
    protected IValueFiller getFillerOfRecord() {
        return (record_ instanceof IValueFiller) ? (IValueFiller) record_ : null;
    }

    protected int getFieldIndex(IRPTRecordContext context, Object fieldId) {
        // Subclasses can override this to map field identifiers in another way.
        return context.getFieldIndex(fieldId);
    }

}
