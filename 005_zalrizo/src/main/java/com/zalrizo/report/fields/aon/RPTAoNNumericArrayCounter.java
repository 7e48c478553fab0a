/*
 * Counts values under their exact Double value, sizing the count map from the lookup's array size.
 */
package com.zalrizo.report.fields.aon;

import com.zalrizo.util.IFieldValidValuesArrayAccessInfo;

/**
 * Numeric AoN counter of a field with a short list of valid values,
 * sized by that list.
 */
public class RPTAoNNumericArrayCounter extends RPTAoNNumericCounterBase
{
    public RPTAoNNumericArrayCounter(double multiValue, IFieldValidValuesArrayAccessInfo lookupInfo)
    {
        super(multiValue, lookupInfo.getArraySize());
    }

    protected Object toKey(double value)
    {
        // Boxing keeps distinct doubles apart, and Double equality makes all NaN values one key.
        return Double.valueOf(value);
    }
}
