/*
 * Holds the AoN constants in private fields and exposes them only through static getters.
 */
package com.zalrizo.report.fields.aon;

/**
 * Constants of the All-or-None (AoN) fields: the value such a field shows when the
 * values it summarizes differ, and the largest lookup list counted with an array.
 */
public final class RPTAoNConstants
{
    /** Numeric value of a field whose summarized values differ. */
    private static final double MULTI_NUMERIC_VALUE = Double.NaN;

    /** Text shown for a field whose summarized values differ. */
    private static final String MULTI_STRING_VALUE = "Multi";

    /** Lookup lists up to this size are counted by array counters. */
    private static final int ARRAY_COUNTER_THRESHOLD = 256;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private RPTAoNConstants()
    {
    }

    public static double getMultiNumericValue()
    {
        // NaN never equals itself, so compare the result with Double.isNaN rather than ==.
        return MULTI_NUMERIC_VALUE;
    }

    public static String getMultiStringValue()
    {
        return MULTI_STRING_VALUE;
    }

    public static int getArrayCounterThreshold()
    {
        return ARRAY_COUNTER_THRESHOLD;
    }
}
