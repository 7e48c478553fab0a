/*
 * Self-correction produces a result object or throws RPTSpecCorrectionException.
 */
package com.zalrizo.report;

/**
 * An element specification able to correct itself.
 */
public interface IRPTElementSpecCorrectable {
	public IRPTSpecCorrectionResult createValidSpec() throws RPTSpecCorrectionException;
}
