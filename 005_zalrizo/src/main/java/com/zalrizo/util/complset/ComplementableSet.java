package com.zalrizo.util.complset;

import java.util.Set;

/**
 * A set given by a backing set of values, either as those values themselves (positive)
 * or as every value outside them (negative, the complement).
 */
public interface ComplementableSet<E>
{
    /**
     * @return true if the set holds the value
     */
    public boolean contains(Object value);

    /**
     * @return true if the set is the complement of its backing set
     */
    public boolean isNegative();

    /**
     * @return the values listed, held when positive and excluded when negative
     */
    public Set<E> getBackingSet();
}
