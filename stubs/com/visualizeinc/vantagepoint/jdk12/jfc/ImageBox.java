/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.ImageBox
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

/**
 * A box of the chart layout (plot area, legend...) with its colors and gradient.
 */
public class ImageBox extends ChartObject {

  private static final long serialVersionUID = 1L;

  private int gradientType;

  public int getGradientType() {
    return gradientType;
  }

  public void setGradientType(int gradientType) {
    this.gradientType = gradientType;
  }
}
