package com.zalrizo.report.tree;

import com.zalrizo.util.IFieldMetaData;

/**
 * Field meta data that also supplies the grouper it describes.
 */
public interface IRPTGrouperMetaData extends IFieldMetaData
{
    public IRPTGrouper getGrouperInstance();

    /**
     * Returns the type of the group filters the levels of this grouper take, as
     * RPTGroupFilterConverterRegistry knows it; null if the grouper takes none.
     */
    public String getGroupFilterType();
}
