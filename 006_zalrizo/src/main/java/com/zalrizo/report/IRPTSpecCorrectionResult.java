/*
 * Result of correcting a specification: the corrected spec plus every problem found along the way.
 */
package com.zalrizo.report;

/**
 * A corrected element specification with the problems the correction found.
 */
public interface IRPTSpecCorrectionResult {
	public IRPTElementSpec getCorrectedSpec();

	public IRPTSpecCorrectionProblem[] getProblems();
}
