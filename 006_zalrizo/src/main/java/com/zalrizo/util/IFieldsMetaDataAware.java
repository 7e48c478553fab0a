/*
 * One getter exposing the IFieldsMetaData the implementer works with.
 */
package com.zalrizo.util;

/**
 * Something (a view, an editor) that knows the fields meta data of its records.
 */
public interface IFieldsMetaDataAware
{
    IFieldsMetaData getFieldsMetaData();
}
