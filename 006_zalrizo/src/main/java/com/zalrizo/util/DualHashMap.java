/*
 * Keeps two HashMaps as mirror images, and every change updates both, so each key has one value
 * and each value has one key. All methods lock the instance. keySet and valueSet return copies, so
 * iterating them needs no lock and neither sees nor makes later changes.
 */
package com.zalrizo.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A one-to-one map that finds values by key and keys by value. Putting a pair removes any pair
 * that had the same key or the same value.
 */
public class DualHashMap<K, V> implements Cloneable, Serializable
{
    /**
     * Invariant: valueToKey_ holds exactly the inverted pairs of keyToValue_, so both always have
     * the same size.
     */
    private HashMap<K, V> keyToValue_;
    private HashMap<V, K> valueToKey_;

    public DualHashMap()
    {
        this(16);
    }

    public DualHashMap(int initialCapacity)
    {
        keyToValue_ = new HashMap<K, V>(initialCapacity);
        valueToKey_ = new HashMap<V, K>(initialCapacity);
    }

    public synchronized void put(K key, V value)
    {
        // Both removals must run before the puts to keep the maps in step: with {a=1, b=2}, put(a,
        // 2) drops a=1 and b=2, then adds a=2, leaving size 1.
        removeByKey(key);
        removeByValue(value);
        keyToValue_.put(key, value);
        valueToKey_.put(value, key);
    }

    public synchronized V getValue(K key)
    {
        return keyToValue_.get(key);
    }

    public synchronized K getKey(V value)
    {
        return valueToKey_.get(value);
    }

    /**
     * @return the value that was mapped to the key, or null
     */
    public synchronized V removeByKey(K key)
    {
        // The containsKey check tells an absent key from one mapped to null, which HashMap allows;
        // without it, a missing key would still run valueToKey_.remove(null) and remove the pair
        // whose value is null.
        if (!keyToValue_.containsKey(key))
        {
            return null;
        }
        V value = keyToValue_.remove(key);
        valueToKey_.remove(value);
        return value;
    }

    /**
     * @return the key that was mapped to the value, or null
     */
    public synchronized K removeByValue(V value)
    {
        // Same check as in removeByKey, so an absent value never removes the pair whose key is
        // null.
        if (!valueToKey_.containsKey(value))
        {
            return null;
        }
        K key = valueToKey_.remove(value);
        keyToValue_.remove(key);
        return key;
    }

    public synchronized boolean containsKey(K key)
    {
        return keyToValue_.containsKey(key);
    }

    public synchronized boolean containsValue(V value)
    {
        return valueToKey_.containsKey(value);
    }

    public synchronized Iterator<K> keyIterator()
    {
        return keySet().iterator();
    }

    public synchronized Iterator<V> valueIterator()
    {
        return valueSet().iterator();
    }

    /**
     * @return a copy of the keys
     */
    public synchronized Set<K> keySet()
    {
        // A LinkedHashSet copy, so removing through the returned set or its iterator leaves this
        // map unchanged.
        return new java.util.LinkedHashSet<K>(keyToValue_.keySet());
    }

    /**
     * @return a copy of the values
     */
    public synchronized Set<V> valueSet()
    {
        return new java.util.LinkedHashSet<V>(valueToKey_.keySet());
    }

    /**
     * Gives the same count as size().
     */
    public synchronized int getSize()
    {
        return keyToValue_.size();
    }

    public synchronized int size()
    {
        return keyToValue_.size();
    }

    public synchronized boolean isEmpty()
    {
        return keyToValue_.isEmpty();
    }

    public synchronized void clear()
    {
        keyToValue_.clear();
        valueToKey_.clear();
    }

    @Override
    public synchronized Object clone()
    {
        try
        {
            // super.clone copies the field references; both maps are then replaced by new HashMaps
            // so the two objects change independently, while the keys and values themselves are
            // shared.
            DualHashMap<K, V> copy = (DualHashMap<K, V>) super.clone();
            copy.keyToValue_ = new HashMap<K, V>(keyToValue_);
            copy.valueToKey_ = new HashMap<V, K>(valueToKey_);
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new InternalError(ex.toString());
        }
    }

    @Override
    public synchronized String toString()
    {
        // Shows only the key-to-value direction, since both maps hold the same pairs.
        return keyToValue_.toString();
    }
}
