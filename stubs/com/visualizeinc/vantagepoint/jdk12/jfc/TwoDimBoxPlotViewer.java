/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimBoxPlotViewer
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

public class TwoDimBoxPlotViewer extends GraphViewer {

  private static final long serialVersionUID = 1L;

  public TwoDimBoxPlotViewer(DataSet dataSet, boolean makeDefaultAxes) {
    super(dataSet, makeDefaultAxes);
  }
}
