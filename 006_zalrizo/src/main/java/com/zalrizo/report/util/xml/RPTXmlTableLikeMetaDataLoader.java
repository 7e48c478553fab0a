/*
 * Builds metadata from an XML description whose Fields element names a separate field
 * configuration resource. The resource is loaded into fields metadata, named after the identifier
 * when that metadata is editable, and then passed to the subclass's createMetaData.
 */
package com.zalrizo.report.util.xml;

import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.IMetaDataLoader;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * This is an abstract metadata loader which reads the fields
 * configuration resource named in the Fields element.
 * 
 * @hide
 */
public abstract class RPTXmlTableLikeMetaDataLoader implements IMetaDataLoader {
    protected static final String FIELDS_ELEMENT = "Fields";

    protected static final String CONFIGURATION_RESOURCE = "configurationResource";

    public IMetaData load(XMLData xmlMetaData, Object identifier)
        throws XMLException {
        //
        // Retrieve the fields configuration.
        //
        XMLData xmlFieldsMetaData = xmlMetaData.getDocumentPart(FIELDS_ELEMENT);
        // The Fields element and its configurationResource attribute are both required, and a
        // missing one raises XMLException.
        if (xmlFieldsMetaData == null)
            throw XMLException.createElementNotFound(FIELDS_ELEMENT);

        String configurationResource =
            xmlFieldsMetaData.getAttributeStringValue(CONFIGURATION_RESOURCE, null);
        if (configurationResource == null)
            throw XMLException.createAttributeNotFoundInElement(CONFIGURATION_RESOURCE, FIELDS_ELEMENT);

        IFieldsMetaData fieldsMetaData;
        try {
            fieldsMetaData = new XMLBaseFieldsMetaData(configurationResource).getFieldsMetaData();
            // The name is set only when the loaded metadata can be edited. Otherwise it keeps
            // whatever name the resource gave it.
            if (fieldsMetaData instanceof IEditableFieldsMetaData)
                ((IEditableFieldsMetaData) fieldsMetaData).setName(identifier.toString());
        }
        catch (XMLBadDataException ex) {
            // Bad data in the configuration resource is rethrown as XMLException, the only
            // exception this method declares.
            throw new XMLException(ex);
        }

        // The subclass decides which IMetaData type wraps the loaded fields.
        return createMetaData(identifier, fieldsMetaData);
    }

    abstract public IMetaData createMetaData(Object identifier, IFieldsMetaData fieldsMetaData);
}
