package com.zalrizo.report.timeseries;

public interface IRPTTimeSeriesFieldIdentifier {
}
