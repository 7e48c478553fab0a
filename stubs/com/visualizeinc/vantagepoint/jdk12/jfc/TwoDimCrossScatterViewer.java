/*
 * Stand-in for the VantagePoint charting library class com.visualizeinc.vantagepoint.jdk12.jfc.TwoDimCrossScatterViewer
 * (a commercial renderer no registry serves). It keeps the state the project's chart code sets and
 * reads, and draws plainly, so the charts open and run.
 */
package com.visualizeinc.vantagepoint.jdk12.jfc;

public class TwoDimCrossScatterViewer extends GraphViewer {

  private static final long serialVersionUID = 1L;

  public TwoDimCrossScatterViewer(DataSet dataSet, boolean makeDefaultAxes) {
    super(dataSet, makeDefaultAxes);
  }

  private int[][] crossVariables;
  private final java.util.Vector<TwoDimSmooth> smooths = new java.util.Vector<TwoDimSmooth>();

  /** Sets the pairs of variables plotted against each other. */
  public void setCrossVariables(int[][] crossVariables) {
    this.crossVariables = crossVariables;
    updateViewer();
  }

  public void addSmooth(TwoDimSmooth smooth) {
    smooths.addElement(smooth);
    updateViewer();
  }

  /**
   * @return true if the viewer held the curve
   */
  public boolean removeSmooth(TwoDimSmooth smooth) {
    boolean result = smooths.removeElement(smooth);
    updateViewer();
    return result;
  }
}
