/*
 * Counts numeric values by turning each double into a Double key, so two values count as the same
 * key exactly when Double.equals says so.
 */
package com.zalrizo.report.fields.aon;

/**
 * Numeric AoN counter. Counter of values stored as double.
 */
public class RPTAoNNumericDoubleMapCounter extends RPTAoNNumericCounterBase
{
    public RPTAoNNumericDoubleMapCounter(double multiValue)
    {
        super(multiValue, 16);
    }

    protected Object toKey(double value)
    {
        // Double.equals treats NaN as equal to NaN and 0.0 as different from -0.0, so those values
        // count as one key and as two keys respectively.
        return Double.valueOf(value);
    }
}
