package com.zalrizo.view.util.designer.propconvert;

import java.text.DecimalFormat;

/**
 * Property converter for java.text.DecimalFormat
 * 
 * 
 */
public class NumberFormatPropertyConverter extends AbstractStringPropertyConverter<DecimalFormat>{

    /**
     * Converts number format property value to string.
     * 
     * @param propertyValue  number format
     * @return simple text pattern corresponding passed property value.
     */
    @Override
    public String propertyValueToString(String propertyName, DecimalFormat propertyValue) {
        // Only the pattern is saved; symbols and other settings changed after construction are not
        // kept.
        return propertyValue.toPattern();
    }

    /**
     * Converts simple text pattern representing decimal format to property value.
     * 
     * @param propertyName
     * @param value  string representing decimal format
     * @return text pattern represented by {@link java.text.DecimalFormat} object
     */
    @Override
    public DecimalFormat propertyStringToValue(String propertyName, String value) throws PropertyParseException {
        // An invalid pattern throws IllegalArgumentException from DecimalFormat, not
        // PropertyParseException.
        return  new DecimalFormat(value);
    }

}
