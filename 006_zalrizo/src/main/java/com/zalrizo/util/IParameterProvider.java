package com.zalrizo.util;

import java.util.Collection;

/**
 * Something (a computed field, ...) that depends on other fields: its parameters.
 */
public interface IParameterProvider
{
    /**
     * Adds the identifiers of the fields this object needs to the collection.
     * @return the collection given
     */
    <C extends Collection<Object>> C getParameterIds(C parameterIds);
}
