/*
 * Holds a breakdown element's configuration: the list of breakdown kinds, the name given to the
 * added kind field, and an optional metadata id. The copy constructor and clone both copy the
 * kinds array, while the field name and metadata id are shared by reference.
 */
package com.zalrizo.report.tree.breakdown;

import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;

public class RPTBreakdownElementSpec extends RPTAbstractElementSpec
{
	private static final long serialVersionUID = 2560032429735600936L;
	
	private String[] breakdownKinds_;
	private String breakdownByFieldName_;
	private Object metaDataId_;
	
	public RPTBreakdownElementSpec(String[] breakdownKinds, String breakdownByFieldName)
	{
		breakdownKinds_ = breakdownKinds;
		breakdownByFieldName_ = breakdownByFieldName;
		metaDataId_ = null;
	}

	public RPTBreakdownElementSpec(String[] breakdownKinds, String breakdownByFieldName, Object metaDataId)
	{
		breakdownKinds_ = breakdownKinds;
		breakdownByFieldName_ = breakdownByFieldName;
		metaDataId_ = metaDataId;
	}

	public RPTBreakdownElementSpec(RPTBreakdownElementSpec oldSpec)
	{
		// Throws NullPointerException if the old spec has no kinds array, because clone is called
		// on it.
		breakdownKinds_ = oldSpec.getBreakdownKinds().clone();
		breakdownByFieldName_ = oldSpec.getBreakdownByFieldName();
		metaDataId_ = oldSpec.getMetaDataId();
	}

	public String getBreakdownByFieldName()
	{
		return breakdownByFieldName_;
	}
	
	public String[] getBreakdownKinds()
	{
		return breakdownKinds_;
	}
	
	public Object getMetaDataId()
	{
		return metaDataId_;
	}
	
	public void setMetaDataId(Object metaDataId)
	{
		metaDataId_ = metaDataId;
	}
	
	/**
	 * Only the field name is validated, so a null or empty kinds array passes.
	 */
	public void checkStructure() throws RPTElementStructureException
	{
		if(breakdownByFieldName_ == null)
		{
			throw new RPTElementStructureException(RPTElementStructureException.createElementIsNull("Breakdown by field name"));
		}
	}
	
    @Override
    public RPTBreakdownElementSpec clone()
    {
    	RPTBreakdownElementSpec obj = (RPTBreakdownElementSpec)super.clone();
    	obj.breakdownKinds_ = breakdownKinds_.clone();
    	return obj;
    }
}
