/*
 * Serialises a record event into an XML event built from its new record. The root element carries
 * the numeric action, and one "Record" child holds the record id. Under it sits one "Field" child
 * per field with its id, numeric type code and value as text. Numeric fields are formatted through
 * a shared Value set to each field's type; string fields are copied as they are.
 */
package com.zalrizo.report.converter.xml.record;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import org.w3c.dom.Element;

public class RPTRecordEventToXmlConverter extends RPTXmlRecordEventConverter
{
	protected Object identifier_;
	/**
	 * One Value is reused for every numeric field, so calls on the same instance share this
	 * mutable state.
	 */
	private Value value_ = new Value();

	public RPTRecordEventToXmlConverter(Object identifier)
	{
		identifier_ = identifier;
	}

	public Object getIdentifier()
	{
		return identifier_;
	}

	public RPTEvent convertEvent(RPTEvent event)
	{
		RPTXmlEvent retVal = null;
		if (event instanceof RPTRecordEvent)
		{
			RPTRecordEvent recordEvent = (RPTRecordEvent) event;
			XMLData xmlRecordEventData = new XMLData();
			Element xmlRoot = xmlRecordEventData.createNewElement(getRootName());
			xmlRecordEventData.setDocumentRoot(xmlRoot);
			// The action is written as its integer code, which the reverse converter reads back
			// with getAttributeIntegerValue.
			xmlRoot.setAttribute("action", String.valueOf(recordEvent.getAction()));
			IRPTRecord record = recordEvent.getNewRecord();
			XMLData xmlRecord = new XMLData(xmlRecordEventData.createNewElement("Record"));
			xmlRecord.setAttributeValue("id", String.valueOf(record.getIdentifier()));
			IRPTRecordContext rc = record.getRecordContext();
			XMLData xmlField;
			// Fields are indexed from 0 over numeric and string fields together. For example, 2
			// numeric and 1 string field give indices 0, 1 and 2, and isFieldNumericAt chooses the
			// branch for each.
			int count = rc.getNumericFieldCount() + rc.getStringFieldCount();
			for (int i = 0; i < count; i++)
			{
				xmlField = new XMLData(xmlRecordEventData.createNewElement("Field"));
				xmlField.setAttributeValue("id", String.valueOf(rc.getFieldIdentifierAt(i)));
				xmlField.setAttributeValue("type", String.valueOf(rc.getFieldTypeAt(i)));
				if (rc.isFieldNumericAt(i))
				{
					value_.setType(rc.getFieldTypeAt(i));
					value_.setValue(record.getNumericFieldValueAt(i));
					xmlField.setAttributeValue("value", value_.stringValue());
				}
				else
				{
					// A null string value leaves out the "value" attribute; the reverse converter
					// reads a missing value as "".
					if (record.getStringFieldValueAt(i) != null)
					{
						xmlField.setAttributeValue("value", record.getStringFieldValueAt(i));
					}
				}
				xmlRecord.addData(xmlField);
			}
			xmlRecordEventData.addData(xmlRecord);
			retVal = new RPTXmlEvent(this, xmlRecordEventData, false);
		}
		return retVal;
	}

	public Class getSourceEventClass()
	{
		return RPTRecordEvent.class;
	}

	public Class getResultEventClass()
	{
		return RPTXmlEvent.class;
	}
}
