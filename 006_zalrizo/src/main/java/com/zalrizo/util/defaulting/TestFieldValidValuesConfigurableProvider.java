/*
 * Stub valid-values provider that ignores its configuration and derives two values from the field
 * id.
 */
package com.zalrizo.util.defaulting;

import com.zalrizo.util.xml.XMLData;

public class TestFieldValidValuesConfigurableProvider
    implements
    IFieldValidValuesConfigurableProvider
{

    public void initialize(Object data, XMLData advancedData)
    {
        // Do nothing.
    }

    public String[] getValidValues(Object fieldId, IDefaulterDataProvider provider)
    {

        // For field id "color" this yields "color_value1" and "color_value2".
        String[] values = {fieldId + "_value1", fieldId + "_value2"};
        return values;

    }

}
