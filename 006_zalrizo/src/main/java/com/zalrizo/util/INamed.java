/*
 * A single getter for the object's name.
 */
package com.zalrizo.util;

/**
 * An object with a name.
 */
public interface INamed
{
    public String getName();
}
