package com.zalrizo.report.distribution.config;

public interface IRPTReportProxyConfigProvider {
}
