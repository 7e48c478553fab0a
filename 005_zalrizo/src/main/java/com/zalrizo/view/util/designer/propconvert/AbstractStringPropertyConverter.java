package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.xml.XMLData;

/**
 * Class to use for Property interface implementations if there is a requirement
 * to store property value in XML as a simple string value with no any children
 * 
 * 
 */
public abstract class AbstractStringPropertyConverter<P> extends AbstractPropertyConverter<P>{

    
    
    /* (non-Javadoc)
     * @see IPropertyConverter#propertyValueToXml(String, P, String)
     */
    public XMLData propertyValueToXml(String propertyName, P propertyValue, String metaDataName) {
        
        // The output is one element with no children: Property carrying name and value attributes,
        // e.g. name="width" value="120".
        final XMLData propertyData = new XMLData();
        
        propertyData.setDocumentRoot(propertyData.createNewElement(IPropertyConverter.PROPERTY_ELEM));
        propertyData.setAttributeValue(IPropertyConverter.NAME_ATTR, propertyName);
        propertyData.setAttributeValue(IPropertyConverter.VALUE_ATTR, propertyValueToString(propertyName, propertyValue));

        return propertyData;
    }

    
    
    /* (non-Javadoc)
     * @see IPropertyConverter#propertyXmlToValue(XMLData, String)
     */
    public P propertyXmlToValue(XMLData propertyXml, String metaDataName) throws PropertyParseException {
        
        // Null is given as the fallback for an absent value attribute and is passed on to
        // propertyStringToValue.
        String propertyValue = propertyXml.getAttributeStringValue(IPropertyConverter.VALUE_ATTR, null);
        
        String propertyName = getNameFromPropertyXml(propertyXml);
        
        return propertyStringToValue(propertyName, propertyValue);
    }
    
}// class
