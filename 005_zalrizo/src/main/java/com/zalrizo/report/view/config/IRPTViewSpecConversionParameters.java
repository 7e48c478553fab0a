package com.zalrizo.report.view.config;

/**
 * Parameters are read by index from 0 to getParameterCount()-1. Each identifier found there can be
 * passed to getParameterValue.
 */
public interface IRPTViewSpecConversionParameters
{
    /**
     * Return the conversion parameters count.
     * @return the conversion parameters count
     */
    public int getParameterCount();

    /**
     * Return the conversion parameter at the given index.
     * @param index the index of the parameter to fetch
     * @return the conversion parameter at the given index
     */
    public Object getParameterIdentifierAt(int index);

    /**
     * Return the value for a given parameter.
     * @param parameterId the parameter to get the value for
     * @return the parameter's value
     */
    public Object getParameterValue(Object parameterId);
}
