/*
 * Stores each value in a ValueReference that also records its key, so when the value is collected
 * the queued reference tells expunge which entry to drop. Each operation drains queue_ first
 * (clear does so afterwards), and reads unwrap the reference, so a collected value looks the same
 * as an absent key.
 */
package com.zalrizo.util.map;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map that holds its values weakly: an entry goes when its value is no longer used elsewhere
 * (a cache). The entries live in a backing map (a HashMap unless one is given).
 */
public class WeakValueMap<K, V> extends AbstractMap<K, V>
{
    private final Map<K, ValueReference<K, V>> map_;
    private final ReferenceQueue<V> queue_ = new ReferenceQueue<V>();

    private static final class ValueReference<K, V> extends WeakReference<V>
    {
        final K key_;

        ValueReference(K key, V value, ReferenceQueue<V> queue)
        {
            super(value, queue);
            key_ = key;
        }
    }

    public WeakValueMap()
    {
        this(new HashMap());
    }

    /**
     * @param backingMap an empty map that holds the entries (its kind gives the order, ...)
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public WeakValueMap(Map backingMap)
    {
        map_ = backingMap;
        // The given map is emptied and kept as the live storage, not copied.
        map_.clear();
    }

    @SuppressWarnings("unchecked")
    private void expunge()
    {
        ValueReference<K, V> reference;
        while ((reference = (ValueReference<K, V>) queue_.poll()) != null)
        {
            // Removes the entry only if it still holds this very reference. After put(k, a) and
            // then put(k, b), the cleared reference for a must not evict b.
            if (map_.get(reference.key_) == reference)
            {
                map_.remove(reference.key_);
            }
        }
    }

    @Override
    public V get(Object key)
    {
        expunge();
        ValueReference<K, V> reference = map_.get(key);
        return reference != null ? reference.get() : null;
    }

    @Override
    public boolean containsKey(Object key)
    {
        // A key whose value has been collected counts as absent, even before its entry is removed.
        return get(key) != null;
    }

    @Override
    public V put(K key, V value)
    {
        expunge();
        ValueReference<K, V> old = map_.put(key, new ValueReference<K, V>(key, value, queue_));
        // The old value is returned only if it has not been collected yet, and null otherwise.
        return old != null ? old.get() : null;
    }

    @Override
    public V remove(Object key)
    {
        expunge();
        ValueReference<K, V> old = map_.remove(key);
        return old != null ? old.get() : null;
    }

    @Override
    public void clear()
    {
        map_.clear();
        expunge();
    }

    @Override
    public int size()
    {
        expunge();
        return map_.size();
    }

    /**
     * @return a copy of the entries whose values are still there
     */
    @Override
    public Set<Map.Entry<K, V>> entrySet()
    {
        expunge();
        Set<Map.Entry<K, V>> entries = new LinkedHashSet<Map.Entry<K, V>>();
        for (Map.Entry<K, ValueReference<K, V>> entry : map_.entrySet())
        {
            V value = entry.getValue().get();
            if (value != null)
            {
                // Values are taken into strong references while copying, so the returned entries
                // keep them alive.
                entries.add(new SimpleImmutableEntry<K, V>(entry.getKey(), value));
            }
        }
        return entries;
    }
}
