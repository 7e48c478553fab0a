/*
 * Lists a field's allowed values from the data and the rule parameter.
 */
package com.zalrizo.util.defaulting;

/**
 * Gives the values a field may take (check-values-by-provider).
 */
public interface IFieldValidValuesProvider
{
    String[] getValidValues(Object fieldId, IDefaulterDataProvider provider, Object param);
}
