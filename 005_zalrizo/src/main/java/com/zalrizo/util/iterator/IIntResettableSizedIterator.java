package com.zalrizo.util.iterator;

/**
 * A sized int iterator that can be moved back to its first value.
 */
public interface IIntResettableSizedIterator extends IIntSizedIterator
{
    /**
     * Moves the iteration back to the first value.
     */
    public void reset();
}
