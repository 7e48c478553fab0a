/*
 * Adds changes to IFieldsMetaData: adding a field, removing one by its id, and renaming.
 */
package com.zalrizo.util;

/**
 * Fields meta data that can be changed.
 */
public interface IEditableFieldsMetaData extends IFieldsMetaData
{
    public void addFieldMetaData(IFieldMetaData meta);

    public IFieldMetaData removeFieldMetaDataById(Object fieldId);

    public void setName(String name);
}
