package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.tree.IRPTGrouper;
import com.zalrizo.report.tree.IRPTGrouperMetaData;

/**
 * Base class for groupers
 */
public abstract class RPTGrouperBase implements IRPTGrouper

{
	/**
	 * Constructor
	 * 
	 * @param metaData grouper meta-data reference
	 * @throws IllegalArgumentException if metadata argument is null value
	 */
	public RPTGrouperBase(IRPTGrouperMetaData metaData)
	{
		if (metaData == null)
		{
			throw new IllegalArgumentException("Meta data connot be null");
		}
		setGrouperMetaData(metaData);
	}

	/**
	 * Returns grouper meta data reference
	 * 
	 * @return IRPTGrouperMetaData grouper meta-data reference
	 */
	public IRPTGrouperMetaData getGrouperMetaData()
	{
		return metaData_;
	}

	protected void setGrouperMetaData(IRPTGrouperMetaData metaData)
	{
		if (metaData == null)
		{
			throw new IllegalArgumentException("Grouper metadata cannot be null");
		}

		metaData_ = metaData;
	}

	/**
	 * Returns grouper identifier.
	 * 
	 * @return Object grouper identifier value
	 */
	public final Object getIdentifier()
	{
		// Always taken from the meta data; final so subclasses cannot change it.
		return metaData_.getIdentifier();
	}

	/**
	 * Shallow copy: clones share the meta data reference. CloneNotSupportedException is rethrown
	 * unchecked so callers need not handle it.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new InternalError(ex.getMessage());
		}
	}

	/**
	 * IRPTGrouper meta data reference
	 */
	private IRPTGrouperMetaData metaData_;
}
