/*
 * Each converter has an identifier, declares the event class it accepts and the class it produces,
 * and may throw RPTEventConversionException when a conversion fails.
 */
package com.zalrizo.report.converter;

import com.zalrizo.report.RPTEvent;

/**
 * Converts events of one class into events of another (e.g. to and from XML events).
 */
public interface IRPTEventConverter {
	public Object getIdentifier();

	/**
	 * Converts the event; returns null for an event the converter does not handle.
	 */
	public RPTEvent convertEvent(RPTEvent evt) throws RPTEventConversionException;

	public Class getSourceEventClass();

	public Class getResultEventClass();
}
