/*
 * Contract for per-class persistence: a serializer names its entity class, stores an IStorable and
 * restores one from resource info.
 */
package com.zalrizo.util;

/**
 * Stores and restores the objects of one class (see <code>SerializerRegistry</code>).
 */
public interface ISerializer
{
    public Class getStorableEntityClass();

    public void store(IStorable storable) throws SerializingException;

    public IStorable restore(IResourceInfo resourceInfo) throws SerializingException;
}
