/*
 * Counts numeric values by truncating each double to a long and boxing it as a Long key.
 */
package com.zalrizo.report.fields.aon;

/**
 * Numeric AoN counter. Counter of values stored as long.
 */
public class RPTAoNNumericLongMapCounter extends RPTAoNNumericCounterBase
{
    public RPTAoNNumericLongMapCounter(double multiValue)
    {
        super(multiValue, 16);
    }

    protected Object toKey(double value)
    {
        // The cast truncates toward zero, so -2.7 becomes -2. NaN becomes 0, and values outside
        // the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
        return Long.valueOf((long)value);
    }
}
