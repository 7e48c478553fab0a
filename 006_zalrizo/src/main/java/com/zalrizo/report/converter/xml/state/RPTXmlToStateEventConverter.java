/*
 * Rebuilds a state event from StateEvent XML. convertEvent stores the isFirst and isLast
 * attributes in instance fields and then lets the group converter parse the rest. The group
 * converter calls back into createGroupEvent, which reads those fields to build the event, so the
 * fields must be set before delegating.
 */
package com.zalrizo.report.converter.xml.state;

import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.converter.RPTEventConversionException;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.report.converter.xml.group.RPTXmlToGroupEventConverter;

/**
 * State xml to event converter
 */
public class RPTXmlToStateEventConverter extends RPTXmlToGroupEventConverter implements IRPTXmlStateEventConverterConstants {	
	
	private boolean isLast_;	
	private boolean isFirst_;

	public RPTXmlToStateEventConverter(Object id) {
		super(id);
	}

	public Class getResultEventClass() {
		return RPTStateEvent.class;
	}

	protected String getRootElementName() {
		return "StateEvent";
	}	
	
	/**
	 * Synchronized because the two flags live in shared fields between this read and the
	 * createGroupEvent callback; without it, concurrent calls could mix flags. An absent attribute
	 * defaults to true.
	 */
	public synchronized RPTEvent convertEvent(RPTEvent event) throws RPTEventConversionException {
		RPTXmlEvent xmlEvent = (RPTXmlEvent)event;
		isFirst_ = xmlEvent.getXMLData().getAttributeBooleanValue("isFirst", true);
		isLast_ = xmlEvent.getXMLData().getAttributeBooleanValue("isLast", true);		
		
		return super.convertEvent(event);
	}		

	protected RPTEvent createGroupEvent(Object source, RPTEvent[] events, boolean volatileData) {		
		return new RPTStateEvent(source, events, RPTCompleteStateQuery.getDefaultInstance(), isFirst_, isLast_, volatileData);
	}	
}
