/*
 * Valid-values provider that is configured once through initialize and then answers per field,
 * reading other values from the data provider.
 */
package com.zalrizo.util.defaulting;

import com.zalrizo.util.xml.XMLData;

/**
 * Gives the values a field may take; it is set up once with the provider parameter and the
 * advanced parameters of the rule.
 */
public interface IFieldValidValuesConfigurableProvider
{
    void initialize(Object data, XMLData advancedData);

    String[] getValidValues(Object fieldId, IDefaulterDataProvider provider);
}
