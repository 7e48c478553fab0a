/*
 * Sorts and matches keys with String.CASE_INSENSITIVE_ORDER, so "Abc" and "ABC" are one key.
 */
package com.zalrizo.util.map;

import java.util.Map;
import java.util.TreeMap;

/**
 * A sorted map of string keys that ignores the case of the keys.
 */
public class CaseInsensitiveTreeMap<V> extends TreeMap<String, V>
{
    private static final long serialVersionUID = 1L;

    public CaseInsensitiveTreeMap()
    {
        super(String.CASE_INSENSITIVE_ORDER);
    }

    public CaseInsensitiveTreeMap(Map<String, ? extends V> map)
    {
        this();
        // Keys from the source that differ only in case collapse into one entry: the first
        // spelling stays and the last value wins.
        putAll(map);
    }
}
