package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.xml.XMLData;

/**
 * Property converter class implements some no-one interface methods
 * of property converter for compound (XML) property type.
 * 
 * If you write property converter for XML type you can use this class for
 * make converter one-method-written. 
 * For this type (based on this class) you mustwrite only two methods for 
 * methods
 * xmlSubSectionToPropertyValue
 * propertyValueToXmlSubSection
 * 
 *
 */
public abstract class AbstractXMLPropertyConverter<P> extends AbstractCompoundPropertyConverter<P>{
    

    /* (non-Javadoc)
     * @see IPropertyConverter#propertyValueToXml(String, P, String)
     */
    public XMLData propertyValueToXml(String propertyName, P propertyValue, String metaDataName) {
        
        // The subclass section becomes the only child of Property. propertyXmlToValue reads back
        // just the first child, so both sides must write and expect one element.
        final XMLData propertyData = new XMLData();
        
        propertyData.setDocumentRoot(propertyData.createNewElement(IPropertyConverter.PROPERTY_ELEM));
        propertyData.setAttributeValue(IPropertyConverter.NAME_ATTR, propertyName);
        propertyData.addData(propertyValueToXmlSubSection(propertyValue, metaDataName));
        
        return propertyData;
    }

    
    /* (non-Javadoc)
     * @see IPropertyConverter#propertyXmlToValue(XMLData, String)
     */
    public P propertyXmlToValue(XMLData propertyXml, String metaDataName) throws PropertyParseException {
        // Only the first child element is passed on, with metaDataName unchanged; the cast
        // requires that child to be XMLData.
        final XMLData xmlSubSection = (XMLData) propertyXml.getChildElements().next();
        return xmlSubSectionToPropertyValue(xmlSubSection, metaDataName);
    }
    
        
    /**
     * Converts object of type P to XML
     * @param propertyValue Object to be saved in XML format
     * @param metaDataName
     * @return XMLData containing XML which represents propertyValue of class P.
     */
    protected abstract XMLData propertyValueToXmlSubSection(P propertyValue, String metaDataName);
    
    /**
     * Creates object of type P from XMLData passed.
     * 
     * Consider that XMLData is a document section which can contain subelements
     * of the section you should manually parse it and extract subelements you need
     * to deserialize property value
     * 
     * @param propertyXml 
     * @param metaDataName
     * @return Object of type P which represents propertyValue passed
     */
    protected abstract P xmlSubSectionToPropertyValue(XMLData propertyXml, String metaDataName);
   
}// class
