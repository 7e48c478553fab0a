/*
 * Counts numeric values by truncating each double to an int and boxing it as an Integer key.
 */
package com.zalrizo.report.fields.aon;

/**
 * Numeric AoN counter. Counter of values stored as int or char.
 */
public class RPTAoNNumericIntMapCounter extends RPTAoNNumericCounterBase
{
    public RPTAoNNumericIntMapCounter(double multiValue)
    {
        super(multiValue, 16);
    }

    protected Object toKey(double value)
    {
        // The cast truncates toward zero, so 3.2 and 3.9 both become key 3. NaN becomes 0, and
        // values outside the int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
        return Integer.valueOf((int)value);
    }
}
