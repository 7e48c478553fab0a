/*
 * Implements a complementable set over a private HashSet of the listed values and a negative flag.
 * Membership is the backing set's answer, inverted when the set is negative. Equality and hashing
 * take both parts into account.
 */
package com.zalrizo.util.complset;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Complementable set backed by a hash set of the listed values.
 */
public class SimpleComplementableSet<E> implements ComplementableSet<E>
{
    private final Set<E> backingSet_;
    private final boolean negative_;

    protected SimpleComplementableSet(Set<E> backingSet, boolean negative)
    {
        backingSet_ = backingSet;
        negative_ = negative;
    }

    /**
     * @param values the values listed
     * @param negative true for the set of every value outside the listed ones
     */
    public static <E> SimpleComplementableSet<E> newInstance(Collection<? extends E> values, boolean negative)
    {
        // The values are copied into a new HashSet, so later changes to the collection passed in
        // do not affect the set.
        return new SimpleComplementableSet<E>(new HashSet<E>(values), negative);
    }

    public boolean contains(Object value)
    {
        // Works as an exclusive or. When the set is positive, the result is whether the value is
        // listed. When it is negative, a listed value gives false and an unlisted one gives true.
        return backingSet_.contains(value) != negative_;
    }

    public boolean isNegative()
    {
        return negative_;
    }

    public Set<E> getBackingSet()
    {
        return Collections.unmodifiableSet(backingSet_);
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof SimpleComplementableSet))
            return false;
        SimpleComplementableSet<?> other = (SimpleComplementableSet<?>)obj;
        return negative_ == other.negative_ && backingSet_.equals(other.backingSet_);
    }

    public int hashCode()
    {
        // Toggling the low bit keeps a set and its complement with the same backing set from
        // always hashing alike.
        return backingSet_.hashCode() ^ (negative_ ? 1 : 0);
    }

    public String toString()
    {
        return (negative_ ? "NOT " : "") + backingSet_;
    }
}
