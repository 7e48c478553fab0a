package com.zalrizo.report;

public interface IRPTSpecCorrectionProblem {
}
