/*
 * Stores listeners as a flat array of (type, listener) pairs, which add and remove replace with a
 * new copy under the object lock, so readers take the current array without locking and never see
 * it change under them. getListeners filters by exact class identity. Serialization writes only
 * serializable listeners, each after its type's name, and reading rebuilds the array by calling
 * add for each pair.
 */
package com.zalrizo.util;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * A list of listeners kept by their listener type, like the Swing one but for listener types
 * of any kind. Adding and removing copy the list, so walking the array that
 * <code>getListenerList</code> returns is safe while listeners change.
 */
public class EventListenerList implements Serializable
{
    /**
     * Shared empty array, reused whenever the list becomes empty.
     */
    private static final Object[] NULL_ARRAY = new Object[0];

    /** Pairs of listener type and listener. */
    private transient Object[] listenerList_ = NULL_ARRAY;

    /**
     * @return the pairs of listener type and listener, in the order they were added
     */
    public Object[] getListenerList()
    {
        // Returns the internal array itself, not a copy; adds and removes swap in a new array, so
        // one already handed out keeps its contents.
        return listenerList_;
    }

    /**
     * @return the listeners of the given type
     */
    public <T> T[] getListeners(Class<T> type)
    {
        // Reads the field once so the count and the copy work on the same array even if another
        // thread adds or removes meanwhile.
        Object[] list = listenerList_;
        T[] result = (T[]) Array.newInstance(type, getListenerCount(list, type));
        int j = 0;
        for (int i = 0; i < list.length; i += 2)
        {
            // Types are compared by identity, so a listener added under a subtype or supertype of
            // the given class is not returned.
            if (list[i] == type)
            {
                result[j++] = (T) list[i + 1];
            }
        }
        return result;
    }

    public int getListenerCount()
    {
        // Each listener takes two slots, so 6 slots mean 3 listeners.
        return listenerList_.length / 2;
    }

    public int getListenerCount(Class type)
    {
        return getListenerCount(listenerList_, type);
    }

    private static int getListenerCount(Object[] list, Class type)
    {
        int count = 0;
        for (int i = 0; i < list.length; i += 2)
        {
            if (type == list[i])
            {
                count++;
            }
        }
        return count;
    }

    public synchronized <T> void add(Class<? extends T> type, T listener)
    {
        // Null listeners are ignored without error.
        if (listener == null)
        {
            return;
        }
        // Checked at run time because raw callers such as readObject bypass the generic check.
        if (!type.isInstance(listener))
        {
            throw new IllegalArgumentException("Listener " + listener + " is not of type " + type);
        }
        // Example: with the pair [A, a], adding (B, b) builds [A, a, B, b] in a new array.
        Object[] list = new Object[listenerList_.length + 2];
        System.arraycopy(listenerList_, 0, list, 0, listenerList_.length);
        list[listenerList_.length] = type;
        list[listenerList_.length + 1] = listener;
        listenerList_ = list;
    }

    public synchronized <T> void remove(Class<? extends T> type, T listener)
    {
        if (listener == null)
        {
            return;
        }
        int index = -1;
        // Searches from the end, so of duplicate registrations the most recent is removed first;
        // types match by identity, listeners by equals.
        for (int i = listenerList_.length - 2; i >= 0; i -= 2)
        {
            if ((listenerList_[i] == type) && (listenerList_[i + 1].equals(listener)))
            {
                index = i;
                break;
            }
        }
        if (index != -1)
        {
            Object[] list = new Object[listenerList_.length - 2];
            System.arraycopy(listenerList_, 0, list, 0, index);
            // Example: removing index 2 from [A, a, B, b, C, c] copies slots 0-1, then slots 4-5
            // into positions 2-3, giving [A, a, C, c].
            System.arraycopy(listenerList_, index + 2, list, index, list.length - index);
            // An emptied list returns to the shared empty array.
            listenerList_ = (list.length == 0) ? NULL_ARRAY : list;
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.defaultWriteObject();
        Object[] list = listenerList_;
        // Writes type name then listener for each serializable listener; others are skipped, and a
        // null ends the sequence for readObject.
        for (int i = 0; i < list.length; i += 2)
        {
            if (list[i + 1] instanceof Serializable)
            {
                out.writeObject(((Class) list[i]).getName());
                out.writeObject(list[i + 1]);
            }
        }
        out.writeObject(null);
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
    {
        // The transient field is null after default deserialization, so it is reset before pairs
        // are added back.
        listenerList_ = NULL_ARRAY;
        in.defaultReadObject();
        Object typeName;
        while (null != (typeName = in.readObject()))
        {
            // Classes are loaded and initialized through the current thread's context class
            // loader.
            Class type = Class.forName((String) typeName, true, Thread.currentThread().getContextClassLoader());
            add(type, in.readObject());
        }
    }
}
