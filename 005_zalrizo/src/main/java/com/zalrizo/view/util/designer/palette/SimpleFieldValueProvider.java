/*
 * Provides the value of one configured field: initialize reads the field name from the field
 * attribute, and getValue ignores its first argument and asks the defaulter data provider for that
 * field's value.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterDataProvider;
import com.zalrizo.util.defaulting.IFieldValueConfigurableProvider;
import com.zalrizo.util.xml.XMLData;

public class SimpleFieldValueProvider implements IFieldValueConfigurableProvider{

    private static final String FIELD_ATTR = "field";
    private String valueField_;
    
    public void initialize(Object obj, XMLData data) {
        valueField_ = data.getAttributeStringValue(FIELD_ATTR);
    }
    
    public Object getValue(Object obj, IDefaulterDataProvider defaulterDataProvider) throws DefaulterException {
        // initialize must run first, otherwise the field name looked up is null.
        return defaulterDataProvider.getValue(valueField_);
    }    

}
