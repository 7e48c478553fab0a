/*
 * Single callback that pushes an element's held state to a listener, reaching the element through
 * the helper.
 */
package com.zalrizo.report;

/**
 * Sends the state an element holds to a listener.
 */
public interface IRPTStateExtractor {
	public void extractState(IRPTEventListener listener, IRPTStateExtractorHelper helper);
}
