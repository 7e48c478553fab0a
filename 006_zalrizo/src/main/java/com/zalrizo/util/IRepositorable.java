package com.zalrizo.util;

/**
 * An object kept in an <code>ObjectRepository</code> by its type and id, stored at a location.
 */
public interface IRepositorable extends Cloneable
{
    public Class getType();

    public String getId();

    public void setId(String id);

    public String getLocation();

    public void setLocation(String location);
}
