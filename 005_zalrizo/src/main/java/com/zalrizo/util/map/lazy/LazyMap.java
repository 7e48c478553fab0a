/*
 * HashMap that fills itself on lookup: get asks the factory for any key that has no entry and
 * stores the result before returning it.
 */
package com.zalrizo.util.map.lazy;

import java.util.HashMap;

/**
 * Map whose get creates, stores and returns the value of a key not held yet,
 * so get never returns null for a factory that never does.
 */
public class LazyMap<K, V> extends HashMap<K, V>
{
    private static final long serialVersionUID = 1L;

    private final IFactory<K, V> factory_;

    protected LazyMap(IFactory<K, V> factory)
    {
        factory_ = factory;
    }

    public static <K, V> LazyMap<K, V> create(IFactory<K, V> factory)
    {
        return new LazyMap<K, V>(factory);
    }

    @SuppressWarnings("unchecked")
    public V get(Object key)
    {
        V value = super.get(key);
        // containsKey separates a stored null from an absent key, so a key already mapped to null
        // is returned as null without calling the factory again.
        if (value == null && !containsKey(key))
        {
            value = factory_.create((K)key);
            put((K)key, value);
        }
        return value;
    }
}
