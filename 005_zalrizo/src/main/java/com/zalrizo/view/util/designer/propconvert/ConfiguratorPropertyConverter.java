/*
 * Writes a Configurator as its string form, without header or stored date, and rebuilds it from
 * text with Configurator.valueOf.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.Configurator;

/**
 * Configurator property converter.
 * 
 */
public class ConfiguratorPropertyConverter extends AbstractStringPropertyConverter<Configurator<Object, String>> {
    
    public String propertyValueToString(String propertyName, Configurator<Object, String> propertyValue) {
        // These setters change the caller's Configurator itself before it is serialized.
        propertyValue.setFileHeader(null);
        propertyValue.setAllowToStoreDate(false);
        return propertyValue.toStringValue();
    }

    
    /**
     * The unchecked warning comes from assigning valueOf's result to the parameterized
     * Configurator type.
     */
    @SuppressWarnings("unchecked")
    public Configurator<Object, String> propertyStringToValue(String propertyName, String value) throws PropertyParseException {
        return Configurator.valueOf(value);    
    }

}// class
