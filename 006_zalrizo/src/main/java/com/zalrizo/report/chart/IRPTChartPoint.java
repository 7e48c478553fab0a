/*
 * Each point is also a parameter set and gives an identifier, a number of double coordinates read
 * by index, and a label object.
 */
package com.zalrizo.report.chart;

/**
 * A point of a chart element: coordinates and label calculated from a record, whose field
 * values it gives as parameters.
 */
public interface IRPTChartPoint extends IRPTCalculatorParameters
{
    public Object getIdentifier();

    public int getCoordinateCount();

    public double getCoordinateValueAt(int coordIndex);

    public Object getLabel();
}
