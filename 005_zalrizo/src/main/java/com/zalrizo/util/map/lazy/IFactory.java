/*
 * Callback a LazyMap calls to build the value of a missing key.
 */
package com.zalrizo.util.map.lazy;

/**
 * Creates the value of a key on its first lookup in a {@link LazyMap}.
 */
public interface IFactory<K, V>
{
    public V create(K key);
}
