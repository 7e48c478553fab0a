/*
 * Listener type accepted by ISeriesDataModel.addListener; changes arrive as SeriesDataEvent
 * objects.
 */
package com.zalrizo.view.chart.model;

import java.util.EventListener;

public interface ISeriesDataListener extends EventListener
{
	public void processSeriesDataEvent( SeriesDataEvent event );
}
