package com.zalrizo.report.table;

public interface IRPTTableSummaryDependentField {
}
