package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.specificprops.IconPropertyMetaData;

/**
 * Class to use for Property interface implementations  
 * to store values from {@link com.zalrizo.view.util.designer.specificprops.IconPropertyMetaData}
 * predefined values
 * 
 * 
 */
public class IconPropertyConverter extends AbstractStringPropertyConverter<SelectedValue> {
    
    @Override
    public String propertyValueToString(String propertyName, SelectedValue propertyValue) {
        return propertyValue.toString();
    }

    @Override
    public SelectedValue propertyStringToValue(String propertyName, String value) throws PropertyParseException {
        // The icon lookup is left to IconPropertyMetaData. The saved SelectedValue.toString must
        // be text it accepts.
        return IconPropertyMetaData.getIconSelectedValue(value); 
    }

}
