package com.zalrizo.report.system.chart;

public interface IRPTChartSystemConfigProvider {
}
