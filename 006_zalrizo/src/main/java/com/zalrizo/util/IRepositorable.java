/*
 * A repository entry known by type and id, with a settable location that store, restore and delete
 * act on; clone is public so copies can be made through the interface.
 */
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

    /**
     * Writes the object to its location.
     */
    public void store();

    /**
     * Reads the object from its location.
     */
    public void restore();

    /**
     * Deletes the object at its location.
     */
    public void delete();

    /**
     * Redeclared public because Object.clone is protected.
     */
    public Object clone();
}
