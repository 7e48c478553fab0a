package com.zalrizo.util;

import com.zalrizo.util.map.OrderedMap;

import java.util.Map;

/**
 * ArrayMap
 *
 *         <p>Extends OrderedMap.</p> <p>Use this class when object must provide access to entries
 * sequentially - in the same order as they were added.</p> <p>Refer to com.zalrizo.util.map.OrderedMap for more
 * details on ordering</p>
 *
 * Deprecated
 */
@Deprecated
public final class ArrayMap extends OrderedMap {

    /**
     * Default constructor - creates new map with default initial capacity.
     */
    public ArrayMap() {
        // All behaviour comes from OrderedMap; this class adds only constructors that forward to
        // it.
        super();
    }

    /**
     * Constructor with specified capacity.
     *
     * @param capacity initial capacity
     */
    public ArrayMap( int capacity ) {
        super( capacity );
    }

    /**
     * Constructor with specified capacity and load factor.
     *
     * @param capacity   initial capacity
     * @param loadFactor initial load factor
     */
    public ArrayMap( int capacity, float loadFactor ) {
        super( capacity, loadFactor );
    }

    /**
     * Constructor with initial content. Sets map capacity with value large enough to hold specified map and adds all the entries from
     * map to this.
     *
     * @param map provides all the entries for this map
     */
    public ArrayMap( Map map ) {
        // Capacity is sized from the given map before its entries are added.
        super( map );
    }
}
