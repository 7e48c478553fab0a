package com.zalrizo.util;

/**
 * Implemented by objects that can tell which fields they use.
 */
public interface IUsedFieldsProvider
{
    /**
     * Returns the identifiers of the fields used by this object.
     * The meaning of the flag is defined by the implementation
     * (e.g. include dependencies, visible fields only...).
     */
    public Object[] getUsedFieldIdentifiers(boolean flag);
}
