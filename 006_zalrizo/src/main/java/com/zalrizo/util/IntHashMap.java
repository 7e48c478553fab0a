/*
 * Map from int keys to Object values. All behaviour is inherited from IntToObjectHashMap, and each
 * constructor only passes its capacity and load factor up.
 */
package com.zalrizo.util;

import com.zalrizo.util.map.IntToObjectHashMap;

/**
 * A map of int keys to objects (the older name of map.IntToObjectHashMap).
 */
public class IntHashMap extends IntToObjectHashMap<Object>
{
    public IntHashMap()
    {
        super();
    }

    public IntHashMap(int initialCapacity)
    {
        super(initialCapacity);
    }

    public IntHashMap(int initialCapacity, float loadFactor)
    {
        super(initialCapacity, loadFactor);
    }
}
