/*
 * Saves and loads record filter metadata through its XML fields metadata. store writes the fields
 * metadata to the place named by the metadata's resource info. restore reads the fields metadata
 * from the node's config file URL and wraps it in a new record filter metadata, whose identifier
 * is taken from the fields metadata. Loader and bad-data errors are rethrown as
 * SerializingException.
 */
package com.zalrizo.report.record.xml;

import com.zalrizo.report.record.IRPTRecordFilterMetaData;
import com.zalrizo.report.record.RPTRecordFilterMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;
import com.zalrizo.util.ISerializer;
import com.zalrizo.util.IStorable;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.SerializingException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;

public class RPTRecordFilterMetaDataSerializer implements ISerializer {
	
    public void store(IStorable storable) throws SerializingException {
        // Both the storable and its resource info must be of the cast types, or a
        // ClassCastException is thrown.
        IRPTRecordFilterMetaData md = (IRPTRecordFilterMetaData)storable;
        try {
            new XMLBaseFieldsMetaData(XMLBaseFieldsMetaData.EMPTY_DOCUMENT).saveFieldsMetaData(
                md.getFieldsMetaData(), (XMLBaseFieldsMetaData.FieldsMetaDataNode)md.getResourceInfo());
        } catch (ResourceLoaderException ex) {
            throw new SerializingException(ex);
        }
    }

    public IStorable restore(IResourceInfo ri) throws SerializingException {
        try {
            XMLBaseFieldsMetaData.FieldsMetaDataNode fmNode = (XMLBaseFieldsMetaData.FieldsMetaDataNode)ri;
            IFieldsMetaData fieldsMetaData = new XMLBaseFieldsMetaData(fmNode.getConfigFileUrl()).getFieldsMetaData();
            return new RPTRecordFilterMetaData(fieldsMetaData.getIdentifier(), fieldsMetaData);
        } catch (XMLBadDataException ex) {
            throw new SerializingException(ex);
        }
    }

    public Class getStorableEntityClass() {
        return IRPTRecordFilterMetaData.class;
    }
}
