package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.view.VColorUtilities;

import java.awt.Color;

/**
 * Class to use for Property interface implementations  
 * to store Color property to XML and vice versa
 * 
 * 
 */

public class ColorValueConverter extends AbstractStringPropertyConverter<Color> {
    
    public String propertyValueToString(String propertyName, Color propertyValue) {
        return VColorUtilities.colorToString(propertyValue);
    }


    /**
     * This method declares no PropertyParseException, so how bad input is handled is left to
     * VColorUtilities.
     */
    public Color propertyStringToValue(String propertyName, String value) {
        return VColorUtilities.stringToColor(value);
    }
    
}
