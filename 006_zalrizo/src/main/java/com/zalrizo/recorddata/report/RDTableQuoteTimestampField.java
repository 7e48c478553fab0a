package com.zalrizo.recorddata.report;

import com.zalrizo.recorddata.IRDRecord;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.RPTTableElementSpec;
import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;
import com.zalrizo.report.table.fields.RPTTableFieldBase;

/**
 * Table element field which provides access to the time stamp of a quote table element.
 * The field value is obtained from the source record, if that record is an IRDRecord.
 */
public class RDTableQuoteTimestampField extends RPTTableFieldBase {

	/**
	 * This constructor requires the IRPTTableFieldMetaData instance which is used to access the field
	 * so remains compatible with other field implementations.
	 *
	 * @param metaData The meta data for this field.
	 */
	public RDTableQuoteTimestampField(IRPTTableFieldMetaData metaData) {
		super(metaData);
	}

	/**
	 * Returns the source record field dependency which is all fields.
	 */
	@Override
	public Object getSourceRecordDependency(RPTTableElementSpec elementSpec) {
		// Declared dependent on every source field, so any change to the source record counts as a
		// change for this field.
		return ALL_SOURCE_FIELD_DEPENDENCY;
	}

	public String getStringValue(IRPTTableRecord rec, RPTAbstractTableElement tableElement, RPTEvent evt) {
		// Only numeric access is supported; string access always throws.
		throw new UnsupportedOperationException();
	}

	public double getNumericValue(IRPTTableRecord record, RPTAbstractTableElement tableElement, RPTEvent evt) {
		long result = 0;
		IRPTRecord sourceRecord = record.getSourceRecord();
		if (sourceRecord instanceof IRDRecord) {
			result = ((IRDRecord)sourceRecord).getTimestamp();
		}
		// A zero or negative timestamp, or a source that is not an IRDRecord, gives NaN, so a
		// missing timestamp is not confused with zero.
		return result > 0 ? (double)result : Double.NaN;
	}
}
