/*
 * Wraps an ArrayDeque as an IQueue: push adds at the tail, pop and front take from the head, and
 * pushFront lets an item jump the line.
 */
package com.zalrizo.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A first-in first-out queue on a growing array (not synchronized unless a subclass is).
 */
public class ArrayQueue<E> implements IQueue<E>
{
    private final ArrayDeque<E> items_;

    public ArrayQueue()
    {
        items_ = new ArrayDeque<E>();
    }

    public ArrayQueue(int initialCapacity)
    {
        items_ = new ArrayDeque<E>(initialCapacity);
    }

    public void clear()
    {
        items_.clear();
    }

    public boolean isEmpty()
    {
        return items_.isEmpty();
    }

    public int size()
    {
        return items_.size();
    }

    /** @return the head, or null when empty */
    public E front()
    {
        return items_.peekFirst();
    }

    /** @return the tail, or null when empty */
    public E back()
    {
        return items_.peekLast();
    }

    public void push(E obj)
    {
        // ArrayDeque rejects null elements with NullPointerException, so a null from front, back
        // or pop always means the queue is empty.
        items_.addLast(obj);
    }

    public void pushFront(E obj)
    {
        items_.addFirst(obj);
    }

    /** @return the head, removed; null when empty */
    public E pop()
    {
        return items_.pollFirst();
    }

    /**
     * @return every item in order (a List), the queue emptied
     */
    public Object popAll()
    {
        // Copying before clearing returns the items head to tail and leaves the queue empty for
        // reuse.
        List<E> all = new ArrayList<E>(items_);
        items_.clear();
        return all;
    }

    public Iterator<E> iterator()
    {
        // Runs head to tail and, like any ArrayDeque iterator, fails fast if the queue changes
        // during iteration.
        return items_.iterator();
    }

    @Override
    public String toString()
    {
        return items_.toString();
    }
}
