/*
 * Pairs the corrected spec with the problems found while correcting it. The problems array is
 * stored and returned as passed, not copied.
 */
package com.zalrizo.report;

public class RPTSpecCorrectionResult
  implements IRPTSpecCorrectionResult
{
	public RPTSpecCorrectionResult(IRPTElementSpec correctedSpec,
								   IRPTSpecCorrectionProblem[] problems)
	{
		spec_ = correctedSpec;
		problems_ = problems;
	}

	public IRPTElementSpec getCorrectedSpec()
	{
		return spec_;
	}

	public IRPTSpecCorrectionProblem[] getProblems()
	{
		return problems_;
	}

	protected IRPTElementSpec spec_;
	protected IRPTSpecCorrectionProblem[] problems_;

}
