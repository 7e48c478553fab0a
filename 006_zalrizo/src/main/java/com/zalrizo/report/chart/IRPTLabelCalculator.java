/*
 * Works like the coordinate calculator but yields a String label from the record and the
 * label-calculator parameters.
 */
package com.zalrizo.report.chart;

import com.zalrizo.report.record.IRPTRecord;

/**
 * Calculates the label of a chart point from a record.
 */
public interface IRPTLabelCalculator extends IRPTCalculatorParameters
{
    public Object getIdentifier();

    public String calculateLabel(IRPTRecord pointRecord, IRPTLabelCalculatorParameters calculatorParameters);
}
