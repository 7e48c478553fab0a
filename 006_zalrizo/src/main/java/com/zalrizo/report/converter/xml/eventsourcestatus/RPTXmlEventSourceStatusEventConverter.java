/*
 * Subclasses still implement the whole converter contract; this base adds only the root element
 * name, which they can override because it is protected.
 */
package com.zalrizo.report.converter.xml.eventsourcestatus;

import com.zalrizo.report.converter.IRPTEventConverter;

/**
 * Base of the converters between event source status events and their XML form; both
 * directions use the same root element.
 */
public abstract class RPTXmlEventSourceStatusEventConverter implements IRPTEventConverter
{
	/**
	 * Gets the name of the root element of the XML form.
	 */
	protected String getRootElementName()
	{
		return "EventSourceStatusEvent";
	}
}
