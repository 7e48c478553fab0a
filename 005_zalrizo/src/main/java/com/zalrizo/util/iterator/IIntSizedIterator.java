package com.zalrizo.util.iterator;

/**
 * An iterator over int values, without boxing, which knows how many values it yields.
 */
public interface IIntSizedIterator
{
    public boolean hasNext();

    public int next();

    /**
     * @return the number of values the iteration yields
     */
    public int size();
}
