/*
 * Mutable pair of two values with value equality: equals compares both components through
 * UtilityFunctions.eq, and hashCode mixes the two component hashes.
 */
package com.zalrizo.util;

import java.io.Serializable;

/**
 * Two values held together.
 */
public class Pair<A, B> implements Serializable
{
    private A first_;
    private B second_;

    /** A pair of two nulls (to be set later). */
    public Pair()
    {
    }

    public Pair(A first, B second)
    {
        first_  = first;
        second_ = second;
    }

    public A getFirst()
    {
        return first_;
    }

    public B getSecond()
    {
        return second_;
    }

    public void setFirst(A first)
    {
        first_ = first;
    }

    public void setSecond(B second)
    {
        second_ = second;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof Pair))
            return false;
        Pair<?, ?> other = (Pair<?, ?>) obj;
        return UtilityFunctions.eq(first_, other.first_) && UtilityFunctions.eq(second_, other.second_);
    }

    @Override
    public int hashCode()
    {
        // A null component counts as 0, so ("a", null) hashes to 97 * 31 + 0 = 3007. A setter
        // changes this hash, so a pair must not be modified while it is a key in a hash map or
        // set.
        return (first_ == null ? 0 : first_.hashCode()) * 31 + (second_ == null ? 0 : second_.hashCode());
    }

    @Override
    public String toString()
    {
        return "(" + first_ + ", " + second_ + ")";
    }
}
