package com.zalrizo.view.table.autofilter;

import com.zalrizo.util.IFieldsMetaData;

/**
 * Contains meta data information.
 * 
 */
public class DefaultAutoFilterHelper implements IAutoFilterHelper
{

  /**
   * Null until setFieldsMetadata is called; the getter returns whatever was last set, including
   * null.
   */
  IFieldsMetaData fieldsMetadata_;

  /**
   * @return the fieldsMetaData
   */
  @Override
  public IFieldsMetaData getFieldsMetadata()
  {
    return fieldsMetadata_;
  }

  /**
   * @param fieldsMetaData the fieldsMetaData to set
   */
  public void setFieldsMetadata(IFieldsMetaData fieldsMetaData)
  {
    fieldsMetadata_ = fieldsMetaData;
  }

}
