package com.zalrizo.util.xml;

/**
 * Something read from a resource (a file, a directory resource) that knows where it came from.
 */
public interface ILoadedFromFile
{
    /**
     * @return the resource path it was read from, or null when unknown
     */
    String getLoadedResourcePath();
}
