/*
 * Keeps keys in a sorted array with values in a parallel array, both valid only in the first size
 * slots. Every lookup is a binary search over that prefix. put and removeByKey shift the tail by
 * one slot to keep the order, so they take time linear in size.
 */
package com.zalrizo.collections.map;

import java.util.Arrays;

/**
 * Map from long keys to objects, kept sorted by key. An entry is found by its index: getEntry
 * returns the index of a key, or a negative number if the key is absent.
 *
 * @param <V> the type of the values
 */
public class Long2ObjectMap<V>
{
    private long[] keys;
    private Object[] values;
    private int size;

    public Long2ObjectMap(int initialCapacity)
    {
        // Capacity is at least 1, so doubling in put never leaves it at 0.
        keys = new long[Math.max(1, initialCapacity)];
        values = new Object[keys.length];
    }

    public int size()
    {
        return size;
    }

    /**
     * Returns the index of the entry of the key, or a negative number if there is none.
     */
    public int getEntry(long key)
    {
        // The search covers only the first size slots, so leftover keys beyond them never match; a
        // miss returns minus the insertion point minus 1.
        return Arrays.binarySearch(keys, 0, size, key);
    }

    @SuppressWarnings("unchecked")
    public V getValue(int index)
    {
        return (V) values[index];
    }

    public long getKey(int index)
    {
        return keys[index];
    }

    public V get(long key)
    {
        int index = getEntry(key);
        return index >= 0 ? getValue(index) : null;
    }

    /**
     * Puts the value under the key.
     *
     * @return the value the key had before, or null
     */
    public V put(long key, V value)
    {
        int index = getEntry(key);
        if (index >= 0)
        {
            V old = getValue(index);
            values[index] = value;
            return old;
        }
        // Example: with keys 10 and 30, put 20 gets -2 from getEntry, so index becomes 1; 30 moves
        // to slot 2 and 20 goes into slot 1.
        index = -index - 1;
        if (size == keys.length)
        {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        System.arraycopy(keys, index, keys, index + 1, size - index);
        System.arraycopy(values, index, values, index + 1, size - index);
        keys[index] = key;
        values[index] = value;
        size++;
        return null;
    }

    /**
     * Removes the entry of the key.
     *
     * @return the value the key had, or null
     */
    public V removeByKey(long key)
    {
        int index = getEntry(key);
        if (index < 0)
        {
            return null;
        }
        V old = getValue(index);
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        // The freed last slot is cleared so the map no longer holds a reference to the removed
        // value.
        values[size] = null;
        return old;
    }

    public void clear()
    {
        Arrays.fill(values, 0, size, null);
        size = 0;
    }

    /**
     * Returns the keys in ascending order.
     */
    public long[] longKeyArray()
    {
        return Arrays.copyOf(keys, size);
    }
}
