/*
 * Records the changed values of one record update in two pairs of parallel lists, field indices
 * with numeric values and field indices with string values, and hands them to
 * RPTDefaultRecordUpdate together with the identifier and the context. start must be called
 * between updates, because finish clears nothing.
 */
package com.zalrizo.report.record;

import com.zalrizo.util.IntArrayList;

import java.util.ArrayList;

/**
 * Builds an update of a record of a record context: start, set the record identifier and the
 * changed field values, finish.
 */
public class RPTRecordUpdateBuilder {
    private IRPTRecordContext context_;
    private Object identifier_;
    private IntArrayList numericIndices_ = new IntArrayList();
    private ArrayList numericValues_ = new ArrayList();
    private IntArrayList stringIndices_ = new IntArrayList();
    private ArrayList stringValues_ = new ArrayList();

    public RPTRecordUpdateBuilder(IRPTRecordContext context) {
        context_ = context;
    }

    /**
     * Starts a new update; values set before are dropped.
     */
    public void start() {
        identifier_ = null;
        numericIndices_.clear();
        numericValues_.clear();
        stringIndices_.clear();
        stringValues_.clear();
    }

    public void setRecordIdentifier(Object identifier) {
        identifier_ = identifier;
    }

    public void setNumericFieldValue(double value, Object fieldId) {
        // The index is looked up before anything is added, so an unknown field throws while both
        // lists are still unchanged and aligned.
        numericIndices_.add(getFieldIndex(fieldId));
        numericValues_.add(Double.valueOf(value));
    }

    public void setStringFieldValue(String value, Object fieldId) {
        stringIndices_.add(getFieldIndex(fieldId));
        stringValues_.add(value);
    }

    /**
     * Returns the update built since start.
     */
    public IRPTRecordUpdate finish() {
        // Setting 1.5 on the field at index 3 and then 2.0 on the field at index 0 gives indices
        // [3, 0] and values [1.5, 2.0]; setting one field twice keeps both entries, in order.
        double[] numericValues = new double[numericValues_.size()];
        for (int i = 0; i < numericValues.length; i++) {
            numericValues[i] = ((Double)numericValues_.get(i)).doubleValue();
        }
        return new RPTDefaultRecordUpdate(identifier_, numericIndices_.toArray(), stringIndices_.toArray(),
            numericValues, (String[])stringValues_.toArray(new String[stringValues_.size()]), context_);
    }

    private int getFieldIndex(Object fieldId) {
        int index = context_.getFieldIndex(fieldId);
        if (index < 0) {
            throw new IllegalArgumentException("Field " + fieldId + " is not in the record context");
        }
        return index;
    }
}
