/*
 * Holds one lazily loaded value for a resource name, built by handing an XMLData for that name to
 * the loader function. get is synchronized, so concurrent first callers trigger a single load and
 * then share the cached value.
 */
package com.zalrizo.util;

import com.zalrizo.util.xml.XMLData;

/**
 * A value kept in an XML resource: read with the loader function when first asked for (or when a
 * reload is asked for) and kept until then. The saver function gives the XML form of a value.
 *
 * @param <T> type of the value
 */
public class ProfileResource<T>
{
    /**
     * Converts one form of the value to the other.
     */
    public interface Function<A, B>
    {
        B apply(A input);
    }

    private final String resourceName_;
    private final Function<XMLData, T> loader_;
    private final Function<T, XMLData> saver_;
    private T value_;

    public ProfileResource(String resourceName, Function<XMLData, T> loader, Function<T, XMLData> saver)
    {
        resourceName_ = resourceName;
        loader_ = loader;
        saver_ = saver;
    }

    public String getResourceName()
    {
        return resourceName_;
    }

    /**
     * @param reload if true, the resource is read again even if it was read before
     * @return the value read from the resource
     * @throws IllegalArgumentException if the resource cannot be read or parsed
     */
    public synchronized T get(boolean reload)
    {
        // A null result from the loader is not cached, so the next get reads the resource again. A
        // load that throws leaves the earlier value in place, because the assignment never
        // happens.
        if (reload || value_ == null)
        {
            value_ = loader_.apply(new XMLData(resourceName_));
        }
        return value_;
    }
}
