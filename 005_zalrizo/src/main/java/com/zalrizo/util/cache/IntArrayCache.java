/*
 * Interns int arrays by content so that equal arrays share one instance. Keys compare array
 * contents and compute their hash once. Both methods lock the cache, so calls from several threads
 * are safe.
 */
package com.zalrizo.util.cache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance of each distinct int array, so that equal arrays are shared.
 */
public class IntArrayCache
{
    private final Map<Key, int[]> arrays = new HashMap<Key, int[]>();

    /**
     * Returns the cached array equal to the given one; the given array is cached and returned if
     * there is none.
     */
    public synchronized int[] put(int[] array)
    {
        // The key wraps the caller's array without copying it.
        Key key = new Key(array);
        int[] cached = arrays.get(key);
        if (cached == null)
        {
            arrays.put(key, array);
            // The first array seen with given contents becomes the shared one. For example, put(a)
            // with a = {1, 2} caches and returns a, and a later put(b) with b = {1, 2} returns a.
            cached = array;
        }
        return cached;
    }

    public synchronized int size()
    {
        return arrays.size();
    }

    private static final class Key
    {
        private final int[] array;
        private final int hash;

        Key(int[] array)
        {
            this.array = array;
            // The hash is computed once, here, and reused for every map lookup.
            this.hash = Arrays.hashCode(array);
        }

        public boolean equals(Object obj)
        {
            return obj instanceof Key && Arrays.equals(array, ((Key) obj).array);
        }

        public int hashCode()
        {
            return hash;
        }
    }
}
