package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.view.util.designer.FontStyle;

/**
 * Class to use for Property interface implementations  
 * to store {@link FontStyle} values
 * 
 * 
 */
public class FontStylePropertyConverter extends AbstractStringPropertyConverter<FontStyle> {
    
    public String propertyValueToString(String propertyName, FontStyle propValue) {
        return propValue.toString();
    }
    
    public FontStyle propertyStringToValue(String propertyName, String propValueString) throws PropertyParseException{
        // FontStyle parses its own text form, so toString and this constructor must stay inverse.
        return new FontStyle(propValueString);
    }
    
}
