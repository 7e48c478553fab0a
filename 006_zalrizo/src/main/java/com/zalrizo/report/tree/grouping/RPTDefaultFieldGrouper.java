/*
 * Groups records by the raw value of one field; the field id serves as both the grouper identifier
 * and the record field. Numeric fields give a Double, other fields their string value.
 */
package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.record.IRPTRecord;

public class RPTDefaultFieldGrouper extends RPTGrouperBase {

	public RPTDefaultFieldGrouper(Object fieldId)
	{
		super(new RPTRecordFieldGrouperMetaData(fieldId, fieldId));
	}

	public Object getGroupValue(IRPTRecord record)
	{
		int resultIndex = record.getRecordContext().getFieldIndex(
				((RPTRecordFieldGrouperMetaData) getGrouperMetaData()).getRecordFieldId());
		Object result = resultIndex >= 0 ? record.getRecordContext()
				.isFieldNumericAt(resultIndex) ? new Double(record
				.getNumericFieldValueAt(resultIndex)) : (Object) record
				.getStringFieldValueAt(resultIndex) : null;
		// This covers both a field absent from the record context (index below 0) and a null
		// string value; both group under "Undefined".
		if (result == null)
		{
			result = "Undefined";
		}

		return result;

	}

	public Object[] getSourceRecordDependencies()
	{
		return ((RPTRecordFieldGrouperMetaData) getGrouperMetaData())
				.getRecordFieldDependencies();
	}
}
