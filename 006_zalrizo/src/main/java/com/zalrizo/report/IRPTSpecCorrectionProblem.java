/*
 * Pairs the description of one specification problem with the solution that was applied to it.
 */
package com.zalrizo.report;

/**
 * One problem found while correcting a specification, with the way it was solved.
 */
public interface IRPTSpecCorrectionProblem {
	public String getDescription();

	public String getSolution();
}
