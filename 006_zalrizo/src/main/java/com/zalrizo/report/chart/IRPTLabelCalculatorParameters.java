package com.zalrizo.report.chart;

/**
 * Parameters given to a label calculator.
 */
public interface IRPTLabelCalculatorParameters extends IRPTCalculatorParameters
{
}
