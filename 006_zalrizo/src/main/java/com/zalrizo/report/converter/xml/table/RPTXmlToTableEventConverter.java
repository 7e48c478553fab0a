/*
 * Reads TableEvent XML back into table events. The record converter parses the fields and calls
 * createRecord, which wraps the plain record it builds in a default table record. It then calls
 * createRecordEvent, which casts that record to the table record type.
 */
package com.zalrizo.report.converter.xml.table;

import com.zalrizo.report.converter.xml.record.RPTXmlToRecordEventConverter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTDefaultTableRecord;
import com.zalrizo.report.table.RPTTableEvent;

/**
 * Table xml converter
 */
public class RPTXmlToTableEventConverter extends RPTXmlToRecordEventConverter {
	/**
	 * Table event XML element ID
	 */
	public static final String TABLE_EVENT_ELEMENT = "TableEvent";
	
	public RPTXmlToTableEventConverter(Object identifier) {
		super(identifier);
	}	
	
	public Class getResultEventClass() {
		return RPTTableEvent.class;
	}

	protected String getRootName() {
		return TABLE_EVENT_ELEMENT;
	}	
	
	protected RPTRecordEvent createRecordEvent(Object source, int action, IRPTRecord newRecord, boolean volatileData) {
		return new RPTTableEvent(source, action, (IRPTTableRecord)newRecord, volatileData);
	}

	protected IRPTRecord createRecord(Object id, Object[] fields, String[] strFields, int[] valuesType) {
		// The cast in createRecordEvent depends on this wrapping: an unwrapped record from the
		// superclass would throw ClassCastException there.
		return new RPTDefaultTableRecord(null, super.createRecord(id, fields, strFields, valuesType));
	}			
}
