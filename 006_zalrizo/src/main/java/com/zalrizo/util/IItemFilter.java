/*
 * A generic predicate: accept returns true for the items to keep.
 */
package com.zalrizo.util;

/**
 * Decides which items are taken.
 */
public interface IItemFilter<T>
{
    public boolean accept(T item);
}
