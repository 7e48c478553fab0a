package com.zalrizo.util;

/**
 * Describes fields for people (tool tips): the description of a field of a fields meta data.
 */
public interface IFieldDictionary
{
    /**
     * @return the description, or null when the dictionary has none for the field
     */
    String getFieldDescription(Object fieldId, IFieldsMetaData fieldsMetaData);
}
