/*
 * Wraps each key in a KeyReference that hashes by System.identityHashCode and compares referents
 * with ==, and keeps the values in a HashMap under those references. Cleared references land in
 * queue_. Every operation drains the queue first, except clear, which drains it after emptying the
 * map, so entries whose keys have been collected are removed before the map is read.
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
 * A map that holds its keys weakly and compares them by identity (==): an entry goes when its
 * key is no longer used elsewhere.
 */
public class WeakIdentityHashMap<K, V> extends AbstractMap<K, V>
{
    private final Map<KeyReference<K>, V> map_ = new HashMap<KeyReference<K>, V>();
    private final ReferenceQueue<K> queue_ = new ReferenceQueue<K>();

    private static final class KeyReference<K> extends WeakReference<K>
    {
        /**
         * The identity hash is captured at construction. It stays fixed after the referent is
         * cleared, so a cleared reference can still be found for removal.
         */
        private final int hash_;

        KeyReference(K key, ReferenceQueue<K> queue)
        {
            super(key, queue);
            hash_ = System.identityHashCode(key);
        }

        @Override
        public int hashCode()
        {
            return hash_;
        }

        @Override
        public boolean equals(Object other)
        {
            // Once the reference is cleared, get() returns null and only this identity test can
            // match, which lets expunge remove the exact reference taken from the queue.
            if (this == other)
            {
                return true;
            }
            if (!(other instanceof KeyReference))
            {
                return false;
            }
            Object key = get();
            return key != null && key == ((KeyReference<?>) other).get();
        }
    }

    private void expunge()
    {
        Object reference;
        while ((reference = queue_.poll()) != null)
        {
            map_.remove(reference);
        }
    }

    @SuppressWarnings("unchecked")
    private KeyReference<K> lookup(Object key)
    {
        // A probe reference with no queue, used for lookup only, so it is never enqueued and never
        // stored.
        return new KeyReference<K>((K) key, null);
    }

    @Override
    public V get(Object key)
    {
        expunge();
        return map_.get(lookup(key));
    }

    @Override
    public boolean containsKey(Object key)
    {
        expunge();
        return map_.containsKey(lookup(key));
    }

    @Override
    public V put(K key, V value)
    {
        expunge();
        return map_.put(new KeyReference<K>(key, queue_), value);
    }

    @Override
    public V remove(Object key)
    {
        expunge();
        return map_.remove(lookup(key));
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
     * @return a copy of the entries whose keys are still there
     */
    @Override
    public Set<Map.Entry<K, V>> entrySet()
    {
        expunge();
        Set<Map.Entry<K, V>> entries = new LinkedHashSet<Map.Entry<K, V>>();
        for (Map.Entry<KeyReference<K>, V> entry : map_.entrySet())
        {
            K key = entry.getKey().get();
            if (key != null)
            {
                // Entries are immutable snapshots in a new set, so changing the returned set does
                // not alter the map.
                entries.add(new SimpleImmutableEntry<K, V>(key, entry.getValue()));
            }
        }
        return entries;
    }
}
