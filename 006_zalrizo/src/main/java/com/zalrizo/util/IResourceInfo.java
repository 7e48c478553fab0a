package com.zalrizo.util;

/**
 * Tells an <code>ISerializer</code> where an <code>IStorable</code> is stored; each serializer
 * knows its own kind.
 */
public interface IResourceInfo
{
}
