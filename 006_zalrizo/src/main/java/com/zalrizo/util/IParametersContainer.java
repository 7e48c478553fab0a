/*
 * Parameters are listed by name and looked up one at a time as Value objects.
 */
package com.zalrizo.util;

import com.zalrizo.util.value.Value;

/**
 * Named parameter values.
 */
public interface IParametersContainer
{
    public String[] getAllParameterNames();

    /**
     * @return the value of the parameter, or null
     */
    public Value getParameterValue(String name);
}
