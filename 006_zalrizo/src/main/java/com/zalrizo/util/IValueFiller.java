package com.zalrizo.util;

import com.zalrizo.util.value.Value;

/**
 * Fills in the values of the fields an expression refers to, when it is evaluated.
 */
public interface IValueFiller
{
    /**
     * Puts the value of the field into the container.
     * @param pathToFieldValue the field identifier (or path to it)
     * @param valueContainer   the value to fill
     * @return false if there is no value for the field
     */
    public boolean fillValue(Object pathToFieldValue, Value valueContainer);
}
