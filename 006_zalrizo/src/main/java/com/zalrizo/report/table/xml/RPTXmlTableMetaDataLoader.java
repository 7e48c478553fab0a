/*
 * Loads table meta data of the "Table" type from XML. It extends the table-like loader's result
 * with the tree meta data name from an optional GroupersReference element. createMetaData first
 * looks for a users' fields resource named from the meta data id. When one is named, it loads that
 * resource, renames editable fields meta data to the id, and flags each table field as a frontend
 * field. Those fields then replace the passed-in fields meta data.
 */
package com.zalrizo.report.table.xml;

import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableMetaData;
import com.zalrizo.report.table.fields.RPTTableFieldMetaData;
import com.zalrizo.report.util.xml.RPTXmlTableLikeMetaDataLoader;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlTableMetaDataLoader extends RPTXmlTableLikeMetaDataLoader {

  public static final String TYPE = "Table";

  protected static final String GROUPERS_REFERENCE_ELEMENT = "GroupersReference";
  protected static final String TREE_METADATA_NAME = "treeMetaDataName";

  public String getType() {
    return TYPE;
  }

  public Class getMetaDataClass() {
    return IRPTTableMetaData.class;
  }

  public IMetaData load(XMLData data, Object identifier) throws XMLException {
    RPTTableMetaData result = (RPTTableMetaData) super.load(data, identifier);

    XMLData groupersElement = data.getDocumentPart(GROUPERS_REFERENCE_ELEMENT);
    // With no GroupersReference element, the groupers name is set to null.
    result.setGroupersMetaDataName(groupersElement != null ? groupersElement.
        getAttributeStringValue(TREE_METADATA_NAME) : null);

    return result;
  }

  public IMetaData createMetaData(Object metaDataId, IFieldsMetaData fieldsMetaData) {
    String resourceName = RPTXmlTableMetaDataSerializer.createUsersFieldsResourceName(metaDataId
        .toString());
    // If the resource holds bad XML, the error is logged and the passed-in fields meta data is
    // kept.
    if (resourceName != null) {
      try {
        XMLBaseFieldsMetaData xmlFieldsMetaData = new XMLBaseFieldsMetaData(resourceName);
        IFieldsMetaData frontendFieldsMetadata = xmlFieldsMetaData.getFieldsMetaData();
        if (frontendFieldsMetadata instanceof IEditableFieldsMetaData) {
          IEditableFieldsMetaData editableFmd = (IEditableFieldsMetaData) frontendFieldsMetadata;
          editableFmd.setName(String.valueOf(metaDataId));
        }
        XMLBaseFieldsMetaData.FieldsMetaDataNode frontendMetadataNode =
            (XMLBaseFieldsMetaData.FieldsMetaDataNode) frontendFieldsMetadata
            .getResourceInfo();
        // Ids come from the resource's node, and only RPTTableFieldMetaData entries are flagged;
        // other field kinds are left unchanged.
        Object[] filedIds = frontendMetadataNode.getMetaDataIds();
        for (int i = 0; i < filedIds.length; i++) {
          IFieldMetaData fieldMetaData = frontendFieldsMetadata.getFieldMetaDataById(filedIds[i]);
          if (fieldMetaData instanceof RPTTableFieldMetaData) {
            RPTTableFieldMetaData tableFmd = (RPTTableFieldMetaData) fieldMetaData;
            tableFmd.setFrontendField("true");
          }
        }
        fieldsMetaData = frontendFieldsMetadata;
      } catch (XMLBadDataException ex) {
        GlobalSystem.getLogFacility().error().write(ex);
      }
    }
    // Resource info is taken from whichever fields meta data was chosen above.
    return new RPTTableMetaData(metaDataId, fieldsMetaData, fieldsMetaData.getResourceInfo());
  }
}
