package com.zalrizo.view.chart;

import java.awt.Color;

/**
 * Axis grid properties. Grid determines how data points are spread along the axis.
 */
public interface IAxisGridProperties {
  /**
   * When isAutoSpacing is true, spacing is automatic instead of the fixed getStepValue step.
   */
  boolean isVisible();

  Color getColor();

  /**
   * Gets spacing step of the grid.
   */
  double getStepValue();

  /**
   * Tells whether spacing of the grid is automatic.
   */
  boolean isAutoSpacing();
}
