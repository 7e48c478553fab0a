/*
 * Stores a lookup method value as its toString text and rebuilds it in two steps: valueOfName
 * resolves the text to a LookupMethod constant, then LookupMethodPropertyMetaData.getValueObj maps
 * that constant to the property value object.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.view.util.designer.specificprops.LookupMethodPropertyMetaData;

/**
 * 
 * Class to use for Property interface implementations  
 * to store values from {@link com.zalrizo.view.util.designer.specificprops.LookupMethodPropertyMetaData}
 * predefined values
 * 
 * 
 */
public class LookupMethodPropertyConverter extends
        AbstractStringPropertyConverter<Object> {

    @Override
    public String propertyValueToString(String propertyName,
            Object lookupMethodValue) {
        // Requires a non-null value; reading back relies on this text being a name valueOfName
        // resolves.
        return lookupMethodValue.toString();
    }

    @Override
    public Object propertyStringToValue(String propertyName,
            String lookupMethodString) throws PropertyParseException {
        return LookupMethodPropertyMetaData.getValueObj(LookupMethodPropertyMetaData.LookupMethod.valueOfName(lookupMethodString));
    }

}// class
