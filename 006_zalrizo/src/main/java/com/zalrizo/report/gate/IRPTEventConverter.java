/*
 * Two-way converter bound to one event class and one event type string; a failure in either
 * direction raises RPTEventConversionException.
 */
package com.zalrizo.report.gate;

import com.zalrizo.report.RPTEvent;

/**
 * Converts events of one class to and from their string form of one event type.
 */
public interface IRPTEventConverter {
	public Class getEventClass();

	public String getEventTypeString();

	public String convertEventToString(RPTEvent event) throws RPTEventConversionException;

	public RPTEvent convertStringToEvent(String eventString) throws RPTEventConversionException;
}
