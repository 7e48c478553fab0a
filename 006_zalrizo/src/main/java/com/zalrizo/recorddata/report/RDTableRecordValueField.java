package com.zalrizo.recorddata.report;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;
import com.zalrizo.report.table.fields.RPTTableRecordValueField;

/**
 * Custom table field that allows getting field values directly from IRDRecords.
 * 
 */
public class RDTableRecordValueField extends RPTTableRecordValueField {

	/**
	 * Caches the record field identifier for more convenience inside RecordData package
	 */
	private Object recordFieldIdentifier_;

	public RDTableRecordValueField(IRPTTableFieldMetaData metaData) {
		super(metaData);
		// Read once, after super(metaData) has set up the field, and reused for every lookup.
		recordFieldIdentifier_ = getRecordFieldIdentifier();
	}

	/**
	 * Overridden implementation which ignores the field identifier passed in and looks up the cached
	 * recordFieldIdentifier_ in the record context of the record passed in.
	 * 
	 * @param record Record to obtain new field indexes from.
	 * @param dummyFieldIdentifier Unused.
	 * @return The field index for the field identifier in the record's record context.
	 */
	@Override
	protected final int getFieldIndex(IRPTRecord record, Object dummyFieldIdentifier) {
		// The index is resolved in each record's own context, so records with different contexts
		// can map the same identifier to different indexes.
		return record.getRecordContext().getFieldIndex(recordFieldIdentifier_);
	}
}
