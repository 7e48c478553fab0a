package com.zalrizo.util;

/**
 * Support functional interface for mapping keys to objects. This
 * can be used for such things as internal mapping between externally-known
 * names and internal objects.
 */
public interface IValueProvider<K, V>
{
	/**
	 * Keys and values are untyped; each implementation defines the mapping.
	 */
	public V getValue(K key);
}
