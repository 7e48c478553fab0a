package com.zalrizo.report.system.facade;

public interface IRPTFacadeReportSystemConfigProvider {
}
