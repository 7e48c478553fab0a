/*
 * Reads the fields metadata for a resource editor once, in the constructor, and attaches it to
 * each config that getResourceEditorConfig returns. The constructor picks a metadata creator,
 * either the class named by the creator attribute or a shared default, and asks it for metadata
 * using the resource name attribute. Subclasses implement only createConfigImpl; the final
 * getResourceEditorConfig calls it and then sets the metadata, so subclass configs need not load
 * it themselves.
 */
package com.zalrizo.view.util.resourcemanager.view;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.DefaultFieldsMetaDataCreator;
import com.zalrizo.view.util.IFieldsMetaDataCreator;

import javax.annotation.Nonnull;

/**
 * Class for building {@code ResourceEditorConfig} from {@code XmlData}. 
 * 
 * @see IResourceEditorConfigBuilder
 *      
 */ 

public abstract class ResourceEditorConfigBuilder<EditorCfg extends ResourceEditorConfig> implements IResourceEditorConfigBuilder<EditorCfg> {

  public static final String FIELDS_META_DATA_RESOURCE_NAME = "fieldsMetaDataResourceName";
  public static final String FIELDS_META_DATA_CREATOR_IMPL_CLASS = "fieldsMetaDataCreatorImplClass";
  
  /**
   * Created on first use by getDefaultCreator and then shared by every builder whose XML names no
   * creator class.
   */
  private static IFieldsMetaDataCreator defaultCreator;
  
  private final  IFieldsMetaData fieldsMetaData;

  public ResourceEditorConfigBuilder(XMLData xmlData) throws XMLBadDataException {
    
    String fieldsMetaDataResourceName = xmlData.getAttributeStringValue(FIELDS_META_DATA_RESOURCE_NAME);
    
    String fieldsMetaDataCreatorImplClass = xmlData.getAttributeStringValue
      ( FIELDS_META_DATA_CREATOR_IMPL_CLASS
      , null
      );
    
    IFieldsMetaDataCreator fieldsMetaDataCreator;
    
    // The attribute was read with a null default, so an absent attribute lands here and the shared
    // default creator is used.
    if (fieldsMetaDataCreatorImplClass == null) {
      
      fieldsMetaDataCreator = getDefaultCreator();
    }
    else {
    
      Object fieldsMetaDataCreatorObj = 
        UtilityFunctions.instantiateObject(fieldsMetaDataCreatorImplClass);

      // An instantiated class that does not implement IFieldsMetaDataCreator fails this cast with
      // ClassCastException.
      fieldsMetaDataCreator = (IFieldsMetaDataCreator) fieldsMetaDataCreatorObj;
    }
    
    if (fieldsMetaDataCreator != null) {
      
      fieldsMetaData = fieldsMetaDataCreator.createFieldsMetaData(fieldsMetaDataResourceName);
    }
    else {
      
      throw new IllegalStateException
      ( "Fields metadata creator is null."
          + " fieldsMetaDataCreatorImplClass = " + fieldsMetaDataCreatorImplClass
      );
    }
  }

  @Override
  @Nonnull
  public final Pair<EditorCfg, String> getResourceEditorConfig() {
    
    Pair<EditorCfg, String> resourceEditorNamePair = createConfigImpl();
    
    final EditorCfg resourceEditorConfig = resourceEditorNamePair.getFirst();
    resourceEditorConfig.setFieldsMetaData(fieldsMetaData);
    
    return resourceEditorNamePair;
  }

  @Nonnull
  abstract protected Pair<EditorCfg, String> createConfigImpl();

  IFieldsMetaData getFieldsMetaData() {

    return fieldsMetaData;
  }

  private static IFieldsMetaDataCreator getDefaultCreator() {
    
    if (defaultCreator == null) {
      
      defaultCreator = new DefaultFieldsMetaDataCreator();
    }
    
    return defaultCreator;
  }
}
