/*
 * Converts an event to a line of text using the given parameters, while the converter's own
 * parameters serve as the defaults.
 */
package com.zalrizo.report.traffic;

import com.zalrizo.report.RPTEvent;

/**
 * Turns an event into a line of text. Its own parameters are the defaults used when the caller
 * gives none.
 */
public interface IRPTEventToStringConverter extends IRPTEventToStringConverterParameters {
	public Object getIdentifier();

	public String convertEvent(RPTEvent event, IRPTEventToStringConverterParameters parameters);
}
