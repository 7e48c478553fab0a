/*
 * Result of IRPTViewSpecCorrectable.createValidSpec: the corrected view spec plus the problems
 * found while correcting it.
 */
package com.zalrizo.report.view;

import com.zalrizo.report.IRPTSpecCorrectionProblem;

public interface IRPTViewSpecCorrectionResult {
    IRPTViewSpec getCorrectedSpec();
    IRPTSpecCorrectionProblem[] getProblems();
}
