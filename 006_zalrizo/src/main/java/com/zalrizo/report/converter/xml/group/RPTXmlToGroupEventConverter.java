/*
 * Rebuilds a group event from XML. It finds the group root element, then handles each "Event"
 * child in document order. It wraps the child in a new XML event, loads the class named by its
 * "eventType" attribute and asks the registry for a converter to that class. The converted members
 * go into a group made by createGroupEvent, which a subclass can override to return another event
 * type.
 */
package com.zalrizo.report.converter.xml.group;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.converter.IRPTEventConverter;
import com.zalrizo.report.converter.RPTEventConversionException;
import com.zalrizo.report.converter.RPTEventConverterRegistry;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlToGroupEventConverter extends RPTXmlGroupEventConverter
{
	private Object identifier_;

	public RPTXmlToGroupEventConverter(Object identifier)
	{
		identifier_ = identifier;
	}

	public Object getIdentifier()
	{
		return identifier_;
	}

	public RPTEvent convertEvent(RPTEvent event) throws RPTEventConversionException
	{
		RPTEvent retVal = null;
		if (event instanceof RPTXmlEvent)
		{
			XMLData xmlEventData = ((RPTXmlEvent) event).getXMLData();
			if (xmlEventData != null)
			{
				XMLData xmlGroupEvent = xmlEventData.getDocumentPart(getRootElementName());
				// A missing group root raises an exception, while non-XML input or null XML data
				// returns null.
				if (xmlGroupEvent == null)
				{
					throw new RPTEventConversionException(XMLException.createElementNotFound("GroupEvent"));
				}
				ISizedIterator it = xmlGroupEvent.getDocumentPartsByTagName("Event");
				// The array is sized from the iterator's count, so the loop calls next() exactly
				// that many times; zero Event children give an empty group.
				RPTEvent[] events = new RPTEvent[it.size()];
				for (int i = 0; i != events.length; i++)
				{
					XMLData innerXmlEventData = (XMLData) it.next();
					// The static type XMLData selects the protected overload below, not a
					// recursive call to convertEvent(RPTEvent).
					events[i] = convertEvent(innerXmlEventData);
				}
				retVal = createGroupEvent(this, events, false);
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
		return RPTGroupEvent.class;
	}

	protected RPTEvent createGroupEvent(Object source, RPTEvent[] events, boolean volatileData)
	{
		return new RPTGroupEvent(source, events, volatileData);
	}

	protected RPTEvent convertEvent(XMLData innerXmlEventData) throws RPTEventConversionException
	{
		try
		{
			RPTXmlEvent innerXmlEvent = new RPTXmlEvent(this, innerXmlEventData, false);
			// The attribute must hold a fully qualified class name loadable here; an unknown name
			// is wrapped in RPTEventConversionException.
			Class eventClass = Class.forName(innerXmlEventData.getAttributeStringValue("eventType"));
			IRPTEventConverter converter = RPTEventConverterRegistry.getInstance().getConverter(innerXmlEvent, eventClass);
			return converter.convertEvent(innerXmlEvent);
		}
		catch (ClassNotFoundException ex)
		{
			throw new RPTEventConversionException(ex);
		}
	}
}
