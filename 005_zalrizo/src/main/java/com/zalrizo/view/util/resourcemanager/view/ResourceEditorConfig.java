/*
 * Holds the fields metadata of a resource editor; ResourceEditorConfigBuilder sets it after a
 * subclass creates the config, and getFieldsMetaData returns it.
 */
package com.zalrizo.view.util.resourcemanager.view;

import com.zalrizo.util.IFieldsMetaData;

import javax.annotation.Nonnull;

/**
 * Configuration data for resource editor.
 * 
 */ 

public class ResourceEditorConfig implements IResourceEditorConfig {

  private IFieldsMetaData fieldsMetaData;

  @Override
  @Nonnull
  public IFieldsMetaData getFieldsMetaData() {
    return fieldsMetaData;
  }

  public void setFieldsMetaData(@Nonnull IFieldsMetaData fieldsMetaData) {
    this.fieldsMetaData = fieldsMetaData;
  }
}
