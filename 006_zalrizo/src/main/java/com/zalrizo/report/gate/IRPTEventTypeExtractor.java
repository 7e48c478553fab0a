/*
 * Reads the event type string out of a whole event string.
 */
package com.zalrizo.report.gate;

/**
 * Finds the event type string of an event string.
 */
public interface IRPTEventTypeExtractor {
	public String extractEventTypeString(String eventString);
}
