/*
 * Passes string properties through unchanged, in both directions.
 */
package com.zalrizo.view.util.designer.propconvert;

public class SimpleStringPropertyConverter extends AbstractStringPropertyConverter<String> {

    @Override
    public String propertyValueToString(String xmlSectionNameImpl, String propertyValue) {
        // Identity both ways, so any text, including empty or null, is stored and read back as is.
        return propertyValue;
    }

    @Override
    public String propertyStringToValue(String xmlSectionNameImpl, String propertyString) throws PropertyParseException {
        return propertyString;
    }
}
