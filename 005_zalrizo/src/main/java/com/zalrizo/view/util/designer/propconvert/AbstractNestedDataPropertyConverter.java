package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.xml.XMLData;

/**
 * Class to use for Property interface implementations if there is a requirement
 * to store pure nested XML in property
 * 
 * 
 */
abstract class AbstractNestedDataPropertyConverter<T> extends AbstractCompoundPropertyConverter<T>{
    
    /* (non-Javadoc)
     * @see IPropertyConverter#propertyValueToXml(String, T, String)
     */
    @Override
    public XMLData propertyValueToXml(String propertyName, T propertyValue, String metaDataName) {
        
        // Builds a Property element with a name attribute and adds each element from the subclass
        // as a direct child, in array order.
        final XMLData propertyData = new XMLData();
        
        propertyData.setDocumentRoot(propertyData.createNewElement(IPropertyConverter.PROPERTY_ELEM));
        propertyData.setAttributeValue(IPropertyConverter.NAME_ATTR, propertyName);

        // An empty array gives a Property with only its name attribute; a null array throws in the
        // loop below.
        XMLData[] data = propertyValueToXmlDatas(propertyName, propertyValue);
        
        for (XMLData e: data) {
            propertyData.addData(e);
        }
        
        return propertyData;
    }


    /* (non-Javadoc)
     * @see IPropertyConverter#propertyXmlToValue(XMLData, String)
     */
    @Override
    public T propertyXmlToValue(XMLData propertyXml, String metaDataName) throws PropertyParseException {        
        // metaDataName is not used here; the subclass gets the whole Property element, not its
        // children.
        return compoundPropertyXmlToValue(propertyXml);
    }
    
    
    /**
     * Returns array of XMLData with property value nested data. 
     * Each array element will be added as a child to Property element with attribute name
     * 
     */
    public abstract XMLData[] propertyValueToXmlDatas(String propertyName, T propertyValue); 
    
    
    
    /**
     * Returns complex property value from XMLData element which has name Property with single attribute 'name'
     * 
     */
    public abstract T compoundPropertyXmlToValue(XMLData propertyXml) throws PropertyParseException;

    

}
