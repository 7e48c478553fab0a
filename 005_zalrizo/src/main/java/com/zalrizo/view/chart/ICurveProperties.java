package com.zalrizo.view.chart;

import java.awt.Color;

/**
 * The CurveProperties interface is used as a container of all the information necessary for drawing curve.
 */

public interface ICurveProperties {

  /**
   * Interface methods are implicitly public and abstract, so these modifiers change nothing.
   */
  public abstract String getName();

  public abstract ICurve getCurve();

  public abstract int getThickness();

  public abstract Color getColor();
}
