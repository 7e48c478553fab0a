/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimAxisRenderer
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

public class TwoDimAxisRenderer extends AxisRenderer {

  private static final long serialVersionUID = 1L;

  public TwoDimAxisRenderer(GraphViewer viewer, Axis axis) {
    super(viewer, axis);
  }
}
