/*
 * Stores MutableSelectedValues as their toString text and rebuilds them by passing that text to
 * the MutableSelectedValues constructor.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.view.util.designer.MutableSelectedValues;

/**
 * MutableSelectedValues property converter.
 * 
 */
public class MutableSelectedValuesConverter extends AbstractStringPropertyConverter<MutableSelectedValues> {
    
    public String propertyValueToString(String propertyName, MutableSelectedValues propertyValue) {
        // Null maps to null, not to an empty string.
        return propertyValue != null ? propertyValue.toString() : null;
    }

    
    public MutableSelectedValues propertyStringToValue(String propertyName, String value) throws PropertyParseException {
        // Reading back relies on this constructor parsing what toString writes.
        return new MutableSelectedValues(value);
    }

}// class
