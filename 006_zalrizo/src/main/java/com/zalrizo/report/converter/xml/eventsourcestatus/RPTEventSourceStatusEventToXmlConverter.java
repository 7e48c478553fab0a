/*
 * Converts an event source status event into an XML event. The event's action becomes an attribute
 * on a new root element named by the inherited getRootElementName. Any other event type yields
 * null rather than an exception.
 */
package com.zalrizo.report.converter.xml.eventsourcestatus;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventSourceStatusEvent;
import com.zalrizo.report.converter.RPTEventConversionException;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.util.xml.XMLData;

public class RPTEventSourceStatusEventToXmlConverter extends
RPTXmlEventSourceStatusEventConverter {
	private Object identifier_;

	public RPTEventSourceStatusEventToXmlConverter(Object identifier) {
		identifier_ = identifier;
	}

	public Object getIdentifier() {
		return identifier_;
	}

	public RPTEvent convertEvent(RPTEvent evt)
	throws RPTEventConversionException {
		RPTXmlEvent retVal = null;
		if (evt instanceof RPTEventSourceStatusEvent) {
			RPTEventSourceStatusEvent eventSourceStatusEvent =
				(RPTEventSourceStatusEvent) evt;
			XMLData xmlEventData = new XMLData();
			xmlEventData.setDocumentRoot(xmlEventData
					.createNewElement(getRootElementName()));
			// Stored as the "action" attribute, which RPTXmlToEventSourceStatusEventConverter
			// reads back as an integer.
			xmlEventData.setAttributeValue("action", eventSourceStatusEvent
					.getAction());
			// This converter becomes the event's source, and false is passed as the volatileData
			// flag.
			retVal = new RPTXmlEvent(this, xmlEventData, false);
		}
		return retVal;
	}

	public Class getSourceEventClass() {
		return RPTEventSourceStatusEvent.class;
	}

	public Class getResultEventClass() {
		return RPTXmlEvent.class;
	}
}
