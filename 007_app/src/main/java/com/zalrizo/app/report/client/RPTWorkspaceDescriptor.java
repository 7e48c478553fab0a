/*
 * Holds a workspace's descriptive properties as a name-to-value map and converts it to and from
 * XML. Each entry becomes a Property element with name and value attributes under a
 * WorkspaceDescriptor root. Values read back from XML are always strings, whatever type was
 * stored.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

class RPTWorkspaceDescriptor
{
    static final String ORIGIN_PROPERTY = "origin";
    static final String ORIGIN_USER_PROPERTY = "originUser";
    static final String STORING_DATE_TIME = "storingDateTime";
    static final String FRAME_VIEW_DESCRIPTION = "frameViewDescription";
    private static final String WORKSPACE_DESCRIPTOR_TAG = "WorkspaceDescriptor";
    private static final String PROPERTY_TAG = "Property";
    private static final String NAME_ATTRIBUTE = "name";
    private static final String VALUE_ATTRIBUTE = "value";
    private Map<String, Object> properties;
    
    RPTWorkspaceDescriptor()
    {
        properties = new HashMap<String, Object>();
    }
    
    RPTWorkspaceDescriptor(Map<String, Object> properties)
    {
        this();
        // Entries are copied, so later changes to the caller's map do not reach this descriptor.
        this.properties.putAll(properties);
    }
    
    RPTWorkspaceDescriptor(XMLData data)
    {
        this();
        ISizedIterator<XMLData> propertyIterator = data.getDocumentPartsByTagName(PROPERTY_TAG);
        while (propertyIterator.hasNext()) {
            XMLData property = propertyIterator.next();
            // A repeated name keeps the value of the last Property element read.
            properties.put(property.getAttributeStringValue(NAME_ATTRIBUTE), property
                .getAttributeStringValue(VALUE_ATTRIBUTE));
        }
    }
    
    Object getProperty(String name)
    {
        return properties.get(name);
    }
    
    XMLData toXMLData()
    {
        XMLData data = new XMLData();
        data.setDocumentRoot(data.createNewElement(WORKSPACE_DESCRIPTOR_TAG));
        // HashMap order is unspecified, so Property elements come out in no fixed order.
        for (String name : properties.keySet()) {
            XMLData property = new XMLData();
            property.setDocumentRoot(property.createNewElement(PROPERTY_TAG));
            property.setAttributeValue(NAME_ATTRIBUTE, name);
            // toString is called on each value, so every stored value must be non-null.
            property.setAttributeValue(VALUE_ATTRIBUTE, properties.get(name).toString());
            data.addData(property);
        }
        return data;
    }
}
