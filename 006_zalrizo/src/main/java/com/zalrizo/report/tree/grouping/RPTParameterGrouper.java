/*
 * Delegates grouping to a grouper chosen once per spec. initialize reads the configured parameter
 * from the spec, turns its value into a string, and asks the tree's grouper factory for the
 * grouper of that name. getGroupValue returns null until a delegate exists.
 */
package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTGrouper;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.tree.RPTGrouperFactoryRegistry;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;

public class RPTParameterGrouper extends RPTGrouperBase implements
		IRPTSpecDrivenGrouper
{
	public RPTParameterGrouper(IRPTGrouperMetaData metaData)
	{
		super(metaData);
	}

	public void initialize(RPTGroupingTreeElementSpec spec)
	{
		try
		{
			// String.valueOf turns a null parameter value into the string "null", and that string
			// is what gets passed to the factory.
			String param = String.valueOf(spec
					.getParameterValue(((RPTParameterGouperMetaData) getGrouperMetaData())
							.getParameter()));
			this.delegateGrouper_ = RPTGrouperFactoryRegistry.getInstance()
					.getGrouperFactory(spec.getTreeMetaDataIdentifier()).getGrouper(param,
							spec);
		}
		catch (IllegalArgumentException e)
		{
			// The error is logged and the delegate keeps its previous value, so after a failed
			// first call every record groups to null.
			GlobalSystem.getLogFacility().error().write(e);
		}
	}

	public Object getGroupValue(IRPTRecord record)
	{
		return delegateGrouper_ != null ? delegateGrouper_.getGroupValue(record) : null;
	}

	public Object[] getSourceRecordDependencies()
	{
		return EmptyArrays.OBJECT_ARRAY;
	}

	private IRPTGrouper delegateGrouper_;
}
