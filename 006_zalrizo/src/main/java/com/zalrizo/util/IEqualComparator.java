/*
 * A pluggable equality test taking both objects as arguments.
 */
package com.zalrizo.util;

/**
 * Decides whether two objects are equal.
 */
public interface IEqualComparator
{
    public boolean isEqual(Object o1, Object o2);
}
