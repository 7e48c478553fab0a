/*
 * Reads a property's name from its Property XML element via the name attribute; the instance
 * method is final and delegates to a static helper.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.xml.XMLData;

/**
 * Implements common methods of IPropertyConverter interface
 * 
 * 
 */
public abstract class AbstractPropertyConverter<T> implements IPropertyConverter<T>{
    
    
    public final String getNameFromPropertyXml(XMLData propertyXml) {
        return getNameFromPropertyXmlImpl(propertyXml);
    }
    
    /**
     * Static, so callers without a converter instance read the name exactly the same way.
     */
    public static String getNameFromPropertyXmlImpl(XMLData propertyXml) {
        return propertyXml.getAttributeStringValue(IPropertyConverter.NAME_ATTR);
    }

}
