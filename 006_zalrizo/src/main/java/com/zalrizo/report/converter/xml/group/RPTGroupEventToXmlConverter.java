/*
 * Turns a group event into one XML event. The root element, named by getRootElementName, holds one
 * "Event" child per member event. Each child carries the member's class name in "eventType" and
 * wraps the XML that the registry's XML converter made for that member. Members are visited in
 * array order, so the document keeps the group's order.
 */
package com.zalrizo.report.converter.xml.group;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.converter.IRPTEventConverter;
import com.zalrizo.report.converter.RPTEventConversionException;
import com.zalrizo.report.converter.RPTEventConverterRegistry;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.util.xml.XMLData;

public class RPTGroupEventToXmlConverter extends RPTXmlGroupEventConverter
{
	private Object identifier_;

	public RPTGroupEventToXmlConverter(Object identifier)
	{
		identifier_ = identifier;
	}

	public Object getIdentifier()
	{
		return identifier_;
	}

	public RPTEvent convertEvent(RPTEvent event) throws RPTEventConversionException
	{
		RPTXmlEvent retVal = null;
		// Any input that is not a group event yields null rather than an error.
		if (event instanceof RPTGroupEvent)
		{
			RPTGroupEvent groupEvent = (RPTGroupEvent) event;
			XMLData xmlEventData = new XMLData();
			xmlEventData.setDocumentRoot(xmlEventData.createNewElement(getRootElementName()));
			RPTEvent[] events = groupEvent.getEvents();
			for (int i = 0; i != events.length; i++)
			{
				IRPTEventConverter converter = RPTEventConverterRegistry.getInstance().getConverter(events[i], RPTXmlEvent.class);
				// If one member has no XML converter, the whole group yields null and the partly
				// built document is dropped.
				if (converter == null)
				{
					return null;
				}
				RPTXmlEvent e = (RPTXmlEvent) converter.convertEvent(events[i]);
				XMLData xmlEvent = new XMLData(xmlEventData.createNewElement("Event"));
				xmlEvent.setAttributeValue("eventType", getEventTypeString(events[i]));
				xmlEvent.addData(e.getXMLData());
				xmlEventData.addData(xmlEvent);
			}
			retVal = new RPTXmlEvent(this, xmlEventData, false);
		}
		return retVal;
	}

	public Class getSourceEventClass()
	{
		return RPTGroupEvent.class;
	}

	public Class getResultEventClass()
	{
		return RPTXmlEvent.class;
	}

	/**
	 * The class name written here is what the XML-to-group converter passes to Class.forName, so
	 * an override must produce a name that side can load.
	 */
	protected String getEventTypeString(RPTEvent e)
	{
		return e.getClass().getName();
	}
}
