/*
 * Saves and loads table field metadata as XML. store writes the table's fields metadata into its
 * own resource node. When the metadata has frontend field ids, it first wraps that node as the
 * child of a new node that points at a per-user resource built by createUsersFieldsResourceName.
 * restore reads the XML from the node's config file URL, renames the metadata after the node and
 * wraps both in an RPTTableMetaData.
 */
package com.zalrizo.report.table.xml;

import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableMetaData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;
import com.zalrizo.util.ISerializer;
import com.zalrizo.util.IStorable;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.SerializingException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;

/**
 * Tools to read/write meta data descriptors from/to XML document. 
 */
public class RPTXmlTableMetaDataSerializer implements ISerializer {
    public void store(IStorable storable) throws SerializingException {
        // The resource info must be a FieldsMetaDataNode, or the cast below throws
        // ClassCastException before anything is written.
        IRPTTableMetaData tableMeta = (IRPTTableMetaData)storable;
        XMLBaseFieldsMetaData.FieldsMetaDataNode fmNode = 
            (XMLBaseFieldsMetaData.FieldsMetaDataNode)tableMeta.getResourceInfo();
        try {
            Object[] fields =
                RPTUtilityFunctions.getFrontendFieldIds(
                                                        tableMeta.getFieldsMetaData());
            // With no frontend field ids, the metadata is saved straight into the existing node.
            // Both branches save through a writer built on XMLData.EMPTY_DOCUMENT.
            if (fields.length == 0) {
                new XMLBaseFieldsMetaData(XMLData.EMPTY_DOCUMENT).saveFieldsMetaData(tableMeta.getFieldsMetaData(),
                                                                                      fmNode);
            } else {
                // Otherwise a new node is addressed at the user-profile resource named from the
                // table identifier and carries the frontend field ids. For identifier 42 the name
                // is the normalized "42" plus ".metadata" under the "fields" subpath.
                String configUrl =
                    createUsersFieldsResourceName(String.valueOf(tableMeta.getIdentifier()));
                XMLBaseFieldsMetaData.FieldsMetaDataNode node =
                    new XMLBaseFieldsMetaData.FieldsMetaDataNode(configUrl, fields, null);
                // The original node goes under the new one before saving, so both are passed to
                // saveFieldsMetaData together.
                node.addChild(fmNode);
                new XMLBaseFieldsMetaData(XMLData.EMPTY_DOCUMENT).saveFieldsMetaData(tableMeta.getFieldsMetaData(),
                                                                                      node);
            }
        } catch (ResourceLoaderException e) {
            // Loader failures reach callers as SerializingException, the only checked exception
            // store declares.
            throw new SerializingException(e);
        }
    }

    public IStorable restore(IResourceInfo ri) throws SerializingException {
        XMLBaseFieldsMetaData.FieldsMetaDataNode fmNode = (XMLBaseFieldsMetaData.FieldsMetaDataNode)ri;
        try {
            String fileUrl = fmNode.getConfigFileUrl();
            XMLBaseFieldsMetaData xmlFieldsMetaData = new XMLBaseFieldsMetaData(fileUrl);
            xmlFieldsMetaData.setShouldInitialize(false);
            IFieldsMetaData metaData = xmlFieldsMetaData.getFieldsMetaData();
            ((IEditableFieldsMetaData)metaData).setName(fmNode.getMetaDataName());
            return new RPTTableMetaData(metaData.getIdentifier(),metaData,ri);
        } catch (XMLBadDataException ex) {
            throw new SerializingException(ex);
        }
    }

    public Class getStorableEntityClass() {
        return IRPTTableMetaData.class;
    }

    protected static final String METADATA_RESOURCE_EXTENTION = "metadata";
    protected static final String METADATA_RESOURCE_SUBPATH = "fields";

    /**
     * For an identifier of any entity this method creates name of the service
     * resource for storing fields meta data file of that entity
     * @param metaDataName the name of table meta data to create resource name for
     * @return for an identifier of an table instance creates full resource name 
     * item to store meta data XML document of that table.
     */
    public static String createUsersFieldsResourceName(String metaDataName) {
        // The entity name is normalized before the extension is appended, and the result is
        // resolved in the user profile under the fields subpath.
        return
        SecurityUtilities.findResourceForProcessInUserProfile(METADATA_RESOURCE_SUBPATH,
                                                              UtilityFunctions.normalizeFileName(metaDataName) + "." +
                                                              METADATA_RESOURCE_EXTENTION);
    }
}
