/*
 * One setter through which a component receives its IFieldsMetaData.
 */
package com.zalrizo.util;

/**
 * A component that is given the fields meta data it shows or edits.
 */
public interface IFieldsMetaDataAcceptor
{
    void setFieldsMetaData(IFieldsMetaData fieldsMetaData);
}
