/*
 * Holds a corrected view specification with the problems found during correction. The problems
 * array is stored and returned as given, not copied.
 */
package com.zalrizo.report.view;

import com.zalrizo.report.IRPTSpecCorrectionProblem;

public class RPTViewSpecCorrectionResult implements IRPTViewSpecCorrectionResult {
    protected IRPTViewSpec spec_;
    protected IRPTSpecCorrectionProblem[] problems_;
        
    public RPTViewSpecCorrectionResult(IRPTViewSpec spec, 
                                       IRPTSpecCorrectionProblem[] problems) {
        spec_ = spec;
        problems_ = problems;
    }
    
    @Override
    public IRPTViewSpec getCorrectedSpec() {
        return spec_;
    }

    @Override
    public IRPTSpecCorrectionProblem[] getProblems() {
        return problems_;
    }
}
