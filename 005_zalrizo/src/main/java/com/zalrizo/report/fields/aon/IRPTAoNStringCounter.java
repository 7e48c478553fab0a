/*
 * Text counterpart of the numeric counter: add and remove adjust the counted values, and
 * getAonValue reports what remains.
 */
package com.zalrizo.report.fields.aon;

/**
 * Counts text values; its AoN value is the common value when all counted
 * values are equal, the multi value when they differ, null when none is counted.
 */
public interface IRPTAoNStringCounter
{
    public void add(String value);

    public void remove(String value);

    public String getAonValue();
}
