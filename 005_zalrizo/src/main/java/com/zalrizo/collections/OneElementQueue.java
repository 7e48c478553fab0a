/*
 * Keeps at most one element: every push, at front or back, overwrites it, and pop or popAll hand
 * it out and empty the queue.
 */
package com.zalrizo.collections;

import com.zalrizo.util.IQueue;

import java.util.Collections;
import java.util.Iterator;

/**
 * Queue holding at most one element: pushing replaces the element held, so only
 * the latest one is processed.
 */
public class OneElementQueue implements IQueue
{
    private Object element_;
    /**
     * Emptiness is tracked apart from element_, so pushing null still gives size 1.
     */
    private boolean empty_ = true;

    public void clear()
    {
        element_ = null;
        empty_ = true;
    }

    public boolean isEmpty()
    {
        return empty_;
    }

    public int size()
    {
        return empty_ ? 0 : 1;
    }

    public Object front()
    {
        return element_;
    }

    public Object back()
    {
        return element_;
    }

    public void push(Object obj)
    {
        element_ = obj;
        empty_ = false;
    }

    public void pushFront(Object obj)
    {
        push(obj);
    }

    public Object pop()
    {
        // On an empty queue this returns null, the same as popping a held null.
        Object result = element_;
        clear();
        return result;
    }

    /**
     * @return an iterator over the element held, which is removed
     */
    public Object popAll()
    {
        // The iterator wraps its own one-element list taken before clear, so it still yields the
        // element afterward.
        Iterator result = iterator();
        clear();
        return result;
    }

    public Iterator iterator()
    {
        return empty_ ? Collections.emptyIterator() : Collections.singletonList(element_).iterator();
    }
}
