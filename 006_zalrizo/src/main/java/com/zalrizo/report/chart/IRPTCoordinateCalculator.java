/*
 * Each calculator has an identifier and its own parameters, and turns a record plus the given
 * coordinate-calculator parameters into one double.
 */
package com.zalrizo.report.chart;

import com.zalrizo.report.record.IRPTRecord;

/**
 * Calculates one coordinate of a chart point from a record.
 */
public interface IRPTCoordinateCalculator extends IRPTCalculatorParameters
{
    public Object getIdentifier();

    public double calculateCoordinate(IRPTRecord pointRecord, IRPTCoordinateCalculatorParameters calculatorParameters);
}
