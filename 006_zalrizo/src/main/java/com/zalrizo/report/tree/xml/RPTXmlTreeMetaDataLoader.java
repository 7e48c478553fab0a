/*
 * Builds tree metadata from an XML element that must contain Fields, Levels and Groupers children,
 * each naming its resource in a configurationResource attribute. load checks that all three are
 * present and passes them to createTreeMetaData. That method prefers per-user overrides and
 * attaches resource info recording the locations used, so RPTXmlTreeMetaData.store can later write
 * back to them.
 */
package com.zalrizo.report.tree.xml;

import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeMetaDataResourceInfo;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.IMetaDataLoader;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlTreeMetaDataLoader implements IMetaDataLoader
{
  public static final String TYPE = "Tree";
 
  protected static final String FIELDS_ELEMENT        = "Fields";
  protected static final String LEVELS_ELEMENT        = "Levels";
  protected static final String GROUPERS_ELEMENT      = "Groupers";  
  protected static final String CONFIGURATION_RESOURCE = "configurationResource";
  
  /** @see IMetaDataLoader#getType */
  public String getType()
  {
    return TYPE;
  }

  /** @see IMetaDataLoader#getMetaDataClass */
  public Class getMetaDataClass()
  {
    return IRPTTreeMetaData.class;
  }
  
  /** @see IMetaDataLoader#load */
  public IMetaData load(XMLData data, Object identifier) throws XMLException
  {
    // The checks run in the order Fields, Levels, Groupers, so the first missing element or
    // attribute is the one reported. A missing element uses createElementNotFound; a missing
    // attribute names both the attribute and its element.
    XMLData xmlFieldsMetaData = data.getDocumentPart(FIELDS_ELEMENT);
    
    if (xmlFieldsMetaData == null)
      throw XMLException.createElementNotFound(FIELDS_ELEMENT);
    
    String fieldsResource = 
      xmlFieldsMetaData.getAttributeStringValue(CONFIGURATION_RESOURCE, null);
    
    if (fieldsResource == null)
      throw new XMLException(CONFIGURATION_RESOURCE, FIELDS_ELEMENT);

    XMLData xmlLevelsMetaData = data.getDocumentPart(LEVELS_ELEMENT);
    
    if (xmlLevelsMetaData == null)
      throw XMLException.createElementNotFound(LEVELS_ELEMENT);    

    String levelsResource = 
      xmlLevelsMetaData.getAttributeStringValue(CONFIGURATION_RESOURCE, null);
    if (levelsResource == null)
      throw new XMLException(CONFIGURATION_RESOURCE, LEVELS_ELEMENT);
    
    XMLData xmlGroupersMetaData = data.getDocumentPart(GROUPERS_ELEMENT);
    
    if (xmlGroupersMetaData == null)
      throw XMLException.createElementNotFound(GROUPERS_ELEMENT);    

    String groupersResource = 
      xmlGroupersMetaData.getAttributeStringValue(CONFIGURATION_RESOURCE, null);
    
    if (groupersResource == null)
      throw new XMLException(CONFIGURATION_RESOURCE, GROUPERS_ELEMENT);

    // The identifier must be non-null, because its string form becomes the name of the tree,
    // fields and levels metadata.
    return RPTXmlTreeMetaDataLoader.createTreeMetaData(identifier.toString(), fieldsResource,
             levelsResource, groupersResource, true);
  }

  static RPTTreeMetaData createTreeMetaData(String treeMetaDataName, String fieldsResource, 
                                            String levelsResource, String groupersResource,
                                            boolean initializeFields) throws XMLException
  {
    try
    {
      // A user-local fields resource replaces the shared one entirely; fieldsResource is read only
      // when the user lookup returns null.
      IFieldsMetaData fieldsMetaData = 
        RPTXmlTreeMetaData.getUserLocalFieldsMetaData(treeMetaDataName, initializeFields);
    
      if (fieldsMetaData == null)
      {
        XMLBaseFieldsMetaData xmlFieldsMetaData = new XMLBaseFieldsMetaData(fieldsResource);
        
        xmlFieldsMetaData.setShouldInitialize(initializeFields);
        
        fieldsMetaData = xmlFieldsMetaData.getFieldsMetaData();
      }

      ((IEditableFieldsMetaData)fieldsMetaData).setName(treeMetaDataName);      
      
      // Levels are built after the fields because they are resolved against fieldsMetaData.
      RPTXmlLevelsMetaData levelsMetaData = new RPTXmlLevelsMetaData(levelsResource, fieldsMetaData);

      // User-local levels are merged into the shared levels with mergeFieldsOnExistingLevels
      // rather than replacing them; without an override, the shared levels are used as loaded.
      RPTXmlLevelsMetaData userLocalLevelsMetaData = 
        RPTXmlTreeMetaData.getUserLocalLevelsMetaData(treeMetaDataName, fieldsMetaData);
      
      if (userLocalLevelsMetaData != null)
        levelsMetaData.mergeFieldsOnExistingLevels(userLocalLevelsMetaData);
                                                      
      levelsMetaData.setName(treeMetaDataName);
      
      IRPTGroupersMetaData groupersMetaData = 
        new RPTXmlGroupersMetaData(groupersResource, treeMetaDataName).getGroupersMetaData();
 
      
      RPTTreeMetaData treeMetaData = new RPTTreeMetaData(treeMetaDataName, 
        levelsMetaData, fieldsMetaData, groupersMetaData);

      // The fields resource info comes from whichever fields source was loaded, user-local or
      // shared, while the levels location is always the shared levelsResource.
      RPTTreeMetaDataResourceInfo ri=
        new RPTTreeMetaDataResourceInfo(fieldsMetaData.getResourceInfo(),
        groupersMetaData.getResourceInfo(), levelsResource);

      treeMetaData.setResourceInfo(ri);          
      return treeMetaData;
    }
    catch(Exception ex)
    {
      // Any exception from the steps above, runtime ones included, is wrapped in an XMLException.
      throw new XMLException(ex);
    }    
  }  
}
