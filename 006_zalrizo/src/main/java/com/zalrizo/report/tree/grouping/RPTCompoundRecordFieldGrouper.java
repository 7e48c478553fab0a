/*
 * Groups records by delegation. The string value of one record field names a grouper, which is
 * fetched from the factory registered for the spec's tree metadata and cached per value. That
 * delegate then computes the group value. initialize(spec) has to be called before getGroupValue,
 * because the factory lookup reads spec_. The value cache is created by the no-argument
 * initialize, which clone calls, so each copy gets its own empty map instead of sharing the
 * original's.
 */
package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTGrouper;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.tree.RPTGrouperFactoryRegistry;
import com.zalrizo.report.tree.RPTGroupingTreeElementSpec;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;

import java.util.HashMap;
import java.util.Map;

public class RPTCompoundRecordFieldGrouper extends RPTGrouperBase implements IRPTSpecDrivenGrouper {

	private Map<String, IRPTGrouper> groupers_;

	private RPTGroupingTreeElementSpec spec_;

	public RPTCompoundRecordFieldGrouper(IRPTGrouperMetaData metaData)
	{
		super(metaData);
		if (!(metaData instanceof RPTRecordFieldGrouperMetaData))
		{
			throw new IllegalStateException("Wrong metadata class " + metaData
					+ ". Should be " + RPTRecordFieldGrouperMetaData.class.getName());
		}
	}

	protected void initialize()
	{
		groupers_ = new HashMap();
	}

	public Object getRecordFieldIdentifier()
	{
		return ((RPTRecordFieldGrouperMetaData) getGrouperMetaData()).getRecordFieldId();
	}

	public Object getGroupValue(IRPTRecord record)
	{
		int fieldIndex = record.getRecordContext().getFieldIndex(getRecordFieldIdentifier());
		// The result stays "Undefined" when the record context has no such field or when no
		// delegate could be obtained.
		Object result = "Undefined";
		if (fieldIndex >= 0)
		{
			if (!record.getRecordContext().isFieldNumericAt(fieldIndex))
			{
				String value = record.getStringFieldValueAt(fieldIndex);

				IRPTGrouper grouper = groupers_.get(value);
				if (null == grouper)
				{
					try
					{
						grouper = RPTGrouperFactoryRegistry.getInstance()
								.getGrouperFactory(spec_.getTreeMetaDataIdentifier())
								.getGrouper(value, spec_);
						// Only successful lookups are cached. A value whose lookup failed is
						// looked up again on each later record that carries it.
						groupers_.put(value, grouper);
					}
					catch (IllegalArgumentException e)
					{
						// A failed lookup is logged, not rethrown, so grouping goes on and this
						// record falls back to "Undefined".
						GlobalSystem.getLogFacility().error().write(e);
					}
				}

				if (null != grouper)
				{
					result = grouper.getGroupValue(record);
				}
			}
			else
			{
				// A numeric field cannot name a grouper, so a message string becomes the group
				// value.
				result = "Field \"" + getRecordFieldIdentifier() + "\" is numeric";
			}
		}

		return result;
	}

	public void initialize(RPTGroupingTreeElementSpec spec)
	{
		this.spec_ = spec;
	}

	public Object clone()
	{
		RPTCompoundRecordFieldGrouper grouper = (RPTCompoundRecordFieldGrouper) super
				.clone();
		grouper.initialize();
		return grouper;
	}

	public Object[] getSourceRecordDependencies()
	{
		// An empty dependency list is reported, even though getGroupValue reads the configured
		// field.
		return EmptyArrays.OBJECT_ARRAY;
	}
}
