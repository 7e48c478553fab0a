package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.xml.XMLData;

/**
 * Abstract class to use for Property interface implementations
 * if there is a requirement to store property value as a CDATA section in XML
 * 
 * 
 */
public abstract class CDATAPropertyConverter<T> extends AbstractCompoundPropertyConverter<T> {
    

    /* (non-Javadoc)
     * @see IPropertyConverter#propertyValueToXml(String, T, String)
     */
    @Override
    public XMLData propertyValueToXml(String propertyName, T propertyValue, String metaDataName) {

        // The value goes into a CDATA section under Property, so text containing < or & needs no
        // escaping.
        final XMLData propertyData = new XMLData();
        
        propertyData.setDocumentRoot(propertyData.createNewElement(IPropertyConverter.PROPERTY_ELEM));
        propertyData.setAttributeValue(IPropertyConverter.NAME_ATTR, propertyName);
        
        propertyData.addCDATAElement(valueToString(propertyValue));
        
        return propertyData;
    }
    

    
    
    /* (non-Javadoc)
     * @see IPropertyConverter#propertyXmlToValue(XMLData, String)
     */
    @Override
    public T propertyXmlToValue(XMLData propertyXml, String metaDataName) throws PropertyParseException {
        // Only the first CDATA section is read; any later ones are ignored, matching the single
        // section written above.
        return stringToValue(propertyXml.getCDATAElement(0));
    }
    
    
    /**
     * Converts object of type T to string, which will be placed as a CDATA
     * section in XML element Property
     * 
     * @param propertyValue
     * @return
     */
    protected abstract String valueToString(T propertyValue);
    
    
    /**
     * Converts CDATA section from XML, which has type String to 
     * object of type which is represented as a section
     * 
     * @param cdataElement
     * @return
     */
    protected abstract T stringToValue(String cdataElement);
    
    
}// class
