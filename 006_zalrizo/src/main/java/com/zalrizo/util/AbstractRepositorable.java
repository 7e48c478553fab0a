/*
 * Base for repository objects that carry an id and a location string, report their runtime class
 * as their type, and copy themselves by a shallow clone.
 */
package com.zalrizo.util;

public abstract class AbstractRepositorable implements IRepositorable {
    // IRepositorable implementation ;
    public final Class getType() {
        return getClass();
    }

    public final String getId() {
        return id_;
    }

    public void setId( String id ) {
        id_ = id;
    }

    public void setLocation( String location ) {
        location_ = location;
    }

    public final String getLocation() {
        return location_;
    }

    public Object clone() {
        try {
            return super.clone();
        }
        catch ( CloneNotSupportedException ex ) {
            // If Object.clone refuses because the object is not Cloneable, null is returned
            // instead of an exception.
            return null;
        }
    }

    private String id_;
    private String location_;
}
