/*
 * Listener type that IChartDataModel.addListener accepts; each change arrives as a ChartDataEvent.
 */
package com.zalrizo.view.chart.model;

import java.util.EventListener;

public interface IChartDataListener extends EventListener
{
    public void processChartDataEvent( ChartDataEvent event );
}
