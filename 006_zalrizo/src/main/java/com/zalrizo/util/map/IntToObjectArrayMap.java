/*
 * Wraps a TreeMap whose keys are boxed ints, so keys(), values() and toMap() all come out in
 * ascending key order.
 */
package com.zalrizo.util.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * A map of int keys to objects kept in the order of the keys; values() comes in that order.
 */
public class IntToObjectArrayMap<V>
{
    private final TreeMap<Integer, V> map_ = new TreeMap<Integer, V>();

    public V get(int key)
    {
        return map_.get(key);
    }

    public V put(int key, V value)
    {
        return map_.put(key, value);
    }

    public V remove(int key)
    {
        return map_.remove(key);
    }

    public boolean containsKey(int key)
    {
        return map_.containsKey(key);
    }

    public int size()
    {
        return map_.size();
    }

    public boolean isEmpty()
    {
        return map_.isEmpty();
    }

    public void clear()
    {
        map_.clear();
    }

    public int[] keys()
    {
        // Fills an array sized from the map. For example, keys put as 7, 2 and 5 come back as [2,
        // 5, 7].
        int[] keys = new int[map_.size()];
        int i = 0;
        for (Integer key : map_.keySet())
        {
            keys[i++] = key;
        }
        return keys;
    }

    /**
     * @return the values in ascending order of their keys (a copy)
     */
    public Collection<V> values()
    {
        return new ArrayList<V>(map_.values());
    }

    /**
     * Returns a new TreeMap, so changes to it leave this map untouched.
     */
    public Map<Integer, V> toMap()
    {
        return new TreeMap<Integer, V>(map_);
    }
}
