/*
 * Keeps two maps in step. values_ maps each key to one value in insertion order, and keys_ maps
 * each value back to the set of keys holding it. Every change to values_ comes with the matching
 * change to keys_, which keeps getKeys and containsValue consistent.
 */
package com.zalrizo.util.map;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map of keys to values that also finds the keys of a value: several keys may map to one
 * value. Keys keep the order they were put in.
 */
public class DualMultiHashMap<K, V>
{
    private final Map<K, V> values_ = new LinkedHashMap<K, V>();
    private final Map<V, Set<K>> keys_ = new HashMap<V, Set<K>>();

    public V put(K key, V value)
    {
        V old = values_.put(key, value);
        // A key that already held a value is taken out of that value's key set before it joins the
        // new one. For example, after put(a,1), put(b,1) and put(a,2), getKeys(1) is {b} and
        // getKeys(2) is {a}.
        if (old != null)
        {
            removeKeyOf(old, key);
        }
        Set<K> keys = keys_.get(value);
        if (keys == null)
        {
            keys = new LinkedHashSet<K>();
            keys_.put(value, keys);
        }
        keys.add(key);
        return old;
    }

    private void removeKeyOf(V value, K key)
    {
        Set<K> keys = keys_.get(value);
        if (keys != null)
        {
            keys.remove(key);
            // An emptied set is dropped, so containsValue reports false once no key maps to the
            // value.
            if (keys.isEmpty())
            {
                keys_.remove(value);
            }
        }
    }

    public V get(Object key)
    {
        return values_.get(key);
    }

    /**
     * @return the keys mapped to the value (empty when none)
     */
    public Set<K> getKeys(Object value)
    {
        Set<K> keys = keys_.get(value);
        return keys != null ? Collections.unmodifiableSet(keys) : Collections.<K>emptySet();
    }

    public V remove(Object key)
    {
        // Checking first means the cast and the key-set update only happen for a key that is
        // actually present.
        if (!values_.containsKey(key))
        {
            return null;
        }
        @SuppressWarnings("unchecked")
        K typedKey = (K) key;
        V old = values_.remove(key);
        removeKeyOf(old, typedKey);
        return old;
    }

    public boolean containsKey(Object key)
    {
        return values_.containsKey(key);
    }

    public boolean containsValue(Object value)
    {
        return keys_.containsKey(value);
    }

    public Set<K> keySet()
    {
        return Collections.unmodifiableSet(values_.keySet());
    }

    public int size()
    {
        return values_.size();
    }

    public boolean isEmpty()
    {
        return values_.isEmpty();
    }

    public void clear()
    {
        values_.clear();
        keys_.clear();
    }
}
