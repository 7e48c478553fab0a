/*
 * Keeps listeners of one type in an insertion-ordered set guarded by the object lock. fireEvent
 * takes a snapshot array and calls the subclass's fireSingleEvent for each entry outside the lock,
 * so listeners can change the set during delivery without affecting the round in progress.
 */
package com.zalrizo.util;

import java.lang.reflect.Array;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of listeners of one type, each added once, told of events in the order they were added.
 * Subclasses say how one listener is told (fireSingleEvent); a listener may add or remove
 * listeners while it is told.
 * @param <L> the listener type
 * @param <E> the event type
 */
public abstract class EventListenerSet<L, E>
{
    private final Class<L> listenerClass_;
    private final Set<L> listeners_ = new LinkedHashSet<L>();

    public EventListenerSet(Class<L> listenerClass)
    {
        listenerClass_ = listenerClass;
    }

    public synchronized boolean addListener(L listener)
    {
        // Nulls and duplicates are rejected and return false.
        return listener != null && listeners_.add(listener);
    }

    public synchronized boolean removeListener(L listener)
    {
        return listeners_.remove(listener);
    }

    public synchronized boolean isEmpty()
    {
        return listeners_.isEmpty();
    }

    public synchronized int size()
    {
        return listeners_.size();
    }

    public synchronized void clear()
    {
        listeners_.clear();
    }

    @SuppressWarnings("unchecked")
    public synchronized L[] getListeners()
    {
        // The array is created with the runtime listener class so its component type matches L.
        return listeners_.toArray((L[]) Array.newInstance(listenerClass_, listeners_.size()));
    }

    /**
     * Tells every listener (those present when the call starts).
     */
    public void fireEvent(E event)
    {
        // getListeners copies under the lock and the loop runs unlocked, so a listener removed
        // midway still gets this event and one added midway does not.
        for (L listener : getListeners())
        {
            fireSingleEvent(listener, event);
        }
    }

    public abstract void fireSingleEvent(L listener, E event);
}
