/*
 * Each add is undone by a remove of the same value, and getAonValue reflects the values currently
 * counted.
 */
package com.zalrizo.report.fields.aon;

/**
 * Counts numeric values; its AoN value is the common value when all counted
 * values are equal, the multi value when they differ, NaN when none is counted.
 */
public interface IRPTAoNNumericCounter
{
    public void add(double value);

    public void remove(double value);

    public double getAonValue();
}
