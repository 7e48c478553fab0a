/*
 * Primitive long iteration; remove throws UnsupportedOperationException unless an implementation
 * overrides it.
 */
package com.zalrizo.util;

/**
 * An iterator over long values, without boxing.
 */
public interface ILongIterator
{
    public boolean hasNext();

    public long next();

    /**
     * Removes the last item returned, where the iteration allows it.
     */
    public default void remove()
    {
        throw new UnsupportedOperationException();
    }
}
