package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.xml.XMLData;

/**
 * Interface provides methods to load/save property values to XML 
 * which is used for storing view design mode properties.
 * 
 * If some UI property must not be a simple text or XML node, but something
 * specific, then this interface must be implemented by property meta data
 * objects of this property. This interface would provide generic methods to be
 * used by various property editors and designer code to transform property
 * objects to/from simple text or an XML node.
 * 
 * <p>
 * The limitation of this interface is that XML node provided by property editor
 * most be serialized to the text file prior to storing it to designer meta data
 * storage. It can caue extra overhead in case if no simple text format avaliable
 * for this property and it is mandatory to provide XML element.
 * 
 * 
 */
public interface IPropertyConverter<T> {
    
    /**
     * These element and attribute names are shared by every converter; changing them breaks
     * reading of XML already stored.
     */
    public static final String PROPERTY_ELEM = "Property";
    public static final String NAME_ATTR = "name";
    public static final String VALUE_ATTR = "value";
    

    public XMLData propertyValueToXml(String propertyName, T propertyValue, String metaDataName);
    
    /**
     * This returns Object rather than T, although the base classes narrow it to T.
     */
    public Object propertyXmlToValue(XMLData propertyXml, String metaDataName) throws PropertyParseException;
    
    /**
     * The string pair covers simple values only; compound converters throw
     * UnsupportedOperationException from both methods.
     */
    String propertyValueToString(String terminalName, T referenceId);
    
    T propertyStringToValue(String terminalName, String valueString) throws PropertyParseException;

}
