/*
 * Primitive double iteration; remove throws UnsupportedOperationException unless an implementation
 * overrides it.
 */
package com.zalrizo.util;

/**
 * An iterator over double values, without boxing.
 */
public interface IDoubleIterator
{
    public boolean hasNext();

    public double next();

    /**
     * Removes the last item returned, where the iteration allows it.
     */
    public default void remove()
    {
        throw new UnsupportedOperationException();
    }
}
