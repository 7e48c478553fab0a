/*
 * Groups records by a readable description of a field's value. The value is wrapped in a Value of
 * the field's type and turned into a string, which is looked up first in this grouper's own
 * descriptions and then in the record field's metadata. If neither lookup gives a description, the
 * raw string is used, and records without the field group under "Undefined".
 */
package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;

/**
 * This grouper tries to resolve field value description and use it like a group
 * value
 */
public class RPTRecordFieldDescriptionGrouper extends RPTGrouperBase
{
	/**
	 * Constructor
	 * 
	 * @throws IllegalStateException if metadata is not of the description grouper meta data type
	 */
	public RPTRecordFieldDescriptionGrouper(IRPTGrouperMetaData metaData)
	{
		super(metaData);
		// getGroupValue casts the metadata to the description type, so any other metadata type is
		// rejected up front.
		if (!(metaData instanceof RPTRecordFieldDescriptionGrouperMetaData))
		{
			throw new IllegalStateException("Grouper meta data should be of \""
					+ RPTRecordFieldDescriptionGrouperMetaData.class.getName() + "\" type");
		}
	}

	public Object getRecordFieldIdentifier()
	{
		return ((RPTRecordFieldGrouperMetaData) getGrouperMetaData()).getRecordFieldId();
	}

	public Object getGroupValue(IRPTRecord record)
	{

		if (!RPTUtilityFunctions.isFieldSetInRecord(record,
				getRecordFieldIdentifier()))
			return DEFAULT_GROUP_VALUE;

		Object result = null;
		int index = record.getRecordContext().getFieldIndex(getRecordFieldIdentifier());
		Value value = null;
		if (index >= 0)
		{
			// Wrapping the value in a Value of the field's declared type yields the string form
			// used as the description lookup key.
			value = new Value(record.getRecordContext().getFieldTypeAt(index));
			if (record.getRecordContext().isFieldNumericAt(index))
			{
				value.setValue(record.getNumericFieldValueAt(index));
			}
			else
			{
				value.setValue(record.getStringFieldValueAt(index));
			}
		}
		if (value != null)
		{
			String stringValue = value.toString();
			RPTRecordFieldDescriptionGrouperMetaData metaData = (RPTRecordFieldDescriptionGrouperMetaData) getGrouperMetaData();
			Object description = metaData.getValueDescription(stringValue);
			// An empty description counts as missing, so the record field's own metadata gets a
			// chance to supply one.
			if (description == null || description.toString().length() == 0)
			{
				IFieldMetaData recordFieldMetaData = metaData.getRecordFieldMetaData();
				if (recordFieldMetaData != null)
				{
					description = recordFieldMetaData.getValueDescription(stringValue);
				}
			}

			// For example, for the value "3" with an empty grouper description and "Closed" in the
			// field metadata, the result is "Closed"; with neither description it is "3".
			result = (description != null && description.toString().length() > 0)
					? description : stringValue;
		}
		else
		{
			// Reached when the field counts as set but the record context gives no index for it.
			result = DEFAULT_GROUP_VALUE;
		}

		return result;

	}

	public Object[] getSourceRecordDependencies()
	{
		return ((RPTRecordFieldGrouperMetaData) getGrouperMetaData())
				.getRecordFieldDependencies();
	}

	protected static final Object DEFAULT_GROUP_VALUE = "Undefined";
}
