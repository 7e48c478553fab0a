/*
 * Stores an Integer as its decimal text and parses it back with Integer.valueOf.
 */
package com.zalrizo.view.util.designer.propconvert;

/**
 * Converter for integer property.
 * 
 */
public class IntegerValueConverter extends AbstractStringPropertyConverter<Integer> {
    
    public String propertyValueToString(String propertyName, Integer propertyValue) {
        return propertyValue.toString();
    }

    public Integer propertyStringToValue(String propertyName, String value) throws PropertyParseException {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            // Text such as "12a", a number outside int range, or null makes Integer.valueOf throw,
            // and it is rethrown with the rejected text.
            throw new PropertyParseException(value, e);
        }
    }

}
