/*
 * Read-only record that lists its field identifiers and looks up a field value by identifier.
 */
package com.zalrizo.util.record;

/**
 * A set of field values by field identifier.
 */
public interface IRecord
{
    public Object[] getFieldIdentifiers();

    /**
     * @return the value, or null if the field has none
     */
    public Object getFieldValue(Object fieldId);
}
