package com.zalrizo.view.action;

/**
 * An interface of type converter of action property value.
 */
public interface IActionTypeValueConverter {

    /**
     * Action type string value is used as a property type.
     */
    Object getType();

    /**
     * The method is invoked during
     * loading action properties from <code>context.properties</code>
     * file or from XML file in order to convert a property value
     * from string to the real type.
     * @param stringValue The string property value which should
     * be converted to another type.
     * @return A value of the type which should be associated with the property.
     */
    Object convert(Object stringValue);

}
