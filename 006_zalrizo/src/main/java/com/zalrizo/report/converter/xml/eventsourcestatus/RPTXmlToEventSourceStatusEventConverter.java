/*
 * Rebuilds an event source status event from an XML event. It locates the document part named by
 * getRootElementName and reads its integer action attribute. Non-XML events and XML events with
 * null data give null, while XML lacking that part raises a conversion exception.
 */
package com.zalrizo.report.converter.xml.eventsourcestatus;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTEventSourceStatusEvent;
import com.zalrizo.report.converter.RPTEventConversionException;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlToEventSourceStatusEventConverter extends
RPTXmlEventSourceStatusEventConverter {
	private Object identifier_;

	public RPTXmlToEventSourceStatusEventConverter(Object identifier) {
		identifier_ = identifier;
	}

	public Object getIdentifier() {
		return identifier_;
	}

	public RPTEvent convertEvent(RPTEvent evt) throws RPTEventConversionException {
		RPTEvent retVal = null;
		if (evt instanceof RPTXmlEvent) {
			XMLData xmlEventData = ((RPTXmlEvent) evt).getXMLData();
			// A null payload returns null quietly rather than throwing.
			if (xmlEventData != null) {
				XMLData xmlEventSourceStatusEvent = xmlEventData.getDocumentPart(getRootElementName());
				if (xmlEventSourceStatusEvent != null) {
					int action = xmlEventSourceStatusEvent.getAttributeIntegerValue("action");
					// Only the action is restored; this converter becomes the source and the two
					// other constructor arguments are passed as null.
					retVal = new RPTEventSourceStatusEvent(this, null, null, action);
				} else {
					// The error names the fixed element "EventSourceStatusEvent", not the value of
					// getRootElementName.
					throw new RPTEventConversionException(XMLException.createElementNotFound("EventSourceStatusEvent"));
				}
			}
		}
		return retVal;
	}

	public Class getSourceEventClass() {
		return RPTXmlEvent.class;
	}

	public Class getResultEventClass() {
		return RPTEventSourceStatusEvent.class;
	}
}
