package com.zalrizo.util;

/**
 * An iterator over int values, without boxing.
 */
public interface IIntIterator
{
    public boolean hasNext();

    public int next();

    public void remove();
}
