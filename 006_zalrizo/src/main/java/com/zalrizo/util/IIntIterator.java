/*
 * Primitive int iteration; remove throws UnsupportedOperationException unless an implementation
 * overrides it.
 */
package com.zalrizo.util;

/**
 * An iterator over int values, without boxing.
 */
public interface IIntIterator
{
    public boolean hasNext();

    public int next();

    /**
     * Removes the last item returned, where the iteration allows it.
     */
    public default void remove()
    {
        throw new UnsupportedOperationException();
    }
}
