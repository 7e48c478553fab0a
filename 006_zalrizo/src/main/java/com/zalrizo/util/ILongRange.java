/*
 * Both bounds are included, so a range holding one value has min equal to max.
 */
package com.zalrizo.util;

/**
 * A run of consecutive long values, both ends included.
 */
public interface ILongRange
{
    long getMin();

    long getMax();
}
