/*
 * Gives a node's share of its parent's total: the node's contributed field divided by the parent's
 * total field, optionally rounded. The ids come from the metadata, where the total id falls back
 * to the contributed id when it is unset. initializeDependentFieldTags must map both ids to tags
 * before values are read. Until then both tags stay -1.
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;

/**
 * Field provides value expressed as weight (share of the total value of the upper level).
 */
public class RPTWeightField extends RPTTreeFieldBase 
{
	/**
	 * Construct field with specified meta data.
	 * @param fieldMetaData - metadata of field
	 */
	public RPTWeightField(final IRPTTreeFieldMetaData fieldMetaData)
	{
		super(fieldMetaData);
		if (!(fieldMetaData instanceof RPTWeightFieldMetaData))
			throw new IllegalStateException("Field meta data should be of " +
																			"\"" + RPTWeightFieldMetaData.class.getName() +
																			"\" type");
 	}

	public Object[] getSameLevelDependencies(final RPTTreeElementSpec spec, final Object levelId)
	{
		// The contributed value is read from this same node.
		return new String[] {((RPTWeightFieldMetaData)getFieldMetaData()).getContributedFieldId()};
	}
	@Override
	public Object[] getUpperLevelDependencies(final RPTTreeElementSpec spec, final Object levelId)
	{
		// The total is read from the parent level.
		return new String[] {((RPTWeightFieldMetaData)getFieldMetaData()).getTotalFieldId()};
	}

	public Object[] getLowerLevelDependencies(final RPTTreeElementSpec spec, final Object levelId)
	{
		return NO_FIELD_DEPENDENCIES;
	}

	public double getNumericValue(final RPTNode node, final RPTTreeElement field, final RPTEvent event) 
	{
		double result = Double.NaN;
		final RPTNode upperNode = (RPTNode)node.getParent();
		// A top-level node, whose parent is the root, and a node with no parent both yield NaN.
		double upperVal = upperNode != null && ! upperNode.isRoot() ?
                      upperNode.getNumericFieldValue(totalFieldTag_) : 
                      Double.NaN;
		if (! Double.isNaN(upperVal))
		{
			// Contributed 25 over a parent total of 200 gives 0.125. A parent total of 0 gives
			// Infinity, or NaN when the contributed value is also 0.
			result = node.getNumericFieldValue(contributedFieldTag_)/upperVal;
			final RPTWeightFieldMetaData thisMetaData = (RPTWeightFieldMetaData)getFieldMetaData();
			// Rounding applies only when the configured precision is above zero.
			if (thisMetaData.shouldRoundValue()) 
				result = UtilityFunctions.roundToPrecision(result, thisMetaData.getPrecision());
		}
		return result;
	}

	public String getStringValue(final RPTNode node, final RPTTreeElement field, final RPTEvent event) 
	{
		throw new IllegalStateException("Weight field cannot be applied to the strings");
	}

	@Override
 	public void initializeDependentFieldTags(final IFieldsMetaData fmd)
 	{
		// Both tags are resolved from the fields metadata here, and getNumericValue reads node
		// values by these tags.
		totalFieldTag_ =  fmd.getFieldTagById(((RPTWeightFieldMetaData)getFieldMetaData()).getTotalFieldId());  
		contributedFieldTag_ =  fmd.getFieldTagById(((RPTWeightFieldMetaData)getFieldMetaData()).getContributedFieldId());  
	}

	private int totalFieldTag_ = -1;
	private int contributedFieldTag_ = -1;
}
