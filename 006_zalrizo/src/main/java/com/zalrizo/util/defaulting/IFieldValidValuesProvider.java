package com.zalrizo.util.defaulting;

/**
 * Gives the values a field may take (check-values-by-provider).
 */
public interface IFieldValidValuesProvider
{
    Object[] getValidValues(Object fieldId, IDefaulterDataProvider provider, Object param);
}
