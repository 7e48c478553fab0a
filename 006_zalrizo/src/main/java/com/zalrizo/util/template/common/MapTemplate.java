/*
 * Template whose key-value content is fixed when it is built, backed by an insertion-ordered copy
 * of the given map; only the identifier can change afterwards. Because the constructor copies the
 * map, later changes to the caller's map do not reach the template, and getKeys and getMap hand
 * out read-only views of the copy.
 */
package com.zalrizo.util.template.common;

import com.zalrizo.util.template.ITemplate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A template of key-value pairs (e.g. the presentations of identifiers), in the order they were
 * put.
 */
public class MapTemplate implements ITemplate
{
    public static final String TYPE = "Map";

    private final Map<Object, Object> map_;
    private final Object type_;
    private Object id_;

    public MapTemplate(Map<?, ?> map)
    {
        this(map, TYPE, "");
    }

    public MapTemplate(Map<?, ?> map, Object type, Object identifier)
    {
        // A null map yields an empty template rather than an exception.
        map_ = map != null ? new LinkedHashMap<Object, Object>(map) : new LinkedHashMap<Object, Object>();
        type_ = type;
        id_ = identifier;
    }

    public Set<Object> getKeys()
    {
        return Collections.unmodifiableSet(map_.keySet());
    }

    public Object getValue(Object key)
    {
        return map_.get(key);
    }

    public Map<Object, Object> getMap()
    {
        return Collections.unmodifiableMap(map_);
    }

    public Object getIdentifier()
    {
        return id_;
    }

    public void setIdentifier(Object identifier)
    {
        id_ = identifier;
    }

    public Object getType()
    {
        return type_;
    }
}
