/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimSmooth
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * A curve drawn over a graph, computed from the data.
 */
public abstract class TwoDimSmooth implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private Style style = new Style();

  public Style getStyle() {
    return style;
  }

  public void setStyle(Style style) {
    this.style = style;
  }

  /**
   * Computes the curve from the x and y values of the variable.
   */
  public abstract TwoDimSmoothCurve calcSmooth(double[] xv, double[] yv, double xw, double yw);

  /**
   * Returns the variable the curve is computed from.
   */
  public abstract int getVariable();
}
