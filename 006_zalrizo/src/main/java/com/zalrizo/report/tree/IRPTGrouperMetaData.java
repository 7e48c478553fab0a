package com.zalrizo.report.tree;

import com.zalrizo.util.IFieldMetaData;

/**
 * Field meta data that also supplies the grouper it describes.
 */
public interface IRPTGrouperMetaData extends IFieldMetaData
{
    public IRPTGrouper getGrouperInstance();
}
