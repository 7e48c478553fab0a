/*
 * A singleton iterator over no elements: hasNext is always false, next always throws
 * NoSuchElementException, and remove throws IllegalStateException since nothing was ever returned.
 */
package com.zalrizo.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over nothing.
 */
public final class EmptyIterator<T> implements Iterator<T>
{
    private static final EmptyIterator Instance_ = new EmptyIterator();

    private EmptyIterator() {}

    public static <T> EmptyIterator<T> getInstance()
    {
        // One raw instance serves every element type; the unchecked cast holds because no element
        // is ever returned.
        return (EmptyIterator<T>) Instance_;
    }

    public boolean hasNext()
    {
        return false;
    }

    public T next()
    {
        throw new NoSuchElementException();
    }

    public void remove()
    {
        throw new IllegalStateException();
    }
}
