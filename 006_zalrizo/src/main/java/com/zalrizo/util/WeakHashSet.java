/*
 * Set whose elements are held only weakly: every operation is delegated to a set view of a
 * WeakHashMap, so the garbage collector may drop an element once nothing else refers to it.
 */
package com.zalrizo.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A set that holds its elements weakly: an element goes when it is no longer used elsewhere.
 */
public class WeakHashSet<E> extends AbstractSet<E>
{
    /**
     * Membership uses equals and hashCode, like WeakHashMap keys. Size and iteration can shrink
     * between calls as collected elements are purged.
     */
    private final Set<E> set_ = Collections.newSetFromMap(new WeakHashMap<E, Boolean>());

    public WeakHashSet()
    {
    }

    public WeakHashSet(Collection<? extends E> elements)
    {
        set_.addAll(elements);
    }

    @Override
    public boolean add(E element)
    {
        return set_.add(element);
    }

    @Override
    public boolean remove(Object element)
    {
        return set_.remove(element);
    }

    @Override
    public boolean contains(Object element)
    {
        return set_.contains(element);
    }

    @Override
    public Iterator<E> iterator()
    {
        return set_.iterator();
    }

    @Override
    public int size()
    {
        return set_.size();
    }

    @Override
    public void clear()
    {
        set_.clear();
    }
}
