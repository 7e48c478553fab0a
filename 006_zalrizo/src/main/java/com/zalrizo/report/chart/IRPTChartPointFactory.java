/*
 * The coordinates and label arrive already computed, together with the record they came from.
 */
package com.zalrizo.report.chart;

import com.zalrizo.report.record.IRPTRecord;

/**
 * Creates the chart points of a chart element.
 */
public interface IRPTChartPointFactory
{
    public IRPTChartPoint createChartPoint(IRPTRecord sourceRecord, double[] coordinates, Object label);
}
