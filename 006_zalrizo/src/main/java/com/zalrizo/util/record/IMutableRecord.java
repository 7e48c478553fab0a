/*
 * Extends a readable record with setting, removing and clearing field values; the setter and the
 * remover return the value they replaced or removed.
 */
package com.zalrizo.util.record;

/**
 * A record whose field values can be changed.
 */
public interface IMutableRecord extends IRecord
{
    /**
     * @return the previous value
     */
    public Object setFieldValue(Object fieldId, Object fieldValue);

    /**
     * @return the removed value
     */
    public Object removeFieldValue(Object fieldId);

    public void clearAllFields();
}
