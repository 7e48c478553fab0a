/*
 * Counts calendar values keyed by whole milliseconds.
 */
package com.zalrizo.report.fields.aon;

/**
 * Numeric AoN counter. Counter of calendar values, counted by their time in milliseconds.
 */
public class RPTAoNNumericCalendarMapCounter extends RPTAoNNumericCounterBase
{
    public RPTAoNNumericCalendarMapCounter(double multiValue)
    {
        super(multiValue, 16);
    }

    protected Object toKey(double value)
    {
        // The cast drops any fraction, so 1000.2 and 1000.7 share one entry, which reports the
        // value added first.
        return Long.valueOf((long)value);
    }
}
