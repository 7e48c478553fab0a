package com.zalrizo.util;

/**
 * An iterator over long values, without boxing.
 */
public interface ILongIterator
{
    public boolean hasNext();

    public long next();

    public void remove();
}
