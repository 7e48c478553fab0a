package com.zalrizo.util.record;

import java.util.HashMap;

/**
 * This is a default implementation of IRecord interface. It is aimed for lowest level usage
 * You can read/write values in this interface only. Object of this class can be used for transferring data to underlying
 * API and receive data back. You can implement even presentation logic using this class alone by overriding some methods.
 */
public class DefaultRecord implements IMutableRecord
{
    protected HashMap values_;

    public DefaultRecord()
    {
        values_ = new HashMap();
    }

    /**
     * Does not run the no-arg constructor; fillFields creates values_. It calls the overridable
     * setFieldValue, which in a subclass runs before that subclass's fields are initialised.
     */
    public DefaultRecord(Object[] fieldIds, Object[] fieldValues)
    {
        fillFields(fieldIds, fieldValues);
    }

    public DefaultRecord(Object[] fieldIds, IRecord sourceRecord)
    {
        fillFields(fieldIds, sourceRecord);
    }

    /**
     * Fills internal values_ with given field names and values. fieldIds[k] corresponds to fieldValues[k]
     * @param fieldIds field identifiers (names) array
     * @param fieldValues array of initial values
     */
    protected void fillFields(Object[] fieldIds, Object[] fieldValues)
    {
        // Extra entries in the longer array are dropped, so 3 ids and 2 values give 2 fields. A
        // repeated id keeps its last value.
        int fieldCount = Math.min(fieldIds.length, fieldValues.length);
        values_ = new HashMap(fieldCount);
        for (int i = 0; i < fieldCount; i++) {
            setFieldValue(fieldIds[i], fieldValues[i]);
        }
    }

    protected void fillFields(Object[] fieldIds, IRecord sourceRecord)
    {
        int fieldCount = fieldIds.length;
        // Every id gets an entry, which is null when the source has no value for it.
        values_ = new HashMap(fieldCount);
        for (int i = 0; i < fieldCount; i++) {
            setFieldValue(fieldIds[i], sourceRecord.getFieldValue(fieldIds[i]));
        }
    }

    public Object setFieldValue(Object fieldId, Object fieldValue)
    {
        return values_.put(fieldId, fieldValue);
    }

    public Object removeFieldValue(Object fieldId)
    {
        return values_.remove(fieldId);
    }

    public Object[] getFieldIdentifiers()
    {
        return values_.keySet().toArray();
    }

    public Object getFieldValue(Object fieldId)
    {
        // Returns null both for an absent field and for one set to null.
        return values_.get(fieldId);
    }

    public void clearAllFields()
    {
        values_.clear();
    }

    public String toString()
    {
        return "Values: " + values_.toString();
    }
}
