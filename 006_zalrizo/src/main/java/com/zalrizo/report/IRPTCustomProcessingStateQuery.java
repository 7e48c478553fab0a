/*
 * Supplies its own state extractor and builds the flow converter element from the extractor
 * helper, possibly throwing RPTIllegalListenerException.
 */
package com.zalrizo.report;

/**
 * A state query that extracts the state itself and converts the flow of later events.
 */
public interface IRPTCustomProcessingStateQuery extends IRPTStateQuery {
	public IRPTStateExtractor getStateExtractor();

	public IRPTElement createFlowConverterElement(IRPTStateExtractorHelper helper) throws RPTIllegalListenerException;
}
