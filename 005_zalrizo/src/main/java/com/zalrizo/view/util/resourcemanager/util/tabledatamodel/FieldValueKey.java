package com.zalrizo.view.util.resourcemanager.util.tabledatamodel;

import com.zalrizo.util.UtilityFunctions;

import java.util.HashMap;

/**
 * Key that uses table data fields as keys. Used to identify rows as well as change merging
 * by field values in specified fields
 */
public class FieldValueKey {
    /**
     * Two keys are equal when they hold the same field names with equal values. A null value is a
     * legal part of a key.
     */
    private HashMap<Object, Object> values;
    
    /**
     * Creates empty key with specified capacity
     *
     * @param capacity initial capacity
     */
    public FieldValueKey(int capacity) {
        values = new HashMap<Object, Object>(capacity);
    }
    
    /**
     * Adds field to the key.
     *
     * @param fieldName name of field
     * @param value value of field
     */
    public void registerField(Object fieldName, Object value) {
        // Registering the same field name again replaces its earlier value.
        values.put(fieldName, value);
    }

    /**
     * 
     *
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash follows the current map content. A key must not be changed after it is put into
        // a hash-based map, or it can no longer be found.
        result = prime * result + ((values == null) ? 0 : values.hashCode());
        return result;
    }

    /**
     * 
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FieldValueKey other = (FieldValueKey) obj;
        
        return UtilityFunctions.propertiesEqual(values, other.values);
    }

    /**
     * 
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return UtilityFunctions.mapToString(values, "\n", "", "[]", " = ");
    }
    
    
}
