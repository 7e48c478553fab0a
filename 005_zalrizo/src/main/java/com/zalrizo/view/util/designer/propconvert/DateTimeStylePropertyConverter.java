/*
 * Stores a date-time style choice as its SelectedValue text and rebuilds it by matching the text
 * against the keys of DateTimeStylePropertyMetaData.VALUES.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.designer.specificprops.DateTimeStylePropertyMetaData;

/**
 * Class to use for Property interface implementations  
 * to store values from {@link com.zalrizo.view.util.designer.specificprops.DateTimeStylePropertyMetaData}
 * predefined values
 * 
 * 
 */
public class DateTimeStylePropertyConverter extends AbstractStringPropertyConverter<SelectedValue> {
    
    
    @Override
    public String propertyValueToString(String propertyName, SelectedValue stringSelectedValue) {
        // Requires a non-null value.
        return stringSelectedValue.toString();
    }

    
    @Override
    public SelectedValue propertyStringToValue(String propertyName, String valueString) throws PropertyParseException {
        // SelectedValueUtil.createValue gets the allowed keys and the stored text; how text
        // outside those keys is handled is up to that utility.
        return SelectedValueUtil.createValue(DateTimeStylePropertyMetaData.VALUES.keySet(), valueString);
    }

}
