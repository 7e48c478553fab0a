package com.zalrizo.util;

/**
 * An iterator over double values, without boxing.
 */
public interface IDoubleIterator
{
    public boolean hasNext();

    public double next();

    public void remove();
}
