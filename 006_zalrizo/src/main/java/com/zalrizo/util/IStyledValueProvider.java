/*
 * Turns a field's value into text in a requested style, using the fields' metadata.
 */
package com.zalrizo.util;

/**
 * Gives the text of a field value in a value style (the value, its description ...).
 */
public interface IStyledValueProvider
{
    String getStyledValue(String fieldName, Object value, ValueStyle style, IFieldsMetaData fieldsMetaData);
}
