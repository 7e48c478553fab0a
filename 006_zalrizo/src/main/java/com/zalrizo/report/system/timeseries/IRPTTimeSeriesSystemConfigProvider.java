package com.zalrizo.report.system.timeseries;

public interface IRPTTimeSeriesSystemConfigProvider {
}
