package com.zalrizo.view.util.resourcemanager.view;

import com.zalrizo.util.IFieldsMetaData;

import javax.annotation.Nonnull;

/**
 * Base configuration every resource editor receives: the metadata of the fields it edits.
 */
public interface IResourceEditorConfig {

  /**
   * Returns meta data for this resource editor fields.
   * 
   * @return meta data for this resource editor fields.
   */

  @Nonnull
  IFieldsMetaData getFieldsMetaData (); 
}
