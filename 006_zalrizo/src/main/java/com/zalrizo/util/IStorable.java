/*
 * An object that carries the resource info saying where it is stored.
 */
package com.zalrizo.util;

/**
 * An object that an <code>ISerializer</code> stores at, and restores from, the resource it names.
 */
public interface IStorable
{
    public IResourceInfo getResourceInfo();

    public void setResourceInfo(IResourceInfo resourceInfo);
}
