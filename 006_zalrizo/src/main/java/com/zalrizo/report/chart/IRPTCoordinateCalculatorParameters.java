package com.zalrizo.report.chart;

public interface IRPTCoordinateCalculatorParameters {
}
