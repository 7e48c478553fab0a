package com.zalrizo.report.system.chainreport;

public interface IRPTChainReportSystemConfigProvider {
}
