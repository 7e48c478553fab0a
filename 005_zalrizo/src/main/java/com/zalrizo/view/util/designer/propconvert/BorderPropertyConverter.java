/*
 * Stores a border choice as its SelectedValue text and turns that text back into a SelectedValue
 * through BorderPropertyMetaData, so both directions must agree on the string form.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.specificprops.BorderPropertyMetaData;

/**
 * Class to use for Property interface implementations  
 * to store values from {@link com.zalrizo.view.util.designer.specificprops.BorderPropertyMetaData} 
 * 
 */
public class BorderPropertyConverter extends AbstractStringPropertyConverter<SelectedValue> {
    
    @Override
    public String propertyValueToString(String propertyName, SelectedValue propertyValue) {
        // Requires a non-null value.
        return propertyValue.toString();
    }

    @Override
    public SelectedValue propertyStringToValue(String propertyName, String value) throws PropertyParseException {        
        // Resolving the text, including text that matches no border, is left to
        // BorderPropertyMetaData; this converter adds no check.
        return BorderPropertyMetaData.getBorderSelectedValue(value); 
    }

}
