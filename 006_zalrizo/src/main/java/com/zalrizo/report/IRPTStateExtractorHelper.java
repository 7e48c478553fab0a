/*
 * Single accessor through which a state extractor reaches the event source whose state it sends.
 */
package com.zalrizo.report;

/**
 * Gives a state extractor access to the element whose state it sends.
 */
public interface IRPTStateExtractorHelper {
	public IRPTEventSource getEventSource();
}
