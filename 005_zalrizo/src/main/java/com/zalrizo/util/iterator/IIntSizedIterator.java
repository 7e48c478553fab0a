package com.zalrizo.util.iterator;

import com.zalrizo.util.IIntIterator;

/**
 * An iterator over int values, without boxing, which knows how many values it yields.
 */
public interface IIntSizedIterator extends IIntIterator
{
    /**
     * @return the number of values the iteration yields
     */
    public int size();
}
