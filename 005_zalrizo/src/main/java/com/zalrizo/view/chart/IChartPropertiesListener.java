/*
 * Callback for ChartPropertiesEvent notifications, registered through
 * IChartProperties.addListener.
 */
package com.zalrizo.view.chart;

import java.util.EventListener;

public interface IChartPropertiesListener extends EventListener {

  void processChartPropertiesEvent(ChartPropertiesEvent evt);

}
