/*
 * Holds the values of a group of fields, keyed by field name. The map is copied on construction
 * and exposed only read-only. Two sets are equal when their maps are equal.
 */
package com.zalrizo.util.fieldvalues;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of a set of fields, by field name.
 */
public class ValueSet implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Map<String, Object> values;

    /**
     * @param values the values by field name; the set keeps a copy
     */
    public ValueSet(Map<String, Object> values)
    {
        // The copy keeps the iteration order of the given map, and a null map fails here with a
        // NullPointerException.
        this.values = new LinkedHashMap<String, Object>(values);
    }

    /**
     * Returns the values by field name, read-only.
     */
    public Map<String, Object> getValues()
    {
        return Collections.unmodifiableMap(values);
    }

    public boolean equals(Object obj)
    {
        // Map equality ignores order, so two sets with the same entries in a different order are
        // equal.
        return obj instanceof ValueSet && values.equals(((ValueSet) obj).values);
    }

    public int hashCode()
    {
        return values.hashCode();
    }

    public String toString()
    {
        return values.toString();
    }
}
