/*
 * Table record contract: the record keeps its source record and the source record update alongside
 * its own values, and it recalculates its table fields on request, given the table element, the
 * causing event and a calculation reason.
 */
package com.zalrizo.report.table;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;

/**
 * A record of a table element: the source record with the calculated table fields.
 */
public interface IRPTTableRecord extends IRPTRecord {
	public IRPTRecord getSourceRecord();

	public void setSourceRecord(IRPTRecord sourceRecord);

	public IRPTRecordUpdate getSourceRecordUpdate();

	public void setSourceRecordUpdate(IRPTRecordUpdate sourceRecordUpdate);

	public void calculateFieldValues(RPTAbstractTableElement fromTableElement, RPTEvent causeEvent, RPTCalculationReason reason);
}
