/*
 * Conversion steps of the demo adapter, each feeding the next: the fields metadata is set first, a
 * record context is built from the metadata and row values, rows are converted to records in that
 * context, and records are wrapped in events that use an event context derived from the record
 * context.
 */
package com.zalrizo.report.external.demo;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.util.IFieldsMetaData;

import java.util.List;

/**
 * Turns the rows of the demo adapter's table file into records and record events.
 */
public interface IRPTDemoRecordConverter
{
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData);

	public IRPTRecordContext convertContext(List metaDataValues, List rowValues);

	public IRPTRecord convertRecord(IRPTRecordContext context, List rowValues);

	public RPTRecordEventContext createEventContext(IRPTRecordContext recordContext);

	public RPTRecordEvent createEvent(Object source, RPTRecordEventContext context, IRPTRecord record);
}
