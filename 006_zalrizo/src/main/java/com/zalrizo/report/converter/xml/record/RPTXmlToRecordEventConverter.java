/*
 * Parses the XML written by RPTRecordEventToXmlConverter back into a record event. It reads the
 * root's "action" attribute and the "Record" child's "id". It then collects each "Field" child's
 * id, value and type code in document order, builds a record on a new context and wraps it in a
 * record event. Non-XML input, null XML data or a missing root returns null. A missing action,
 * Record element or id raises RPTEventConversionException. createRecordEvent, createRecord and
 * createRecordContext are protected hooks a subclass can override. main runs a round trip and
 * prints whether both serialisations match.
 */
package com.zalrizo.report.converter.xml.record;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.converter.RPTEventConversionException;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlToRecordEventConverter extends RPTXmlRecordEventConverter
{
	protected Object identifier_;
	private Value value_ = new Value();

	public RPTXmlToRecordEventConverter(Object identifier)
	{
		identifier_ = identifier;
	}

	public Object getIdentifier()
	{
		return identifier_;
	}

	public RPTEvent convertEvent(RPTEvent event) throws RPTEventConversionException
	{
		RPTRecordEvent retVal = null;
		if (event instanceof RPTXmlEvent)
		{
			XMLData xmlRecordEventData = ((RPTXmlEvent) event).getXMLData();
			if (xmlRecordEventData != null)
			{
				XMLData xmlRecordEvent = xmlRecordEventData.getDocumentPart(getRootName());
				if (xmlRecordEvent != null)
				{
					try
					{
						// Integer.MIN_VALUE is the default for an absent attribute, so a stored
						// action equal to it is rejected too.
						int action = xmlRecordEvent.getAttributeIntegerValue("action", Integer.MIN_VALUE);
						if (action == Integer.MIN_VALUE)
						{
							throw new RPTEventConversionException(new XMLException("action", xmlRecordEvent.getName()));
						}
						XMLData recordData = xmlRecordEvent.getDocumentPart("Record");
						if (recordData == null)
						{
							throw new RPTEventConversionException(XMLException.createElementNotFoundInElement("Record", getRootName()));
						}
						// The record id is kept as a String, whatever type it had before
						// serialisation.
						Object recordIdentifier = recordData.getAttributeStringValue("id", null);
						if (recordIdentifier == null)
						{
							throw new RPTEventConversionException(new XMLException("id", xmlRecordEvent.getName()));
						}
						ISizedIterator it = recordData.getDocumentPartsByTagName("Field");
						int count = it.size();
						int[] types = new int[count];
						String[] ids = new String[count];
						String[] values = new String[count];
						XMLData xmlField;
						for (int i = 0; i < count; i++)
						{
							xmlField = (XMLData) it.next();
							ids[i] = xmlField.getAttributeStringValue("id");
							// A field with no value attribute reads as "", matching string fields
							// that were written without one.
							values[i] = xmlField.getAttributeStringValue("value", "");
							// The type code is read with no default, so its absence is left to
							// XMLData and ends in the catch below.
							types[i] = xmlField.getAttributeIntegerValue("type");
						}
						retVal = createRecordEvent(this, action, createRecord(recordIdentifier, ids, values, types), false);
					}
					catch (Throwable ex)
					{
						throw new RPTEventConversionException(ex);
					}
				}
			}
		}
		return retVal;
	}

	public Class getSourceEventClass()
	{
		return RPTXmlEvent.class;
	}

	public Class getResultEventClass()
	{
		return RPTRecordEvent.class;
	}

	protected RPTRecordEvent createRecordEvent(Object source, int action, IRPTRecord newRecord, boolean volatileData)
	{
		return new RPTRecordEvent(source, action, newRecord, volatileData);
	}

	/**
	 * Index i in fields, values and types names the same field, in document order. The type
	 * decides whether the text is parsed through the shared Value into a double or stored as a
	 * string.
	 */
	protected IRPTRecord createRecord(Object id, Object[] fields, String[] values, int[] types)
	{
		RPTDefaultRecord r = new RPTDefaultRecord(id, createRecordContext(fields, types));
		for (int i = 0; i < types.length; i++)
		{
			if (Value.canHaveNumericRepresentation(types[i]))
			{
				// Setting the type before the value lets the Value parse the text for that type;
				// the instance is reused for every numeric field.
				value_.setType(types[i]);
				value_.setValue(values[i]);
				r.setNumericFieldValueAt(value_.doubleValue(), i);
			}
			else
			{
				r.setStringFieldValueAt(values[i], i);
			}
		}
		return r;
	}

	protected RPTRecordContext createRecordContext(Object[] fields, int[] types)
	{
		// The context takes the field ids and types in the same order as the record's values.
		return new RPTRecordContext(fields, types);
	}

	public static void main(String[] args) throws RPTEventConversionException
	{
		// Three fields of alphanumeric, double and date type, with only the double given a value.
		RPTRecordContext rc = new RPTRecordContext(new Object[] {"f1", "f2", "f3"}, new int[] {Value.typeAlphaNumeric, Value.typeDouble, Value.typeDate});
		RPTDefaultRecord r = new RPTDefaultRecord("id", rc);
		r.setNumericFieldValueAt(123.456, 1);
		RPTRecordEventToXmlConverter toXml = new RPTRecordEventToXmlConverter(null);
		RPTXmlToRecordEventConverter fromXml = new RPTXmlToRecordEventConverter(null);
		String s1 = ((RPTXmlEvent) toXml.convertEvent(new RPTRecordEvent("", RPTRecordEvent.EVENT_RECORD_INSERTED, r, false))).getXMLData().toString();
		RPTXmlEvent xmlEvent = new RPTXmlEvent("", XMLData.valueOf(s1), false);
		// Converts XML to a record event and back to XML, so s2 is the second serialisation
		// compared with s1.
		String s2 = ((RPTXmlEvent) toXml.convertEvent(fromXml.convertEvent(xmlEvent))).getXMLData().toString();
		System.out.println(s1.equals(s2));
	}
}
