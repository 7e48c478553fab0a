/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.ThreeDimBarChartViewer
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

public class ThreeDimBarChartViewer extends GraphViewer {

  private static final long serialVersionUID = 1L;

  public ThreeDimBarChartViewer(DataSet dataSet, boolean makeDefaultAxes) {
    super(dataSet, makeDefaultAxes);
  }

  private double[] cube = {1, 1, 1};
  private double[] view = {0, 0};

  public void setCube(double x, double y, double z) {
    cube = new double[] {x, y, z};
    updateViewer();
  }

  public void setView(double horizontal, double vertical) {
    view = new double[] {horizontal, vertical};
    updateViewer();
  }
}
