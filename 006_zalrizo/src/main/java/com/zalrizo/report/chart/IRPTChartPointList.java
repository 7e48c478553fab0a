/*
 * Points can be reached by identifier and by index, and getIndexOfChartPoint maps a point back to
 * its index.
 */
package com.zalrizo.report.chart;

/**
 * The points of a chart.
 */
public interface IRPTChartPointList
{
    public int getCoordinateCount();

    public IRPTChartPoint getChartPoint(Object identifier);

    public IRPTChartPoint getChartPointAt(int pointIndex);

    public int getIndexOfChartPoint(IRPTChartPoint chartPoint);
}
