/*
 * Writes table events to XML through the record converter, changing only the accepted source class
 * and the root element name, TableEvent.
 */
package com.zalrizo.report.converter.xml.table;

import com.zalrizo.report.converter.xml.record.RPTRecordEventToXmlConverter;
import com.zalrizo.report.table.RPTTableEvent;

/**
 * Converts table event to XML
 */
public class RPTTableEventToXmlConverter extends RPTRecordEventToXmlConverter {
	/**
	 * Table event XML element ID
	 */
	public static final String TABLE_EVENT_ELEMENT = "TableEvent";
	
	public RPTTableEventToXmlConverter(Object identifier) {
		super(identifier);
	}

	public Class getSourceEventClass() {
		return RPTTableEvent.class;
	}	

	protected String getRootName() {
		return TABLE_EVENT_ELEMENT;
	}			
}
