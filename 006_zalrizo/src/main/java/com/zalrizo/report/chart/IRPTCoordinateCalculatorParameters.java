package com.zalrizo.report.chart;

/**
 * Parameters given to a coordinate calculator.
 */
public interface IRPTCoordinateCalculatorParameters extends IRPTCalculatorParameters
{
}
