package com.zalrizo.util.metadata;

import com.zalrizo.util.IStorable;

/**
 * Meta data registered by its identifier in the <code>MetaDataRegistry</code>.
 */
public interface IMetaData extends IStorable
{
    public Object getIdentifier();
}
