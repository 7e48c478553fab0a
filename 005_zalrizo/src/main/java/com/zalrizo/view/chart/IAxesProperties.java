/*
 * Lists the chart's axis types and looks up each axis's properties by type.
 */
package com.zalrizo.view.chart;

import com.zalrizo.view.chart.axis.AxisType;

/**
 * Axes properties.
 */
public interface IAxesProperties {
  AxisType[] getAxes();

  IAxisProperties getAxisProperties(AxisType axisType);
}
