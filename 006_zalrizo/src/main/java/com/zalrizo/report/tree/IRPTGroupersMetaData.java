package com.zalrizo.report.tree;

import com.zalrizo.util.IFieldsMetaData;

/**
 * Describes a named set of groupers. Each grouper is looked up by its identifier, which the
 * grouper contract requires to be unique within the set.
 */
public interface IRPTGroupersMetaData extends IFieldsMetaData
{
    /**
     * Returns a grouper meta data for the specified
     * grouper identifier.
     * 
     * @param grouperId a grouper identifier
     * @return the corresponding grouper meta data
     */
    public IRPTGrouperMetaData getGrouperMetaData(Object grouperId);
    
    /**
     * Returns all identifiers for groupers
     * described by this object.
     * 
     * @return all identifiers
     */
    public Object[] getGrouperIdentifiers();
    
    /**
     * Returns the number of groupers described by this object.
     * 
     * @return a number
     */
    public int getGrouperCount();
    
    /**
     * Gets the name that identifies these groupers.
     */
    public String getName();
}
