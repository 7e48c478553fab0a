/*
 * Stores a Double as its decimal text and parses it back with Double.valueOf.
 */
package com.zalrizo.view.util.designer.propconvert;

/**
 * Converter for double property.
 * 
 */
public class DoubleValueConverter extends AbstractStringPropertyConverter<Double> {

    
    @Override
    public String propertyValueToString(String propertyName, Double propertyValue) {
        return propertyValue.toString();
    }

    @Override
    public Double propertyStringToValue(String propertyName, String value) throws PropertyParseException {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            // Malformed text such as "1,5" is rethrown as PropertyParseException carrying the
            // rejected text and the original cause.
            throw new PropertyParseException(value, e);
        }
    }

}
