/*
 * Contract for a value provider that is set up from data and XML, then asked for a field's value.
 */
package com.zalrizo.util.defaulting;

import com.zalrizo.util.xml.XMLData;

public interface IFieldValueConfigurableProvider
{
    void initialize(Object data, XMLData advancedData);

    Object getValue(Object fieldId, IDefaulterDataProvider provider) throws DefaulterException;
}
