/*
 * One converter per parameter type, found by getIdentifier in the registry; it offers a string
 * form, for types with a simple presentation, and an XMLData form of values of getTypeClass.
 */
package com.zalrizo.security.permissions.xml.parameter;

import com.zalrizo.util.xml.XMLData;

/**
 * Converts the values of a permission parameter type to and from their string and XML forms.
 * Converters are registered by identifier in {@link ParameterTypeConverterRegistry}.
 */
public interface ITypeConverter {

    public String getIdentifier();

    /**
     * @return the class of the values this converter handles
     */
    public Class getTypeClass();

    /**
     * @return true if the value has a simple string form
     */
    public boolean hasSimplePresentation();

    public String convertToString(Object value);

    public Object convertFromString(String value);

    public XMLData convertToXml(Object value);

    public Object convertFromXml(XMLData value);
}
