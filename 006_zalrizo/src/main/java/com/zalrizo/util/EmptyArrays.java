/*
 * Holds shared zero-length arrays of common element types; since they are empty they cannot be
 * changed, so any number of callers can hold the same instance.
 */
package com.zalrizo.util;

import com.zalrizo.util.value.Value;

/**
 * Shared empty arrays, so that callers need not allocate new ones.
 */
public final class EmptyArrays
{
    /**
     * Private so that no instance is made.
     */
    private EmptyArrays() {}

    public final static String[] STRING_ARRAY = new String[0];
    public final static Object[] OBJECT_ARRAY = new Object[0];
    public final static int[]    INT_ARRAY    = new int[0];
    public final static char[]   CHAR_ARRAY   = new char[0];
    public final static double[] DOUBLE_ARRAY = new double[0];
    public final static Value[]  VALUE_ARRAY  = new Value[0];
}
