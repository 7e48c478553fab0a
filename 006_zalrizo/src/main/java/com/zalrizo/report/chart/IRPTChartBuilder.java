/*
 * Being an event source itself, the builder reports what updateChart produces to its own listeners
 * instead of returning it.
 */
package com.zalrizo.report.chart;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTEvent;

/**
 * Turns the events a chart element receives into chart events, which it fires to its listeners.
 */
public interface IRPTChartBuilder extends IRPTEventSource
{
    public void updateChart(RPTEvent event, RPTChartElement chartElement);
}
