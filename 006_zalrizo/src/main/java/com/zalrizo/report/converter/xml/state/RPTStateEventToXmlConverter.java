/*
 * Turns a state event into XML: the group converter builds the XML event, then the event's first
 * and last flags are added as isFirst and isLast attributes.
 */
package com.zalrizo.report.converter.xml.state;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.converter.RPTEventConversionException;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.report.converter.xml.group.RPTGroupEventToXmlConverter;

/**
 * Converts event state to XML
 */
public class RPTStateEventToXmlConverter extends RPTGroupEventToXmlConverter implements IRPTXmlStateEventConverterConstants {

	public RPTStateEventToXmlConverter(Object id) {
		super(id);
	}
	
	public RPTEvent convertEvent(RPTEvent event) throws RPTEventConversionException {	
		// The superclass builds the XML first. The next cast assumes the event is a state event
		// and throws ClassCastException for any other type.
		RPTXmlEvent xmlEvent = (RPTXmlEvent)super.convertEvent(event);		
		RPTStateEvent stateEvent = (RPTStateEvent)event;
		
		xmlEvent.getXMLData().setAttributeValue("isFirst", stateEvent.isFirst());
		xmlEvent.getXMLData().setAttributeValue("isLast", stateEvent.isLast());

		return xmlEvent;
	}	

	public Class getSourceEventClass() {
		return RPTStateEvent.class;
	}

	protected String getRootElementName() {
		return "StateEvent";
	}		
}
