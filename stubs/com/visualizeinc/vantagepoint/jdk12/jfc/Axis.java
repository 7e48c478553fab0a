/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.Axis
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

import java.util.Vector;

public class Axis extends ChartObject {

  private static final long serialVersionUID = 1L;

  protected Vector<TwoDimTickPoint> itsTickPoints = new Vector<TwoDimTickPoint>();

  private double min = Double.NaN;
  private double max = Double.NaN;
  private double inc = Double.NaN;
  private double dataMin = 0;
  private double dataMax = 1;
  private double displayedRangePercent = 100;
  private double displayedRangeStartPercent = 0;
  private int tickLabelOrientation;
  private String label;
  private DoubleStringFormatter tickValueFormatter;
  private AxisRenderer renderer;

  /** Length of the axis in pixels, set when the viewer lays it out. */
  protected int itsLength = 100;

  public double getMin() {
    return Double.isNaN(min) ? dataMin : min;
  }

  public void setMin(double min) {
    this.min = min;
  }

  public double getMax() {
    return Double.isNaN(max) ? dataMax : max;
  }

  public void setMax(double max) {
    this.max = max;
  }

  public double getInc() {
    return inc;
  }

  public void setInc(double inc) {
    this.inc = inc;
  }

  public double getDisplayedMin() {
    return getMin() + (getMax() - getMin()) * displayedRangeStartPercent / 100;
  }

  public double getDisplayedMax() {
    return getDisplayedMin() + (getMax() - getMin()) * displayedRangePercent / 100;
  }

  public double getDisplayedRangePercent() {
    return displayedRangePercent;
  }

  public void setDisplayedRange(double percent, boolean update) {
    displayedRangePercent = percent;
  }

  public double getDisplayedRangeStartPercent() {
    return displayedRangeStartPercent;
  }

  public void setDisplayedRangeStart(double percent, boolean update) {
    displayedRangeStartPercent = percent;
  }

  public int getTickLabelOrientation() {
    return tickLabelOrientation;
  }

  public void setTickLabelOrientation(int orientation) {
    tickLabelOrientation = orientation;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public DoubleStringFormatter getTickValueFormatter() {
    return tickValueFormatter;
  }

  public void setTickValueFormatter(DoubleStringFormatter formatter) {
    tickValueFormatter = formatter;
  }

  /**
   * Turns a pixel position along the axis into an axis value.
   */
  public double transformPixelToAxis(int pixel) {
    return getDisplayedMin() + (getDisplayedMax() - getDisplayedMin()) * pixel / Math.max(1, itsLength);
  }

  /**
   * Sets the range of the data, which bounds the axis where no minimum or maximum is set.
   */
  public void setDataRange(DataIterator data) {
    double[] minMax = calcMinMax(data);
    dataMin = minMax[0];
    dataMax = minMax[1];
  }

  /**
   * Returns the smallest and the largest value of the data, or 0 and 1 without data.
   */
  protected double[] calcMinMax(DataIterator data) {
    double lo = Double.POSITIVE_INFINITY;
    double hi = Double.NEGATIVE_INFINITY;
    if (data != null) {
      while (data.hasNext()) {
        double value = data.next();
        if (!Double.isNaN(value) && !Double.isInfinite(value)) {
          lo = Math.min(lo, value);
          hi = Math.max(hi, value);
        }
      }
    }
    return lo <= hi ? new double[] {lo, hi} : new double[] {0, 1};
  }

  /**
   * Fills itsTickPoints with about n major ticks over the displayed range.
   */
  protected void calcMajorTicks(int n, int autostep, int type) {
    itsTickPoints.clear();
    if (renderer == null) {
      return;
    }
    double lo = getDisplayedMin();
    double hi = getDisplayedMax();
    double step = !Double.isNaN(inc) && inc > 0 ? inc : (hi - lo) / Math.max(1, n);
    boolean downtick = false;
    for (double value = lo; step > 0 && value <= hi; value += step) {
      itsTickPoints.addElement(renderer.calcMajorTickPoint(value, value, downtick, autostep, type));
      downtick = !downtick;
    }
  }

  protected void setRenderer(AxisRenderer renderer) {
    this.renderer = renderer;
  }

  public AxisRenderer getRenderer() {
    return renderer;
  }

  public Vector<TwoDimTickPoint> getTickPoints() {
    return itsTickPoints;
  }

  /**
   * Lets the axis take its renderer: the default one, unless a subclass installs its own.
   */
  public void install(GraphViewer viewer) {
    setRenderer(new TwoDimAxisRenderer(viewer, this));
  }
}
