/*
 * Lets code that holds only this interface call clone publicly.
 */
package com.zalrizo.util;

/**
 * Cloneable with a public clone, so that callers holding only the interface can copy the object.
 */
public interface PublicCloneable extends Cloneable
{
    Object clone();
}
