package com.zalrizo.util.defaulting;

/**
 * Computes the value of a field for a defaulter rule (set-value-by-provider, check-value-by-provider).
 */
public interface IFieldValueProvider
{
    /**
     * @param fieldId  the field the value is for
     * @param provider gives the values of the other fields
     * @param param    the provider parameter of the rule
     */
    Object getValue(Object fieldId, IDefaulterDataProvider provider, Object param);
}
