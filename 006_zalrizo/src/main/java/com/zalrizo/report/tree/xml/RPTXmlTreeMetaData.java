/*
 * Saves and reloads tree metadata (fields, groupers and levels) as XML resources. store writes
 * each part to the location held in the metadata's RPTTreeMetaDataResourceInfo. restore reads
 * those same locations back and passes them to RPTXmlTreeMetaDataLoader.createTreeMetaData. The
 * static helpers look in the user's profile for per-user ".metadata" and ".levels" overrides under
 * the "fields" subpath. On any failure they log the error and return null, so the caller falls
 * back to the shared resources.
 */
package com.zalrizo.report.tree.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeFieldUtil;
import com.zalrizo.report.tree.RPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeMetaDataResourceInfo;
import com.zalrizo.report.tree.fields.RPTTreeFieldMetaData;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IResourceInfo;
import com.zalrizo.util.ISerializer;
import com.zalrizo.util.IStorable;
import com.zalrizo.util.SerializingException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlTreeMetaData implements ISerializer
{
   
  protected static final String METADATA_RESOURCE_EXTENTION = "metadata";
  protected static final String LEVELS_RESOURCE_EXTENTION = "levels";  
  protected static final String METADATA_RESOURCE_SUBPATH = "fields";  

  public void store(IStorable storable) throws SerializingException
  {
    try
    {
      // The storable must be an RPTTreeMetaData whose resource info is an
      // RPTTreeMetaDataResourceInfo; a failed cast here is caught below and rethrown as
      // SerializingException.
      RPTTreeMetaData treeMetaData = (RPTTreeMetaData)storable;
      RPTTreeMetaDataResourceInfo info = 
        (RPTTreeMetaDataResourceInfo)storable.getResourceInfo();
      
      XMLBaseFieldsMetaData xmlFieldsMetaData = 
        new XMLBaseFieldsMetaData(XMLData.EMPTY_DOCUMENT);
      
      
      
      IFieldsMetaData fieldsMetaData = treeMetaData.getFieldsMetaData();

      // Only the subset built from the ids returned by getBackendFieldIds is written, so any other
      // fields of the tree metadata never reach the fields resource.
      Object[] backendFields = RPTTreeFieldUtil.getBackendFieldIds(fieldsMetaData);
      
      IFieldsMetaData backendFieldsMetaData = 
        UtilityFunctions.buildFieldsMetaDataSubset(fieldsMetaData, backendFields);
      
      
      // The target is the fields node kept in the resource info, so the fields are written back
      // where they were loaded from.
      xmlFieldsMetaData.saveFieldsMetaData(backendFieldsMetaData,
        (XMLBaseFieldsMetaData.FieldsMetaDataNode)info.getFieldsMetaDataResourceInfo());
      
      // save groupers;
      RPTXmlGroupersMetaData xmlGroupersMetaData =
        new RPTXmlGroupersMetaData(XMLData.EMPTY_DOCUMENT, treeMetaData.getIdentifier());
      
      // The groupers writer is keyed by the tree identifier and saves into the groupers node from
      // the same resource info.
      xmlGroupersMetaData.saveFieldsMetaData(treeMetaData.getGroupersMetaData(), 
                (XMLBaseFieldsMetaData.FieldsMetaDataNode)info.getGroupersMetaDataResourceInfo());
      
      // save levels
      RPTXmlLevelsMetaData xmlLevelsMetaData = 
        new RPTXmlLevelsMetaData(treeMetaData.getLevelsMetaData());
      
      // Levels go to the URL stored in the resource info, which createTreeMetaData sets to the
      // shared levels resource.
      xmlLevelsMetaData.save(info.getLevelsMetaDataFileUrl());
    }
    catch(Exception e)
    {
      // Every failure in the three save steps, including the casts, leaves as one
      // SerializingException wrapping the cause.
      throw new SerializingException(e);
    }
  }

  public IStorable restore(IResourceInfo ri) throws SerializingException
  {
    RPTTreeMetaDataResourceInfo info = (RPTTreeMetaDataResourceInfo)ri;
    
    // These lookups run outside the try block, so only the XMLException from loading is converted
    // into SerializingException.
    String metaDataName = 
      ((XMLBaseFieldsMetaData.FieldsMetaDataNode)info.getFieldsMetaDataResourceInfo()).getMetaDataName();
    String fieldsResource = 
      ((XMLBaseFieldsMetaData.FieldsMetaDataNode)info.getFieldsMetaDataResourceInfo()).getConfigFileUrl();
    String groupersResource = 
      ((XMLBaseFieldsMetaData.FieldsMetaDataNode)info.getGroupersMetaDataResourceInfo()).getConfigFileUrl();
    String levelsResource = info.getLevelsMetaDataFileUrl();
    
    try
    {
      // Passes false for initializeFields, whereas RPTXmlTreeMetaDataLoader.load passes true.
      return RPTXmlTreeMetaDataLoader.createTreeMetaData(metaDataName,
             fieldsResource, levelsResource, groupersResource, false);
    }
    catch(XMLException ex)
    {
      throw new SerializingException(ex);
    }
  }

  public Class getStorableEntityClass()
  {
    return IRPTTreeMetaData.class;
  }
  
  protected static RPTXmlLevelsMetaData getUserLocalLevelsMetaData(String metaDataId, 
                                                                   IFieldsMetaData fieldsMetaData)
  {
    // A null name from the profile lookup means the user has no levels override, and the method
    // returns null.
    String resourceName = RPTXmlTreeMetaData.createUsersLevelsResourceName(metaDataId.toString());
    if (resourceName != null)
    {
      try
      {
        // Construction errors are logged and turned into null, so createTreeMetaData keeps the
        // base levels unchanged.
        return new RPTXmlLevelsMetaData(resourceName, fieldsMetaData);
      }
      catch(RPTBadResourceException ex)
      {
        GlobalSystem.getLogFacility().error().write(ex);
        return null;
      }
      catch(RPTConfigurationException ex)
      {
        GlobalSystem.getLogFacility().error().write(ex);
        return null;
      }
    }
    return null;
  }

  protected static IFieldsMetaData getUserLocalFieldsMetaData(String metaDataId, boolean initializeFields)
  {    
    String resourceName = 
      RPTXmlTreeMetaData.createUsersFieldsResourceName(metaDataId.toString());
    
    if (resourceName != null)
    {
      try
      {
        XMLBaseFieldsMetaData xmlFieldsMetaData = new XMLBaseFieldsMetaData(
          RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName));
        
        // The flag is set before getFieldsMetaData so it applies while the fields are built.
        xmlFieldsMetaData.setShouldInitialize(initializeFields);
        
        IFieldsMetaData frontendFieldsMetadata = xmlFieldsMetaData.getFieldsMetaData();
        
        // mark frontend fields.
        XMLBaseFieldsMetaData.FieldsMetaDataNode frontendMetadataNode = 
          (XMLBaseFieldsMetaData.FieldsMetaDataNode)frontendFieldsMetadata.getResourceInfo();
        
        // Every field listed in the user's resource is marked as a frontend field; entries that
        // are not RPTTreeFieldMetaData are left unmarked.
        Object[] filedIds = frontendMetadataNode.getMetaDataIds();
        
        for (int i = 0; i < filedIds.length; i++)
        {
          IFieldMetaData fieldMetaData = frontendFieldsMetadata.getFieldMetaDataById(filedIds[i]);
          if (fieldMetaData instanceof RPTTreeFieldMetaData)
            ((RPTTreeFieldMetaData)fieldMetaData).setFrontendField("true");
        }
        
        // A null result from any branch makes createTreeMetaData load the shared fields resource
        // instead.
        return frontendFieldsMetadata;
      }
      catch (XMLBadDataException ex)
      {
        GlobalSystem.getLogFacility().error().write(ex);
        return null;
      }
      catch(RPTBadResourceException ex)
      {
        GlobalSystem.getLogFacility().error().write(ex);
        return null;
      }
      catch(RPTConfigurationException ex)
      {
        GlobalSystem.getLogFacility().error().write(ex);
        return null;
      }
    }
    return null;
  }  

  protected static String createUsersFieldsResourceName(String metaDataName)
  {
    // The file name is the normalized metadata name plus ".metadata"; for example, a normalized
    // name "sales" gives "sales.metadata" under the "fields" subpath.
    return SecurityUtilities.findResourceForProcessInUserProfile(
             METADATA_RESOURCE_SUBPATH, UtilityFunctions.normalizeFileName(metaDataName) + 
                                        "." + METADATA_RESOURCE_EXTENTION);
  }

  protected static String createUsersLevelsResourceName(String metaDataName)
  {
    // Uses the same subpath as the fields override, with ".levels" instead, so "sales" gives
    // "sales.levels" next to "sales.metadata".
    return SecurityUtilities.findResourceForProcessInUserProfile(
             RPTXmlTreeMetaData.METADATA_RESOURCE_SUBPATH, 
             UtilityFunctions.normalizeFileName(metaDataName) + 
             "." + RPTXmlTreeMetaData.LEVELS_RESOURCE_EXTENTION);    
  }  
}
