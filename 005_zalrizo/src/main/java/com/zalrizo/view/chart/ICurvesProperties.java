/*
 * Exposes a count of curves and each curve's properties by index.
 */
package com.zalrizo.view.chart;

public interface ICurvesProperties {

  public abstract int getCurvesCount();

  public abstract ICurveProperties getCurvePropertiesAt(int index);
}
