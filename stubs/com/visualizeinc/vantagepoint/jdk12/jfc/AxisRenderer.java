/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.AxisRenderer
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

public class AxisRenderer implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  protected final GraphViewer itsViewer;

  protected final Axis itsAxis;

  public AxisRenderer(GraphViewer viewer, Axis axis) {
    itsViewer = viewer;
    itsAxis = axis;
  }

  /**
   * Returns the tick point of a major tick at the value, with the box of its label.
   */
  public TwoDimTickPoint calcMajorTickPoint(double major, double minor, boolean downtick, int labelsize, int ticksize) {
    TwoDimTickPoint result = new TwoDimTickPoint();
    result.value = major;
    DoubleStringFormatter formatter = itsAxis.getTickValueFormatter();
    result.label = formatter != null ? formatter.formatDouble(major, false, 2, false, true) : String.valueOf(major);
    result.labelbox = new java.awt.Rectangle(0, 0, result.label.length() * 7, 12);
    return result;
  }
}
