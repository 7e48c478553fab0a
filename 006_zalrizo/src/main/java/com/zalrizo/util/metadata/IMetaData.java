/*
 * Contract for storable meta data that carries an identifier and describes its fields through
 * fields meta data.
 */
package com.zalrizo.util.metadata;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IStorable;

/**
 * Meta data registered by its identifier in the <code>MetaDataRegistry</code>; it describes its
 * fields with fields meta data.
 */
public interface IMetaData extends IStorable
{
    public Object getIdentifier();

    public IFieldsMetaData getFieldsMetaData();
}
