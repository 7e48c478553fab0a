package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.tree.IRPTGroupersMetaData;
import com.zalrizo.util.BaseFieldsMetaData;

/**
 * Grouper meta data collection keyed by grouper identifier.
 */
public class RPTGroupersMetaData extends BaseFieldsMetaData 
    implements IRPTGroupersMetaData
{
	/**
	 * Default constructor
	 */
	public RPTGroupersMetaData()
	{
	}
    
    /**
     * Returns grouper meta data instance 
     * @param grouperId grouper identifier
     * @return IRPTGrouperMetaData grouper meta data instance 
     */
    public IRPTGrouperMetaData getGrouperMetaData(Object grouperId)
	{
		// Entries must implement IRPTGrouperMetaData, or this cast throws ClassCastException.
		return (IRPTGrouperMetaData)getFieldMetaDataById(grouperId);
	}

	/**
	 * Returns array of all grouper identifiers
	 * @return Object[] grouper identifiers array
	 */
	public Object[] getGrouperIdentifiers()
	{
		return getAllFieldIds();
	}

	/**
	 * Returns number of configured groupers
	 * @return number of configured groupers
	 */
	public int getGrouperCount()
	{
		return getFieldCount();
	}
}
