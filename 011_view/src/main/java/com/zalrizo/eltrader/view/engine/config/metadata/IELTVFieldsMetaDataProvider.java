/*
 * Field metadata contract where a field is found either by name or by integer tag; lookups return
 * AbstractFieldMetaData, while additions take the broader IFieldMetaData interface. The whole set
 * is exposed both as an array and as a FieldsMetaData object.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IFieldMetaData;

public interface IELTVFieldsMetaDataProvider
  {
    public boolean isFieldExist(String fieldName);
    
    public boolean isFieldExist(int fieldTag);
    
    public int getFieldsCount();
    
    public int getFieldTagByName(String fieldName);
    
    public int getMetadataIndex(String fieldName);
    
    public AbstractFieldMetaData getFieldByTag(int fieldTag);
    
    public AbstractFieldMetaData getFieldByName(String fieldName);
    
    public AbstractFieldMetaData getSupersetFieldByTag(int fieldTag);
    
    public AbstractFieldMetaData getSupersetFieldByName(String fieldName);
    
    public AbstractFieldMetaData getCommonFieldMetadataByTag(int fieldTag);
    
    public AbstractFieldMetaData getCommonFieldMetadataByName(String fieldName);
    
    public AbstractFieldMetaData[] getMetadataAsArray();
    
    public FieldsMetaData getMetadata();
    
    public String[] getFieldNames();
    
    public void addFieldMetaData(IFieldMetaData fieldMetaData);
    
    /**
     * Valid values are added and removed per field name; removal matches on the value string
     * alone, without the description given when it was added.
     */
    public void addValidValue(String fieldName, String validValue, String description);
    
    public void removeValidValue(String fieldName, String validValue);
      
    /**
     * Replacing a field passes both the old and the new metadata objects, together with a
     * description text.
     */
    public void changeField(AbstractFieldMetaData oldField, AbstractFieldMetaData newField, 
            String description);
    
    public String getDescription(String fieldName);
  }
